/*
 * Holds the parameters of a WMS map theme: server URL prefix, protocol version, layers, styles,
 * SRS, image format, transparency, background colour, exception format, two-row vsps values and
 * optional credentials. The constructors fill in defaults: version 1.1.1, image/png, an opaque
 * white background and the OGC XML exception type. Setters for layers, styles and vsps store new
 * arrays rather than the caller's. setSrs turns the SRS name into the numeric srid inherited from
 * ThemeDefinition, first through the EPSG2SDO table and then through Util lookups against
 * dataSource.
 */
package oracle.sdovis.theme;

import java.util.logging.Logger;

import oracle.lbs.webmapserver.EPSG2SDO;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.Util;

/**
 * Theme definition for WMS map themes
 */
public  class WMSMapThemeDefinition extends ThemeDefinition
{
  //=====================================================================
  // Variable Declaration
  //=====================================================================
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  String serverUrlPrefix;
  String wmtVersion;
  String srs;    
  String format;    // MIME content type of a map
  String bgColor;
  String exceptions; 
  boolean transparent;
  String[] layers; 
  String[] styles;
  /**
   * Two rows of strings. The full constructor keeps them only when there are exactly two rows;
   * setVsps always allocates two rows.
   */
  String[][] vsps;  
  String capabilitiesUrlPrefix = null;

  // ThemeDef Authentication
  String userName = null;
  String password = null;

  public WMSMapThemeDefinition()
  {
    super();
    wmtVersion = "1.1.1";
    format = "image/png";
    transparent =  false;
    bgColor = "0xffffff";
    exceptions  = "application/vnd.ogc.se_xml";
  }

  public WMSMapThemeDefinition( String         themeName,
                                String         serverUrlPrefix,
                                String         wmtVersion,
                                String[]       layers,
                                String[]       styles,
                                String         srs,
                                String         format,
                                boolean        transparent,
                                String         bgColor,
                                String         exceptions,
                                String[][]     vsps
                                )
  {
    super();
    // Strip a trailing '?' from the server URL prefix.
    if (serverUrlPrefix.endsWith("?"))
      this.serverUrlPrefix = serverUrlPrefix.substring(0, serverUrlPrefix.length() - 1);
    else
      this.serverUrlPrefix = serverUrlPrefix;
    setName(themeName);
    this.wmtVersion = wmtVersion;
    this.transparent =  transparent;
    // setSrs runs before this constructor assigns dataSource, so here the srid comes only from the
    // EPSG2SDO table or from Util.existsOracleSRID with whatever dataSource the superclass left.
    setSrs(srs);
    this.bgColor = bgColor;
    // Format is stored lowercased, so "IMAGE/PNG" and "image/png" compare equal afterwards; a null
    // format becomes image/png.
    if (format == null) this.format = "image/png";
    else                this.format = format.toLowerCase();

    if (layers != null)
    {
      this.layers = new String[layers.length];
      for (int i = 0; i < layers.length; i++)
        this.layers[i] = new String(layers[i]);
    } 
    else
      this.layers = null;

    if (styles!=null) 
    {
      this.styles = new String[styles.length];
      for (int i = 0; i < styles.length; i++)
        this.styles[i] = new String(styles[i]);
    } 
    else              this.styles = null;

    if (exceptions == null) this.exceptions  = "application/vnd.ogc.se_xml";
    else                    this.exceptions  = exceptions;

    // Any other row count, including one or three rows, drops the values to null and only logs at
    // FINER.
    if ( vsps != null && vsps.length == 2 )
    {
        this.vsps = vsps;
    }
    else
    {
      this.vsps = (String[][])null;
      log.finer("No VSPs");
    }

  }
    /**
     * Either value may be null; hasAuthentication reports true only when both are set.
     */
    public void setAuthentication(String userName, String password)
    {
      this.userName = userName;
      this.password = password;

    }
  public boolean hasAuthentication() { if (this.userName != null && this.password != null) return true; else return false;}


    public String getUserName()
    {
      return this.userName;
    }
    public String getPassword()
    {
      return this.password;
    }

  public void setServerUrlPrefix( String serverUrlPrefix)
  {
    this.serverUrlPrefix = serverUrlPrefix;
  }
  public String getServerUrlPrefix()
  {
    return  serverUrlPrefix;
  }

  public void setWmtVersion( String wmtVersion)
  {
    this.wmtVersion = wmtVersion;
  }
  public String getWmtVersion()
  {
    return  wmtVersion;
  }
  
