/*
 * Edits a WMS map theme through an attribute panel with three option pages: basic info, advanced
 * settings and custom tags. setTheme loads a stored theme by data source and name and fills the
 * panels. For the layer and format choices it reads the server's capabilities text from a cache
 * group, or else fetches it with an HTTP GetCapabilities request and caches the reply.
 * getCurrentThemeObject copies the panel values back into the shared themeDef, and updateDB writes
 * that through Methods.updateTheme only when some panel reports a change. Modified flags and
 * change listeners are passed on to the sub-panels and the superclass together.
 */
package oracle.mapviewer.builder.theme.wms;

import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.SimpleThemeEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.ThemeModel;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.WMSThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.theme.wms.WmsThemeWizard;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.CacheMgr2;
import oracle.sdovis.cache.CacheGroup;
import oracle.sdovis.util.HttpGetThread;
import oracle.sdovis.util.WSAuthenticator;

/**
 * WMS Theme Editor.
 */
public class WmsThemeEditor extends SimpleThemeEditor
	implements ThemeEditor {

    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
	/**
	 * Taken from the superclass in jbInit; the three option pages are added to it there.
	 */
	private AttributePanel optionsPanel = null;
	private LabelOptionPanel baseinfoOpPanel
		= new LabelOptionPanel("Basic Info");
	private LabelOptionPanel advOpPanel
		= new LabelOptionPanel("Advanced");
	private LabelOptionPanel ctagsOpPanel
		= new LabelOptionPanel("Custom Tags");

	private WmsInfoParameterPanel infoPanel
		= new WmsInfoParameterPanel();
	private WmsAdvancedPanel advPanel
		= new WmsAdvancedPanel();
	private CustomTagsParameterPanel ctagsPanel
		= new CustomTagsParameterPanel();

	/**
	 * The theme being edited: set by setTheme, created on demand by getCurrentThemeObject, and
	 * replaced by updateDB with the rebuilt object.
	 */
	WMSThemeDefinition themeDef = null;
	/**
	 * Data source handed to Methods.updateTheme; only the two-string setTheme assigns it.
	 */
	String dataSource = null;

  public WmsThemeEditor()
  {
    // A failure in jbInit is only printed, so the editor can end up with some option pages
    // missing.
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }


	private void jbInit() throws Exception
	{
		optionsPanel = getAttributePanel();

		baseinfoOpPanel.setText(MessagesBundle.getMessage("Basic_information"));
		baseinfoOpPanel.addParameterPanel(infoPanel);
		optionsPanel.addOptionPanel(baseinfoOpPanel);

		advOpPanel.setText(MessagesBundle.getMessage("Advanced"));
		advOpPanel.addParameterPanel(advPanel);
		optionsPanel.addOptionPanel(advOpPanel);

		ctagsOpPanel.setText(MessagesBundle.getMessage("Custom_tags"));
		ctagsOpPanel.addParameterPanel(ctagsPanel);
		optionsPanel.addOptionPanel(ctagsOpPanel);

		// Selects the first page by the label given to its constructor, not the localized text set
		// above, and shows its parameter panel so the editor opens on basic info.
		optionsPanel.getOptionsPanel().selectOptionPanel("Basic Info");
		optionsPanel.setParameterPanel(baseinfoOpPanel.getParameterPanel());
	}


	//============================================================
	// implements ThemeEditor
	//============================================================
	public void beginNewTheme()
	{
		// nothing for now.
	}

	public void setTheme(String dataSrc, String themeName)
	{
		WMSThemeDefinition _theme = null;
		// With no stored theme found, the method returns before touching any field, so the panels
		// keep whatever they showed before.
		ThemeModel tmodel = Methods.getTheme(dataSrc,themeName);
		if (tmodel == null)
			return;

		// The definition is built from the stored base table and geometry column, with the styling
		// rules as its definition text when present.
		_theme = new WMSThemeDefinition(tmodel.baseTable, tmodel.geometryColumn);
		_theme.setName(themeName);
		if (tmodel.stylingRules != null)
			_theme.setDefinition(tmodel.stylingRules);

		if (tmodel.name != null)
			setThemeName(tmodel.name);
		if (tmodel.description != null)
			setThemeDescription(tmodel.description);

		// Remembered before delegating so that updateDB writes back to the same data source the
		// theme came from.
		dataSource = dataSrc;

		setTheme(themeName, _theme);

		// The name is locked because updateDB passes getThemeName() to Methods.updateTheme, so it
		// must stay the name that was loaded.
		setThemeNameEditable(false);
	}

        public void setTheme(String name, ThemeDefinition mdef)
	{
		// A definition of another type makes this cast throw ClassCastException; a null clears
		// themeDef and leaves the panels as they were.
		themeDef = (WMSThemeDefinition) mdef;
		if (themeDef == null)
			return;


		// The flag is saved here and restored at the end so that filling the panels below does not
		// leave the editor marked as modified.
		boolean oldvalue = super.isModified();

		themeDef.setName(name);

		// Capabilities are looked up only when a capabilities URL prefix is set; without one the
		// panels get no available layers or formats.
		if (themeDef.getWMSMapDefinition().getCapabilitiesUrlPrefix() != null)
		{

		CacheGroup cg = CacheMgr2.getGroup("WMS_URL", "WMS_CAPABILITIES");
		String capabilities = null;
		if (cg != null)
		{
			// The cache key is the prefix followed by the version, e.g. prefix "P?" with version
			// "1.3.0" gives "P?1.3.0", so each version has its own entry.
			capabilities =
        		(String) cg.get(themeDef.getWMSMapDefinition().getCapabilitiesUrlPrefix() + themeDef.getWMSMapDefinition().getWmtVersion());
		}

		if (capabilities != null)
		{
			WmsCapabilitiesInfo capinfo = new WmsCapabilitiesInfo();
			WmsThemeWizard.getCapabilitiesInfo(capabilities,capinfo);
			infoPanel.setAvailableLayers(capinfo.layers,capinfo.layersSRS);
      			advPanel.setFormats(capinfo.formats);
		}
		else
		{
			// Credentials are registered with the shared authenticator before the request is sent;
			// a trailing '?' is dropped so the registered URL is the bare path.
			if (themeDef.getWMSMapDefinition().hasAuthentication())
			{
        			String user = themeDef.getWMSMapDefinition().getUserName();
        			String pwd = themeDef.getWMSMapDefinition().getPassword();
  				String cap = themeDef.getWMSMapDefinition().getCapabilitiesUrlPrefix();
        			if (cap != null)
        			{
          				WSAuthenticator authenticator = WSAuthenticator.getInstance();
          				if (cap.endsWith("?"))
            				authenticator.addProtectedURL(cap.substring(0, cap.length()-1), user, pwd);
          				else
            				authenticator.addProtectedURL(cap, user, pwd);
        			}
            		}


			// build the GetCapabilities request for the layers and formats
		        String getreq = themeDef.getWMSMapDefinition().getCapabilitiesUrlPrefix();
			// Chooses the separator before the query: a prefix without '?' gets '?', one with a
			// query not ending in '?' or '&' gets '&', e.g. "A" becomes "A?" and "A?x=1" becomes
			// "A?x=1&"; the request, version and service parameters follow.
			if (getreq.lastIndexOf('?') > -1)
			{
				if (!getreq.endsWith("?") && !getreq.endsWith("&"))
					getreq = getreq + "&";
			}
			else if (!getreq.endsWith("&"))
				getreq = getreq + "?";
            		getreq = getreq + "REQUEST=" + "GetCapabilities&" +
								"VERSION=" + themeDef.getWMSMapDefinition().getWmtVersion() + "&" +
								"SERVICE=" + "WMS";

			HttpGetThread getThread = null;
			try
			{
				log.info("WMS Capabilities request issued to get layers and format information:\n" + getreq);
				getThread = new HttpGetThread(getreq);
				getThread.start();
				// Waits at most 30 seconds; if the thread has not completed by then, the warning
				// below is logged and no layer list is set.
				getThread.checkTimeout(30*1000L); //30 seconds
				if (getThread.isCompleted())
				{
					// The reply is parsed into layers, their SRS and formats for the two panels,
					// and then stored in the cache under the same key used for the lookup above.
					capabilities = getThread.getResponse();
					WmsCapabilitiesInfo capinfo = new WmsCapabilitiesInfo();
        				WmsThemeWizard.getCapabilitiesInfo(capabilities,capinfo);
        				infoPanel.setAvailableLayers(capinfo.layers,capinfo.layersSRS);
        				advPanel.setFormats(capinfo.formats);
					if (capabilities != null)
					{
						// On first use the cache manager is initialised if needed and the region
						// and group are created, then fetched again for the put.
						if (cg == null)
						{
							if (! CacheMgr2.isReady() )
								CacheMgr2.init();

							CacheMgr2.createSubRegion("WMS_URL");
							CacheMgr2.createWFSGroup("WMS_URL", "WMS_CAPABILITIES");
			
							cg = CacheMgr2.getGroup("WMS_URL", "WMS_CAPABILITIES");
						}

						if (cg != null)
							cg.put(themeDef.getWMSMapDefinition().getCapabilitiesUrlPrefix() + themeDef.getWMSMapDefinition().getWmtVersion(),capabilities, 0L);
					}
				}
				else
				{
					log.warning("Unable to get capabilities information.\n" +
						"Response did not return in 30 seconds, or capabilities URL is not correct.\n" +
						"Layers selection will not be available.");
				}
			}
			catch (Exception ex)
			{
				// Any failure during the request is only logged, and the panels are still filled
				// from the definition below.
				log.warning(ex.getMessage());
			}
			finally
			{
				log.info("Done with WMS capabilities request.");
				getThread = null;
			}	
				
		}

		}

		// These fields are filled from the definition whatever happened with the capabilities
		// request.
		infoPanel.setServiceUrl(themeDef.getWMSMapDefinition().getServerUrlPrefix());
		infoPanel.setLayers(themeDef.getWMSMapDefinition().getLayers());
		infoPanel.setSRS(themeDef.getWMSMapDefinition().getSrs());
		infoPanel.setVersion(themeDef.getWMSMapDefinition().getWmtVersion());
		infoPanel.setCapabilitiesUrl(themeDef.getWMSMapDefinition().getCapabilitiesUrlPrefix());

		if (themeDef.getWMSMapDefinition().hasAuthentication())
		{
			infoPanel.setAuthentication(true);
			infoPanel.setUser(themeDef.getWMSMapDefinition().getUserName());
			infoPanel.setPassword(themeDef.getWMSMapDefinition().getPassword());
		}
    		else
		{
			// Nulls clear credentials left over from a previously loaded theme.
			infoPanel.setAuthentication(false);
			infoPanel.setUser(null);
			infoPanel.setPassword(null);
		}

		advPanel.setFormat(themeDef.getWMSMapDefinition().getFormat().toLowerCase());
		advPanel.setBackgroundColor(themeDef.getWMSMapDefinition().getBgColor());
		advPanel.setTransparent(themeDef.getWMSMapDefinition().isTransparent());
		advPanel.setStyles(themeDef.getWMSMapDefinition().getStyles());
		advPanel.setVendorParameters(themeDef.getWMSMapDefinition().getVsps());

		ctagsPanel.setCustomTags(themeDef.getCustomTagValues());

		// Restores the flag saved at the start; setModified also resets every sub-panel.
		setModified(oldvalue);
	}

	public ThemeDefinition getCurrentThemeObject()
	{
		// Without a loaded theme, a new definition is made with "WMS" as both base table and
		// spatial column.
		if (themeDef == null)
			themeDef = new WMSThemeDefinition("WMS","WMS");

                themeDef.getWMSMapDefinition().setServerUrlPrefix(infoPanel.getServiceUrl());
                themeDef.getWMSMapDefinition().setLayers(infoPanel.getLayers());
                themeDef.getWMSMapDefinition().setSrs(infoPanel.getSRS());
                themeDef.getWMSMapDefinition().setWmtVersion(infoPanel.getVersion());
                themeDef.getWMSMapDefinition().setCapabilitiesUrlPrefix(infoPanel.getCapabilitiesUrl());

		// When authentication is on, the credentials go into the definition and are registered for
		// the service URL and, if set, the capabilities URL, each without a trailing '?';
		// otherwise the definition's credentials are cleared.
		if (infoPanel.isAuthenticationEnabled())
        	{
                	themeDef.getWMSMapDefinition().setAuthentication(infoPanel.getUser(), infoPanel.getPassword());
	
                	WSAuthenticator authenticator = WSAuthenticator.getInstance();
                	if (infoPanel.getServiceUrl().endsWith("?"))
                        	authenticator.addProtectedURL(infoPanel.getServiceUrl().substring(0, infoPanel.getServiceUrl().length()-1), infoPanel.getUser(), infoPanel.getPassword());
                	else
                        	authenticator.addProtectedURL(infoPanel.getServiceUrl(), infoPanel.getUser(), infoPanel.getPassword());
                    
                	if (infoPanel.getCapabilitiesUrl() != null)
                	{
                    		if (infoPanel.getCapabilitiesUrl().endsWith("?"))
                        		authenticator.addProtectedURL(infoPanel.getCapabilitiesUrl().substring(0, infoPanel.getCapabilitiesUrl().length()-1), infoPanel.getUser(), infoPanel.getPassword());
                    		else
                        		authenticator.addProtectedURL(infoPanel.getCapabilitiesUrl(), infoPanel.getUser(), infoPanel.getPassword());
                	}
        	}
        	else
                	themeDef.getWMSMapDefinition().setAuthentication(null, null);

		themeDef.getWMSMapDefinition().setFormat(advPanel.getFormat());
		// The background colour is stored as the hex string the advanced panel returns.
		themeDef.getWMSMapDefinition().setBgColor(advPanel.getBackgroundColorHex());
		themeDef.getWMSMapDefinition().setTransparent(advPanel.isTransparent());
		themeDef.getWMSMapDefinition().setStyles(advPanel.getStyles());
		themeDef.getWMSMapDefinition().setVsps(advPanel.getVendorParameters());

		themeDef.setCustomTags(ctagsPanel.getCustomTags());

		return themeDef;
	}


	public boolean isModified()
	{
		// True when the superclass or any listed sub-panel reports a change.
		if (super.isModified()
				|| baseinfoOpPanel.isModified()
				|| advOpPanel.isModified()
				|| advPanel.isModified()
				|| infoPanel.isModified()
				|| ctagsPanel.isModified())
			return true;
		else
			return false;
	}

	public void setModified(boolean value)
	{
		// Used by setTheme to restore its saved flag and by updateDB to clear the flag after a
		// write.
		super.setModified(value);
		baseinfoOpPanel.setModified(value);
		advOpPanel.setModified(value);
		infoPanel.setModified(value);
		advPanel.setModified(value);
		ctagsPanel.setModified(value);
	}

	public boolean updateDB()
	{
		boolean update = false; 
		// The panels are copied into themeDef first, so it reflects the editor even when nothing
		// is written.
		themeDef = (WMSThemeDefinition) getCurrentThemeObject();
		if (themeDef == null)
			return false;

		// An unchanged editor returns false, the same result as a failed write.
		if (!isModified()) //no change
			return false;

		// Writes under the remembered data source and the current theme name and description, with
		// the base table, spatial column and definition text of themeDef.
		update = Methods.updateTheme(dataSource, getThemeName(),
			getThemeDescription(),
			themeDef.getBaseTable(), themeDef.getSpatialColumn(),
			themeDef.getDefinition());

		if (update)
		{
			log.info("Write of " + getThemeName() +
				" definition was successful.");
			// The flag is cleared only on success, so a failed write leaves the changes pending.
			setModified(false);
		}
		else
		{
			log.info("Write of " + getThemeName() +
				" definition was not successful.");
		}

		return update;
	}

	public void addChangeListener(ChangeListener c)
	{
		// A null listener is ignored; any other is attached to every sub-panel and to the
		// superclass so a change anywhere reaches it.
		if (c != null)
		{
			baseinfoOpPanel.addChangeListener(c);
			advOpPanel.addChangeListener(c);
			infoPanel.addChangeListener(c);
			advPanel.addChangeListener(c);
			ctagsPanel.addChangeListener(c);
			super.addChangeListener(c);
		}
	}

	public void removeChangeListeners()
	{
		// Removes listeners from the same panels that addChangeListener attaches them to.
		baseinfoOpPanel.removeChangeListeners();
		advOpPanel.removeChangeListeners();
		infoPanel.removeChangeListeners();
		advPanel.removeChangeListeners();
		ctagsPanel.removeChangeListeners();
		super.removeChangeListeners();
	}
}
