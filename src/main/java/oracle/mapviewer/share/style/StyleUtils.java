package oracle.mapviewer.share.style;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import oracle.mapviewer.share.SizeDefinition;
import oracle.sdovis.util.Util;

/**
 * Style is a theme that can be applied to spatial data to render it on the map.
 * There are multiple types of style:  Point, Line, Area, Text, and Advanced. 
 * <p>
 * Each style will have its own set of attributes that will affect the rendering, and 
 * to get the styling to work, either on server side or client side, the style.xml file 
 * requires a string that defines these attributes in a standard form.
 * <p>
 * This class provides utility methods to get or set a string from the styling attributes.
 * 
 */
public class StyleUtils {

	/**
	 * Constructor
	 */
	public StyleUtils() {
	}
	
	/**
	 * Convert given String type name to int type
	 * @param styleTypeName a string such as "COLOR", "LINE", etc.
	 * @return type number representing the <tt>styleTypeName</tt>
	 */

	public static int getTypeCodeFromName(String styleTypeName) {
		// styleTypeName must not be null because it is upper-cased first, so matching ignores
		// case. Each code here must stay paired with the one in getTypeNameFromCode. Unknown names
		// give 0.
		String typeName = styleTypeName.toUpperCase();
		if ("COLOR".equals(typeName)) {
			return 1;
		} else if ("AREA".equals(typeName)) {
			return 4;
		} else if ("LINE".equals(typeName)) {
			return 3;
		} else if ("MARKER".equals(typeName)) {
			return 2;
		} else if ("TEXT".equals(typeName)) {
			return 5;
		} else if ("ADVANCED".equals(typeName)) {
			return 9;
		} else if ("CUSTOM".equals(typeName)) {
			return 100;
		} else if ("TTF".equals(typeName)) { 
			return 99;
		} else {
			return 0;
		}
	}
	
	/**
	 * Convert given int type to String type name
	 * @param styleType number representing a style type
	 * @return type name such as "COLOR", "LINE", etc. representing <tt>styleType</tt>
	 */
	public static String getTypeNameFromCode(int styleType) {
		// This is the reverse of getTypeCodeFromName. Codes with no name, including 0, return
		// null.
		switch (styleType) {
		case 1:
			return "COLOR";
		case 2:
			return "MARKER";
		case 3:
			return "LINE";
		case 4:
			return "AREA";
		case 5:
			return "TEXT";
		case 9:
			return "ADVANCED";
		case 100:
			return "CUSTOM";
		case 99:
			return "TTF";
		default:
			return null;
		}
	}
	/**
	 * Get the hexadecimal value of the given Color, for example given blue: #0000FF
	 * @param c color object we want to get the hexadecimal string from
	 * @return hexadecimal from the given color
	 */
	public static String getHexidecimalString(Color c) {
		int red = c.getRed();
		int green = c.getGreen();
		int blue = c.getBlue();

		String hex = "#";

		// ei is one 4-bit nibble (0-15) of a channel and eo is its ASCII digit: 48 is '0' and 65
		// is 'A'. For example, red=171 gives 171>>4=10 -> 'A' and 171%16=11 -> 'B', so "AB".
		// Channels are 0-255, so there are always exactly two upper-case digits per channel and
		// seven characters in total. Alpha is not written.
		int ei = 0, eo = 0;
		ei = (red >> 4) % 16;
		if (ei < 10)
			eo = 48 + ei;
		else
			eo = 65 + (ei - 10);
		hex += (char) eo;

		ei = red % 16;
		if (ei < 10)
			eo = 48 + ei;
		else
			eo = 65 + (ei - 10);
		hex += (char) eo;

		ei = (green >> 4) % 16;
		if (ei < 10)
			eo = 48 + ei;
		else
			eo = 65 + (ei - 10);
		hex += (char) eo;

		ei = green % 16;
		if (ei < 10)
			eo = 48 + ei;
		else
			eo = 65 + (ei - 10);
		hex += (char) eo;

		ei = (blue >> 4) % 16;
		if (ei < 10)
			eo = 48 + ei;
		else
			eo = 65 + (ei - 10);
		hex += (char) eo;

		ei = blue % 16;
		if (ei < 10)
			eo = 48 + ei;
		else
			eo = 65 + (ei - 10);
		hex += (char) eo;

		return hex;
	}

