package oracle.sdovis.style;

import java.io.Serializable;
import java.util.Hashtable;

import oracle.mapviewer.share.style.StyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.VisContext;

/**
 * Implementations must support both Java2D rendering and SVG output, and they must be serializable
 * and cloneable.
 */
public abstract interface Style extends StyleRenderer,
		StyleRendererForSVG,
		Serializable, Cloneable {

	//
	// special properties to be obtained via getPropertyValue()
	//
	public static final String FILL_COLOR_PROPERTY = "FILL_COLOR";

	// The goal for this class is to represent all the styling information
	// that is needed in the renderer but to be free of other gr objects.
	public StyleModel getModel();

	/**
	 * Implementations may rebuild derived drawing state here and reject models of the wrong kind.
	 */
	public void setModel(StyleModel model);


	/**
	 * Returns the definiton for this style that can be parssed.
	 */
	public String getDefinition();

	/**
	 * Resolve named styles that must be deserialized from the resources.
	 * The subclass should ask the style cache for the style it needs.
	 * If the style is not available it will be stored in the cache
	 * but a FALSE will be returned.
	 */
	public boolean resolveStyles(StyleCache cache, Hashtable map);

	/*
	* Returns the value of the passed property name for this style object.
	*/
	public Object getPropertyValue(String propName);

	/**
	 * Converts the style model to use pixels (all units will be pixels).
	 * This is called before rendering.
	 * 
	 * @return modifiers for the style based on the current scale  
	 */
	public StyleModifiers convertToPixelSize(VisContext ctx);

}
