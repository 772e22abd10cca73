package oracle.mapviewer.builder.util;

import java.awt.Color;

import java.util.Arrays;
import java.util.HashSet;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelFour;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelThree;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelTwo;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;

/**
 * Small helpers of the builder: data source names, theme and style types, table names, colours
 * and mnemonics.
 */
public class Util
{
  private static final HashSet reservedWords = new HashSet(Arrays.asList(new String[] {
    "access", "add", "all", "alter", "and", "any", "as", "asc", "audit", "between", "by",
    "char", "check", "cluster", "column", "comment", "compress", "connect", "create",
    "current", "date", "decimal", "default", "delete", "desc", "distinct", "drop", "else",
    "exclusive", "exists", "file", "float", "for", "from", "grant", "group", "having",
    "identified", "immediate", "in", "increment", "index", "initial", "insert", "integer",
    "intersect", "into", "is", "level", "like", "lock", "long", "maxextents", "minus",
    "mlslabel", "mode", "modify", "noaudit", "nocompress", "not", "nowait", "null", "number",
    "of", "offline", "on", "online", "option", "or", "order", "pctfree", "prior",
    "privileges", "public", "raw", "rename", "resource", "revoke", "row", "rowid", "rownum",
    "rows", "select", "session", "set", "share", "size", "smallint", "start", "successful",
    "synonym", "sysdate", "table", "then", "to", "trigger", "uid", "union", "unique",
    "update", "user", "validate", "values", "varchar", "varchar2", "view", "whenever",
    "where", "with" }));

  private static final int MAX_NAME_LENGTH = 30;

  /**
   * Splits a data source name into the connection name (index 0) and the database user it
   * connects as (index 1, null when the data source is not registered). Null for a null name.
   */
  public static String[] breakDownDataSrc(String dataSrc)
  {
    if (dataSrc == null)
      return null;
    String user = null;
    Object ds = DSManager.get(dataSrc);
    if (ds instanceof AbstractDBDataSource)
      user = ((AbstractDBDataSource)ds).getUser();
    return new String[] { dataSrc, user };
  }

  /**
   * The theme type named by the theme_type attribute of a styling rules document, upper-cased;
   * a theme without one is a geometry theme. Null when the document cannot be read.
   */
  public static String getThemeType(String xml)
  {
    if (xml == null)
      return null;
    XMLDOMParser parser = new XMLDOMParser();
    if (!parser.parse(xml))
      return null;
    Node root = parser.getElementNode("styling_rules");
    if (root == null)
      return null;
    String type = XMLDOMParser.getAttribute(root, "theme_type");
    if (type == null || type.length() == 0)
      return MapViewerMetadata.GEOMETRY_THEME;
    return type.toUpperCase();
  }

  /**
   * The kind of a bucket style: BucketStyle.EQUALRANGED (1), RANGEDBUCKET (2),
   * COLLECTIONBUCKET (3), or 0 when it has no buckets to tell by.
   */
  public static int getBucketStyleType(BucketStyle bs)
  {
    if (bs == null || bs.getModel() == null)
      return 0;
    BucketSeries series = ((AbstractBucketStyleModel)bs.getModel()).getBucketSeries();
    if (series == null)
      return 0;
    if (series.getScheme() == BucketSeries.SCHEME_EQUAL_INTERVAL)
      return BucketStyle.EQUALRANGED;
    if (series.size() == 0)
      return 0;
    if (series.getBucket(0) instanceof CollectionBucket)
      return BucketStyle.COLLECTIONBUCKET;
    if (series.getBucket(0) instanceof RangedBucket)
      return BucketStyle.RANGEDBUCKET;
    return 0;
  }

  /**
   * A geometry theme definition with the one styling rule described by the wizard pages: feature
   * style and attribute columns (page two), label (page three) and query condition (page four).
   * Null when no feature style is chosen.
   */
  public static GeometryThemeDefinition getGeometryThemeDefinition(GTPanelTwo p2, GTPanelThree p3,
                                                                   GTPanelFour p4)
  {
    GeometryThemeDefinition theme = new GeometryThemeDefinition();
    return setStylingRule(theme, p2, p3, p4) ? theme : null;
  }