	/**
	 * Get MapViewer style type from the style string coming directly from the server.
	 * 
	 * <p>The standard form of MapViewer style type definition is as follows:
	 * <p><tt> class="oracle.mapviewer.share.style.[CLASSNAME]" 
	 * <br>
	 * xsi:type="oracle.mapviewer.share.style.[CLASSNAME]Style"
	 * </tt>
	 * <br>
	 * For the [CLASSNAME]:
	 * <br>
	 * {Point|Line|Area|Text}Style, use xsi:type="...{Point|Line|Area|Text}Style"
	 * <br>
	 * AdvancedStyle class or custom Style class, use AdvancedStyle
	 * <br>
	 * For example, for PointStyle:
	 * <p>
	 * <tt> &lt;geoStyle key="ViewerTestSJC" timestamp="1172776464796"
	 *  class="oracle.mapviewer.share.style.PointStyle" xsi:type="oracle.mapviewer.share.style.PointStyle"&gt; 
	 * </tt>
	 * <br>
	 * @param str string for retrieving the type
	 * @return style type
	 */
	public static int getStyleTypeFromXML(String str) {
		if(str == null)
			return 0;
		// process class name
		int start = 0, end = 0;
		start = str.indexOf("class=");
		if(start < 0){
			// Without a class attribute, only the presence of AdvancedStyle is recognised, which
			// maps to the ADVANCED code 9.
			if(str.indexOf("AdvancedStyle") >= 0){ // For <styleRule>
				return 9;
			}
			else 
				return 0;
		}
		// Skips the 7 characters of class=" so start points at the first character of the value.
		start += 7;
		end = start;
		
		// This scans to the closing quote. end stops one past it, hence end-1 below. With no
		// closing quote, charAt throws and the result is 0.
		try{
			while(str.charAt(end++) != '"');
		}catch(IndexOutOfBoundsException e){
			return 0;
		}
		String className = str.substring(start, end-1);
		// The whole attribute value is compared against the short names below, with case ignored.
		// Any other value gives 0.
		if(className == null || className.length() < 4)
			return 0;
		
		className = className.toUpperCase();
		try {
			// parse class name to get style type
			if (className.equals("COLOR"))
				return 1;
			if (className.equals("LINE"))
				return 3;
			if (className.equals("TEXT"))
				return 5;
			if (className.equals("MARKER"))
				return 2;
			if (className.equals("AREA"))
				return 4;

			return 0;

		} catch (Exception e1) {
			System.err.println(e1.getMessage());
			return 0;
		}

	}

