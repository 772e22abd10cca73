package oracle.sdovis.charts.legend;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.Vector;

import oracle.sdovis.charts.internal.Button;
import oracle.sdovis.charts.internal.Errorfcn;
import oracle.sdovis.charts.internal.LineMarker;
import oracle.sdovis.charts.internal.MsgUtil;
import oracle.sdovis.charts.types.ButtonDesc;
import oracle.sdovis.charts.types.ChartException;
import oracle.sdovis.charts.types.LegendDesc;

/** Class: Legend2
 *
 * This class provides access to the SVG Legend functionality
 **/

public class Legend2 extends Component
{

    //*********************************************************************
	/** Method: setYBaseline
	 *
	 */
    int yBaseline = 0;

    public void setYBaseline (int yt) {
    	yBaseline = yt;
    }
	
    boolean drawLegendInternal=true;
	
	int maxLabelWidth = 0;
	int labelHeight = 0;
	LineMarker LM = new LineMarker();
	BasicStroke DefaultStroke = new BasicStroke (1f,0,BasicStroke.JOIN_BEVEL);

	int maxHeight = -1;
	    
	private LegendDesc LDesc = new LegendDesc();

	int subchartHeight = -1;

    public void setSubchartHeight( int h ) {
	subchartHeight = h;
    }

	public void setLegendDesc(LegendDesc ldc) {
		LDesc = ldc;
	}
	
	public LegendDesc getLegendDesc() {
		return LDesc;
	}

	public void setMaximumSize(int x, int y)
	{
		Width = x;
		Height = y;
	}
	   
	public void setBorders(int Left, int Right, int Top, int Bottom) {
		BorderLeft = Left;
		BorderRight = Right;
		BorderTop = Top;
		BorderBottom = Bottom;
	}
	   
	int Width = 0;
	int Height = 0;
	int BorderRight = 0;
	int BorderLeft = 0;
	int BorderTop = 0;
	int BorderBottom = 0;
	   
	boolean UseReducedStrings = false;
	boolean isPieChart = false;

	public void setPieChartType(final boolean val)
	{
		isPieChart = val;
	}
	
	Vector items = new Vector();
	Vector drawableItems = new Vector();
	
    protected class LegendElement {
    	String label;   
        public String userSVGScript;
    	String labelReduced;
        Color color;
        Color labelColor = null; // if not set, will default in drawLegendBuffer to LDesc.getLegendForeground()
        int markerType;
        Color markerColor;
        BasicStroke lineStroke;
        String svgXLink = null;
        boolean drawElement = true;

        public LegendElement(String s, Color c) {
        	label = s;
            color = c;
            markerType = -1;
        }
        
        public LegendElement(String s, Color c, int markerType, Color markerColor) {
        	label = s;
            color = c;
            this.markerType = markerType;
            this.markerColor = markerColor;
        }
        
        public LegendElement(String s, Color c, int markerType, Color markerColor, BasicStroke lineStroke) {
        	label = s;
            color = c;
            this.markerType = markerType;
            this.markerColor = markerColor;
            this.lineStroke = lineStroke;
        }

    }
    
    private void computeLabelHeight(Graphics2D g2) {
    	getLegendLabelHeight(g2);
    }
        
    public int getLegendLabelHeight(Graphics2D g2) {
		// Without text attributes the height comes from the legend font; with them it comes from a
		// sample laid out with those attributes, so raised or lowered text gets its real ascent
		// and descent.
		if ( LDesc.getLegendTextAttributes() == null ) {
	        labelHeight = this.getFontMetrics (LDesc.getLegendFont()).getHeight();			
		}
		else {
	        // If user has set LegendTextAttributes, use them to determine height
	        // This allows for things like subscript characters, which will have a different
	        // ascent than a normal character.
	        AttributedString as = new AttributedString("Temp",LDesc.getLegendTextAttributes());
	
	        TextLayout tl = new TextLayout(as.getIterator(),g2.getFontRenderContext());
	        labelHeight = Math.round(tl.getAscent()+tl.getDescent());
		}
    	return labelHeight;    	
    }
    
    private boolean legendOrderReverse = false;
    public void setLegendOrderReverse() {legendOrderReverse = true; }

    
    //*********************************************************************
	/** Method: setFontMetrics
	 *
	 */
    private boolean fontMetricsGot = false;
    
    private FontMetrics fontmet;
    
    public void setFontMetrics(Graphics2D g2)
    {
    	// Font metrics are read once; later calls keep the first legend font even if it changes.
    	if (fontMetricsGot) {
    		return;
    	}
    	else {
    		fontmet = g2.getFontMetrics(LDesc.getLegendFont());
    		fontMetricsGot = true;
    	}
    }
    
	protected FontMetrics getFontMetrics() {
		return fontmet;
	}

	public void clearLegend() {
		UseReducedStrings = false;
		items.clear();
		drawableItems.clear();
	}
	
	public void setLegendDisableInternal () { drawLegendInternal = false; }
	public boolean getLegendDisableInternal () { return drawLegendInternal==false; }
	public void setLegendEnableInternal () { drawLegendInternal = true; }
	
