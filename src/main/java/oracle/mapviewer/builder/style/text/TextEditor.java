/*
 * Edits a text style through six option panels (text, halo, sticky, multiline, oriented point,
 * path labeling) placed in the inherited attribute panel. A style arrives through beginNewStyle or
 * one of the setStyle overloads, and updateEditorItems copies its model into the panels without
 * changing the modified state. getCurrentStyleObject works the other way: it builds a fresh
 * StyleText from the panel values. updateDB writes that style's definition with an insert or an
 * update, depending on isDBstyle. Change listeners and the modified flag are passed on to the
 * sub-panels and to the superclass.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.CheckBoxOptionPanel;
import oracle.mapviewer.builder.control.LabelOptionPanel;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.SimpleStyleEditor;
import oracle.mapviewer.builder.style.StyleChangeListener;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleText;

public class TextEditor extends SimpleStyleEditor implements StyleEditor {
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
	/**
	 * The style manager kept here is notified later by getCurrentStyleObject and updateDB. If
	 * jbInit fails, the exception is only printed, so the editor may be left partly built.
	 */
	public TextEditor(StyleManager stymgr) {
		super();
		styleMgr = stymgr;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the last style that was loaded or built; each call to getCurrentStyleObject replaces
	 * it with a new object.
	 */
	StyleText style = null;
	/**
	 * Data source name passed to DSManager.get; while it is null, updateDB returns null without
	 * writing anything.
	 */
	private String dataSource = null;
	private JLabel jLabelFiller = new JLabel();
	/**
	 * Used to resolve the style's references before the panels are filled; it stays null if no
	 * data source lookup has succeeded.
	 */
	private StyleCache styleCache = null;
	private StyleManager styleMgr = null;
	private AttributePanel optionsPanel = null;
	private LabelOptionPanel textOpPanel = new LabelOptionPanel("Text");
	private CheckBoxOptionPanel haloOpPanel = new CheckBoxOptionPanel("Halo");

	private CheckBoxOptionPanel stickyOpPanel = new CheckBoxOptionPanel("Sticky");
	private LabelOptionPanel mtlineOpPanel = new LabelOptionPanel("Multiline");
	private TextParameterPanel textPanel = new TextParameterPanel();
	private HaloParameterPanel stkPanel = new HaloParameterPanel();
	private MultiLineParameterPanel mtlinePanel = new MultiLineParameterPanel();
	private LabelOptionPanel opointOptionPanel = new LabelOptionPanel("Oriented Point");
	private OPointParameterPanel opointPanel = new OPointParameterPanel();
	
	private LabelOptionPanel pathTxtOptionPanel = new LabelOptionPanel("Path Labeling");
	private PathTextParameterPanel pTextPanel = new PathTextParameterPanel();

	/**
	 * Adds the option panels in display order and selects the text option. The text parameter
	 * panel is shown first, with its offset controls disabled.
	 */
	private void jbInit() throws Exception {
		optionsPanel = getAttributePanel();
		textOpPanel.setText(MessagesBundle.getMessage("Text"));

		textOpPanel.addParameterPanel(textPanel);
		optionsPanel.addOptionPanel(textOpPanel);

		haloOpPanel.setText(MessagesBundle.getMessage("Halo"));
		stkPanel.setBorderTitle(MessagesBundle.getMessage("Halo"));
		// The halo colour starts as white until a loaded style supplies its own.
		stkPanel.getColorPanel().setColor(Color.white);
		haloOpPanel.addParameterPanel(stkPanel);
		optionsPanel.addOptionPanel(haloOpPanel);

		stickyOpPanel.setText(MessagesBundle.getMessage("Sticky"));
		stickyOpPanel.addParameterPanel(new ParameterPanel());
		optionsPanel.addOptionPanel(stickyOpPanel);

		mtlineOpPanel.setText(MessagesBundle.getMessage("Multiline"));
		mtlineOpPanel.addParameterPanel(mtlinePanel);
		optionsPanel.addOptionPanel(mtlineOpPanel);

		opointOptionPanel.setText(MessagesBundle.getMessage("Oriented_point"));
		opointOptionPanel.addParameterPanel(opointPanel);
		optionsPanel.addOptionPanel(opointOptionPanel);

		pathTxtOptionPanel.setText(MessagesBundle.getMessage("Path_labeling"));
		pathTxtOptionPanel.addParameterPanel(pTextPanel);
		optionsPanel.addOptionPanel(pathTxtOptionPanel);

		// Selects with the same string that was given to the option panel's constructor, not with
		// the localized label set by setText.
		optionsPanel.getOptionsPanel().selectOptionPanel("Text");

		this.setSize(new Dimension(502, 373));

		optionsPanel.setParameterPanel(textOpPanel.getParameterPanel());
		textPanel.enableOffsetPanel(false);
	}

	/**
	 * Null listeners are ignored. The listener goes to every option and parameter panel, except
	 * that the oriented-point and path-labeling option panels get none; only their parameter
	 * panels are registered.
	 */
	public void addChangeListener(ChangeListener c) {
		if (c == null)
			return;
		textOpPanel.addChangeListener(c);
		textPanel.addChangeListener(c);
		haloOpPanel.addChangeListener(c);

		stkPanel.addChangeListener(c);

		stickyOpPanel.addChangeListener(c);
		mtlineOpPanel.addChangeListener(c);
		mtlinePanel.addChangeListener(c);
		opointPanel.addChangeListener(c);
		pTextPanel.addChangeListener(c);
		super.addChangeListener(c);
	}

	/**
	 * Clears the same set of panels that addChangeListener registers.
	 */
	public void removeChangeListeners() {
		textOpPanel.removeChangeListeners();
		textPanel.removeChangeListeners();
		haloOpPanel.removeChangeListeners();
		stkPanel.removeChangeListeners();
		stickyOpPanel.removeChangeListeners();
		mtlineOpPanel.removeChangeListeners();
		mtlinePanel.removeChangeListeners();
		opointPanel.removeChangeListeners();
		pTextPanel.removeChangeListeners();
		super.removeChangeListeners();
	}

	/**
	 * The local variable hides the field and is read from the halo option panel. The checkbox is
	 * ticked only for a width above zero, but the width and colour are stored either way; for
	 * example, setHalo(0f, red) unticks the box and still sets red.
	 */
	public void setHalo(float halo, Color c) {
		HaloParameterPanel stkPanel = (HaloParameterPanel) haloOpPanel.getParameterPanel();

		haloOpPanel.setSelected(halo > 0f);
		stkPanel.setHaloWidth(halo);
		stkPanel.getColorPanel().setColor(c);
	}

	/**
	 * Starts from an 18-point plain black Serif font. The name stays editable until a successful
	 * insert in updateDB locks it.
	 */
	public void beginNewStyle() {
		style = new StyleText(new Font("Serif", Font.PLAIN, 18), Color.BLACK, -1.0f);
		setStyleName("T." + "New_Text_Style");
		setStyleDescription("a Text Style");
		setStyleNameEditable(true);
		this.updateEditorItems();
		this.setEditable(true);
	}

	/**
	 * Loads a named style from the data source's cache. Any failure, including a cached style that
	 * is not a StyleText, is printed and leaves every field unchanged, because dataSource and
	 * styleCache are assigned only after the cast succeeds. A missing name gives a null style,
	 * which clears the description and leaves the panels as they are.
	 */
	public void setStyle(String dataSrc, String styleName) {
		StyleText _style = null;
		String description = null;
		try {
			DataSourceI ds = DSManager.get(dataSrc);
			StyleCache sc = ds.getStyleCache();
			_style = (StyleText) sc.get(styleName);
			this.dataSource = dataSrc;
			this.styleCache = sc;
			this.textPanel.setStyleCache(styleCache);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		this.setStyle(styleName, _style);

		this.setStyleNameEditable(false);
	}

	/**
	 * Does not change dataSource or styleCache. A null style, or a style whose model has no
	 * description, gets an empty description.
	 */
	public void setStyle(String name, Style sty) {
		this.style = (StyleText) sty;
		TextStyleModel styleModel = this.style != null ? (TextStyleModel) this.style.getModel() : null;
		setStyleName(name);
		if (style != null) {
			String description = styleModel.getDescription();
			if (description != null) {
				setStyleDescription(description);
			} else
				setStyleDescription("");
		} else
			setStyleDescription("");

		this.updateEditorItems();

	}

	/**
	 * Fills every panel from the current style's model. A null style returns before any panel is
	 * touched.
	 */
	private void updateEditorItems() {
		boolean selected;
		// Reads only the superclass flag, before the panel setters can fire changes; restoring it
		// at the end means loading a style does not count as an edit.
		boolean oldvalue = super.isModified();
		if (style == null)
			return;
		
		if(styleCache != null) {
			// References are resolved before the model is read, so the font and colour below
			// reflect the cache.
			style.resolveStyles(styleCache, null);
		}
		
		TextStyleModel styleModel = (TextStyleModel) this.style.getModel();

		
		if(style.getFont() != null) {
			textPanel.setStyleFont(style.getFont());
		}
		textPanel.setStyleFontSize(styleModel.getFontSizeValue());
		textPanel.setStyleFontSizeUnit(styleModel.getFontSizeUnit());
		textPanel.setStyleMinFontSize(styleModel.getMinFontSize());
		if (styleModel.getEmbeddedTTFont() != null) {
			textPanel.setEmbeddedTTF(true);
			textPanel.setStyleFontText(styleModel.getEmbeddedTTFont());
		} else {
			textPanel.setEmbeddedTTF(false);
		}
		textPanel.setLetterSpacing(styleModel.getLetterSpacing());

		if (this.style.getColor() != null) {
			textPanel.getColorPanel().setColor(this.style.getColor());
		}

		if (styleModel.getBackground() != null) {
			textPanel.setBackgroundColorSelected(true);
			textPanel.getBackgroundColorPanel().setColor(styleModel.getBackground());
		} else {
			textPanel.setBackgroundColorSelected(false);
		}

		// Halo options panel
		float haloSize = styleModel.getHaloWidth();
		// Here && binds tighter than ||. In pixel units the halo needs a width of at least 1,
		// while any other unit accepts 0 or more. For example, 0.5 in pixels unticks the box and
		// resets the width to 0, but 0.5 in another unit ticks it.
		if(haloSize >= 1.0f && styleModel.getHaloSize().isPixelUnit()
			|| haloSize >= 0.0f && !styleModel.getHaloSize().isPixelUnit()) {
			haloOpPanel.setSelected(true);
			stkPanel.setHaloWidth(haloSize);
			stkPanel.setHaloWidthUnit(styleModel.getHaloWidthUnit());
			stkPanel.getColorPanel().setColor(styleModel.getHaloColor());

		} else {
			haloOpPanel.setSelected(false);
			stkPanel.setHaloWidth(0f);
			stkPanel.setHaloWidthUnit(null);
		}

		selected = styleModel.isSticky();
		stickyOpPanel.setSelected(selected);

		selected = styleModel.isHonorNewline();
		mtlinePanel.setHonorNewLine(selected);

		selected = styleModel.isAutoTextWrap();
		mtlinePanel.setAutoWrap(selected);

		int wrapSize = styleModel.getWrappingWidth();
		mtlinePanel.setWrapSize(wrapSize);

		Object alignText = styleModel.getLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN);
		mtlinePanel.setTextAlignment(alignText);

		mtlinePanel.setMultilineSpacing(styleModel.getMultilineSpacing());

		// Both panels receive the model's single hints collection.
		opointPanel.setLabelingHints(styleModel.getLabelingHints());
		pTextPanel.setLabelingHints(styleModel.getLabelingHints());
		pTextPanel.setSmartPathFollowing(styleModel.isSmartPathFollowing());
		pTextPanel.setStraightLineLabeling(styleModel.isStraightLineLabeling());

		if (styleModel.getTextDecoration() != null)
			textPanel.setTextDecoration(styleModel.getTextDecoration());

		// The preview is shown before the flag is restored, so any modified state it raises is
		// overwritten.
		this.setPreview(this.style);
		this.setModified(oldvalue);
	}

	/**
	 * Builds a new StyleText from the panel values on every call. The embedded font and the
	 * background are written only when their checkboxes are ticked. A halo that is switched off is
	 * stored as width 0 with white.
	 */
	public Style getCurrentStyleObject() {
		this.style = new StyleText(textPanel.getStyleFont(), textPanel.getColorPanel().getColorWithOpacity(), -1.0f);
		TextStyleModel styleModel = (TextStyleModel) this.style.getModel();

		if (textPanel.isEmbeddedTTF()) {
			styleModel.setEmbeddedTTFont(textPanel.getStyleFontText());
		}
		styleModel.setFontSize(textPanel.getStyleFontSize(), textPanel.getStyleFontSizeUnit());
		styleModel.setMinFontSize(textPanel.getStyleMinFontSize());
		
		String desc = getStyleDescription().trim();
		styleModel.setDescription(desc);
		
		if (haloOpPanel.isSelected()) {
			styleModel.setHalo(stkPanel.getHaloWidth(), stkPanel.getColorPanel().getColorWithOpacity());
			styleModel.setHaloWidthUnit(stkPanel.getHaloWidthUnit());
		}	else {
			styleModel.setHalo (0f, Color.white);
		}

		styleModel.setSticky(stickyOpPanel.isSelected());

		styleModel.setLetterSpacing(textPanel.getLetterSpacing());
		styleModel.setTextDecoration(textPanel.getTextDecoration());

		boolean honorNewL = mtlinePanel.getHonorNewLine();
		styleModel.setHonorNewline(honorNewL);

		boolean autoWrap = mtlinePanel.getAutoWrap();
		styleModel.setAutoTextWrap(autoWrap);

		int wrapSize = mtlinePanel.getWrapSize();
		styleModel.setWrappingWidth(wrapSize);

		Object alignText = mtlinePanel.getTextAlignment();
		// Puts the alignment into the model's hints, and the oriented-point and path hints are
		// added to that same collection below.
		styleModel.setLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN, alignText);

		styleModel.setMultilineSpacing(mtlinePanel.getMultilineSpacing());

		LabelingHints opointHints = opointPanel.getLabelingHints();
		styleModel.getLabelingHints().add(opointHints);

		styleModel.setSmartPathFollowing(pTextPanel.getSmartPathFollowing());
		styleModel.setStraightLineLabeling(pTextPanel.getStraightLineLabeling());
		
		LabelingHints pathTxtHints = pTextPanel.getLabelingHints();
		styleModel.getLabelingHints().add(pathTxtHints);

		if (textPanel.isBackgroundColorSelected()) {
			styleModel.setBackground(textPanel.getBackgroundColorPanel().getColorWithOpacity());
		}

		// The style manager hears about the edit only for a style already in the database, and
		// only when both a cache and a data source are known. The second element from
		// breakDownDataSrc is its key.
		if (this.styleCache != null && this.dataSource != null && this.isDBstyle() && this.style != null) {
			String info[] = Util.breakDownDataSrc(this.dataSource);
			if (this.styleMgr != null)
				styleMgr.styleOnEdit(info[1], this.getStyleName(), this.style);
		}
		styleModel.setName(getStyleName());
		return this.style;
	}

	/**
	 * Reports true if the superclass or any panel that setModified resets is marked as modified.
	 */
	public boolean isModified() {
		if (super.isModified() || textOpPanel.isModified() || haloOpPanel.isModified() || textPanel.isModified()
				|| stkPanel.isModified() || stickyOpPanel.isModified() 
				|| mtlinePanel.isModified() || opointPanel.isModified()
				|| pTextPanel.isModified()) {
			return true;
		} else
			return false;
	}

	public void setModified(boolean v) {
		super.setModified(v);
		textOpPanel.setModified(v);
		haloOpPanel.setModified(v);
		textPanel.setModified(v);
		stkPanel.setModified(v);
		stickyOpPanel.setModified(v);
		mtlinePanel.setModified(v);
		opointPanel.setModified(v);
		pTextPanel.setModified(v);
	}

	/**
	 * Empty: style change listeners are ignored.
	 */
	public void addStyleChangeListener(StyleChangeListener listener) {
	}

	public void deleteStyleChangeListener(StyleChangeListener listener) {
	}

	/**
	 * Requires a data source, rebuilds the style from the panels, then inserts or updates it under
	 * the trimmed, upper-cased name. On success it clears the modified flag and shows the
	 * upper-cased name; for example, " t.roads " is saved and shown as "T.ROADS". Every failure
	 * returns null.
	 */
	public Style updateDB() {
		if (this.dataSource == null) {
			log.warning("Error in UpdateDB: data source name is null.");
			return null;
		}

		this.style = (StyleText) getCurrentStyleObject();
		if (style == null) {
			log.warning("Error in UpdateDB: current style is null.");
			return null;
		}

		String definition = style.getDefinition();
		if (definition == null) {
			log.warning("Error in UpdateDB: style definition is null.");
			return null;
		}

		boolean isDBstyle = this.isDBstyle();
		String styname = getStyleName().trim().toUpperCase();
		// A name made only of spaces trims to length 0 and stops the write here.
		if (styname == null || styname.length() < 1) {
			log.warning("Error in UpdateDB: style name is null.");
			return null;
		}

		String desc = getStyleDescription().trim();
		boolean update = false;
		// Only the update branch uses the key derived from the data source.
		String info[] = Util.breakDownDataSrc(this.dataSource);

		if (!isDBstyle) {
			update = Methods.insertStyle(this.dataSource, styname, "TEXT", desc, definition, null);
			if (update) {
				// Once the insert succeeds, the name can no longer be edited.
				this.setStyleNameEditable(false);
			}
		} else {
			update = Methods.updateStyle(this.dataSource, styname, "TEXT", desc, definition, null);
			if (update && this.styleMgr != null)
				this.styleMgr.updateStyle(info[1], styname, this.style);
		}

		if (update) {
			this.setModified(false);
			setStyleName(styname);
			log.info("Write of " + styname + " definition was successful.");
			return this.style;
		} else {
			log.info("Write of " + styname + " definition was not successful.");
			return null;
		}
	}

	public String getDataSource() {
		return this.dataSource;
	}

	/**
	 * A failed lookup clears the cache instead of keeping the old one. A null name leaves both the
	 * previous cache and the text panel's cache untouched.
	 */
	public void setDataSource(String dataSrc) {
		this.dataSource = dataSrc;
		if (this.dataSource != null) {
			try {
				DataSourceI ds = DSManager.get(this.dataSource);
				this.styleCache = ds.getStyleCache();
			} catch (Exception ex) {
				this.styleCache = null;
			}
			this.textPanel.setStyleCache(styleCache);
		}
	}

	/**
	 * The TrueType font names are passed straight to the text panel.
	 */
	public void setAvailableTTfs(String[] ttfs) {
		this.textPanel.setAvailableTTFs(ttfs);
	}
}