  public void setSrs( String srs )
  {
	  // The same name, ignoring case, returns at once, so srid is not looked up again.
	  if ( this.srs != null && srs != null 
		      && (this.srs.equalsIgnoreCase(srs)) ) return;
    this.srs = srs;
    // If srs is in EPSG format (file or Id) we convert it into a EPSG code
    if ( srs != null && 
         ( srs.indexOf("epsg.xml") > -1 ||
           srs.indexOf("#") > -1 ) ) 
    {
      // A name containing "epsg.xml" but no '#' is kept as given, and the numeric parse below
      // decides what happens to it.
      int index = srs.indexOf("#");
      if (index > -1)
        this.srs = "EPSG:" + srs.substring(index+1, srs.length());
    }

    String warning = "";
    if (this.srs == null)
      return;

    // The text after the first ':' is parsed, so "EPSG:4326" yields 4326; a name without ':', such
    // as "8307", is parsed whole.
    String temp = this.srs;
    int mindex = this.srs.indexOf(":");
    if (mindex > -1)
      temp = this.srs.substring(mindex+1, this.srs.length());

    int iEPSGsrid = 0;
    try
    {
      iEPSGsrid = Integer.parseInt(temp);
    }
    catch (Exception e) 
    {
                // A non-numeric code leaves srid at its previous value, even though srs has
                // already been replaced.
                return;
    } // if srs cannot be converted into a number return it is not valid SRS
  
    // A numeric code without the "EPSG:" prefix is used directly as the srid; "8307" gives srid
    // 8307.
    if (this.srs.toUpperCase().indexOf("EPSG:") == -1 ) 
    {
      this.srid = iEPSGsrid;
      return;
    }

    int    iOraSRID = 0;     
    // The static EPSG2SDO mapping is tried first, and the dataSource lookup is made only when that
    // mapping has no entry.
    String oraSRID  = EPSG2SDO.EPSGtoSDO(String.valueOf(iEPSGsrid));
    if (oraSRID!=null) iOraSRID = Integer.parseInt(oraSRID);
    else if (dataSource != null) iOraSRID = Util.EPSGsrid_To_Oraclesrid(dataSource, iEPSGsrid);
     
    if (iOraSRID>0)
    {
      srid = iOraSRID;
      log.info("Theme SRID set to " + srid + " for EPSG " + iEPSGsrid);
    }
    else
    {
      // When no mapped SRID is found, the EPSG code itself is used if it also exists as an Oracle
      // SRID.
      if (Util.existsOracleSRID(dataSource, iEPSGsrid))
      {
        srid =  iEPSGsrid;
        log.info("Theme SRID set to " + srid);
      }
      else
      {
        log.warning("Unable to find an equivalent SDO SRID for EPSG " + iEPSGsrid);
        // Zero marks the case where no SDO equivalent was found.
        srid = 0;
      }
    }

  }
  public String getSrs()
  {
    return srs;
  }

  public String getExceptions() 
  {
    return exceptions;
  }

  public void setExceptions(String exceptions)
  {
    // Null is ignored, so the default or the previous exception format stays in place.
    if (exceptions != null)  this.exceptions = exceptions;
  }

  public void setFormat( String format)
  {
    if (format == null) this.format = "image/png";
    else                this.format = format.toLowerCase();
  }
  public String getFormat()
  {
    return  format;
  }

  public String getBgColor()
  {
    return bgColor;
  }

  public void setBgColor(String bgColor)
  {
    this.bgColor = bgColor;
  }

  public void setTransparent( boolean transparent)
  {
    this.transparent = transparent;
  }
  public boolean isTransparent()
  {
    return  transparent;
  }

  public void setLayers( String[] layers)
  {
    if (layers!=null) 
    {
      this.layers = new String[layers.length];
      for (int i = 0; i < layers.length; i++)
        this.layers[i] = new String(layers[i]);
    }
    else this.layers = null;
  }
  public String[] getLayers()
  {
    return  layers;
  }

  public void setStyles( String[] styles)
  {
    if (styles!=null) {
      this.styles = new String[styles.length];
      for (int i = 0; i < styles.length; i++)
        this.styles[i] = new String(styles[i]);
    } else
      this.styles = null;
  }
  public String[] getStyles()
  {
    return  styles;
  }

  public void setVsps( String[][] vspValues)
  {
      if( vspValues != null)
      {
          // Both rows are sized to the length of the first input row, and each element is copied
          // into its slot.
          vsps = new String[2][vspValues[0].length];

          for (int i = 0; i < vspValues.length; i++) 
          {
              for (int j = 0; j < vspValues[i].length; j++) 
              {
                  vsps[i][j] = new String(vspValues[i][j]);

              }
          }
      } 
      else
      {
          vsps = (String[][])null;
      }
  }
  public String[][] getVsps()
  {
      return  vsps;
  }

  public String getThemeType(){ return  "WMS";}
  public String getXMLDefinition(){ return "";}
  public BasicThemeInfo getBasicThemeInfo()
  {
    BasicThemeInfo cti = new BasicThemeInfo();
    cti.setName(getName());
    // The server URL stands in the base table slot; WMS themes have no key or spatial column, so
    // both are null.
    cti.setBaseTable(serverUrlPrefix);
    cti.setType("WMS");
    cti.setKeyColumn(null);
    cti.setSrid(getSrid());
    cti.setSpatialColumn(null);
    return cti;
  } 

  /**
   * These return null because this theme carries no rendering, labeling or highlight styles and no
   * label or distinct-attribute columns.
   */
  public String[] getRenderingStyles() { return null; }
  public String[] getLabelingStyles() { return null; }

    public void setCapabilitiesUrlPrefix( String capabilitiesUrlPrefix){
      this.capabilitiesUrlPrefix= capabilitiesUrlPrefix;
    }
    public String getCapabilitiesUrlPrefix(){
      return  capabilitiesUrlPrefix;
    }

  public String[] getHighlightStyles() { return null; }  
  
  public String[] getLabelColumns() { return null; }  
  public Field[]  getDistinctAttrColumns() { return null; }

}