	public void setLegendMaxHeight (int maxVal) { 
		// Values of zero or less are ignored, so maxHeight stays -1 (no limit) until a positive
		// value is set.
		if (maxVal > 0) {
			maxHeight = maxVal; 
		}
	}

	public void resetLegendAlignment() throws ChartException {
		setConfigureLegendAlignment (LDesc.getLegendAlignment());
	}
	public void resetLegendAlignment(Graphics2D g2) throws ChartException {
		setConfigureLegendAlignment (g2,LDesc.getLegendAlignment());
	}

	
	int originX = 0;
	int originY = 0;
	int originX_setLocation = 0;
	int originY_setLocation = 0;
	    
    public void setLegendLocation (int x, int y) {
    	originX = x;
    	originY = y;
    	originX_setLocation = x;
    	originY_setLocation = y;
    }
	
	public int getLegendX() { return originX; }
	
	public int getLegendY() { return originY; }

	
	public void setConfigureLegendAlignment(int align) throws ChartException {
		String sn = "setConfigureLegendAlignment";
		// Each legend mode accepts only certain alignment codes; other codes report an error
		// through Errorfcn before any position is computed.
		if (isPieChart == true)
		{
			switch (align)
			{
				case -1:
				case 2:
				case 3:
				case 4:
				case 7:
				case 10:
				case 11:

					break;
					
				default:

					Errorfcn.chartError ("setAlignment()", MsgUtil.getMsg("CHT-300"));
					break;
			}
		} 
		else
		{
			if (!LDesc.getLegendInside()) { // if !inside then can't have one of the inner side but only outer
			
				switch (align)
				{
					case 3:
					case 4:
					case 10:
					case 11:
						break;
						
					default:
						Errorfcn.chartError ("setAlignment()", MsgUtil.getMsg("CHT-301"));
						break;
				}
			}
			else {

				switch (align)
				{
					case -1: // don't care because end user placement
					case 0:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						break;
						
					default:
						Errorfcn.chartError ("setAlignment()", MsgUtil.getMsg("CHT-302"));
						break;
				}
			}
		}
		
		// compute the location for the alignment
		 
		switch (align)
		{
			case -1: 
			case 0: 
			case 11: 

				break;
				
			case 2:
				if (LDesc.getLegendInside())
				{
					originX = BorderLeft+LDesc.getLegendOffsetX();// as far West as we can and stay inside of border
					originY = LDesc.getLegendOffsetY() + ((Height-getLegendHeight())/2); // centered vertically
				}
				break;
				
			case 3:
				
				System.out.println ("EAST");
				if (LDesc.getLegendInside())
				{
					originX = Width - getLegendWidth() - BorderRight+LDesc.getLegendOffsetX();// as far east as we can and stay inside of border
					originY = LDesc.getLegendOffsetY() + ((Height-getLegendHeight())/2); // centered vertically
				}
				else
				{
					originX = Width - getLegendWidth()+LDesc.getLegendOffsetX();// as far east as we can
					originY = LDesc.getLegendOffsetY() + ((Height-getLegendHeight())/2); // centered vertically
				}

				break;
				
			case 4:
			{
				int TestWidth;
				if (LDesc.getLegendInside())
				{
					originX = BorderLeft +LDesc.getLegendOffsetX()+ ((Width - BorderLeft - BorderRight-getLegendWidth())/2);// center
					originY = Height     - getLegendHeight() - BorderBottom + LDesc.getLegendOffsetY();// as far south as we can and stay inside of border
				}
				else
				{
					TestWidth = Width - BorderRight - BorderLeft;
					// When the legend is wider than the area between the borders, it is centered
					// on the whole width and clamped at 0 so it cannot start off the left edge.
					if (getLegendWidth() > TestWidth)
					{
						// center on the image.
						originX = (Width - getLegendWidth())/2;
						if (originX < 0)
						{
							originX = 0;
						}
					}
					else
					{
						// center on the Subchart
						originX = BorderLeft +LDesc.getLegendOffsetX()+ ((Width - BorderLeft - BorderRight-getLegendWidth())/2);
					}
					
					
					originY = Height - getLegendHeight()+LDesc.getLegendOffsetY();// as far south as we can
				}
			}
				break;
				
			case 5:
				if (LDesc.getLegendInside())
				{
					originX = Width - getLegendWidth()- BorderRight+LDesc.getLegendOffsetX();// as far east as we can and stay inside of border
					originY = Height - getLegendHeight()- BorderBottom+LDesc.getLegendOffsetY(); // as far south as we can and stay inside of border
				}
				else
				{
					originX = Width - getLegendWidth()+LDesc.getLegendOffsetX();// as far east as we can
					originY = Height - getLegendHeight()+LDesc.getLegendOffsetY(); // as far south as we can
				}				
				break;
				
			case 6:
				if (LDesc.getLegendInside())
				{
				originX = BorderLeft+LDesc.getLegendOffsetX();// as far West as we can and stay inside of border
				originY = Height - getLegendHeight()- BorderBottom+LDesc.getLegendOffsetY(); // as far south as we can and stay inside of border
				}
				break;
				
			case 7:
				originX = BorderLeft+LDesc.getLegendOffsetX()+ ((Width - BorderLeft - BorderRight-getLegendWidth())/2);
				originY = BorderTop+LDesc.getLegendOffsetY();
				
				break;
				
			case 8:
				if (LDesc.getLegendInside())
				{
					originX = Width - getLegendWidth()- BorderRight+LDesc.getLegendOffsetX();// as far east as we can and stay inside of border
					originY = BorderTop +LDesc.getLegendOffsetY();// as far North as we can and stay inside of border
				}
				break;
				
			case 9:
				if (LDesc.getLegendInside())
				{
					originX = BorderLeft+LDesc.getLegendOffsetX();// as far West as we can and stay inside of border
					originY = BorderTop+LDesc.getLegendOffsetY();// as far North as we can and stay inside of border
				}
				else
				{
					originX = LDesc.getLegendOffsetX();
					originY = LDesc.getLegendOffsetY();
				}
				break;
				
			case 10:
				System.out.println ("EASTBASELINE");
				originX = Width - getLegendWidth()+LDesc.getLegendOffsetX();// as far east as we can
				// if there is room then shift down, otherwise center on white space
				if (Height - getLegendHeight() >= BorderBottom)
				{
					originY = LDesc.getLegendOffsetY() + Height - getLegendHeight() - BorderBottom;
				}
				else
				{
					originY = LDesc.getLegendOffsetY() + ((Height-getLegendHeight())/2);
				}
				break;
				
			default:
				throw new IllegalArgumentException("improper alignment: " + align);
		}
	}

