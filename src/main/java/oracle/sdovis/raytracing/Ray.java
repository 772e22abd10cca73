/*
 * A ray stored as an origin and a direction; getPointAt gives origin + t times direction.
 */
package oracle.sdovis.raytracing;

import javax.vecmath.Vector3d;

public class Ray 
{
    private Vector3d direction;
    private Vector3d origin;

    public Ray()
    {
    }

    public Ray(Vector3d direction, Vector3d origin)
    {
        this.direction = direction;
        this.origin = origin;
    }

    public Ray(Ray r)
    {
        // Shares r's vector objects instead of copying them, so changing one ray's vectors changes
        // the other's.
        this.direction = r.getDirection();
        this.origin = r.getOrigin();
    }

    public Vector3d getDirection()
    {
        return direction;
    }

    public Vector3d getOrigin()
    {
        return origin;
    }

    public Vector3d getPointAt(double t)
    {
        Vector3d ret_val = new Vector3d();
        // For origin (1,0,0), direction (0,2,0) and t = 3, the result is (1,6,0).
        ret_val.scaleAdd(t, direction, origin);
        return ret_val;
    }
}
