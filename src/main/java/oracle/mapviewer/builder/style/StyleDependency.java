package oracle.mapviewer.builder.style;

/**
 * One reference from a target style (for example a bucket style) to a base style it uses, by
 * qualified "OWNER:NAME" names; the bucket index is -1 when the reference is not a bucket's
 * render style.
 */
public class StyleDependency
{
  private String baseStyle;
  private String targetStyle;
  private int bucketIndex;

  public StyleDependency(String baseStyle, String targetStyle, int bucketIndex)
  {
    this.baseStyle = baseStyle;
    this.targetStyle = targetStyle;
    this.bucketIndex = bucketIndex;
  }

  public String getBaseStyle() { return baseStyle; }

  public String getTargetStyle() { return targetStyle; }

  public int getBucketIndex() { return bucketIndex; }
}
