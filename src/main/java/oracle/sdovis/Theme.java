package oracle.sdovis;

import java.awt.geom.Rectangle2D;

import oracle.mapviewer.share.theme.ThemeDecorator;
import oracle.sdovis.theme.ThemeDataProducer;
import oracle.sdovis.theme.ThemeDefinition;

/**
 * A theme as it is rendered: a definition (what to show), a data producer
 * (which loads and holds the features) and a decorator (scale limits, labels,
 * opacity and other rendering settings).
 */
public abstract class Theme
{
  protected ThemeDefinition   definition;
  protected ThemeDataProducer producer;
  protected ThemeDecorator    decorator = new ThemeDecorator();

  /** Buffer in device units by which the query window is widened for this theme. */
  public float windowBuffer = 0;

  public ThemeDefinition getDefinition()
  { return definition; }

  public void setDefinition(ThemeDefinition definition)
  {
    this.definition = definition;
    if (definition != null && definition.getScaleType() != null)
    {
      decorator.setScaleType(definition.getScaleType());
      decorator.setMinScale(definition.getMinRenderScale());
      decorator.setMaxScale(definition.getMaxRenderScale());
      decorator.setLabelMinScale(definition.getMinLabelScale());
      decorator.setLabelMaxScale(definition.getMaxLabelScale());
    }
  }

  public ThemeDataProducer getProducer()
  { return producer; }

  public void setProducer(ThemeDataProducer producer)
  { this.producer = producer; }

  public ThemeDecorator getDecorator()
  { return decorator; }

  public void setDecorator(ThemeDecorator decorator)
  { this.decorator = decorator; }

  public String getName()
  { return definition == null ? null : definition.getName(); }

  public int getSRID()
  { return definition == null ? 0 : definition.getSrid(); }

  public void setSRID(int srid)
  { definition.setSrid(srid); }

  public String getDataSourceName()
  { return definition == null ? null : definition.getDataSourceName(); }

  /**
   * The number of rows fetched per round trip: the decorator's setting.
   */
  public int getFetchSize()
  { return decorator.getFetchSize(); }

  public boolean getShowLabels()
  { return decorator.isRenderLabels(); }

  public void setShowLabels(boolean show)
  { decorator.setRenderLabels(show); }

  public int size()
  { return producer == null ? 0 : producer.size(); }

  public StyledFeature getStyledFeature(int i)
  { return producer.getStyledFeature(i); }

  public StyledFeature[] getStyledFeatures()
  { return producer == null ? null : producer.getStyledFeatures(); }

  public double[] getDataMBR()
  { return producer == null ? null : producer.getDataMBR(); }

  public void postPreparation(VisContext vc)
  {
    if (producer != null)
      producer.postPreparation(vc);
  }

  public String[] getRenderingStyles()
  { return definition == null ? null : definition.getRenderingStyles(); }

  public String[] getLabelingStyles()
  { return definition == null ? null : definition.getLabelingStyles(); }

  /**
   * Loads the features of this theme that fall in the window, through its producer.
   * @return the number of features.
   */
  public int prepareData(Rectangle2D window, VisContext vc)
    throws DataException
  {
    return producer.prepareData(window, vc);
  }

  /**
   * True when the definition names a label column.
   */
  public boolean isTextLabelPresent()
  {
    String[] cols = definition == null ? null : definition.getLabelColumns();
    return cols != null && cols.length > 0;
  }

  public void destroy()
  {
    decorator = null;
    if (producer != null)
      producer.destroy();
    definition = null;
  }
}