	/**
	 * Same as the overload without Graphics2D, but the width includes the button bar, and
	 * alignment 11 centers vertically on the subchart.
	 */
	public void setConfigureLegendAlignment(Graphics2D g2, int align) throws ChartException {
		String sn = "setConfigureLegendAlignmentg2 ";
		if (isPieChart == true)
		{
			switch (align)
			{
				case -1:
				case 2:
				case 3:
				case 4:
				case 7:
				case 10:
				case 11:

					break;
					
				default:

					Errorfcn.chartError ("setAlignment()", MsgUtil.getMsg("CHT-300"));
					break;
			}
		} 
		else
		{
			if (!LDesc.getLegendInside()) { // if !inside then can't have one of the inner side but only outer
			
				switch (align)
				{
					case 3:
					case 4:
					case 10:
					case 11:
						break;
						
					default:
						Errorfcn.chartError ("setAlignment()", MsgUtil.getMsg("CHT-301"));
						break;
				}
			}
			else {

				switch (align)
				{
					case -1: // don't care because end user placement
					case 0:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
						break;
						
					default:
						Errorfcn.chartError ("setAlignment()", MsgUtil.getMsg("CHT-302"));
						break;
				}
			}
		}
		
		// compute the location for the alignment
		
		 
		switch (align)
		{
			case -1: 
			case 0: 

				break;
				
			case 2:
				if (LDesc.getLegendInside())
				{
					originX = BorderLeft+LDesc.getLegendOffsetX();// as far West as we can and stay inside of border
					originY = LDesc.getLegendOffsetY() + ((Height-getLegendHeight())/2); // centered vertically
				}
				break;
				
			case 3:

				if (LDesc.getLegendInside())
				{
					originX = Width - getLegendWidth(g2) - BorderRight+LDesc.getLegendOffsetX();// as far east as we can and stay inside of border
					originY = LDesc.getLegendOffsetY() + ((Height-getLegendHeight())/2); // centered vertically
				}
				else
				{
					originX = Width - getLegendWidth(g2)+LDesc.getLegendOffsetX();// as far east as we can
					originY = LDesc.getLegendOffsetY() + ((Height-getLegendHeight())/2); // centered vertically
				}

				break;
				
			case 4:
			{
				int TestWidth;
				if (LDesc.getLegendInside())
				{
					originX = BorderLeft +LDesc.getLegendOffsetX()+ ((Width - BorderLeft - BorderRight-getLegendWidth(g2))/2);// center
					originY = Height     - getLegendHeight() - BorderBottom + LDesc.getLegendOffsetY();// as far south as we can and stay inside of border
				}
				else
				{
					TestWidth = Width - BorderRight - BorderLeft;
					if (getLegendWidth(g2) > TestWidth)
					{
						// center on the image.
						originX = (Width - getLegendWidth(g2))/2;
						if (originX < 0)
						{
							originX = 0;
						}
					}
					else
					{
						// center on the Subchart
						originX = BorderLeft +LDesc.getLegendOffsetX()+ ((Width - BorderLeft - BorderRight-getLegendWidth(g2))/2);
					}
					
					
					originY = Height - getLegendHeight()+LDesc.getLegendOffsetY();// as far south as we can
				}
			}
				break;
				
			case 5:

				if (LDesc.getLegendInside())
				{
					originX = Width - getLegendWidth(g2)- BorderRight+LDesc.getLegendOffsetX();// as far east as we can and stay inside of border
					originY = Height - getLegendHeight()- BorderBottom+LDesc.getLegendOffsetY(); // as far south as we can and stay inside of border
				}
				else
				{
					originX = Width - getLegendWidth(g2)+LDesc.getLegendOffsetX();// as far east as we can
					originY = Height - getLegendHeight()+LDesc.getLegendOffsetY(); // as far south as we can
				}				
				break;
				
			case 6:

				if (LDesc.getLegendInside())
				{
				originX = BorderLeft+LDesc.getLegendOffsetX();// as far West as we can and stay inside of border
				originY = Height - getLegendHeight()- BorderBottom+LDesc.getLegendOffsetY(); // as far south as we can and stay inside of border
				}
				break;
				
			case 7:
				originX = BorderLeft+LDesc.getLegendOffsetX()+ ((Width - BorderLeft - BorderRight-getLegendWidth(g2))/2);
				originY = BorderTop+LDesc.getLegendOffsetY();
				
				break;
				
			case 8:
				if (LDesc.getLegendInside())
				{
					originX = Width - getLegendWidth(g2)- BorderRight+LDesc.getLegendOffsetX();// as far east as we can and stay inside of border
					originY = BorderTop +LDesc.getLegendOffsetY();// as far North as we can and stay inside of border
				}
				break;
				
			case 9:
				if (LDesc.getLegendInside())
				{
					originX = BorderLeft+LDesc.getLegendOffsetX();// as far West as we can and stay inside of border
					originY = BorderTop+LDesc.getLegendOffsetY();// as far North as we can and stay inside of border
				}
				else
				{
					originX = LDesc.getLegendOffsetX();
					originY = LDesc.getLegendOffsetY();
				}
				break;
				
			case 10:
				originX = Width - getLegendWidth(g2)+LDesc.getLegendOffsetX();// as far east as we can
				// if there is room then shift down, otherwise center on white space
				if (Height - getLegendHeight() >= BorderBottom)
				{
					originY = LDesc.getLegendOffsetY() + Height - getLegendHeight() - BorderBottom;
				}
				else
				{
					originY = LDesc.getLegendOffsetY() + ((Height-getLegendHeight())/2);
				}
				break;
				
			case 11:

				// center vertically on the subchart
				if (subchartHeight > 0) {  // if isn't set, then don't set it
					// Centers from the position given to setLegendLocation, not from the current
					// origin, so repeated calls do not drift.
					originY = originY_setLocation+ ((subchartHeight-getLegendHeight())/2);
					
				}

				
				break;
				
			default:
				throw new IllegalArgumentException("improper alignment: " + align);
		}
	}


