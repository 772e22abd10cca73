package oracle.sdovis.raytracing;

import javax.vecmath.Vector3d;

/**
 * a class of material which holds diffusive, reflective and transparent colors
 *
 */
public abstract class Material {
    Vector3d diffColor;
    Vector3d reflColor;
    Vector3d transColor;
    double refrIdx;
    
    /**
     * constructor
     * @param diffColor diffuse color
     * @param reflColor color of reflection
     * @param transColor color of transparency
     * @param refrIdx index of refraction
     */
    public Material(Vector3d diffColor, Vector3d reflColor, Vector3d transColor, double refrIdx) {
        // The color vectors are stored by reference, not copied.
        this.diffColor = diffColor;
        this.reflColor = reflColor;
        this.transColor = transColor;
        this.refrIdx = refrIdx;
    }
    
    /**
     *
     * an abstract method of shading color
     * @param r ray
     * @param h hit of ray
     * @param ld the light direction
     * @param lt the light color at the given point
     * @return shaded vector with color information
     */
    public abstract Vector3d shade(Ray r, Hit h, Vector3d ld, Vector3d lt);
    
    /**
     * set diffuse color
     * @param col the color to be set
     */
    public void setDiffuseColor(Vector3d col) {
        diffColor = col;
    }
    
    /**
     * set reflective color
     * @param col the color to be set
     */
    public void setReflectiveColor(Vector3d col) {
        reflColor = col;
    }
    
    /**
     * return the diffusive color
     * @return diffusive color
     */
    public Vector3d getDiffuseColor() {
        return diffColor;
    }
    
    /**
     * return the reflective color
     * @return reflective color
     */
    public Vector3d getReflectiveColor() {
        return reflColor;
    }
    
    /**
     * return the transparency color
     * @return transparency color
     */
    public Vector3d getTransparencyColor() {
        return transColor;
    }
    
    /**
     * return index of refraction
     * @return refraction index
     */
    public double getIndexOfRefraction() {
        return refrIdx;
    }
}
