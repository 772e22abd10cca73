/*
 * Describes a shaded-relief theme that is ray traced over a GeoRaster theme definition. Each
 * constructor stores the name, the GeoRaster definition, the display size where one is given and
 * the reflection settings. It then calls setStandardRTParams to set the camera orientation,
 * background, ambient light and one directional light, and builds a PerspectiveCamera from the
 * given position and field of view with that orientation. Materials and the scene group stay null
 * here. getBasicThemeInfo takes the table, key and raster column from the wrapped GeoRaster
 * definition, and the name and SRID from this definition.
 */
package oracle.sdovis.theme;

import java.util.logging.Logger;

import javax.vecmath.Vector3d;

import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.raytracing.Camera;
import oracle.sdovis.raytracing.DirectionalLight;
import oracle.sdovis.raytracing.Group;
import oracle.sdovis.raytracing.LightSource;
import oracle.sdovis.raytracing.Material;
import oracle.sdovis.raytracing.PerspectiveCamera;

/**
 * Theme definition for a shaded-relief view ray traced over a GeoRaster theme.
 */
public class ShadedReliefThemeDefinition extends ThemeDefinition
{
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
	/**
	 * Source of the base table, key column and raster column for getBasicThemeInfo; the third
	 * constructor builds it from table and column names.
	 */
	private GeoRasterThemeDefinition	 grdef			= null;	//GeoRaster Theme Definition

	// Rendering Parameters
	private int			dispW  = 0;		 //display width
	/**
	 * Display width and height stay 0 when the first constructor is used, since it takes no
	 * display size.
	 */
	private int			dispH  = 0;		 //display height
	private int			bounces    = 0;	 //number of reflections
	private int			weight     = 0;	   //weight of relection
	private String rtParams   = null;

	private Camera         cam            = null;
	private Group          gr             = null;
	private Vector3d       camDirection   = null;
	private Vector3d       camUp          = null;
	private Vector3d       bkgColor       = null;
	private Vector3d       bkgAmbientLight= null;
	private LightSource[]  lights         = null;
	private Material[]     materials      = null;

	// CONSTRUCTOR:
	// Uses an existing GeoRaster theme definition.
	public ShadedReliefThemeDefinition(String themeName, GeoRasterThemeDefinition grdef, Vector3d camPos, double fieldOfView, int reflections, int reflectionWeight)
	{
		this.name= themeName;
		this.grdef= grdef;
		// Set the Render Parameters
		bounces     = reflections;
		weight      = reflectionWeight;
		// Setup default Standard Raytracing Parameters
		this.setStandardRTParams();
		// setStandardRTParams must run before this line because it supplies camDirection and
		// camUp; in the reverse order both would still be null.
		cam = new PerspectiveCamera(camPos, camDirection, camUp, fieldOfView);
		materials = null;
		gr = null;
	}

	// CONSTRUCTOR:
	// Uses an existing GeoRaster theme definition and sets the display dimension.
	public ShadedReliefThemeDefinition(String themeName, GeoRasterThemeDefinition grdef, Vector3d camPos, double fieldOfView, int displayWidth, int displayHeight, int reflections, int reflectionWeight)
	{
		this.name= themeName;
		this.grdef= grdef;
		dispW = displayWidth;
		dispH = displayHeight;
		// Set the Render Parameters
		bounces     = reflections;
		weight      = reflectionWeight;
		// Setup default Standard Raytracing Parameters
		this.setStandardRTParams();
		cam = new PerspectiveCamera(camPos, camDirection, camUp, fieldOfView);
		materials = null;
		gr = null;
	}

	// CONSTRUCTOR:
	// Builds the GeoRaster theme definition from its table and column parameters.
	public ShadedReliefThemeDefinition(
	        String themeName,
	        String grdbaseTablename, String georColumnName, String rdtTable,
	        String rdtColumn, String rasterIdColumn, String grdbaseTableAlias, String georColumnAlias,
	        Vector3d camPos, double fieldOfView, int displayWidth, int displayHeight, int reflections, int reflectionWeight
	)
	{
		this.name= themeName;
		// The GeoRaster definition is created under this theme's own name.
		this.grdef = new GeoRasterThemeDefinition(name, grdbaseTablename, georColumnName, rdtTable, rdtColumn, rasterIdColumn, grdbaseTableAlias, georColumnAlias);
		dispW = displayWidth;
		dispH = displayHeight;
   	 // Set the Render Parameters
		bounces     = reflections;
		weight      = reflectionWeight;
		 // Setup default Standard Raytracing Parameters
		this.setStandardRTParams();
		cam = new PerspectiveCamera(camPos, camDirection, camUp, fieldOfView);
		materials = null;
		gr = null;
	}

	// Raytracing default definitions

	public void setStandardRTParams()
	{
		// The camera looks along -Y with +Z up. The single light points along (0,-1,-1), equally
		// down -Y and -Z, with colour 0.3 in each channel, and the background is mid grey.
		camDirection = new Vector3d (0.0, -1.0, 0.0);
		camUp        = new Vector3d (0.0,  0.0, 1.0);
		bkgColor     = new Vector3d (0.5,  0.5, 0.5);
		bkgAmbientLight = new Vector3d (0.3, 0.3, 0.3);
		lights         = new LightSource[1];
  		Vector3d lightDirection= new Vector3d(0.0, -1.0, -1.0);
  		Vector3d lightColor    = new Vector3d(0.3, 0.3, 0.3);
  		lights[0] = new DirectionalLight(lightDirection, lightColor);
	}


	// Getters
	public int getWeight(){return weight;}
	public int getBounces(){return bounces;}
	public int getDispW(){return dispW;}
	public int getDispH(){return dispH;}
	public Camera getCamera(){return cam;}
	public Group getGroup(){return gr;}
	public Vector3d getBackgroundColor() { return bkgColor; }
	public String getThemeType() {return "SHADED_RELIEF";}
	public Vector3d getAmbientLight() { return bkgAmbientLight; }
	public LightSource[] getLights() { return lights; }
	/**
	 * After setStandardRTParams, lights holds one entry, so 0 is the only valid index.
	 */
	public LightSource getLight(int index) { return lights[index]; }
	public Material[] getMaterials() { return materials; }
	public Material getMaterial(int index) { return materials[index]; }
	public ThemeDefinition getGeorDef() { return grdef; }

	public String getXMLDefinition()
	{
		return "";
	}
	
    //implementation for abstract methods
    public BasicThemeInfo getBasicThemeInfo()
    {
        // The type is SHADED_RELIEF, as in getThemeType, while the table, key and spatial column
        // describe the underlying GeoRaster.
        BasicThemeInfo t = new BasicThemeInfo();
        t.setName(this.getName());
        t.setBaseTable(grdef.getBaseTable());
        t.setType("SHADED_RELIEF");
        t.setKeyColumn(grdef.mKeyColumn);
        t.setSrid(this.getSrid());
        t.setSpatialColumn(grdef.getGeoRasterColumn()); 
        return t;
    }

    /**
     * The style, label and distinct-column queries all return null for this theme type, so callers
     * get null and not an empty array.
     */
    public String[] getRenderingStyles() {
        return null;
    }

    public String[] getLabelingStyles() {
        return null;
    }

    public String[] getHighlightStyles() {
        return null;
    }

    public String[] getLabelColumns() {
        return null;
    }

    public Field[] getDistinctAttrColumns() {
        return null;
    }	
}