	/*************************************************************
	    setAddLegendItem
	 *************************************************************/
	public void setAddLegendItem(String labelStr, Color c) {
		items.addElement(new LegendElement(labelStr, c));
	}
	
	public void setAddLegendItem(String labelStr, Color c, int markerType, Color markerColor, BasicStroke lineStroke) {
		items.addElement(new LegendElement(labelStr, c, markerType, markerColor, lineStroke));
	}
	
	public void setDeleteLegendItem(String labelStr) {
		for (int i=0;i<items.size();i++) {
			LegendElement e = (LegendElement)items.elementAt(i);
			// The index steps back after a removal so the element shifted into this slot is
			// checked too, and adjacent duplicate labels are all removed.
			if (e.label.equals(labelStr)) {
				items.removeElement(e);
				i--;
			}
		}
	}	

	public void setUpdateLegendItemXLink(String labelStr, String svgXLinkStr) {
		for (int i=0;i<items.size();i++) {
			LegendElement e = (LegendElement)items.elementAt(i);
			if (e.label.equals(labelStr)) {
				e.svgXLink = svgXLinkStr;
			}
		}
	}

	private void copyDrawable () {
		drawableItems.clear();
		for (int i=0;i<items.size();i++) {
			LegendElement e = (LegendElement)items.elementAt(i);
			if (e.drawElement) {
				drawableItems.addElement(e);
			}
		}
	}	

	
	
	
	public void setLegendItemColor(String labelStr, Color c) {
		for (int i=0;i<items.size();i++) {
			LegendElement e = (LegendElement)items.elementAt(i);
			if (e.label.equals(labelStr)) {
				e.color = c;
			}
		}
	}
	
	public void setLegendSVGScript(String labelStr, String svgScript) {
		for (int i=0;i<items.size();i++) {
			LegendElement e = (LegendElement)items.elementAt(i);
			if (e.label.equals(labelStr)) {
				e.userSVGScript = svgScript;
			}
		}
	}
	
	public void setLegendLabelColor(String labelStr, Color c) {
		for (int i=0;i<items.size();i++) {
			LegendElement e = (LegendElement)items.elementAt(i);
			if (e.label.equals(labelStr)) {
				e.labelColor = c;
			}
		}
	}
	
	public void setLegendItemMarker(String labelStr, Color color, int markerType, Color markerColor, BasicStroke lineStroke) {
		for (int i=0;i<items.size();i++) {
			LegendElement e = (LegendElement)items.elementAt(i);
			if (e.label.equals(labelStr)) {
				e.color = color;
				e.markerType = markerType;
				e.markerColor = markerColor;			
				e.lineStroke = lineStroke;
			}
		}
	}


