package oracle.sdovis.raytracing;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * a class of plane
 *
 */
public class Plane extends Object3d {
    double  offset;
    Vector3d up;
    int width;
    int height;
    Camera cam;
    
    /**
     * constructor
     * @param normal normal
     * @param offset offset of the plane along the normal
     * @param material material
     * @param cam camera
     */
    public Plane(Vector3d normal, double offset, Material material, Camera cam) {
        // The super constructor normalizes normal in place, so squareN below is 1 for a nonzero
        // normal.
        super(material, normal);
        this.cam = cam;

        this.offset = offset;
        Double squareN = new Double((normal.x * normal.x)+(normal.y * normal.y)+(normal.z * normal.z));
        
        // Origin is the point of the plane closest to the world origin: offset/|n|² * n.
        this.origin = new Vector3d((this.offset / squareN.doubleValue()) * normal.x, (this.offset / squareN.doubleValue()) * normal.y, (this.offset / squareN.doubleValue()) * normal.z);
    }
    
    /**
     * set the window with width and height
     * @param width the width
     * @param height the height
     */
    public void setWindow(int width, int height){
        this.width = width;
        this.height = height;
    }
    
    /**
     * get the uv texture coordinates
     * @param hit hit of ray
     * @param ray ray
     * @return uv
     */
    public Vector3d getTextureCoordinates(Hit hit, Ray ray){
        Vector3d vray_origin = ray.getOrigin();
        Vector3d vray_direction = ray.getDirection();
        double pt_x = vray_origin.x + vray_direction.x * hit.getT();
        double pt_y = vray_origin.y + vray_direction.y * hit.getT();
        double pt_z = vray_origin.z + vray_direction.z * hit.getT();
        Vector3d pt = new Vector3d(pt_x,pt_y,pt_z);
        Vector3d normal = hit.getNormal();
        double normal_len = normal.length();
        
        Vector3d tangent = new Vector3d();
        tangent.cross(normal, new Vector3d(1,0,0));
        // If the normal is parallel to the x axis, the cross product with x is near zero, so the y
        // axis is used instead.
        if(tangent.length()<0.00001 || tangent.length()>= Double.POSITIVE_INFINITY ||
           tangent.length()<= Double.NEGATIVE_INFINITY){
            tangent = new Vector3d();
            tangent.cross(normal, new Vector3d(0,1,0));
        }
        tangent.normalize();
        
        //bitangent = normal*tangent
        Vector3d bitangent = new Vector3d();
        bitangent.cross(normal, tangent);
        bitangent.normalize();
        
        // The columns are tangent, bitangent and normal, so the inverse maps world points into
        // plane-local coordinates.
        Matrix3d mtx = new Matrix3d(tangent.x,bitangent.x,normal.x,tangent.y,bitangent.y,normal.y,tangent.z,bitangent.z,normal.z);
        Matrix3d mtx_inrev = new Matrix3d();
        mtx_inrev.invert(mtx);
        Vector3d current_pt = new Vector3d();
        mtx_inrev.transform(pt, current_pt);
        Vector3d translation_pt = new Vector3d();
        mtx_inrev.transform(origin, translation_pt);
        
        Vector3d local_pt = new Vector3d();
        local_pt.sub(current_pt, translation_pt);
        
        Vector3d uv = new Vector3d();
        // uv scales local x and y by 1/width and 1/height, then shifts by -0.5; width and height
        // must be set through setWindow first, or the scale divides by zero.
        Matrix3d matrix_1 = new Matrix3d(1.0/width,0,0,0,1.0/height,0,0,0,1);
        Vector3d origin_uv = new Vector3d();
        Matrix3d matrix_2 = new Matrix3d(1,0,-0.5,0,1,-0.5,0,0,1);
        // The transformed point current_pt is used here, not local_pt.
        matrix_1.transform(current_pt, origin_uv);
        matrix_2.transform(origin_uv, uv);
        
        // Points whose uv falls outside [0,1] return null, so callers must handle null.
        if(uv.x < 0 || uv.x > 1){
            return null;
        }
        
        if(uv.y < 0 || uv.y > 1){
            return null;
        }
        
        return uv;
    }
    
    /**
     * does this ray intersect the plane
     * @param r ray
     * @param h hit of ray
     * @param tmin minimum distance on this ray
     * @return the bool type indicating the ray intersects the plane
     */
    public boolean intersect(Ray r, Hit h, double tmin) {
        double D = normal.dot(r.getDirection());
        // A ray parallel to the plane never hits it.
        if (D == 0) {
            return false;
        } else {
            // Solves n·(o + t d) = offset for t.
            double newT = (-(normal.dot(r.getOrigin()) - offset)) / D;
            
            if (newT < 0) {
                return false;
            } else if (newT < tmin) {
                return false;
            } else if (newT < h.getT()) {
                h.set(newT, getMaterial(), calcNormal());
            }
            return true;
        }
    }
    
    /**
     * calculate normal
     * @return the normal vector
     */
    public Vector3d calcNormal() {
        return normal;
    }
}
