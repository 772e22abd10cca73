/* Stand-in for the XML kit's oracle.xml.parser.v2.XSLException: the kit's checked exception for
   XSL and XPath failures. */
package oracle.xml.parser.v2;

public class XSLException extends Exception
{
}