	//*********************************************************************
	/** Method: setLegendReduceWidth
	 *
	 */
	public boolean setLegendReduceWidth( int maxWidth ) {
		int legendWidth = getLegendWidthNoText();
		// Returns false without changing anything when there is no room for any text beside the
		// swatch and padding.
		if ( maxWidth <= legendWidth ) {
			return false;
		}
		int labelWidth = maxWidth - legendWidth;
		maxLabelWidth = 0;
		FontMetrics fm = getFontMetrics(LDesc.getLegendFont());
		for (int i=0;i<items.size();i++) {
			LegendElement e = (LegendElement)items.elementAt(i);
			if (e.drawElement) {
				// When any label is too wide, UseReducedStrings turns on for every item, so items
				// that fit still need labelReduced set to their full label.
				if (fm.stringWidth(e.label) > labelWidth) {  // if the string is too long
					UseReducedStrings = true;  // just use the reduced string everywhere
					String s = "";
					int j;
					// Trims one character at a time from the end until the prefix fits. Example:
					// if "Revenue" is too wide but "Reve" fits, labelReduced becomes "Reve".
					for (j=e.label.length()-1;j>=0;j--) {   // from the end, reduce by one character
						s = e.label.substring(0,j);
						if (fm.stringWidth(s) <= labelWidth) {
							break;
						}
					}
					// j reaches 0 only when no prefix of one or more characters fits, which leaves
					// an empty label.
					if (j==0) {  // can't fit even a single character so give empty string
						e.labelReduced = "";
					}
					else {
						e.labelReduced = s;
					}
				}
				else {
					e.labelReduced = e.label;
				}
			}
		}
		return true;
	}
	

	//*********************************************************************
	/** Method: getMaxLabelWidth
	 *
	 */
	private void getMaxLabelWidth() {

    	maxLabelWidth = 0;
    	
    	FontMetrics fm = getFontMetrics(LDesc.getLegendFont());
		for (int i=0;i<items.size();i++) {
			LegendElement e = (LegendElement)items.elementAt(i);
			if (e.drawElement) {
				if (!UseReducedStrings) {
					if (maxLabelWidth < fm.stringWidth(e.label)) {
						maxLabelWidth = fm.stringWidth(e.label);
					}
				}
				else {
					// labelReduced is null for an item that setLegendReduceWidth never processed,
					// so such items are skipped in the width.
					if (e.labelReduced!=null&&maxLabelWidth < fm.stringWidth(e.labelReduced)) {
						maxLabelWidth = fm.stringWidth(e.labelReduced);
					}
				}
			}
		}
    }


	public void setLegendOffsetYInternal(final int offset)
	{
		LDesc.setLegendOffsetYInternal(offset);
	}
	
	public void setLegendOffsetXInternal(final int offset)
	{
		LDesc.setLegendOffsetXInternal(offset);
	}
	
	private int getXLeftOffset() { return labelHeight/3; }
	private int getXRightOffset() { return labelHeight/3; }
	private int getXTextEndOffset() { return labelHeight/3; }
	

	/***********************************************************
	* returns the width in pixels needed for a legend item
	* without its label
	************************************************************/
	int x_length = 15; // width of the color box or line marker
	/**
	 * Fixed swatch width plus three paddings of a third of labelHeight each. Example: labelHeight
	 * 15 gives 15 + 5 + 5 + 5 = 30.
	 */
	private int getLegendWidthNoText() {
		return x_length+ getXLeftOffset()+ getXRightOffset() + getXTextEndOffset();
	}

	//*****************************************************************************

	public int getLegendWidth() {

		if (drawLegendInternal && !LDesc.getLegendDisable()) {
			getMaxLabelWidth();
			// All columns share the widest label's width.
			return columns * (getLegendWidthNoText()+maxLabelWidth);

		}
		else
		{
			//  Do not draw the legend - it is disabled.
			return 0;
		}		
	}

	//*****************************************************************************

	public int getLegendWidth(Graphics2D g2) {
		if (drawLegendInternal && !LDesc.getLegendDisable()) {
			getMaxLabelWidth();
			int width = columns * (getLegendWidthNoText()+maxLabelWidth);
			
			// the button bar may be wider than the legend columns
			int buttonBarWidth = getButtonBarWidth(g2);
			if (buttonBarWidth > width) {
			    width = buttonBarWidth;
			}
			return width;
			
			
			
		}
		else
		{
			//  Do not draw the legend - it is disabled.
			return 0;
		}		
	}

	private int getButtonBarWidth (Graphics2D g2) {
		
		int fudge = 10 + 3;  // add to the final calculation value to get wider
		if (LDesc.getLegendButtons() != null && !LDesc.getLegendInside()) { 
			switch (LDesc.getLegendAlignment()) {
				case 3:
				case 10: 
				case 11:
					
					ButtonDesc[] bb = LDesc.getLegendButtons(); 
					int spaceBetweenButtons = 3;
					int totalButtonWidth = 0;
					// get all the button widths
					for (int i=0; i<bb.length;i++) {   
						Dimension d = Button.getButtonDimensions(g2,bb[i]);
						totalButtonWidth = totalButtonWidth + (int)d.getWidth();
					}
					// add in a space for each button
					totalButtonWidth = totalButtonWidth + (spaceBetweenButtons*bb.length);
					return totalButtonWidth+fudge;
				default:
					// do nothing
			}
			
		}
		return 0;
	}

