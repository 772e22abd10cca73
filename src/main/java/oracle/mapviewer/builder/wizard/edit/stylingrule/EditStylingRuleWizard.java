/*
 * Runs a wizard that edits one styling rule. The constructor builds three editing pages and a
 * summary page, registers each panel as its page's validation listener, and then runs the dialog.
 * The page changes it receives as its own listener drive the dialog title and the summary text.
 * When the wizard finishes, the three panels are combined into a geometry theme definition. The
 * first styling rule of that definition becomes the result read through isSuccessful and
 * getModifiedStylingRule.
 */
package oracle.mapviewer.builder.wizard.edit.stylingrule;

import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.wizard.ImageWizardPage;
import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardDialog;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.bali.WizardSummaryPage;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelFour;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelThree;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelTwo;
import oracle.sdovis.style.StylingRule;

/**
 * Acts as both the wizard model and its own listener, so every page change and finish event is
 * handled by the methods below.
 */
public class EditStylingRuleWizard extends Wizard implements WizardListener
{
  /**
   * Static and public, so the value is shared by all instances and is rewritten by each
   * constructor call.
   */
  public static int nbPages = 3;

  private static final String WIZARD_LEFT_IMAGE_01 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_02 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_03 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_04 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_05 = "spatialdeveloper.gif";

  private static final String WIZARD_LEFT_IMAGE_06 = "spatialdeveloper.gif";

  Icons icons = new Icons();

  /**
   * Left empty, so each image name is looked up relative to the package of the Icons class.
   */
  private String resDir = "";

  ImageWizardPage[] wizardPage = null;

  ImageWizardPage iwpTwo = null;

  ImageWizardPage iwpThree = null;

  ImageWizardPage iwpFour = null;

  WizardSummaryPage wsp = null;

  private String dataSource = null;

  private String spatialTable = null;

  private String userName = null;

  private StyleManager styManager = null;

  /**
   * The rule being edited; it is handed to all three panels so they start from its current values.
   */
  private StylingRule styleRule = null;

  /**
   * Stays null until a finish builds a definition that has styling rules.
   */
  private StylingRule outRule = null;

  /**
   * Holds the theme XML from the most recent visit to the summary page, or null when no definition
   * could be built.
   */
  private String xmlDefinition = null;

  private ArrayList attrNames = null;

  /**
   * Nothing in this class sets this to true, so setMustFinish below always receives true.
   */
  private boolean updating = false;

  private final String staticTitle = MessagesBundle.getMessage("Edit_style_rule");

  WizardDialog wDialog = null;

  boolean successful = false;

  /**
   * Pages are added in display order, and wizardSelectionChanged relies on that order because it
   * maps indexes 0 to 3 to these pages. The wizard listener is attached before runDialog, so
   * finish and page-change events reach this object.
   */
  public EditStylingRuleWizard(String srcName, String user, String baseTable, StyleManager stymgr, ArrayList attributes, StylingRule rule)
  {

    dataSource = srcName;

    spatialTable = baseTable;

    userName = user;

    styManager = stymgr;

    attrNames = attributes;

    styleRule = rule;

    setPreferredSize(new Dimension(166, 387));

    iwpTwo = createWizardPageTwo();
    addPage(iwpTwo);
    GTPanelTwo panelTwo = (GTPanelTwo) iwpTwo.getInteractiveArea();
    // Registering the panel as a validate listener lets it check its own input when the page is
    // validated.
    iwpTwo.addWizardValidateListener(panelTwo);
    HelpUtils.setHelpID((JComponent) iwpTwo.getContent(), "theme_geometry_wizard");

    iwpThree = createWizardPageThree();
    addPage(iwpThree);
    GTPanelThree panelThree = (GTPanelThree) iwpThree.getInteractiveArea();
    iwpThree.addWizardValidateListener(panelThree);
    HelpUtils.setHelpID((JComponent) iwpThree.getContent(), "theme_geometry_wizard");

    iwpFour = createWizardPageFour();
    addPage(iwpFour);
    GTPanelFour panelFour = (GTPanelFour) iwpFour.getInteractiveArea();
    iwpFour.addWizardValidateListener(panelFour);
    HelpUtils.setHelpID((JComponent) iwpFour.getContent(), "theme_geometry_wizard");

    wsp = createSummaryPage();
    addPage(wsp.getWizardPage());
    HelpUtils.setHelpID((JComponent) wsp.getWizardPage().getContent(), "theme_geometry_wizard");

    // The first page is selected before the listener is attached, so this selection does not
    // rewrite the title. The dialog keeps the plain title set just after it is created.
    setSelectedPage(iwpTwo);

    setMustFinish(!updating);

    wizardPage = new ImageWizardPage[]
    { iwpTwo, iwpThree, iwpFour, wsp.getWizardPage() };

    // The summary page is not counted as a step: four pages give nbPages = 3. The titles then read
    // "Step 1 of 3" up to "Step 3 of 3".
    nbPages = wizardPage.length - 1;

    wDialog = createWizardDialog();
    wDialog.setTitle(staticTitle);

    addWizardListener(this);

    wDialog.runDialog();
  }

  public boolean isSuccessful()
  {
    return successful;
  }

  public StylingRule getModifiedStylingRule()
  {
    return outRule;
  }

  public void wizardApplyState(WizardEvent event)
  {
    return;
  }

  public void wizardCanceled(WizardEvent event)
  {
    return;
  }

