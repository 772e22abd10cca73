package oracle.sdovis.raytracing;

import javax.vecmath.Point2d;

/**
 * interface class for a Camera, using rays
 *
 */
public interface Camera {
    /**
     * generate a ray through a point in the viewing plane 
     * @param p point to generate a ray through
     * @return the ray through the given point
     */
    Ray generateRay(Point2d p);
}
