package oracle.mapviewer.builder.style;

import java.text.NumberFormat;

import javax.swing.JOptionPane;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Reads the low and high bounds typed into the cells of a range bucket table.
 */
public class StyleVPanelUtil
{
  private StyleVPanelUtil()
  {
  }

  /**
   * The low bound typed in the cell, or null (after a warning) when the text is not a number or is
   * not below the row's high bound.
   */
  public static Double getLowFromCell(Object value, Double high, int row, int col)
  {
    Double low = parse(value);
    if (low != null && high != null && low.doubleValue() >= high.doubleValue())
    {
      warn("Invalid_high_value");
      return null;
    }
    return low;
  }

  /**
   * The high bound typed in the cell, or null (after a warning) when the text is not a number or
   * is not above the row's low bound.
   */
  public static Double getHighFromCell(Object value, Double low, int row, int col)
  {
    Double high = parse(value);
    if (high != null && low != null && high.doubleValue() <= low.doubleValue())
    {
      warn("Invalid_high_value");
      return null;
    }
    return high;
  }

  private static Double parse(Object value)
  {
    if (value == null) return null;
    if (value instanceof Number) return Double.valueOf(((Number) value).doubleValue());
    String text = value.toString().trim();
    try
    {
      return Double.valueOf(Double.parseDouble(text));
    }
    catch (NumberFormatException e)
    {
      try
      {
        // Numbers typed with the locale's grouping or decimal signs.
        return Double.valueOf(NumberFormat.getInstance().parse(text).doubleValue());
      }
      catch (Exception ex)
      {
        warn("Non_numeric_value");
        return null;
      }
    }
  }

  private static void warn(String key)
  {
    JOptionPane.showMessageDialog(null, MessagesBundle.getMessage(key),
                                  MessagesBundle.getMessage("Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);
  }
}
