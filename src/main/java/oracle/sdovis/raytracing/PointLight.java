package oracle.sdovis.raytracing;

import java.util.Vector;

import javax.vecmath.Vector3d;

/**
 * a class of point light
 *
 */
public class PointLight extends LightSource {
    Vector3d position;
    Vector3d color;
    double attenuation1;
    double attenuation2;
    double attenuation3;
    
    /**
     * constructor
     */
    public PointLight() {
        position = new Vector3d();
        color = new Vector3d(1,1,1);
        attenuation1 = 1;
    }
    
    /**
     * constructor with attenuation
     * @param position position of this light
     * @param color color of this light
     * @param attenuation1 attenuation1
     * @param attenuation2 attenuation2
     * @param attenuation3 attenuation3
     */
    public PointLight(Vector3d position, Vector3d color, 
            double attenuation1, double attenuation2, double attenuation3) {
        this.position = position;
        this.color = color;
        this.attenuation1 = attenuation1;
        this.attenuation2 = attenuation2;
        this.attenuation3 = attenuation3;
    }
    
    /**
     *
     * get the illumination from this light via point P and its relationship between light
     * @param P the pt to receive illumination
     * @return illmination of the point
     */
    public Vector getIllumination(Vector3d P) {
        Vector illumination = new Vector();
        Vector3d direction = new Vector3d();
        direction.sub(position, P);
        
        // The distance is measured before normalizing; it is also returned as the shadow cutoff.
        Double t = new Double(direction.length());
        
        direction.normalize();
        
        // Attenuation = 1/(a1 + a2*d + a3*d²); e.g. a1=1, a2=0, a3=0.1 at d=10 gives 1/11. With
        // the no-argument constructor a1=1 and the others are 0, giving 1.
        double att = 1/(this.attenuation1+this.attenuation2*t.doubleValue()+this.attenuation3*t.doubleValue()*t.doubleValue());
        
        // A negative sum of coefficients would give a negative light, so the value is clamped to
        // 0.
        if(att < 0){
            att = 0.0;
        }
        Vector3d c = new Vector3d();
        c.scale(att,color);
        
        illumination.addElement(direction);
        illumination.addElement(c);
        illumination.addElement(t);
        return illumination;
    }
}