  /**
   * A topology theme definition with the one styling rule described by the wizard pages, as for
   * getGeometryThemeDefinition.
   */
  public static TopologyThemeDefinition getTopologyThemeDefinition(GTPanelTwo p2, GTPanelThree p3,
                                                                   GTPanelFour p4)
  {
    TopologyThemeDefinition theme = new TopologyThemeDefinition();
    return setStylingRule(theme, p2, p3, p4) ? theme : null;
  }

  private static boolean setStylingRule(ThemeDefinition theme, GTPanelTwo p2, GTPanelThree p3,
                                        GTPanelFour p4)
  {
    if (p2.getFeatureStyle() == null)
      return false;
    StylingRule rule = new StylingRule();
    rule.setIsSimpleRule(false);
    rule.setFeatureStyleName(p2.getFeatureStyle());
    if (p2.getAttributeNames() != null)
      rule.setAttributeColumns(p2.getAttributeNames());
    rule.setLabeled(p3.isLabelSelected());
    if (p3.isLabelSelected())
    {
      rule.setLabelColumn(p3.getLabelColumn());
      rule.setLabelStyleName(p3.getLabelStyle());
      rule.setLabeFunction(p3.getLabelFunction());
    }
    String cond = p4.getQueryCondition();
    if (cond != null && cond.trim().length() > 0)
      rule.setFeatureCond(cond.trim());
    rule.setIsQueryPassThrough(p4.isAsIs());
    theme.setStylingRules(new StylingRule[] { rule });
    return true;
  }

  /**
   * True for the style types stored in USER_SDO_STYLES, and for TrueType fonts.
   */
  public static boolean assertStyleOrTTF(String type)
  {
    if (type == null)
      return false;
    return type.equalsIgnoreCase(MapViewerMetadata.AREA_STYLE) ||
      type.equalsIgnoreCase(MapViewerMetadata.COLOR_STYLE) ||
      type.equalsIgnoreCase(MapViewerMetadata.LINE_STYLE) ||
      type.equalsIgnoreCase(MapViewerMetadata.MARKER_STYLE) ||
      type.equalsIgnoreCase(MapViewerMetadata.TEXT_STYLE) ||
      type.equalsIgnoreCase(MapViewerMetadata.ADVANCED_STYLE) ||
      type.equalsIgnoreCase(MapViewerMetadata.TRUETYPE_FONT);
  }

  /**
   * The key code of the first character of a mnemonic message.
   */
  public static int getMnemonic(String key)
  {
    return Character.toUpperCase(MessagesBundle.getMessage(key).charAt(0));
  }

  /**
   * A table name made from the given text: characters other than letters, digits, '_', '$' and
   * '#' become '_', a name not starting with a letter gets a leading "T_", a reserved word gets
   * "_MB" appended, and the result is cut to 30 characters.
   */
  public static String convertToValidTableName(String name)
  {
    if (name == null)
      return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      sb.append(isNameChar(c) ? c : '_');
    }
    if (sb.length() == 0 || !isLetter(sb.charAt(0)))
      sb.insert(0, "T_");
    if (isReservedWord(sb.toString().toLowerCase()))
      sb.append("_MB");
    String result = sb.toString().toUpperCase();
    if (result.length() > MAX_NAME_LENGTH)
      result = result.substring(0, MAX_NAME_LENGTH);
    return result;
  }

  /**
   * True for a plain (unquoted) table name: a letter, then letters, digits, '_', '$' or '#', at
   * most 30 characters, and not a reserved word.
   */
  public static boolean isValidTableName(String name)
  {
    if (name == null || name.length() == 0 || name.length() > MAX_NAME_LENGTH)
      return false;
    if (!isLetter(name.charAt(0)))
      return false;
    for (int i = 1; i < name.length(); i++)
      if (!isNameChar(name.charAt(i)))
        return false;
    return !isReservedWord(name.toLowerCase());
  }

  /**
   * True when the (lower-case) word is reserved in SQL and cannot name a table or column.
   */
  public static boolean isReservedWord(String word)
  {
    return word != null && reservedWords.contains(word);
  }

  /**
   * The colour as "#RRGGBB".
   */
  public static String toHexadecimal(Color color)
  {
    return StyleUtils.getHexidecimalString(color);
  }

  private static boolean isLetter(char c)
  {
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
  }

  private static boolean isNameChar(char c)
  {
    return isLetter(c) || (c >= '0' && c <= '9') || c == '_' || c == '$' || c == '#';
  }
}