  /**
   * Clears outRule first, so a finish whose panels yield no definition, or no rule list, leaves
   * the result null and successful unchanged. Only the first rule of the built definition is kept.
   */
  public void wizardFinished(WizardEvent event)
  {
    GTPanelTwo panelTwo = (GTPanelTwo) iwpTwo.getInteractiveArea();
    GTPanelThree panelThree = (GTPanelThree) iwpThree.getInteractiveArea();
    GTPanelFour panelFour = (GTPanelFour) iwpFour.getInteractiveArea();

    outRule = null;
    GeometryThemeDefinition theme = Util.getGeometryThemeDefinition(panelTwo, panelThree, panelFour);
    if (theme == null)
      return;
    StylingRule[] rules = theme.getStylingRules();
    if (rules == null)
      return;
    outRule = rules[0];
    // successful is only ever set to true and is never reset, so a later failed finish keeps the
    // earlier true value.
    successful = true;
  }

  public void wizardSelectionChanged(WizardEvent wEvent)
  {
    int pageNo = 0;

    try
    {
      // If the page or its index cannot be read, pageNo stays 0 and the title for the first step
      // is shown.
      pageNo = wEvent.getPage().getIndex();
    }
    catch (Exception ignore)
    {
    }
    String stepName = "";

    if (pageNo == 0)
    {
      GTPanelTwo panelTwo = (GTPanelTwo) iwpTwo.getInteractiveArea();

      stepName = MessagesBundle.getMessage("Feature_style");
      // The title combines the page index plus one with nbPages. For example, index 1 gives "Step
      // 2 of 3" followed by the label-style name.
      wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo + 1) + " " + MessagesBundle.getMessage("Of") + " " + Integer
          .toString(nbPages) + " - " + stepName);
    }
    else if (pageNo == 1)
    {
      GTPanelThree panelThree = (GTPanelThree) iwpThree.getInteractiveArea();
      stepName = MessagesBundle.getMessage("Label_style");
      wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo + 1) + " " + MessagesBundle.getMessage("Of") + " " + Integer
          .toString(nbPages) + " - " + stepName);
    }
    else if (pageNo == 2)
    {
      GTPanelFour panelFour = (GTPanelFour) iwpFour.getInteractiveArea();
      stepName = MessagesBundle.getMessage("Query_condition");
      wDialog.setTitle(staticTitle + " - " + MessagesBundle.getMessage("Step") + " " + Integer.toString(pageNo + 1) + " " + MessagesBundle.getMessage("Of") + " " + Integer
          .toString(nbPages) + " - " + stepName);
    }
    else if (pageNo == 3)
    {
      GTPanelTwo panelTwo = (GTPanelTwo) iwpTwo.getInteractiveArea();
      GTPanelThree panelThree = (GTPanelThree) iwpThree.getInteractiveArea();
      GTPanelFour panelFour = (GTPanelFour) iwpFour.getInteractiveArea();
      String themedesc = MessagesBundle.getMessage("Rule_definition") + "\n";
      GeometryThemeDefinition theme = Util.getGeometryThemeDefinition(panelTwo, panelThree, panelFour);
      xmlDefinition = null;

      if (theme != null)
      {
        xmlDefinition = theme.getDefinition();
        // The summary shows the XML from the first "<rule" up to, but not including, the first
        // "</styling". This keeps the rule element and drops the surrounding theme markup.
        int start = xmlDefinition.indexOf("<rule");
        int end = xmlDefinition.indexOf("</styling");
        themedesc = themedesc + "\n" + xmlDefinition.substring(start, end);
      }
      wsp.setDescription(themedesc);
      stepName = MessagesBundle.getMessage("Completed");
      // The summary page's title leaves out the step count, because the summary is not counted in
      // nbPages.
      wDialog.setTitle(staticTitle + " - " + stepName);
    }
  }

  private ImageWizardPage createWizardPageTwo()
  {
    // Panels two and three receive the attribute names and the rule being edited, so they can
    // offer and preselect its values.
    GTPanelTwo panel = new GTPanelTwo(dataSource, styManager, userName, attrNames, null, styleRule);
    String title = MessagesBundle.getMessage("Feature_style");

    Image img = null;

    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_02));
    img = icon.getImage();
    return new ImageWizardPage(panel, img, title);
  }

  private ImageWizardPage createWizardPageThree()
  {
    GTPanelThree panel = new GTPanelThree(dataSource, styManager, userName, attrNames, null, styleRule);
    String title = MessagesBundle.getMessage("Label_style");

    Image img = null;

    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_03));
    img = icon.getImage();
    return new ImageWizardPage(panel, img, title);
  }

  private ImageWizardPage createWizardPageFour()
  {
    // The query-condition panel gets the base table in place of the style manager and attribute
    // list.
    GTPanelFour panel = new GTPanelFour(dataSource, spatialTable, styleRule);
    String title = MessagesBundle.getMessage("Query_condition");

    Image img = null;

    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_04));
    img = icon.getImage();
    return new ImageWizardPage(panel, img, title);
  }

  private WizardSummaryPage createSummaryPage()
  {
    Image img = null;

    ImageIcon icon = new ImageIcon(icons.getClass().getResource(resDir + WIZARD_LEFT_IMAGE_06));
    img = icon.getImage();

    String description = "";

    // The summary starts with an empty description, which wizardSelectionChanged fills in when
    // index 3 is selected.
    return new WizardSummaryPage(description, img);

  }

  private WizardDialog createWizardDialog()
  {
    // Ties the dialog to this wizard, with the application's main window from GlobalContext as its
    // parent.
    return new WizardDialog(this, GlobalContext.getMainApplication());
  }
}
