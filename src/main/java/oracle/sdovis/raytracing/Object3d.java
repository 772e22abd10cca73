package oracle.sdovis.raytracing;

import javax.vecmath.Vector3d;

/**
 * a general class of objects
 *
 */
public abstract class Object3d {
    Material mat;
    boolean geometric;
    Vector3d normal;
    Vector3d origin;
    
    /**
     * constructor
     */
    public Object3d() {
        // origin stays null unless a subclass sets it.
        mat = null;
        geometric = false;
        normal = null;
    }
    
    /**
     * return the origin
     * @return origin
     */
    public Vector3d getOrigin(){
        return origin;
    }
    
    /**
     * constructor with material and normal
     * @param mat material
     * @param normal normal
     */
    public Object3d(Material mat, Vector3d normal) {
        this.mat = mat;
        // The caller's normal is normalized in place, then stored by reference.
        normal.normalize();
        this.normal = normal;
    }
    
    /**
     * get texture coordinate with point hit and ray
     * @param hit hit of ray
     * @param ray ray
     * @return uv coodinate
     */
    public abstract Vector3d getTextureCoordinates(Hit hit, Ray ray);
    
    /**
     * constructor with material
     * @param mat material
     */
    public Object3d(Material mat) {
        this.mat = mat;
        // This constructor leaves a zero normal, which intersection code in subclasses must
        // replace.
        this.normal = new Vector3d();
    }
    
    /**
     * set geometric
     * @param geometric geometric
     */
    public void setGeometric(boolean geometric){
        // Group overwrites this on its children before each intersection test.
        this.geometric = geometric;
    }
    
    /**
     * does the ray intersect the object
     * @param r ray
     * @param h hit structure
     * @param tmin minimum distance
     * @return intersects or doesn't
     */
    public abstract boolean intersect(Ray r, Hit h, double tmin);
    
    /**
     * get material
     * @return material
     */
    public Material getMaterial() {
        return mat;
    }
    
    /**
     * get the geometric
     * @return geometric
     */
    public boolean getGeometric(){
        return geometric;
    }
    
    /**
     * get the normal
     * @return normal
     */
    public Vector3d getNormal(){
        return normal;
    }
}
