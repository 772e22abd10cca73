/* Stand-in for the XML kit's oracle.xml.classgen.InvalidContentException: thrown when content
   added to a generated element class breaks its DTD declaration. */
package oracle.xml.classgen;

public class InvalidContentException extends Exception
{
  public InvalidContentException(String message)
  {
    super(message);
  }
}
