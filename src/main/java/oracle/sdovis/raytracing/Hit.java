package oracle.sdovis.raytracing;

import javax.vecmath.Vector3d;

/**
 * a class of hitting information
 *
 */
public class Hit {
    double t;
    Vector3d normal;
    Vector3d color;
    Material mat;
    Object3d obj;
    
	/**
     *
     * Constructor
     * @param t Parametric distance from the ray's origin
     * @param mat Material representing the object's color
     */
    public Hit(double t, Material mat) {
        // Callers pass Double.POSITIVE_INFINITY as t so that any real intersection counts as
        // closer.
        this.t = t;
        this.mat = mat;
    }
    
    /**
     * return the parametric distance from the ray's origin
     * @return the parametric distance from the ray's origin
     */
    public double getT() {
        return t;
    }
    
    /**
     * return the material
     * @return the material
     */
    public Material getMaterial() {
        return mat;
    }
    
    /**
     * return the normal vector
     * @return the normal vector
     */
    public Vector3d getNormal() {
        return this.normal;
    }
    
    /**
     * set the normal vector
     * @param e Vector3d of a normal
     */
    public void setNormal(Vector3d e) {
        // The vector is stored by reference, so later in-place changes to the normal affect this
        // Hit.
        this.normal = e;
    }
    
    /**
     * set a number t and a material
     * @param t parametric distance from the ray's origin
     * @param mat material representing the object's color
     */
    public void set(double t, Material mat) {
        this.t = t;
        this.mat = mat;
    }
    
     /**
     * set a number t, a material and a normal vector
     * @param t parametric distance from the ray's origin
     * @param mat material representing the object's color
     * @param normal surface normal
     */
    public void set(double t, Material mat, Vector3d normal) {
        // The normal is stored by reference, like in setNormal.
        this.t = t;
        this.normal = normal;
        this.mat = mat;
    }

    /**
     * set an object
     * @param obj an object
     */
    public void setObject(Object3d obj){
        this.obj = obj;
    }
    
    /**
     * return the object
     * @return the object
     */
    public Object3d getObject(){
        return obj;
    }
 }
