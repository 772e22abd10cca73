/*
 * Builds and drives the editor for a GeoRaster map theme, made of six labelled option sections,
 * each wrapping one parameter panel. setTheme(dataSrc, themeName) loads the stored theme through
 * Methods into a GeoRasterThemeDefinition and gives the sub-panels their lookup data: raster
 * id/table pairs, pyramid levels and SRID. fillEditorParameters then copies the definition into
 * the widgets. getCurrentThemeObject works the other way, reading the widgets back into the same
 * definition, and updateDB writes that result through Methods.updateTheme. The fields themeDef and
 * dataSource are shared by all of these, and dataSource must be set by a load before metadata
 * lookup or writing. Modified flags and change listeners are fanned out to the child panels.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.SimpleThemeEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.StylingRule;

/**
 * GeoRaster theme editor panel.
 */
public class GeoRasterThemeEditor extends SimpleThemeEditor implements
		ThemeEditor {
	/**
	 * Logs the SRID fallback in fillEditorParameters and the result of each write in updateDB.
	 */
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	/**
	 * Obtained from the base editor in jbInit; every option section is registered into it.
	 */
	private AttributePanel optionsPanel = null;
	/**
	 * The literal "Basic Info" passed here is the same one passed to selectOptionPanel at the end
	 * of jbInit.
	 */
	private LabelOptionPanel baseinfoOpPanel = new LabelOptionPanel("Basic Info");
	private LabelOptionPanel typeOpPanel = new LabelOptionPanel("Selection Type");
	private LabelOptionPanel advOpPanel = new LabelOptionPanel("Advanced");
	private LabelOptionPanel operOpPanel = new LabelOptionPanel("Image Operations");
	private LabelOptionPanel maskOpPanel = new LabelOptionPanel("Bitmap Masks");
	private LabelOptionPanel ctagsOpPanel = new LabelOptionPanel("Custom Tags");
	
	private GeoRasterInfoParameterPanel infoPanel = new GeoRasterInfoParameterPanel();
	private GeoRasterTypeParameterPanel typePanel = new GeoRasterTypeParameterPanel();
	private GeoRasterAdvancedParameterPanel advPanel = new GeoRasterAdvancedParameterPanel();
	private GeoRasterOperationsParameterPanel operPanel = new GeoRasterOperationsParameterPanel();
	private GeoRasterImageMaskPanel maskPanel = new GeoRasterImageMaskPanel();
	private CustomTagsParameterPanel ctagsPanel = new CustomTagsParameterPanel();
	
	/**
	 * Definition being edited: replaced by setTheme, created or updated by getCurrentThemeObject,
	 * and null until one of those runs.
	 */
	GeoRasterThemeDefinition themeDef = null;
	
	/**
	 * Assigned only by setTheme(String, String); used for the metadata query in
	 * fillEditorParameters and for the write in updateDB.
	 */
	String dataSource = null;

	/**
	 * Exceptions from jbInit are printed and swallowed, so construction completes even if the
	 * layout setup fails partway.
	 */
	public GeoRasterThemeEditor() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each section gets a localized label and its parameter panel, and is added in this order:
	 * basic info, selection type, advanced, image operations, bitmap masks, custom tags.
	 */
	private void jbInit() throws Exception {
		optionsPanel = getAttributePanel();
		
		baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
	    baseinfoOpPanel.addParameterPanel(infoPanel);
	    optionsPanel.addOptionPanel(baseinfoOpPanel);
	    
	    typeOpPanel.setText(MessagesBundle.getMessage("Selection_type"));
	    typeOpPanel.addParameterPanel(typePanel);
	    optionsPanel.addOptionPanel(typeOpPanel);
	    
	    advOpPanel.setText(MessagesBundle.getMessage("Advanced"));
	    advOpPanel.addParameterPanel(advPanel);
	    optionsPanel.addOptionPanel(advOpPanel);
	    
	    operOpPanel.setText(MessagesBundle.getMessage("Image_operations"));
	    operOpPanel.addParameterPanel(operPanel);
	    optionsPanel.addOptionPanel(operOpPanel);
	    
	    
	    maskOpPanel.setText(MessagesBundle.getMessage("Bitmap_masks"));
	    maskOpPanel.addParameterPanel(maskPanel);
	    optionsPanel.addOptionPanel(maskOpPanel);
	    
	    ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
	    ctagsOpPanel.addParameterPanel(ctagsPanel);
	    optionsPanel.addOptionPanel(ctagsOpPanel);
	    
	    // Opens the editor on the basic info section by selecting it and showing its parameter
	    // panel.
	    optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
	    optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());
	}

	/**
	 * Empty body, so starting a new theme leaves the fields and themeDef as they were.
	 */
	public void beginNewTheme() {
	}

	/**
	 * If the named theme is not found, returns without touching any state. Otherwise the dirty
	 * flag saved here is restored at the end, so filling widgets programmatically does not by
	 * itself mark the editor modified.
	 */
	public void setTheme(String dataSrc, String themeName) {
	    boolean oldModified = isModified();
	    GeoRasterThemeDefinition _theme = null;
	    ThemeModel tmodel = Methods.getTheme(dataSrc, themeName);
	    if (tmodel == null) {
	      return;
	    }
	    // Built from the model's base table and geometry column; styling rules and description are
	    // copied only when the model has them.
	    _theme = new GeoRasterThemeDefinition(tmodel.baseTable, tmodel.geometryColumn);
		if (tmodel.stylingRules != null) {
			_theme.setDefinition(tmodel.stylingRules);
		}
		if (tmodel.description != null) {
			_theme.setDescription(tmodel.description);
		}

		// One query supplies the raster id/table pairs for both the type panel's id selector and
		// the mask panel.
		String[] idrdts = Methods.getGeoRasterIdRasterTablePairs(dataSrc, _theme.getBaseTable(), _theme.getSpatialColumn());
		typePanel.getGeoRasterTypePanel().setGeoRasterIds(idrdts);
	    maskPanel.setDataSource(dataSrc);
		maskPanel.setGeoRasterIdRdts(idrdts);
		maskPanel.setImageMasks(_theme.getBitmapMasks());
		// Owner is the text before the first dot, e.g. "GIS.IMAGES" gives owner "GIS"; an
		// unqualified table name leaves the mask panel's owner unset.
		int idx = tmodel.baseTable.indexOf(".");
		if (idx > -1) {
			maskPanel.setRdtTableOwner(tmodel.baseTable.substring(0, idx));
		}
		// The largest pyramid level found for this table and column is handed to the advanced
		// panel before its stored level is filled in.
		int maxPyramidLevel = Methods.getGeoRasterMaxPyramidLevel(dataSrc, _theme.getBaseTable(), _theme.getSpatialColumn());
		advPanel.getGeoRasterAdvancedPanel().setPyramidLevels(maxPyramidLevel);
		if (_theme != null) {
		  // SRID is looked up on the spatialextent attribute of the raster column, e.g. column
		  // RASTER gives "RASTER.spatialextent". fillEditorParameters may override it with an SRID
		  // parsed from the raster metadata.
		  int srid = Methods.getTableSrid(dataSrc, _theme.getBaseTable(), _theme.getSpatialColumn()+".spatialextent");
		  _theme.setSrid(srid);
		}
		// Must be assigned before the two-argument setTheme, because fillEditorParameters uses it
		// for the metadata query.
		dataSource = dataSrc;
		setTheme(themeName, _theme);
		// An existing theme's name is locked, and the saved dirty flag is restored last, after all
		// filling is done.
		setThemeNameEditable(false);
		setModified(oldModified);
	}

	/**
	 * Casts to GeoRasterThemeDefinition, so any other definition type throws ClassCastException. A
	 * null definition clears themeDef but leaves the widgets unchanged. A non-null name overrides
	 * the name stored in the definition.
	 */
	public void setTheme(String name, ThemeDefinition mdef) {
		themeDef = (GeoRasterThemeDefinition)mdef;
		if (themeDef == null) {
			return;
		}
		
		if (name != null) {
			themeDef.setName(name);
		}
		
		fillEditorParameters();
	}

	/**
	 * Mutates and returns the themeDef instance, creating one from the info panel if none is
	 * loaded, so the result is never null. Optional text fields are trimmed and stored as null
	 * when blank.
	 */
	public ThemeDefinition getCurrentThemeObject() {
		if (themeDef == null) {
			themeDef = new GeoRasterThemeDefinition(infoPanel.getBaseTable(), infoPanel.getGeoRasterColumn());
		} else {
		    themeDef.setBaseTable(infoPanel.getBaseTable());
		    themeDef.setSpatialColumn(infoPanel.getGeoRasterColumn());
		}
		
		// name
		if (getThemeName().trim().length() > 0) {
			// Reached only for a non-blank name; a blank name field keeps whatever name the
			// definition already had.
			themeDef.setName(getThemeName().trim());
		}
		
		// description
		if (getThemeDescription().trim().length() > 0) {
			themeDef.setDescription(getThemeDescription().trim());
		} else {
			// Unlike the other optional fields, a blank description is stored as an empty string
			// rather than null.
			themeDef.setDescription("");
		}
		
		// rasterid
		if (typePanel.getGeoRasterTypePanel().getSelectedButton() == 1) {
			// The raster id is read only while button 1 is selected; any other choice clears it.
			String rasterid = typePanel.getGeoRasterTypePanel().getGeoRasterId();
			if (rasterid != null && rasterid.trim().length() > 0) {
				themeDef.setRasterId(rasterid.trim());
			} else {
				themeDef.setRasterId(null);
			}
		} else {
			themeDef.setRasterId(null);
		}
		
		// raster table
		if (typePanel.getGeoRasterTypePanel().getSelectedButton() == 1
		    && typePanel.getGeoRasterTypePanel().getRasterTableSelection()) {
			// A raster table is kept only with button 1 selected and the raster-table checkbox
			// ticked; otherwise it is cleared.
			String rasterTable = typePanel.getGeoRasterTypePanel().getRasterTableName(); 
			if (rasterTable != null && rasterTable.trim().length() > 0) {
				themeDef.setRasterTable(rasterTable.trim());
			} else {
				themeDef.setRasterTable(null);
			}
		} else {
			themeDef.setRasterTable(null);
		}
		
		// pyramid level
		String pyramidLevel = advPanel.getGeoRasterAdvancedPanel().getPyramidLevel();
		// The text "null" in any letter case means no level, matching the "null" that
		// fillEditorParameters writes when the definition has none.
		if (pyramidLevel != null && !pyramidLevel.equalsIgnoreCase("null")) {
		  themeDef.setRasterPyramid(pyramidLevel.trim());
		} else {
		  themeDef.setRasterPyramid(null);
		}
		
		// bands
		String bands = advPanel.getGeoRasterAdvancedPanel().getBands();
		if (bands != null && bands.trim().length() > 0) {
			themeDef.setRasterBands(bands.trim());
		} else {
			themeDef.setRasterBands(null);
		}
		
		// polygon mask
		String pmask = advPanel.getGeoRasterAdvancedPanel().getPolygonMask();
		if (pmask != null && pmask.trim().length() > 0) {
			themeDef.setPolygonMask(pmask.trim());
		} else {
			themeDef.setPolygonMask(null);
		}
		// polygon mask srid
		themeDef.setPolygonMaskSRID(
				advPanel.getGeoRasterAdvancedPanel().getPolygonMaskSRID());
		
		// fetch size
		themeDef.setFetchSize(advPanel.getGeoRasterAdvancedPanel().getFetchSize());
		
		// styling rules/definition: simple mode (asis + condition)
		StylingRule[] rules = themeDef.getStylingRules();
		// Read up front because the as-is flag is applied in two of the three branches below.
		boolean asis = typePanel.getGeoRasterTypePanel().getAsis();
		String condition = typePanel.getGeoRasterTypePanel().getQueryCondition();
		
		// Button 2 with a non-blank condition keeps the condition in the first styling rule,
		// creating one if needed. Button 1 drops any existing rules. Otherwise an existing rule
		// loses its condition but keeps the as-is flag. Only rules[0] is ever read or written.
		if (typePanel.getGeoRasterTypePanel().getSelectedButton() == 2
		    && condition != null && condition.trim().length() > 0) {
			if (rules == null) {
				rules = new StylingRule[1];
				rules[0] = new StylingRule();
				themeDef.setStylingRules(rules);
			}
			// Marks the rule as non-simple, stores the trimmed condition, and sets pass-through
			// from the as-is checkbox.
			rules[0].setIsSimpleRule(false);
			rules[0].setFeatureCond(condition.trim());
			rules[0].setIsQueryPassThrough(asis);
		} else if (rules != null && typePanel.getGeoRasterTypePanel().getSelectedButton() == 1) {
			themeDef.setStylingRules(null);
		} else if (rules != null) {
			rules[0].setFeatureCond(null);
			rules[0].setIsQueryPassThrough(asis);
		}
		
		// operation names and parameters
		if (operPanel.getOperationNames() != null) {
			// Names and parameters are replaced together; when the panel reports no names, both
			// are cleared.
			themeDef.setOperationNames(operPanel.getOperationNames());
			themeDef.setOperationParameters(operPanel.getOperationParameters());
		} else {
			themeDef.setOperationNames(null);
			themeDef.setOperationParameters(null);
		}
		
		// custom tags
		themeDef.setCustomTags(ctagsPanel.getCustomTags());
		
		// image masks
		themeDef.setBitmapMasks(maskPanel.getImageMasks());
		
		// NO DATA color is transparent
		themeDef.setNODATATransparent(advPanel.getGeoRasterAdvancedPanel().isNODATATransparent());
		
		// alpha band
		themeDef.setAlphaBand(advPanel.getGeoRasterAdvancedPanel().getAlphaBand());
		
		// reprojection mode
		themeDef.setReprojectionMode(advPanel.getGeoRasterAdvancedPanel().getReprojectionMode());
		themeDef.setFilterReprojectionResult(advPanel.getGeoRasterAdvancedPanel().isFilterReprojectionSelected());
		
		return themeDef;
	}

	/**
	 * True if the base editor or any child panel is dirty. operOpPanel and ctagsOpPanel are
	 * checked neither here nor in setModified.
	 */
	public boolean isModified() {
		if (super.isModified()
				|| baseinfoOpPanel.isModified()
				|| typeOpPanel.isModified()
				|| advOpPanel.isModified()
				|| infoPanel.isModified()
				|| typePanel.isModified()
				|| advPanel.isModified()
				|| operPanel.isModified()
				|| maskOpPanel.isModified()
				|| maskPanel.isModified()
				|| ctagsPanel.isModified()) {
			return true;
		}
		return false;
	}

	/**
	 * Pushes the same value to the base editor and each child panel listed; a load restores the
	 * earlier value, and a successful write passes false.
	 */
	public void setModified(boolean value) {
		super.setModified(value);
		
		baseinfoOpPanel.setModified(value);
		typeOpPanel.setModified(value);
		advOpPanel.setModified(value);
		infoPanel.setModified(value);
		typePanel.setModified(value);
		advPanel.setModified(value);
		operPanel.setModified(value);
		maskOpPanel.setModified(value);
		maskPanel.setModified(value);
		ctagsPanel.setModified(value);
	}
	
	/**
	 * Copies themeDef into the widgets. Absent fields reset their widget to empty or default so a
	 * previously shown theme does not linger. Afterwards the SRID may be refreshed from raster
	 * metadata and the stored operations are appended to the operations panel.
	 */
	private void fillEditorParameters() {
		if (themeDef == null) {
			return;
		}
		
		// name
		if (themeDef.getName() != null) {
			// A null name leaves the name field as it was.
			setThemeName(themeDef.getName());
		}
		
		// description
		if (themeDef.getDescription() != null) {
			setThemeDescription(themeDef.getDescription());
		} else {
			setThemeDescription("");
		}
		
		// base table
		infoPanel.setBaseTable(themeDef.getBaseTable());
		
		// spatial column
		infoPanel.setGeoRasterColumn(themeDef.getSpatialColumn());
		
		// rasterid
		if (themeDef.getRasterId() != null) {
			// With a raster table, id and table are joined with a colon, e.g. id "21" and table
			// "RDT_1" give "21:RDT_1", which is sent to both the type panel and the mask panel.
			String rasterTable = themeDef.getRasterTable();
			if (rasterTable != null) {
				String id = themeDef.getRasterId() + ":" + rasterTable;
				typePanel.getGeoRasterTypePanel().setGeoRasterIdWithRasterTable(id);
				maskPanel.setGeoRasterIdRdt(id);
			} else {
				typePanel.getGeoRasterTypePanel().setGeoRasterId(themeDef.getRasterId());
			}
		}
		
		// raster table
		if (themeDef.getRasterTable() != null) {
			// The raster-table checkbox mirrors whether the definition names a raster table.
			typePanel.getGeoRasterTypePanel().setRasterTableSelection(true);
		} else {
			typePanel.getGeoRasterTypePanel().setRasterTableSelection(false);
		}
		
		// pyramid level
		if (themeDef.getRasterPyramid() != null) {
			advPanel.getGeoRasterAdvancedPanel().setPyramidLevel(themeDef.getRasterPyramid());
		} else {
			// Writes the literal "null", which getCurrentThemeObject maps back to no pyramid
			// level.
			advPanel.getGeoRasterAdvancedPanel().setPyramidLevel("null");
		}
		
		// bands
   		if (themeDef.getRasterBands() != null) {
			advPanel.getGeoRasterAdvancedPanel().setBands(themeDef.getRasterBands());
		} else {
			advPanel.getGeoRasterAdvancedPanel().setBands("");
		}
		
		// polygon mask
   		if (themeDef.getPolygonMask() != null) {
			advPanel.getGeoRasterAdvancedPanel().setPolygonMask(themeDef.getPolygonMask());
		} else {
			advPanel.getGeoRasterAdvancedPanel().setPolygonMask("");
		}
   		// polygon mask srid
   		if (themeDef.getPolygonMaskSRID() != null) {
   			advPanel.getGeoRasterAdvancedPanel().setPolygonMaskSRID(themeDef.getPolygonMaskSRID());
   		} else {
   			advPanel.getGeoRasterAdvancedPanel().setPolygonMaskSRID("");
   		}
   		
		// fetch size
		advPanel.getGeoRasterAdvancedPanel().setFetchSize(themeDef.getFetchSize());
		
		// NO DATA color is transparent
		advPanel.getGeoRasterAdvancedPanel().setNODATATransparent(themeDef.isNODATATransparent());
		
		// alpha band
		advPanel.getGeoRasterAdvancedPanel().setAlphaBand(themeDef.getAlphaBand());
		
		// reprojection mode
		advPanel.getGeoRasterAdvancedPanel().setReprojectionMode(themeDef.getReprojectionMode());
		
		// filter reprojection result
		advPanel.getGeoRasterAdvancedPanel().setFilterReprojectionSelected(themeDef.getFilterReprojectionResult());
		
		// styling rules/definition: simple mode (asis + condition)
		StylingRule[] rules = themeDef.getStylingRules();
		// Only rules[0] is read. Any rule selects button 2, with the condition and as-is flag
		// taken from it. Without rules, button 1 is chosen when a raster id exists and button 2
		// otherwise, with the condition cleared.
		if (rules != null) {
			if (rules[0].getFeatureCond() != null) {
				typePanel.getGeoRasterTypePanel().setQueryCondition(rules[0].getFeatureCond());
			} else {
				typePanel.getGeoRasterTypePanel().setQueryCondition("");
			}
			if (rules[0].isQueryPassThrough()) {
				typePanel.getGeoRasterTypePanel().setAsis(true);
			} else {
				typePanel.getGeoRasterTypePanel().setAsis(false);
			}
			typePanel.getGeoRasterTypePanel().setSelectedButton(2);
		} else {
			typePanel.getGeoRasterTypePanel().setQueryCondition("");
			typePanel.getGeoRasterTypePanel().setAsis(false);
			if (themeDef.getRasterId() != null) {
			  typePanel.getGeoRasterTypePanel().setSelectedButton(1);
			} else {
			  typePanel.getGeoRasterTypePanel().setSelectedButton(2);
			}
		}
		
        // With a raster id, metadata is fetched for that id (parsed as a double) and raster table.
        // Otherwise it is fetched by the query condition just placed in the type panel, so that
        // step must come first.
        String metadata = null;
        if (themeDef.getRasterId() != null) {
    	   metadata = Methods.getGeoRasterMetadata(dataSource, 
    			   themeDef.getBaseTable(), 
    			   themeDef.getSpatialColumn(), 
    			   Double.parseDouble(themeDef.getRasterId()),
    			   themeDef.getRasterTable());
        } else {
           metadata = Methods.getGeoRasterMetadata(dataSource, 
	    		   themeDef.getBaseTable(), 
	    		   themeDef.getSpatialColumn(), 
                   typePanel.getGeoRasterTypePanel().getQueryCondition());
        }
		// srid
		if (metadata != null) {
           // Text between the tags is parsed as the SRID; 6 is the length of "<SRID>". For example
           // "<SRID>4326</SRID>" gives 4326. Non-numeric text is ignored, keeping the SRID from
           // the table lookup.
           int index = metadata.indexOf("<SRID>");
           if (index > -1) {
        	   int end = metadata.indexOf("</SRID>");
        	   if (end > -1) {
        		   String sridtxt = metadata.substring(index+6, end);
        		   try {
        			   int srid = Integer.parseInt(sridtxt);
        			   themeDef.setSrid(srid);
        		   } catch (Exception ex) {
        			   // ignore.
        		   }
        	   }
           }
		} else {
		  // No metadata keeps the SRID set during setTheme from the base table's spatial extent.
		  log.info("Using base table SRID "+themeDef.getSrid()+" for theme definition.");
		}

		// operations
		String[] opNames = themeDef.getOperationNames();
		Hashtable opParams = themeDef.getOperationParameters();
		
		// Each stored name is mapped to its display alias, and unrecognised names are skipped.
		// Parameters are looked up by the raw name and joined as key=value pairs separated by ";",
		// e.g. low=10 and high=200 give "low=10;high=200". Keys and values come from separate
		// traversals of the table and are paired by position.
		if (opNames != null) {
			for (int l = 0; l < opNames.length; l++) {
				String opName = getOperationNameAlias(opNames[l]);
				if (opName != null) {
					if (opParams == null) {
						operPanel.addOperation(opName, null);
					} else {
						Hashtable params = (Hashtable)opParams.get(opNames[l]);
						if (params != null && params.size() >= 1) {
							String[] paramkeys = new String[params.size()];
							int i = 0;
							for (Enumeration e = params.keys(); e.hasMoreElements();) {
								paramkeys[i] = (String)e.nextElement();
								i++;
							}
							Object[] values = params.values().toArray();
							String opparams = "";
							for (int k = 0; k < params.size(); k++) {
								if (k > 0) {
									opparams += ";";
								}
								opparams += paramkeys[k] + "=" + values[k].toString();
							}
							operPanel.addOperation(opName, opparams);
						} else {
							operPanel.addOperation(opName, null);
						}
					}
				}
			}
		}
		
		// custom tags
		ctagsPanel.setCustomTags(themeDef.getCustomTagValues());
		
	}

	/**
	 * Copies the widgets into themeDef first. Returns false without writing when nothing is
	 * modified. On success it clears every modified flag. On failure the flags stay set, so the
	 * editor remains dirty.
	 */
	public boolean updateDB() {
		themeDef = (GeoRasterThemeDefinition) getCurrentThemeObject();

		if (themeDef == null) 
		{
			return false;
		}
		if (!isModified()) {
			return false;
		}
		
		boolean update = Methods.updateTheme(dataSource, 
				getThemeName(), getThemeDescription(), themeDef.getBaseTable(), themeDef.getSpatialColumn(), themeDef.getDefinition());
		if (update) {
			log.info("Write of "  + getThemeName() + " definition was successful.");
			setModified(false);
		} else {
			log.info("Write of "  + getThemeName() + " definition was not successful.");
		}
		
		return update;
	}

	//
	// private methods
	//
	private String getOperationNameAlias(String opName) {
		// Maps stored operation names to display labels regardless of case, e.g. "LINEARSTRETCH"
		// gives "Linear stretch". Seven names are known; null or any other name returns null,
		// which fillEditorParameters skips.
		if (opName == null) {
			return null;
		}
		if (opName.equalsIgnoreCase("normalize")) {						
			return "Normalize";
		} else if (opName.equalsIgnoreCase("equalize")) {				
			return "Equalize";
		} else if (opName.equalsIgnoreCase("linearstretch")) {			
			return "Linear stretch";
		} else if (opName.equalsIgnoreCase("piecewiselinearstretch")) { 
			return "Piecewise linear stretch";
        } else if (opName.equalsIgnoreCase("brightness")) { 
			return "Brightness";
        } else if (opName.equalsIgnoreCase("contrast")) { 
			return "Contrast";
        } else if (opName.equalsIgnoreCase("changethreshold")) { 
			return "Change threshold";
		}

		return null;
	}
	
	// add a change listener to all the panels
    public void addChangeListener(ChangeListener c) {
        // A null listener is ignored; otherwise the same listener goes on each child panel listed
        // and on the base editor, so a change in any of them reaches it.
        if (c != null) {
        	baseinfoOpPanel.addChangeListener(c);
        	typeOpPanel.addChangeListener(c);
        	advOpPanel.addChangeListener(c);
        	operOpPanel.addChangeListener(c);
        	infoPanel.addChangeListener(c);
        	typePanel.addChangeListener(c);
        	advPanel.addChangeListener(c);
        	operPanel.addChangeListener(c);
        	maskPanel.addChangeListener(c);
        	ctagsPanel.addChangeListener(c);
            super.addChangeListener(c);
        }
    }

    /**
     * Clears listeners on the same panels that addChangeListener registers on, and on the base
     * editor.
     */
    public void removeChangeListeners() {
    	baseinfoOpPanel.removeChangeListeners();
    	typeOpPanel.removeChangeListeners();
    	advOpPanel.removeChangeListeners();
    	operOpPanel.removeChangeListeners();
    	infoPanel.removeChangeListeners();
    	typePanel.removeChangeListeners();
    	advPanel.removeChangeListeners();
    	operPanel.removeChangeListeners();
    	maskPanel.removeChangeListeners();
    	ctagsPanel.removeChangeListeners();
        super.removeChangeListeners();
    }
}
