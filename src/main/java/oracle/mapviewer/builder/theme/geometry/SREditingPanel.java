/*
 * Combines three sub-panels into one editor for a StylingRule. The rendering and labeling panels
 * sit side by side in row 1, and the other-properties panel sits below them in row 2.
 * setStylingRule pushes a rule and the table's attribute names into every sub-panel, and
 * getStylingRule reads their current values back into a fresh rule. The data source, user, base
 * table and spatial column are fixed at construction. The first two go to the rendering and
 * labeling panels, and the last two are copied into each rule that is built.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.sdovis.style.StylingRule;

public class SREditingPanel extends JPanel
{
  private String dataSource = null;
  private String spatialTable = null;
  private String spatialColumn = null;
  private String userName = null;
  private StyleManager styManager = null;
  private StylingRule stylingRule = null;
  private ArrayList attrNames = null;
  private SRRenderingEditPanel sRRenderingEditPanel1 = new SRRenderingEditPanel();
  private SRLabelingEditPanel sRLabelingEditPanel1 = new SRLabelingEditPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private SRGeneralPanel sRGeneralViewPanel1 = new SRGeneralPanel();
  
  public SREditingPanel(String srcName,
                        String user,
                        String baseTable,
                        String spCol,
                        StyleManager stymgr,
                        ArrayList attributes,
                        StylingRule rule)
  {
    // All fields are set before jbInit because jbInit may call setStylingRule, which reads
    // attrNames, dataSource and userName.
    dataSource = srcName;
    userName = user;
    spatialTable = baseTable;
    spatialColumn = spCol;
    styManager = stymgr;
    attrNames = attributes;
    stylingRule = rule;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // A failure while building the layout is only printed, so the panel is still created,
      // possibly only partly laid out.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {  
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(610, 332));
    sRRenderingEditPanel1.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Rendering")));
    sRRenderingEditPanel1.setPreferredSize(new Dimension(260, 169));
    sRRenderingEditPanel1.setMinimumSize(new Dimension(184, 120));
    sRLabelingEditPanel1.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Labeling")));
    sRLabelingEditPanel1.setPreferredSize(new Dimension(260, 169));
    sRLabelingEditPanel1.setMinimumSize(new Dimension(184, 120));
    
    sRGeneralViewPanel1.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Other_properties")));
    
    // Weighty 0.65 against 0.35 gives the two editor panels about two thirds of any extra height
    // and the general panel the rest; the two editors split row 1 half and half by weightx 0.5.
    this.add(sRLabelingEditPanel1,     new GridBagConstraints(1, 1, 1, 1, 0.5, 0.65, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    this.add(sRRenderingEditPanel1,    new GridBagConstraints(0, 1, 1, 1, 0.5, 0.65, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    this.add(sRGeneralViewPanel1,      new GridBagConstraints(0, 2, 1, 1, 1.0, 0.35f, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 6), 0, 0));
    
    // A null rule leaves every sub-panel at its defaults.
    if(stylingRule != null)
      setStylingRule(stylingRule);
  }
  
  
  public void setStylingRule(StylingRule sr)
  {
    // Null attribute names become an empty array rather than null, so the labeling panel still
    // enables its column picker, which then offers no choices; the cast requires every element to
    // be a String.
    String[] allColumns = (attrNames == null) ? new String[0] : (String[])attrNames.toArray(new String[attrNames.size()]);
    sRGeneralViewPanel1.setTableAttrs(attrNames);
    sRGeneralViewPanel1.setStylingRule(sr);
    sRRenderingEditPanel1.setStylingRule(sr, allColumns);
    sRRenderingEditPanel1.setProperties(dataSource, userName);

    
    sRLabelingEditPanel1.setStylingRule(sr, allColumns);
    sRLabelingEditPanel1.setProperties(dataSource, userName);
  }
  
  public StylingRule getStylingRule()
  {
    // A new rule is built on each call, so edits never touch the rule passed to setStylingRule;
    // the result also replaces the stored stylingRule.
    StylingRule sr = new StylingRule();
    sr.setLabeled(true);
    sr.setIsSimpleRule(false);

    sr.setIsQueryPassThrough(sRGeneralViewPanel1.isQueryPassThrough());
    sr.setOrderByColumns(sRGeneralViewPanel1.getSortColumn());
    sr.setSortOrder(sRGeneralViewPanel1.getSortOrder());

    sr.setBaseTable(spatialTable);
    sr.setSpatialColumn(spatialColumn);
    
    sr.setFeatureStyleName(sRRenderingEditPanel1.getFeatureStyleName());
    sr.setAttributeColumns(sRRenderingEditPanel1.getColumns());
    String featCond = sRRenderingEditPanel1.getQueryCondition();
    sr.setFeatureCond(featCond);
    // Treats the condition as a full query only if, case-insensitively, it starts with "SELECT "
    // and contains "FROM " later. For example, "select id from roads" gives indexes 0 and 10, so
    // true; "type = 'x'" gives false, and so does " SELECT ..." with a leading space, because the
    // index is then 1.
    if (featCond == null || featCond.length() <=0)
      sr.setIsCompleteSQLQuery(false);
    else
    {
      String upper = featCond.toUpperCase();
      if (upper.indexOf("SELECT ") == 0 && upper.indexOf("FROM ") > 0)
        sr.setIsCompleteSQLQuery(true);
      else
        sr.setIsCompleteSQLQuery(false);
    }

    sr.setLabeFunction(sRLabelingEditPanel1.getLabelFunction());
    sr.setLabelStyleName(sRLabelingEditPanel1.getLabelStyle());
    sr.setLabelColumn(sRLabelingEditPanel1.getLabelColumn());
   
    sr.setRenderingRules(sRRenderingEditPanel1.getRenderingRules());

    stylingRule = sr;
    return sr;
  }
}