	/**
	 * Get a color from the given name, 
	 * for example given name "black", return Color.black, or given "#FFFFFF", "0xFFFFFF", return Color.white
	 * @param colorName color name
	 * @return color corresponding to provided <tt>colorName</tt>
	 */
	public static Color getColor(String colorName){
		if(colorName == null || colorName.length() <= 0)
			return null;
		Color color = null;
		// Values containing '#' or "0x" are parsed as numbers by Color.decode, e.g. "#FF0000" ->
		// red. Everything else must be one of the names below, matched ignoring case. NONE and
		// unknown names give null.
		if(colorName.indexOf("#") == -1 && colorName.indexOf("0x") == -1){
			if(colorName.toUpperCase().equals("BLACK"))
				color = Color.black;
			else if(colorName.toUpperCase().equals("RED"))
				color = Color.red;
			else if(colorName.toUpperCase().equals("GREEN"))
				color = Color.green;
			else if(colorName.toUpperCase().equals("BLUE"))
				color = Color.blue;
			else if(colorName.toUpperCase().equals("YELLOW"))
				color = Color.yellow;
			else if(colorName.toUpperCase().equals("WHITE"))
				color = Color.white;
			else if(colorName.toUpperCase().equals("PINK"))
				color = Color.pink;
			else if(colorName.toUpperCase().equals("MAGENTA"))
				color = Color.magenta;
			else if(colorName.toUpperCase().equals("ORANGE"))
				color = Color.orange;
			else if(colorName.toUpperCase().equals("GRAY"))
				color = Color.gray;
			else if(colorName.toUpperCase().equals("LIGHTGRAY"))
				color = Color.lightGray;
			else if(colorName.toUpperCase().equals("CYAN"))
				color = Color.cyan;
			else if(colorName.toUpperCase().equals("US MAP YELLOW")) // FFFFA5
				color = new Color(0xFFFFA5);
			else if(colorName.toUpperCase().equals("NONE"))
				return null;
			else
				return null;
		}else{
			// A malformed number makes Color.decode throw, and the method returns null instead of
			// propagating it.
			try{
				color = Color.decode(colorName);
			}catch(Exception e){
				return null;
			}
		}
		
		return color;
	}
	
	/**
	 * Get a color object from the string provided
	 * 
	 * @param prefix model prefix
	 * @param strStyle a string such as stroke=#000000;stroke-width=1;fill=#FF0000  
	 * @return color object, for example given: fill=#FF0000, it will return Color(255, 0, 0)
	 *  
	 */
	public static Color getColor(String prefix, String strStyle){
		
		String colorName = getNamedString(strStyle, prefix);
		if(colorName == null || colorName.length() <= 0)
			return null;
		
		// The opacity key is derived from the prefix, e.g. "fill" -> "fill-opacity".
		int opacity = getColorOpacity(prefix + "-opacity", strStyle);
		Color color = getColor(colorName);
		
		if(color == null)
			return null;
		
		// An opacity outside 0-255 keeps the color's own alpha rather than failing.
		if(opacity < 0 || opacity > 255)
			return color;
		else
			return new Color(color.getRed(), color.getGreen(), color.getBlue(), opacity);
		
	}
	
	/**
	 * Get the color/fill opacity from name "opacity-name"
	 * 
	 * @param name name 
	 * @param strStyle a string such as stroke=#000000;stroke-width=1;fill=#FF0000;fill-opacity=0.5  
	 * @return color opacity ranges from 0-255, if not defined, it will return 255
	 *  
	 */
	public static int getColorOpacity(String name, String strStyle){
		String strValue = getNamedString(strStyle, name);
		if(strValue == null || strValue.length() <= 0)
			return 255;
		
		strValue = strValue.trim();		
		// A value with '#' is decoded as hex, e.g. "#80" -> 128.
		if(strValue.indexOf("#") != -1){
			return Integer.decode(strValue);
		}else{
			// 1 = 255
			if("1".equals(strValue))
				return 255;
			// 0 = 0
			else if("0".equals(strValue))
				return 0;
			// 0.4 = 102
			else if(strValue.indexOf(".") >= 0){
				// Fractions scale to 0-255, e.g. 0.4 -> (int)102.0 = 102. A ratio of 1.0 or more
				// gives fully opaque 255. Plain integers are returned unchecked, and
				// getColor(String, String) ignores results outside 0-255.
				double ratio = Double.parseDouble(strValue);
				if(ratio >= 0.0 && ratio < 1.0)
					return (int) (255*ratio);
				else
					return 255;
			}
			// accept int value
			else 
				return Integer.parseInt(strValue);
		}
	}
	
	/**
	 * Get the line width from a string, for example given: stroke-width=2.5, it will return 2.5
	 * @param strStyle String provided such as stroke=#000000;stroke-width=2.5;fill=#FF0000
	 * @return stroke size of the line that may have style
	 */
	public static float getStrokeWidth(String strStyle){
		String strWidth = getNamedString(strStyle, "stroke-width");
		
		if(strWidth == null || strWidth.length() <= 0)
			return 0;
		
		return Float.valueOf(strWidth.trim());
	}
	
