/*
 * Checked exception declared by saveTGA, with an optional message.
 */
package oracle.sdovis.raytracing;

public class Render3DException extends Exception
{
    public Render3DException(String message)
    {
        super(message);
    }

    public Render3DException()
    {
    }
}
