package oracle.mapviewer.builder.wizard.theme.annotation;

import javax.swing.JOptionPane;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.annotation.AnnotationTextStylingRulePanel;

/**
 * Styling rule page of the annotation text theme wizard: the editor's
 * styling rule panel (leader line style, attributes, query condition) fed
 * with the columns of the chosen base table.
 */
public class ATPanelTwo extends AnnotationTextStylingRulePanel implements WizardValidateListener {

  public ATPanelTwo(String dataSrc, String user, StyleManager stymgr) {
    super(dataSrc, user, stymgr);
  }

  /**
   * The columns of the base table, offered as key columns.
   */
  public void setTableColumns(String[] columns) {
    setKeyColumns(columns);
  }

  public void wizardValidatePage(WizardEvent e) {
    String style = getLeaderLineStyle();
    if (style == null || style.trim().length() == 0) {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_style_name"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)e).cancel();
    }
  }
}
