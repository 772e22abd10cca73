package oracle.sdovis.raytracing;

import java.util.Vector;

import javax.vecmath.Vector3d;

/**
 *
 * an abstract class for a light
 */
public abstract class LightSource {
    
    /**
     * get the illumination from this light source onto a given pt
     * @param p a point
     * @return the illumination from this light source to this point
     */
    public abstract Vector getIllumination(Vector3d p);
}
