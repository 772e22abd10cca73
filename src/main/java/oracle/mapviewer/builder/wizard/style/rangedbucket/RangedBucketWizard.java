package oracle.mapviewer.builder.wizard.style.rangedbucket;

import java.util.Map;

import javax.swing.JPanel;

import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.bucketstyle.RangedBucketsPanel;
import oracle.mapviewer.builder.wizard.style.equalbucket.EqualBucketWizard;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.sdovis.stylex.BucketStyle;

/**
 * The variable ranged bucket style wizard: the equal range bucket wizard whose second page is the
 * ranged buckets panel, where the ranges computed on the first page and their styles are edited.
 */
public class RangedBucketWizard extends EqualBucketWizard
{
  private static final Map<String, String> KEYS = Map.of(
    "Define_equalrangebucket_style", "Define_rangedbucket_style",
    "style_equalbucket_wizard", "style_rangedbucket_wizard",
    "Equalrangebucket_style", "Rangedbucket_style",
    "Equalrange_welcome", "Rangedbucket_welcome",
    "Equalrangedbucket_parameters", "Rangedbucket_parameters",
    "Equalrangebucket_values", "Rangedbucket_values");

  private RangedBucketsPanel panelTwo;

  public RangedBucketWizard (String srcName, String user, String baseTable,
    StyleManager stymgr, String [] styleNames, String [] themeNames,
    String tabletype)
  {
    super(srcName, user, baseTable, stymgr, styleNames, themeNames, tabletype);
  }

  protected String key(String key)
  {
    return KEYS.getOrDefault(key, key);
  }

  protected JPanel createPanelTwo()
  {
    panelTwo = new RangedBucketsPanel();
    panelTwo.setStyleManager(styManager);
    return panelTwo;
  }

  /**
   * Reloads the buckets computed on page one; edits made earlier in the table are replaced.
   */
  protected void loadPageTwo()
  {
    if (getPanelOne().getBucketStyle() != null)
      panelTwo.setStyle(dataSource, getPanelOne().getBucketStyle());
  }

  /**
   * The edited ranges, with their styles and the default style, make up the bucket style.
   */
  protected String createDefinition()
  {
    BucketSeries buckets = panelTwo.getBucketSeries();
    if (buckets == null)
      return null;
    BucketStyle bs = new BucketStyle(buckets);
    getPanelOne().setBucketStyle(bs);
    return bs.getDefinition();
  }
}
