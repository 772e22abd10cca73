package oracle.sdovis.raytracing;

import java.util.Vector;

import javax.vecmath.Vector3d;

/**
 * a directional light class
 *
 */
public class DirectionalLight extends LightSource {
    Vector3d direction;
    Vector3d color;

    /**
     * constructor
     */
    public DirectionalLight() {
        direction = new Vector3d();
        color = new Vector3d(1,1,1);
    }
    
    /**
     * constructor with direction and color
     * @param direction direction of the light
     * @param color color of the light
     */
    public DirectionalLight(Vector3d direction, Vector3d color) {
        // The caller's vector is stored and normalized in place.
        this.direction = direction;
        this.direction.normalize();
        this.color = color;
    }
    
    /**
     * get the illumination of this directional light
     * @param P point
     * @return illumination
     */
    public Vector getIllumination(Vector3d P) {
        Vector illumination = new Vector();
        Vector3d direction = new Vector3d();
        // The stored direction points the way the light travels; the returned one points from the
        // surface toward the light.
        direction.scale(-1, this.direction);
        Vector3d color = this.color;
        // Infinite distance means any occluder along the shadow ray blocks this light.
        Double t = new Double(Double.POSITIVE_INFINITY);
        illumination.addElement(direction);
        illumination.addElement(color);
        illumination.addElement(t);
        return illumination;
    }
}