	/**
	 * Get the line width size from a string, for example given: stroke-width=2.5, it will return a size of 2.5
	 * @param strStyle String provided such as stroke=#000000;stroke-width=2.5;fill=#FF0000
	 * @return stroke size of the line that may have style
	 */
	public static SizeDefinition getStrokeWidthSize(String strStyle){
		String strWidth = getNamedString(strStyle, "stroke-width");
		
		if(strWidth == null || strWidth.length() <= 0)
			return null;
		
		return SizeDefinition.parse(strWidth.trim());
	}
	
	
	/**
	 * Get the string from a style string such as (stroke=#000000;stroke-width=1;fill=#FF0000) with a given key

	 * @param strStyle a style string in the format of name=value separated by ";"
	 * @param strKey string we want to get the value from
	 * @return the value of the key as specified by <tt>strKey</tt>
	 */
	public static String getNamedString(String strStyle, String strKey){
		// strStyle must not be null. A match only counts at the start of the string or after ';'
		// or whitespace, and only when ':' or '=' follows the key. This stops a key such as "width"
		// from matching inside "stroke-width", or "stroke" from matching "stroke-width".
		int idx = strStyle.indexOf(strKey);
		if(idx < 0)
			return null;
		
		while(true){
			char ch = idx > 0 ? strStyle.charAt(idx - 1) : ';';
			if((ch == ';' || Character.isWhitespace(ch))
					&& (strStyle.startsWith(":", idx + strKey.length())
							|| strStyle.startsWith("=", idx + strKey.length())))
				break;
			
			idx = strStyle.indexOf(strKey, idx + 1);
			if(idx < 0)
				return null;
		}
		
		// The +1 skips the '=' after the key. For example, "stroke=#000000;stroke-width=1" with
		// key "stroke-width" yields "1". The value runs to the next ';' or to the end of the
		// string. An empty value gives null.
		int startPos = idx + strKey.length() + 1;
		
		String strValue = strStyle.substring(startPos, strStyle.length());
		int endPos = strValue.indexOf(";");
		if(endPos < 0)
			strValue = strStyle.substring(startPos, strStyle.length());
		else
			strValue = strStyle.substring(startPos, startPos+endPos);
		
		if(strValue == null || strValue.length() <= 0)
			return null;
		
		return strValue;
	}
	
	/**
	 * Get color from string rgb(r,g,b)
	 * @param str string for color in format rgb(r,g,b)
	 * @return color from str
	 */
	
	public static Color getColorFromRGB(String str) {
		if (str == null)
			return null;
		int idx = str.toLowerCase().indexOf("rgb(");
		if (idx == -1)
			return null;
		// Values outside 0-255 or non-numeric parts make the Color constructor or parseInt throw.
		// The catch below turns that into null.
		int idx2 = str.indexOf(")");
		if (idx2 == -1)
			return null;
		ArrayList rgbComponents = Util.splitBy(str.substring(idx + 4, idx2), ",");
		if(rgbComponents == null || rgbComponents.size() != 3)
			return null;
		
		try{
		int red = Integer.parseInt(rgbComponents.get(0).toString());
		int green = Integer.parseInt(rgbComponents.get(1).toString());
		int blue = Integer.parseInt(rgbComponents.get(2).toString());
		
		return new Color(red, green, blue);
		}catch(Exception e){
			return null;
		}
		
	}