	//*****************************************************************************

	public int getLegendColumnWidth() {
		getMaxLabelWidth();
		return (getLegendWidthNoText()+maxLabelWidth);
	}
	//*****************************************************************************
	public int getLegendNumItems()
	{
		return items.size();
	}
	
	//*****************************************************************************

	private int getLegendNumItems2() 
	{
		int numitems = 0;
		for (int i=0;i<items.size();i++) {
			LegendElement e = (LegendElement)items.elementAt(i);
			if (e.drawElement) {
				numitems++;
			}
		}
		return numitems;
	}
	//*****************************************************************************

	private int getRowCeil() {
		int n = getLegendNumItems2();
		// Rounds up. Example: 5 items in 2 columns gives 3 rows.
		if (columns==1) return n;
		int m = n / columns;
		if ((n % columns) != 0) m++;//add an extra row
		return m;
	}	
	//*****************************************************************************

	public int getRowCeilProjected (int cols) {
		int n = items.size();
		// Zero columns returns 0 rows rather than dividing by zero; the count uses all items,
		// hidden or not.
		if (cols==0) return 0;
		if (cols==1) return n;			
		int m = n / cols;
		if ((n % cols) != 0) m++;//add an extra row
		return m;		
	}	
	
	private int getTitleHeight (int labelHeight) {
		if (LDesc.getLegendTitle()==null) {
			return 0;
		}
		if (LDesc.getLegendTitle().isEmpty()) {
			return 0;
		}
		return 1 * labelHeight;
	}
	//*****************************************************************************

	public int getLegendHeight()
	{		
		if (drawLegendInternal && !LDesc.getLegendDisable()) {
			labelHeight = this.getFontMetrics(LDesc.getLegendFont()).getHeight();		
			// Title row plus one row per item line plus half a row of padding. Example:
			// labelHeight 12, a title and 3 rows gives 12 + 36 + 6 = 54.
			return getTitleHeight(labelHeight) + getRowCeil()*labelHeight + (labelHeight/2);
		}
		else
		{
			//  Do not draw the legend - it is disabled.
			return 0;
		}
	}
	
	//*****************************************************************************
	/** Method: reduceLegendElements
	 *
	 */
	public boolean reduceLegendElements() {
		
		if (maxHeight==-1) {
			// don't remove any legend elements
			return false;
		}
		
		int k, l;
		int h = getLegendHeight();
		// l is assigned but never read.
		l = items.size()-1;
		if (h > maxHeight) {
		    // make sure to omit one that is already not drawable
			for (k=items.size()-1;k>=0;k--) {
				LegendElement e = (LegendElement)items.elementAt(k);
				if (e.drawElement) {
					break;
				}
			}
		}
		else {
			return false;
		}
		// Each pass hides one more item from the end, then re-measures the height; only drawable
		// items count toward rows, so the loop stops once the legend fits in maxHeight or no items
		// remain.
		for (;k>=0 && h > maxHeight; h = getLegendHeight(), k--) {
			LegendElement e = (LegendElement)items.elementAt(k);
			e.drawElement = false;
		}
		
		
		// if didn't find one then don't remove any
		if (k < items.size()-1) {
			return true;
		}
		else {
			return false;
		}	
	}

	//*****************************************************************************
	/** Method: resetLegendReduce
	 *
	 */
	public void resetLegendReduce () {
		int k;
		UseReducedStrings = false;
		for (k=items.size()-1;k>=0;k--) {
			LegendElement e = (LegendElement)items.elementAt(k);
			e.drawElement = true;
		}
	}
	//*****************************************************************************

	public int getLegendHeightProjected(int cols) {

		labelHeight = getFontMetrics(LDesc.getLegendFont()).getHeight();

        // Uses the legend font height for each row.
        return getRowCeilProjected(cols) * labelHeight + (labelHeight/2) + getTitleHeight(labelHeight);// leave in legend title height
		
	}
		

	//*********************************************************************
	/** Method: getLegendSize
	 *
	 */
    public Dimension getLegendSize() {
		return new Dimension( getLegendWidth(), getLegendHeight() );
    }

    int columns = 1;
    public void setLegendColumns(int numColumnsToUse) {
    	// Values of zero or less are ignored, so columns always stays at least 1.
    	if (numColumnsToUse > 0) {
    	columns=numColumnsToUse;
    	}
    }

