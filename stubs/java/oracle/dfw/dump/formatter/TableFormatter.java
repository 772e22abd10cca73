/* Stand-in for the diagnostic framework's oracle.dfw.dump.formatter.TableFormatter: writes rows as fixed-width text columns. */
package oracle.dfw.dump.formatter;

import java.util.ArrayList;
import java.util.List;

import oracle.dfw.dump.DumpWriter;

public class TableFormatter
{
  private final DumpWriter writer_;
  private final boolean showHeader_;
  private final List<String> names_ = new ArrayList<String>();
  private final List<Integer> widths_ = new ArrayList<Integer>();
  private boolean started_ = false;

  public TableFormatter(DumpWriter writer, boolean showHeader)
  {
    writer_ = writer;
    showHeader_ = showHeader;
  }

  public void addColumn(String name, int width)
  {
    names_.add(name);
    widths_.add(width);
  }

  /**
   * Writes one row; the header goes out before the first row, so a table without rows writes
   * nothing.
   */
  public void addRow(Object... values)
  {
    if (!started_ && showHeader_)
      writer_.dump(format(names_.toArray()));
    started_ = true;
    writer_.dump(format(values));
  }

  public DumpWriter getDumpWriter()
  {
    return writer_;
  }

  private String format(Object[] values)
  {
    StringBuilder line = new StringBuilder();
    for (int i = 0; i < values.length; i++)
    {
      String cell = String.valueOf(values[i]);
      line.append(cell);
      int width = i < widths_.size() ? widths_.get(i) : 0;
      for (int pad = Math.min(cell.length(), width - 1); pad < width; pad++)
        line.append(' ');
    }
    return line.toString().stripTrailing();
  }
}
