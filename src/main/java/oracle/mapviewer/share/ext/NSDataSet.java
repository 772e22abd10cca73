package oracle.mapviewer.share.ext;

import java.util.List;

import oracle.mapviewer.share.RenderingRule;

/**
 * The rows of non-spatial data an NSDataProvider returns, to be joined to a
 * theme's features by key; optionally with rendering rules and metadata
 * for the joined features.
 */
public class NSDataSet
{
  private NSRow[] rows;
  private RenderingRule[] customRenderingRules;
  private String metadata;

  public NSDataSet(List rows)
  {
    this.rows = (NSRow[]) rows.toArray(new NSRow[rows.size()]);
  }

  public NSRow[] getRows()
  {
    return rows;
  }

  public int size()
  {
    return rows == null ? 0 : rows.length;
  }

  public RenderingRule[] getCustomRenderingRules()
  {
    return customRenderingRules;
  }

  public void setCustomRenderingRules(RenderingRule[] rules)
  {
    this.customRenderingRules = rules;
  }

  public String getMetadata()
  {
    return metadata;
  }

  public void setMetadata(String metadata)
  {
    this.metadata = metadata;
  }

  /** releases the rows */
  public void close()
  {
    rows = null;
  }
}