	/**
	 * Returns a string without trailing zeros after the decimal point
	 * @param str input string
	 * @param decimals decimal places to be visualized
	 * @return clean string
	 */
	public static String cleanDecimalZeros(String str, int decimals) {
		if (str == null)
			return null;
		// decimalStr becomes "0." followed by one '0' per digit after the point. Its suffixes are
		// tried from longest to shortest, and the first one the string ends with is cut off. For
		// example, "1.500" with decimals 0: ".000" and "000" fail, "00" matches, and the result is
		// "1.5". "2.000" matches ".000" and gives "2".
		String decimalStr = "0.";
		int c = str.indexOf(".");
		if (c == -1)
			return str;
		int len = str.length();
		int differenceFromTrailingZero = 0;
		for (int i = c + 1; i < len; i++) {
			decimalStr += "0";
			differenceFromTrailingZero++;
		}
		int i = 1;
		// With decimals > 0 the search starts at a shorter suffix, so at least that many digits
		// remain, e.g. "2.000" with decimals 1 -> "2.0".
		if (decimals > 0)
			i += decimals + 1;
		for (; i <= differenceFromTrailingZero + 1; i++) {
			if (str.endsWith(decimalStr.substring(i))) {
				return str.substring(0, c + i - 1);
			}
		}
		return str;
	}
	
	/**
	 * Get US locale formated number
	 * @param num input number
	 * @return String representing <tt>num</tt>
	 */
	public static String getUSLocaleFormat(double num){
		String strNum = null;
		if (Double.isNaN(num))
			return null;
		// The US locale forces '.' as the decimal separator whatever the default locale is. The
		// pattern always gives three decimals, e.g. 2.5 -> "2.500".
		NumberFormat fmt = NumberFormat.getInstance(Locale.US);
		if(fmt instanceof DecimalFormat){
			((DecimalFormat)fmt).applyPattern("0.000");
			
			strNum = fmt.format(num);
		}else
			strNum = String.valueOf(num);
		
		return strNum;
	}
    
    /**
     * Produces numSteps colors from beginColor towards endColor at i/numSteps. The end color
     * itself is never reached, e.g. black to white in 4 steps gives grey levels 0, 63, 127 and
     * 191. An alpha outside 0-255 becomes opaque. A numSteps of 0 gives an empty array.
     */
    public static Color[] createTwoStopGradient
        (Color beginColor, Color endColor, int numSteps, int alpha)
    {
        if (alpha < 0 || alpha > 255)
            alpha = 255;
        int rg = beginColor.getRed();
        int gg = beginColor.getGreen();
        int bg = beginColor.getBlue();
        int rd = endColor.getRed() - beginColor.getRed();
        int gd = endColor.getGreen() - beginColor.getGreen();
        int bd = endColor.getBlue() - beginColor.getBlue();

        Color[] result = new Color[numSteps];

        for (int i = 0;  i < numSteps; i++) {
            double rat = (double)i/(double)numSteps;
            result[i] = new Color((int)(rg + (rat * rd)), (int)(gg + (rat * gd)),
                                            (int)(bg + (rat * bd)), alpha);
        }
        return (result);
    }

    /**
     * Each of the colors.length-1 segments gets steps/partitions entries, rounded down. For
     * example, 11 steps over 3 colors gives 5+5 entries, and the last slot is filled with the
     * final color. If steps is smaller than the number of segments, pstep is 0 and every entry is
     * the final color. At least 2 colors are required.
     */
    public static Color[] createMultiStopGradient(Color[] colors,  int steps, int alpha) {
        if (alpha < 0 || alpha > 255)
            alpha = 255;
        int index = 0;

        int partitions = colors.length - 1;
        Color[] tmpResult;
        Color[] result = new Color[steps];
        if (partitions <= 0)
            throw new IllegalArgumentException
                                ("You must pass in at least 2 colors in the array!");
        else {
            int pstep = steps / partitions;
            for (int i = 0; i < partitions; i++) {
                tmpResult = createTwoStopGradient(colors[i],
                                                  colors[i + 1], pstep, alpha);

                for (int j = 0; j < tmpResult.length; j++)
                    result[index++] = tmpResult[j];
            }
            if (index < steps) {
                /*
                    The size of the target chart area will not divide evenly by
                    the number of color ranges.  We just put the final color in the
                    remaining slots to create a solid area.
                */
                for (;index < steps;) {
                    result[index++] = colors[colors.length - 1];
                }
            }
            return (result);
        }
    }
	
}
