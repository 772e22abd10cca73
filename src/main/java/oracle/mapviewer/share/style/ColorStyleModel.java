package oracle.mapviewer.share.style;

import java.awt.Color;

/**
 * This class defines the ColorStyleModel.
 *
 * A basic style data model that contains simple color style specific data.
 */
public class ColorStyleModel extends AbstractStyleModel
{
    static final long serialVersionUID = -6980461813241800978L;

    protected Color fillColor = null;
    protected Color strokeColor = null;
    protected float strokeWidth = 1.0f;


    /**
     * Constructor.
     */
    public ColorStyleModel()
    {
      super();
      // Code 1 marks a color style.
      type = 1;   // color style
    }

    /**
     * Clone.
     */
    public Object clone()
    {
        // The clone is shallow; Color objects are immutable, so sharing them with the original
        // causes no problems.
        return (ColorStyleModel) super.clone();
    }

    /**
     * Override method to return the type name.
     *
     * @return the type name string
     */
    public String getTypeName()
    {
      return "COLOR";
    }

    /**
     * Sets the fill color.
     *
     * @param _fillColor  fill color
     */
    public void setFillColor(Color _fillColor)
    {
        this.fillColor = _fillColor;
    }

    /**
     * Gets the fill color.
     *
     * @return fill color
     */
    public Color getFillColor()
    {
        return fillColor;
    }

    /**
     * Sets the stroke color.
     *
     * @param _strokeColor  stroke color
     */
    public void setStrokeColor(Color _strokeColor)
    {
        this.strokeColor = _strokeColor;
    }

    /**
     * Gets the stroke color.
     *
     * @return stroke color
     */
    public Color getStrokeColor()
    {
        return strokeColor;
    }

    /**
     * Sets the stroke width.
     *
     * @param _strokeWidth  stroke width
     */
    public void setStrokeWidth(float _strokeWidth)
    {
        this.strokeWidth = _strokeWidth;
    }

    /**
     * Gets the stroke width.
     *
     * @return stroke width
     */
    public float getStrokeWidth()
    {
        return strokeWidth;
    }

    /**
     * Returns the style data model as an XML string,
     * including the style data and the header info.
     *
     * @return XML string for the style data model
     */
    public String toXMLString()
    {
        String strokeStyle = "", fillStyle = "";

        if( strokeColor != null)
        {
            strokeStyle += "stroke:" + StyleUtils.getHexidecimalString(strokeColor);
            int opacity = strokeColor.getAlpha();
            if( opacity < 255)
                strokeStyle += ";stroke-opacity:" + opacity;
            // A width of exactly 1.0 is left out of the output.
            if(this.strokeWidth != 1.0f) 
                strokeStyle += ";stroke-width:"+this.strokeWidth;
            // separator between the stroke and fill styles
            if( fillColor != null) 
                strokeStyle += ";";
        }
    
        if( fillColor != null)
        {
            fillStyle += "fill:" + StyleUtils.getHexidecimalString(fillColor);
            int opacity = fillColor.getAlpha();
            if( opacity < 255)
                fillStyle += ";fill-opacity:" + opacity;
        }

        // If both colors are null the style attribute is empty, giving style="".
        String style = strokeStyle + fillStyle;

        String retstr = "<?xml version=\"1.0\" standalone=\"yes\"?>\n";
        retstr += "<svg width=\"1in\" height=\"1in\">\n";
        retstr += "  <desc/>\n";
        retstr += "  <g class=\"color\" style=\""+style+"\">\n";
        retstr += "    <rect width=\"50\" height=\"50\"/>\n"; 
        retstr += "  </g>\n";
        retstr += "</svg>";

        return retstr;
    }
}
