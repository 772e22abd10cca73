package oracle.sdovis.raytracing;

import javax.vecmath.Vector3d;

/**
 * a phong material which inherits from material class
 *
 */
public class PhongMaterial extends Material {
    Vector3d specColor;
    double expt;
    
    /**
     * constructor
     * @param diffColor diffusive color
     * @param specColor specular color
     * @param expt exponent
     * @param reflColor reflective color
     * @param transColor transparency color
     * @param refrIdx index of refraction
     */
    public PhongMaterial(Vector3d diffColor, Vector3d specColor, double expt, Vector3d reflColor, Vector3d transColor, double refrIdx) {
        super(diffColor, reflColor, transColor, refrIdx);
        this.expt = expt;
        this.specColor = specColor;
    }
    
    /**
     * shade the color according to phong model
     * @param r ray
     * @param h hit of ray
     * @param ld light direction
     * @param lt light color
     * @return shaded color
     */
    public Vector3d shade(Ray r, Hit h, Vector3d ld, Vector3d lt) {
        Vector3d black = new Vector3d();
        Vector3d color = new Vector3d();
        Vector3d direction = ld;
        Vector3d lightIntensity = lt;
        Vector3d normal = h.getNormal();
        // A light behind the surface adds no diffuse term, and the specular term below is not
        // added either.
        if (direction.dot(normal) < 0) {
            color.add(black);
        } else {
            double diff = Math.max(0, direction.dot(normal));
            Vector3d temp = h.getMaterial().getDiffuseColor();
            Vector3d e3 = new Vector3d(lightIntensity.x * temp.x, lightIntensity.y * temp.y, lightIntensity.z * temp.z);
            e3.scale(diff);
            color.add(e3);
        }
        Vector3d a2 = new Vector3d(normal);
        // a2 is the light direction reflected about the normal: 2(L·N)N - L.
        a2.scale(direction.dot(normal) * 2);
        a2.sub(direction);
        
        // c2 is a copy of the ray's direction, so negating it leaves the ray as it was.
        Vector3d c2 = new Vector3d(r.getDirection());
        c2.negate();
        
        Vector3d spec = new Vector3d(specColor);
        // Specular = specColor * max(0, V·R)^expt; e.g. V·R=0.9 and expt=10 gives about 0.35.
        spec.scale(Math.pow(Math.max(0, c2.dot(a2)), expt));
        if (direction.dot(normal) >= 0) {
            color.add(spec);
        }
        
        return color;
    }
}
