package oracle.sdovis.raytracing;

import javax.vecmath.Point2d;
import javax.vecmath.Vector3d;

/**
 * a perspective camera
 *
 */
public class PerspectiveCamera implements Camera {
    private Vector3d center;
    private Vector3d proj, up, horiz;
    private double angle;
    private double focus, size;
    
    /**
     * return horizontal vector
     * @return horizontal vector
     */
    public Vector3d getHoriz(){
        return horiz;
    }
    
     /**
     * return up vector
     * @return up vector
     */
    public Vector3d getUp() {
        return up;
    }
    
    /**
     * constructor
     * @param center viewpoint
     * @param proj viewing direction
     * @param up up vector
     * @param angle viewing angle
     */
    public PerspectiveCamera(Vector3d center, Vector3d proj, Vector3d up, double angle) {
        this.center = center;
        this.proj = proj;
        // proj and up are the caller's vectors and are normalized and rewritten in place.
        this.proj.normalize();
        this.up = up;
        this.up.normalize();
        this.horiz = new Vector3d();
        this.horiz.cross(this.proj, this.up);
        this.horiz.normalize();
        // up is recomputed from horiz and proj, so the three axes are orthonormal even if the
        // given up was not perpendicular to proj.
        this.up.cross(this.horiz, this.proj);
        this.up.normalize();
        
        this.angle = angle;
        // Width of the image plane at unit distance; angle is in radians, e.g. π/2 gives 2.
        size = 2 * Math.tan(this.angle / 2.0);
    }

    
    /**
     * generate a ray through a point in the view plane. 
     * @param hit a ponit in the view plane
     * @return a ray through hit
     */
    public Ray generateRay(Point2d hit) {
        Vector3d a4 = new Vector3d();
        // Image coordinates run from 0 to 1, with 0.5 at the center, mapping to offsets from
        // -size/2 to +size/2.
        a4.scale((hit.x - 0.5)*size,horiz);
        
        Vector3d b4 = new Vector3d();
        b4.scale((hit.y - 0.5)*size,up);
        
        Vector3d e4 = new Vector3d();
        e4.add(a4,b4);
        e4.add(proj);
        e4.normalize();
        
        Ray r = new Ray(e4, center);
        
        return r;
    }
}
