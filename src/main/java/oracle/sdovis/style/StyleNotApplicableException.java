/*
 * Checked exception thrown when a style cannot render a given target, for example an SVG point.
 */
package oracle.sdovis.style;

public class StyleNotApplicableException extends Exception
{
    public StyleNotApplicableException(String message)
    {
	super(message);
    }

    public StyleNotApplicableException(String message, Throwable cause)
    {
	super(message, cause);
    }
}
