/*
 * Holds an SRID, its SRS and a bounding box, with width and height derived once from the bounds.
 * Serializes to JSON and XML, and maps the SRS type code and unit to a label and a distance
 * conversion factor.
 */
package oracle.lbs.mapcache.config;

import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SRS;

public class CoordinateSystem {
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPCACHE_SERVER);
    public int srid = -1;
    public double minX;
    public double maxX;
    public double minY;
    public double maxY;
    public double width;
    public double height;
    public SRS srs;

    /**
     * Width and height are computed only here, so later changes to the public bound fields do not
     * update them. Example: minX -180 and maxX 180 give width 360.
     */
    public CoordinateSystem(int _srid, SRS _srs, double _minX, double _maxX, double _minY, double _maxY)
    {
        srid = _srid;
        srs = _srs;
        minX = _minX;
        maxX = _maxX;
        minY = _minY;
        maxY = _maxY;
        width = maxX - minX;
        height = maxY -minY;
    } 

    /**
     * A missing SRS is written as the JSON literal null, and the numbers use Java's default double
     * formatting.
     */
    public String toJson()
    {
        String json = "{\"srid\": " + srid + ", \"minX\": " + minX
                      + ", \"maxX\": " + maxX 
                      + ", \"minY\": " + minY
                      + ", \"maxY\": " + maxY
                      + ", \"width\": " + width 
                      + ", \"height\": " + height 
                      + ", \"srs\": " + (srs == null ? "null" : srs.toJson())
                      + "}";
        return json;
    }

    /**
     * The type and distConvFactor attributes appear only for client configs; width and height are
     * never written.
     */
    public String toXMLString(boolean isClientConfig)
    {
        return "   <coordinate_system srid=\"" + srid + "\" " 
               + (isClientConfig ? ("type=\"" + getTypeString() + "\" "
               + "distConvFactor=\"" + getDistanceConversionFactor() + "\" ") : "")  
               + "minX=\"" + minX + "\"" 
               + " minY=\"" + minY + "\" "
               + "maxX=\"" + maxX + "\" "
               + "maxY=\"" + maxY + "\"" 
               + "/>";
    }
    /**
     * Type codes 1, 2 and 3 map to the three labels; a null SRS or any other code gives
     * "UNDEFINED".
     */
    public String getTypeString()
    {
        if (srs == null)
            return "UNDEFINED";
        switch (srs.getCoordSysType()) {
          case 1:   // GeodeticCS
              return "GEODETIC";
          case 2:   // ProjectedCS
              return "PROJECTED";
          case 3:  // LocalCS
              return "LOCAL";
        }
        return "UNDEFINED";
    }
    
    /**
     * A null SRS logs a warning and gives 1.0, while a unit with no known factor gives 0.
     */
    public double getDistanceConversionFactor()
    {
        if (srs == null) {
            log.warning("SRS is not defined.");
            return 1.0;
        }
        Double factor = SRS.getDistanceConversionFactor(srs.getUnit());
        return (factor == null ? 0 : factor.doubleValue());
    }
}