	//
	//**********************************************************
	// Method: drawLegendBuffer
	// Draw the legend items and any legend buttons.
	//     useImageMap - this flag indicates whether or not the
	//           image map coordinates should be prepared.
	//**********************************************************	
	public void drawLegendBuffer (Graphics2D g2, boolean useImageMap) {

		// copyDrawable rebuilds drawableItems from the items currently marked drawable.
		copyDrawable();
		if (LDesc.getLegendDisable()) {
			return;
		}

		g2.setFont(LDesc.getLegendFont()); // use whatever font we are given
		
		this.getFontMetrics(LDesc.getLegendFont());

		computeLabelHeight(g2);

		int originX_temp;
		int originY_temp;
		
		int xLabel,yLabel;
		int yTopEdge, xLeftEdge;
		int i;
		
		originX_temp = originX;
		originY_temp = originY;
		
	    int X0draw = originX_temp + getXLeftOffset();
	    int X1draw = X0draw + x_length;  // x_length = 15
		int titleHeight = getTitleHeight(labelHeight);
		yLabel = originY_temp + (2*labelHeight/3 + titleHeight);
		
		
		int legendHeight = getLegendHeight();
		computeLabelHeight(g2);
		int legendWidth = getLegendWidth(g2);
		
		
		// fill in the legend background
		if (LDesc.getLegendInside() || LDesc.getLegendBackgroundEnabled()) {
			g2.setColor(LDesc.getLegendBackground());
			g2.fillRect(originX_temp, originY_temp, legendWidth, legendHeight);				
		}
		if (LDesc.getLegendInside() && !LDesc.getLegendDisable()) {
			g2.setColor(LDesc.getLegendEdgeColor());
			g2.drawRect (originX_temp, originY_temp, legendWidth, legendHeight);
		}
		else  {
			
			if (!LDesc.getLegendInside() && LDesc.isEdgeColorSet()) {
				g2.setColor(LDesc.getLegendEdgeColor());
				g2.drawRect (originX_temp, originY_temp, legendWidth, legendHeight);
			}
			
			
		}
		
		
		int LH = labelHeight;
		int inc = X1draw-X0draw;
		int offsetForTestingLineMarkers = 2;
		int vert_width_offset = offsetForTestingLineMarkers / 2;
		int maxLabelColWidth = getLegendColumnWidth();
		int row,buttonX;
		
		
		int rowCeil = getRowCeil();
		int rowCeilTest = rowCeil;
		int charCount = 0;
		// One row per drawable item; an entry stays a zero-length array unless an image map is
		// requested.
		LDesc.imageMapCoords = new int[drawableItems.size()][0];
		if (titleHeight > 0) { // put legend title
			int x2 = X0draw;
			int y2 = originY_temp + titleHeight;
			g2.setColor(LDesc.getLegendForeground());
			g2.drawString(LDesc.getLegendTitle(),x2,y2);
		}
		for (row=0;row<getRowCeil();row++) {
			for (int col=0;col<this.columns;col++) {
				int offset;
				// Picks the fill order: when there are more rows than columns, items run down each
				// column first; otherwise they run across each row. Example: 7 items in 2 columns
				// give rowCeil 4, so column 1 starts at offset 4.
				if (rowCeilTest > columns) {  // fill each column top down first
					offset = col * rowCeil + row;
				}
				else { // fill each row left to right first
					offset = row * columns + col;
				}
				// The last row or column can be short, so any offset at or past the drawable count
				// leaves an empty cell.
				if (offset < drawableItems.size()) {
					LegendElement e;
					if (legendOrderReverse) {
						// Reverse order reads from the end: offset 0 shows the last drawable item.
						e = (LegendElement)drawableItems.elementAt(drawableItems.size()-offset-1);
					}
					else {
						e = (LegendElement)drawableItems.elementAt(offset);
					}
					xLeftEdge = X0draw + col*maxLabelColWidth;
					yTopEdge = yLabel + row*LH - LH/2;
					g2.setColor(Color.green);
					// Marker types -1 and 0 draw a filled, outlined color box; any other type
					// draws a line with a marker and needs a non-null lineStroke.
					if (e.markerType == -1 || e.markerType == 0) {
						g2.setColor(e.color);
						g2.fillRect(xLeftEdge+offsetForTestingLineMarkers, yLabel + row*LH - LH/2+offsetForTestingLineMarkers, inc-2*offsetForTestingLineMarkers, LH-2*offsetForTestingLineMarkers);
						g2.setColor (Color.black);
						g2.drawRect (xLeftEdge+offsetForTestingLineMarkers, yLabel + row*LH - LH/2+offsetForTestingLineMarkers, inc-2*offsetForTestingLineMarkers, LH-2*offsetForTestingLineMarkers);
					}
					else {
						g2.setStroke(e.lineStroke);
						g2.setColor(e.color);
						int lineDrawProjY = yLabel + row*LH + vert_width_offset;
						int lineDrawProjX1 =  xLeftEdge + offsetForTestingLineMarkers + inc/2 - offsetForTestingLineMarkers;
						RenderingHints rh=
								new RenderingHints(RenderingHints.KEY_ANTIALIASING,
						                             RenderingHints.VALUE_ANTIALIAS_ON);
						        rh.put(RenderingHints.KEY_FRACTIONALMETRICS,
						        		  RenderingHints.VALUE_FRACTIONALMETRICS_ON);
						// Antialiasing hints are saved and restored so they apply only to this
						// line and marker, not to the box and text drawn later.
						RenderingHints oldhints = g2.getRenderingHints();
						    g2.setRenderingHints(rh);
						g2.drawLine(xLeftEdge+offsetForTestingLineMarkers, lineDrawProjY, xLeftEdge+offsetForTestingLineMarkers+inc-2*offsetForTestingLineMarkers, lineDrawProjY);
						g2.setStroke(LM.getLineMarkerStroke(e.markerType)); 
						g2.setColor(e.markerColor);

						LM.drawMarker(g2, e.markerType, 1.0, lineDrawProjX1, lineDrawProjY);
						// Resets the stroke so the marker stroke does not carry over to the next
						// item's box outline.
						g2.setStroke(DefaultStroke);
						g2.setRenderingHints(oldhints);
					}

					xLabel = X1draw + getXRightOffset()+col*maxLabelColWidth;
					int x3 = xLabel;
					int y3 = yLabel + row*LH + LH/3;

					java.text.AttributedCharacterIterator ac = null;
					String s = e.label;
					if (UseReducedStrings) {
						s = e.labelReduced;
					}
					
					if (LDesc.getLegendTextAttributes() != null) {
				        AttributedString as = new AttributedString(s,LDesc.getLegendTextAttributes());
				        TextLayout tl = new TextLayout(as.getIterator(),g2.getFontRenderContext());
				        String ouput =tl.toString();				        
				        tl.draw(g2, x3,y3);
					}
					else {
						if(e.labelColor!=null){
							g2.setColor(e.labelColor);
						}
						else {
							g2.setColor(LDesc.getLegendForeground());
						}
						g2.drawString(s,x3,y3);
					}
					
					if (useImageMap) {
						int kk;
						int x0,y0,x1,y1;

						// Image map entries are indexed by position in drawableItems, so reversed
						// order maps back to the element actually drawn in this cell.
						if (legendOrderReverse) {
							// need the reverse position
							kk = drawableItems.size() - offset - 1;
						}
						else {
							kk = offset;
						}

						x0 = X0draw + col*maxLabelColWidth; 
						x1 = x0 + maxLabelColWidth - 2*offsetForTestingLineMarkers;
						y0 = yLabel + row*LH - LH/2;
						y1 = y0 + LH;

		                LDesc.imageMapCoords[kk] = new int[4];
		                LDesc.imageMapCoords[kk][0]=x0;
		                LDesc.imageMapCoords[kk][1]=y0;
		                LDesc.imageMapCoords[kk][2]=x1;
		                LDesc.imageMapCoords[kk][3]=y1;
					}
					
				}
			}
		}
		
		// put buttons on legend
		if (LDesc.getLegendButtons() != null && !LDesc.getLegendInside()) { // these are not for inside legends
			switch (LDesc.getLegendAlignment()) {
				case 3:
				case 10: 
				case 11:
					
					// set hints so that it looks pretty.
			        RenderingHints hints =
					new RenderingHints(RenderingHints.KEY_ANTIALIASING,
			                             RenderingHints.VALUE_ANTIALIAS_ON);
			        hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
			        		  RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			        RenderingHints oldhints = g2.getRenderingHints();
			        g2.setRenderingHints(hints);

					ButtonDesc[] bb = LDesc.getLegendButtons();
			        // sum the button widths so the buttons can be centered in the legend

					int spaceBetweenButtons = 3;
					int totalButtonWidth = 0;
					// get all the button widths
					for (i=0;i<bb.length;i++) {   
						Dimension d = Button.getButtonDimensions(g2,bb[i]);
						totalButtonWidth = totalButtonWidth + (int)d.getWidth();
					}
					// add in the spaces between each button
					totalButtonWidth = totalButtonWidth + (spaceBetweenButtons*(bb.length-1));
					
					
					int spaceLeftOver = 0;

					buttonX = X0draw;
				

				
					// Centers the button row only when it is narrower than the legend; otherwise
					// the row starts at X0draw.
					if (totalButtonWidth < legendWidth) {
						spaceLeftOver = (legendWidth - totalButtonWidth); //  How much horizontal space we have inside of legend to center the buttons
						buttonX = buttonX + (spaceLeftOver/2);  // center
					
					}

				
					LDesc.imageMapCoordsButton = new int[bb.length][0];
	
					
					for (i=0;i<bb.length;i++) {
	
						bb[i].getLabelDesc();
						
						
						// Buttons are drawn at yBaseline, which comes only from setYBaseline and
						// not from the legend origin.
						Dimension d =Button.drawButton(g2,buttonX,yBaseline,bb[i]);

						if (useImageMap) {
							LDesc.imageMapCoordsButton[i] = new int[4];
							LDesc.imageMapCoordsButton[i][0]=buttonX; 
							LDesc.imageMapCoordsButton[i][1]=yBaseline; 
							LDesc.imageMapCoordsButton[i][2]=buttonX + (int)d.getWidth(); 
							LDesc.imageMapCoordsButton[i][3]=yBaseline + (int)d.getHeight();
						}

						buttonX = (int)(buttonX+ (d.getWidth()+spaceBetweenButtons)); // move to next one	
												
					}

	
			        //  Now that drawing is done restore the old hints
				    g2.setRenderingHints(oldhints);
					
					
					
					
					break;
					
				default: 
					// don't need to do anything
			}

		}
	}

}
