package oracle.lbs.util;

public class UTFEncoder
{
    /**
     * Encodes only characters between double quotes, such as attribute values. The quotes pass
     * through and toggle the state. Example: a="<b>" becomes a="&#60;b&#62;", while markup outside
     * the quotes stays.
     */
    public static String UTFEncodeXMLString(String source)
    {
        if (source == null)
            return source;
        StringBuffer buffer = new StringBuffer(source.length());
        boolean inDoubleQuote = false;
        for(int i=0; i<source.length(); i++)
        {
            char	ch = source.charAt(i);
            if (ch == '"')
            {
                buffer.append(ch);
                if (inDoubleQuote == true)
                    inDoubleQuote = false;
                else
                    inDoubleQuote = true;
            }
            else if (inDoubleQuote == false || isSafe(ch) && ! (ch == '&' && ! andSignIsPartOfUTFCode(source, i)))
            {
                buffer.append(ch);
            }
            else
            {
                int cp = source.codePointAt(i);
                buffer.append("&#" + cp + ";");
                i += Character.charCount(cp) - 1;
            }
        }
        return new String(buffer);
    }
    
    public static String UTFEncode(String source)
    {
        if (source == null)
            return source;
        StringBuffer buffer = new StringBuffer(source.length());
        boolean inDoubleQuote = false;
        for(int i=0; i<source.length(); i++)
        {
            char	ch = source.charAt(i);
            // An '&' that starts an existing reference such as "&#38;" is kept, so encoded text is
            // not encoded twice. A bare '&' becomes "&#38;". A double quote is not safe and
            // becomes "&#34;".
            if (isSafe(ch) && ! (ch == '&' && ! andSignIsPartOfUTFCode(source, i)))
            {
                buffer.append(ch);
            }
            else
            {
                int cp = source.codePointAt(i);
                buffer.append("&#" + cp + ";");
                i += Character.charCount(cp) - 1;
            }
        }
        return new String(buffer);
    }
    
    private static boolean andSignIsPartOfUTFCode(String text, int pos)
    {
        // Needs room for at least "&#d;". Only decimal references are recognized, not hex ones.
        if (text.length() <= pos + 3)   //  & # digit ;
            return false;
        
        if (text.charAt(pos + 1) != '#') //  # not following &
            return false;
        int p = pos+2;
        while (p < text.length() && text.charAt(p) <= '9' && text.charAt(p) >= '0')
        {
            p++;
        }
        if (p != pos+2)  // has digit(s)
        {                
            if (p != text.length() && text.charAt(p) == ';')
                return true;
            else
                return false;
        }
        else
            return false;
    }
    /**
    This method checks whether a character is 
    <i>safe</i> in HTML or not. Safe in HTML
    here means any character that is one of the
    following:

    <Ul>
    <LI>
    A decimal digit</LI>>

    <LI>
    An uppercase alphabet character</LI>

    <LI>
    A lowercase alphabet character</LI>

    <LI>
    An HTML escape character '&amp;'</LI>

    <LI>
    '*', '-', '.', '_', '#', ' ', '\t', ';', '$' 
	',', '[', ']', '\''</LI>
    </UL>

    <P>
    @param c
    Character to test.
    @return
    Boolean, true if the character is safe, false otherwise.
    */
    
    private static boolean isSafe(char c)
    {
        return ((c >= 'a' && c <= 'z') ||
            (c >= 'A' && c <= 'Z') ||
            (c >= '0' && c <= '9') ||
            (c == '&')  ||
            (c == '-') ||
            (c == '_') ||
            (c == '.') ||
            (c == '*') ||
            (c == '#') ||
            (c == ' ') ||
            (c == '\t') ||
            (c == ';') ||
            (c == '$') ||
            (c == ',') ||
            (c == ']') ||
            (c == '[') ||
            (c == '\'')
        );
    }
}
