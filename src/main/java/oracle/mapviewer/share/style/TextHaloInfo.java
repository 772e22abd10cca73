package oracle.mapviewer.share.style;

import java.awt.Color;
import java.io.Serializable;

/**
 * Serializable, so the fields and the Color they hold travel with the object.
 */
public class TextHaloInfo implements Serializable {

    Color haloColor = Color.white;
    /**
     * The default size is negative, -1. Callers set a size and optionally a unit string.
     */
    float haloSize = -1;
    String haloSizeUnit = null;
    
    /**
     * Constructor
     */
    public TextHaloInfo() {
    }
    /**
     * Set halo color.  
     * <p>By default white color is  used 
     * </p>
     * @param color Color to be used
     */
    public void setHaloColor(Color color) {
        // null is stored as given. It does not restore the white default.
        haloColor = color;
    }
    /**
     * Get halo color
     * @return TextHaloInfo halo color
     */
    public Color getHaloColor() {
        return haloColor;
    }
    /**
     * Set halo size 
     *<p>  specified in terms of number of pixels
     * </p>
     * @param size halo size
     */
    public void setHaloSize(float size) {
        haloSize = size;
    }
    /**
     * Get the halo size 
     * @return  halo size 
     */
    public float getHaloSize() {
        return haloSize;
    }

    /**
     * Get the halo size unit
     * @return String text halo size unit
     */
    public String getHaloSizeUnit() {
        return haloSizeUnit;
    }

    /**
     * Set the text halo size unit
     * @param s descriptor unit
     */
    public void setHaloSizeUnit(String s) {
        haloSizeUnit = s;
    }
}
