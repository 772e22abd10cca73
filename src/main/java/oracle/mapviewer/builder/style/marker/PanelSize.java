/*
 * Builds a titled size editor in which two spinners hold a marker's width and height as doubles. A
 * change to either spinner model sets the modified flag and calls the inherited fireStateChanged.
 * The marker setters put in values without changing the modified flag, while the getters read the
 * spinner models back as floats. A checkbox records whether the aspect ratio should be kept.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class PanelSize  extends ParameterPanel
{
  private boolean modified = false;
  private JLabel jLabel1 = new JLabel();
  private JSpinner jSpinnerWidth = new JSpinner();
  private JLabel jLabel2 = new JLabel();
  private JSpinner jSpinnerHeight = new JSpinner();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private boolean keepAspectRatio = false;
  /**
   * Both models start at 1.0, range from -1.0 to 256.0, and step by 1.0 per arrow click.
   */
  private SpinnerModel spinModelH = new SpinnerNumberModel(1.0d,-1.0d,256.0d,1.0d);
  private SpinnerModel spinModelW = new SpinnerNumberModel(1.0d,-1.0d,256.0d,1.0d);
  private JLabel jLabelFiller = new JLabel();
  private JCheckBox jCheckBoxKeepRatio = new JCheckBox();

  public PanelSize()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(260, 137));
    this.setBorder(BorderFactory.createTitledBorder(
              MessagesBundle.getMessage("Size_text")));
    jLabel1.setText(MessagesBundle.getMessage("Label_width"));
    jLabel2.setText(MessagesBundle.getMessage("Label_height"));
    jCheckBoxKeepRatio.setSelected(keepAspectRatio);
    this.add(jSpinnerHeight,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));

    this.add(jSpinnerWidth, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));

    // The filler in row 3 takes all the extra vertical space (weighty 1.0), which keeps the width
    // and height rows at the top of the panel.
    this.add(jLabelFiller, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

    // Every value change in a model, whether it comes from the user or from a setter, raises
    // modified and notifies listeners.
    spinModelH.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        modified = true;
        fireStateChanged();

        if(keepAspectRatio)
        {
        }
      }
    });
    jSpinnerHeight.setModel(spinModelH);
    spinModelW.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        modified = true;
        fireStateChanged();

        if(keepAspectRatio)
        {
        }
      }
    });
    jCheckBoxKeepRatio.setText("Keep aspect ratio");
    jCheckBoxKeepRatio.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jCheckBoxKeepRatio_actionPerformed(e);
        }
      });
    jSpinnerWidth.setModel(spinModelW);
  }

  @Override
  public boolean isModified()
  {
    return modified;
  }

  @Override
  public void setModified(boolean value)
  {
    modified = value;
  }

  /**
   * The spinner's change listener sets modified to true, so the old flag is saved and put back. A
   * programmatic load then does not count as a user edit, though the state-change notice still
   * goes out.
   */
  public void setMarkerWidth(float width)
  {
    boolean oldvalue = modified;
    jSpinnerWidth.setValue(new Double(width));
    modified = oldvalue;
  }

  public void setMarkerHeight(float height)
  {
    boolean oldvalue = modified;
    jSpinnerHeight.setValue(new Double(height));
    modified = oldvalue;
  }

  /**
   * Same save-and-restore of the flag as the single setters; the two int values become Doubles, so
   * 32 and 16 are stored as 32.0 and 16.0.
   */
  public void setMarkerSize(int w, int h)
  {
    boolean oldvalue = modified;
    jSpinnerWidth.setValue(new Double(w));
    jSpinnerHeight.setValue(new Double(h));
    modified = oldvalue;
  }

  /**
   * The cast holds because jbInit installs the SpinnerNumberModel spinModelW; a value of 24.0
   * comes back as 24.0f.
   */
  public float getMarkerWidth()
  {
    SpinnerNumberModel mod = (SpinnerNumberModel)jSpinnerWidth.getModel();
    return mod.getNumber().floatValue();
  }

  public float getMarkerHeight()
  {
    SpinnerNumberModel mod = (SpinnerNumberModel)jSpinnerHeight.getModel();
    return mod.getNumber().floatValue();
  }

  private void jCheckBoxKeepRatio_actionPerformed(ActionEvent e)
  {
    // Copies the checkbox state into keepAspectRatio, the flag that both spinner listeners test.
    this.keepAspectRatio = this.jCheckBoxKeepRatio.isSelected();
  }
}
