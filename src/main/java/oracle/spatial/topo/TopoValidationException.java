/*
 * A checked exception with an optional message, which callers must catch or declare.
 */
package oracle.spatial.topo;

public class TopoValidationException extends Exception
{

    public TopoValidationException()
    {
        super();
    }

    public TopoValidationException( String message )
    {
        super( message );
    }
}
