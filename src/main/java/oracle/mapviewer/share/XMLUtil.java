package oracle.mapviewer.share;

/**
 * Utility to do string manipulations for XML
 */
public class XMLUtil
{
    // escape the  string value in an XML attribute
    public static String doXMLescape(String value) {
        // The value must not be null; the first indexOf call would throw. The output is
        // XML-escaped first and then percent-encoded, so the final text has no raw '&', '<', '>',
        // '"', '%' or '+'.
        int pos = -1;

        // replace all the '&'
        pos = value.indexOf('&');
        while (pos>=0) {
            // An '&' that already starts "&amp;" is left as is, so a value escaped once is not
            // escaped again on this step.
            if (pos != value.indexOf("&amp;", pos))
                value = value.substring(0, pos) + "&amp;" + value.substring(pos+1, value.length());
            // Skipping four characters steps past the "amp;" just written or kept, so the same '&'
            // is not found again.
            pos = value.indexOf('&', pos+4);
        }
        // replace all the '<'
        pos = value.indexOf('<');
        while (pos>=0) {
            value = value.substring(0, pos) + "&lt;" + value.substring(pos+1, value.length());
            // The search restarts at 0 each time; this is safe because "&lt;" contains no '<'. The
            // same holds for the '>' and '"' loops below.
            pos = value.indexOf('<');
        }
        // replace all the '>'
        pos = value.indexOf('>');
        while (pos>=0) {
            value = value.substring(0, pos) + "&gt;" + value.substring(pos+1, value.length());
            pos = value.indexOf('>');
        }
        // replace all the '\"'
        pos = value.indexOf('\"');
        while (pos>=0) {
            value = value.substring(0, pos) + "&quot;" + value.substring(pos+1, value.length());
            pos = value.indexOf('\"');
        }

        // The value may contain URL-unsafe characters ('%', '+', '&') which are percent-encoded below.

        // replace all the '%'
        pos = value.indexOf('%');
        while (pos>=0) {
            // "%" plus the hex code of '%' gives "%25". Any '%' written earlier, such as one from
            // "&amp;", is also encoded here.
            value = value.substring(0, pos) + "%" + PERCENT_ASCII + value.substring(pos+1, value.length());                       
            // The search resumes two characters after the inserted '%', which skips the "25" just
            // written.
            pos = value.indexOf('%', pos+2);
        }
        
        // replace all the '+'
        pos = value.indexOf('+');
        while (pos>=0) {
            value = value.substring(0, pos) + "%" + PLUS_ASCII + value.substring(pos+1, value.length());
            pos = value.indexOf('+');
        }
        
        // replace all the '&' for URL
        pos = value.indexOf('&');
        // Every '&' is encoded here, including those that start the entities written above, so "<"
        // comes out as "%26lt;".
        while (pos>=0) {
            value = value.substring(0, pos) + "%" + AMP_ASCII + value.substring(pos+1, value.length());
            pos = value.indexOf('&');
        }       

        return value;
    }    

    /**
     * These hold the lowercase hex codes of the characters: 38 gives "26", 37 gives "25", 43 gives
     * "2b".
     */
    private static final String AMP_ASCII = ""+ Integer.toHexString(38);
    private static final String PERCENT_ASCII = ""+ Integer.toHexString(37);
    private static final String PLUS_ASCII = ""+ Integer.toHexString(43);


    // escape the special characters of a string value in an XML attribute,
    // leaving existing character entity references untouched
    public static String replaceXMLEntities(String value)
    {
        // Unlike doXMLescape, this method accepts null and returns null.
        if (value == null) return null;
        StringBuffer tmp;
        int count = -1;
        // replace all the '&' that do not start a character entity reference.
        count = value.indexOf('&');
        // Each '&' that already starts one of the four known entities is skipped past. Any other
        // '&' becomes "&amp;", so running this twice gives the same result as running it once.
        while (count>-1) {
            // check '<'
            if (count == value.indexOf("&lt;", count)) { // '<'
                count = value.indexOf('&', count+3);
                continue;
            }
            // check '>'
            if (count == value.indexOf("&gt;", count)) { // '>'
                count = value.indexOf('&', count+3);            
                continue;
            }
            // check '"'
            if (count == value.indexOf("&quot;", count)) { // '"'
                count = value.indexOf('&', count+5);            
                continue;
            }
            // check '&'
            if (count == value.indexOf("&amp;", count)) { // '&'
                count = value.indexOf('&', count+4);            
                continue;
            }
            value = value.substring(0, count) + "&amp;" + value.substring(count+1, value.length());
            // The search resumes after the inserted "&amp;" so its '&' is not matched again.
            count = value.indexOf('&', count+4);
        }
        tmp = new StringBuffer(value);
        // replace all the '<'
        String strBuf = tmp.toString();

        // Every '<' is replaced; the only '&' characters left start entities, so the earlier step
        // is not disturbed.
        while((count = strBuf.indexOf("<")) > -1) 
        {
           tmp = tmp.replace(count, count+1, "&lt;");
           strBuf = tmp.toString();
        }
        // replace all the '>'
        while((count = strBuf.indexOf(">")) > -1)
        {
           tmp = tmp.replace(count, count+1, "&gt;");
           strBuf = tmp.toString();
        }
        // replace all the '"'
        while((count = strBuf.indexOf("\"")) > -1) 
        {
           tmp = tmp.replace(count, count+1, "&quot;");
           strBuf = tmp.toString();
        }

        return tmp.toString();
    }
}
