package oracle.sdovis.raytracing;

import java.util.Vector;

import javax.vecmath.Vector3d;

/**
 * The raytracer.
 *
 */
public class DEMTracer {
    static double EPSILON = 0.0005;
    
    LightSource[] light;
    Camera cam;
    double reflection_coefficient;
    double transmission_coefficient;
    double[] r0;
    double[] rd;
    
    Vector3d ambient_light;
    Vector3d background_color;
    
    Material mat[];
    Material cur_mat;
    Group grp;

    int bounces;
    double minweight;
    
    /**
     * create an instance of a raytracer with a given renderer
     * @param renderer the renderer
     */
    public DEMTracer(RTRenderer renderer, int bounces, int minweight) {
        this.grp = renderer.getGroup();
        this.cam = renderer.getCamera();
        this.light = renderer.getLights();
        
        this.ambient_light = renderer.getAmbientLight();
        this.background_color = renderer.getBackgroundColor();
        
        this.mat = renderer.getMaterials();
        this.bounces = bounces;
        this.minweight = minweight;
    }
    
    /**
     *
     * calculate the mirror direction
     * @param normal surface normal
     * @param direction ray direction
     * @return the mirror direction vector
     */
    public static Vector3d mirrorDirection(Vector3d normal, Vector3d direction) {
        // norm is a copy, so scaling it leaves the caller's normal vector, e.g. h.getNormal(), as
        // it was.
        Vector3d dir = direction, newDir = new Vector3d();
        Vector3d norm = new Vector3d(normal);
        // Reflection R = D - 2(D·N)N; with D=(1,-1,0), N=(0,1,0) this gives (1,1,0). Assumes N has
        // unit length.
        norm.scale(direction.dot(normal) * 2);
        newDir.sub(dir, norm);
        return newDir;
    }
    
    /**
     *
     * calculate the transmitted ray direction
     * @param normal surface normal
     * @param direction ray direction
     * @param n1 the index of refraction of the medium the ray is currently travelling through
     * @param n2 the index of refraction of the medium the ray is entering
     * @return if the transmitted ray is possible
     * @param T	the transmitted ray vector
     */
    public static boolean transmittedDirection(Vector3d normal, Vector3d direction, double n1, double n2, Vector3d T) {
        // direction and normal are negated and normalized as copies, so the caller's ray direction
        // and hit normal are left as they were.
        Vector3d direct = new Vector3d(direction);
        direct.negate();
        direct.normalize();
        Vector3d norm = new Vector3d(normal);
        norm.normalize();

        double refracEnd = n1 / n2;
        // d is 1 - η²(1 - cos²θ); a negative d means total internal reflection, e.g. η=1.5 with
        // cosθ=0.5 gives 1 - 2.25*0.75 < 0.
        double d = 1 - (Math.pow(refracEnd, 2) * (1 - Math.pow(norm.dot(direct), 2)));
        if (d < 0) {
            return false;
        }
        norm.scale((refracEnd * norm.dot(direct)) - Math.sqrt(d));
        direct.scale(refracEnd);
        norm.sub(direct);
        norm.normalize();
        T.set(norm);
        return true;
    }
    
    /**
     * return the color of the pixel through which the given ray
     * @param r the ray
     * @param tmin min distance
     * @param bounces number of bounces of ray
     * @param weight the weight of the ray
     * @param refrIndex the index of refraction
     * @param h the return parameter containing data of an intersection of a ray with an object
     * @return the color of the pixel through which the given ray
     */
    public Vector3d traceRay(Ray r, double tmin, int bounces, double weight, double refrIndex, Hit h) {
        Vector3d color;
	Vector3d temp_color = this.background_color;
        Vector3d black = new Vector3d();
        PhongMaterial average_material = new PhongMaterial(temp_color, black, 1.0, black, black, 1.0);
        // h must start with t at infinity so each object only overwrites it with a closer hit.
        boolean find_intersection = grp.intersect(r, h, tmin);
        color = new Vector3d();
        if (find_intersection) {
            if (h.getMaterial() == null) {
                color = average_material.getDiffuseColor();
            } else {
                color = mulVectors(h.getMaterial().getDiffuseColor(), this.ambient_light);
                Vector3d Pt = new Vector3d();
                // Hit point Pt = origin + t*direction, shared by every light and the child rays.
                Pt.scale(h.getT(), r.getDirection());
                Pt.add(r.getOrigin());
        
                for (int i = 0; i < this.light.length; i++) {
                    Vector3d Li = new Vector3d();
                    Vector3d tli = new Vector3d();
                    // The light returns a Vector of direction to the light, light color and
                    // distance; the casts below rely on that order.
                    Vector s_vector = this.light[i].getIllumination(Pt);
                    Li = (Vector3d)s_vector.elementAt(0);
                    tli = (Vector3d)s_vector.elementAt(1);
                    double Lic = (Double)s_vector.elementAt(2);
                    Li.normalize();
                    Ray r_l = new Ray(Li, Pt);
                    Hit h_l = new Hit(Double.POSITIVE_INFINITY, null);
                    // Shadow ray starts at EPSILON so the surface does not shadow itself.
                    if (grp.intersect(r_l, h_l, EPSILON)) {
                        // Only blockers closer than the light's distance cast a shadow;
                        // directional lights report infinity, so any hit shadows.
                        if (h_l.getT() < Lic) {
                            color.add(black);
                        } else {
                            color.add(h.getMaterial().shade(r, h, Li, tli));
                        }
                    } else {
                        color.add(h.getMaterial().shade(r, h, Li, tli));
                    }
                }
                Vector3d refractColor = h.getMaterial().getReflectiveColor();
                // Reflection and transmission are traced once, after the light loop.
                if (refractColor.x > 0 || refractColor.y > 0 || refractColor.z > 0) {
                    if (bounces > 0) {
                        Vector3d mirrorDirection = mirrorDirection(h.getNormal(), r.getDirection());
                        Ray mirrorDirRay = new Ray(mirrorDirection, Pt);
                        Hit mirrorhit = new Hit(Double.POSITIVE_INFINITY, null);
                        refractColor = (h.getMaterial().getReflectiveColor());
                        // Child weight is the parent weight times the mean reflective channel;
                        // minweight is stored but never compared here.
                        color.add(mulVectors(refractColor, traceRay(mirrorDirRay, EPSILON, bounces - 1, weight * (refractColor.x + refractColor.y + refractColor.z) / 3, refrIndex, mirrorhit)));
                    }
                }
                
                refractColor = h.getMaterial().getTransparencyColor();
                if (refractColor.x > 0 || refractColor.y > 0 || refractColor.z > 0) {
                    Vector3d transmittedDirection = new Vector3d();
                    Hit transmittedhit = new Hit(Double.POSITIVE_INFINITY, null);
                    // A negative dot product means the ray enters the surface, so the ray
                    // moves from refrIndex into the material's index.
                    if (r.getDirection().dot(h.getNormal()) < 0) {
                        boolean transmittedDirectionResult = transmittedDirection(h.getNormal(), r.getDirection(), refrIndex, h.getMaterial().getIndexOfRefraction(), transmittedDirection);
                        if (transmittedDirectionResult) {
                            if (bounces > 0) {
                                Ray transmittedDirectionRay = new Ray(transmittedDirection, Pt);
                                refractColor = (h.getMaterial().getTransparencyColor());
                                color.add(mulVectors(refractColor, traceRay(transmittedDirectionRay, EPSILON, bounces - 1, weight * (refractColor.x + refractColor.y + refractColor.z) / 3, refrIndex, transmittedhit)));
                            }
                        }
                    } else {
                        // Leaving the object: the normal is flipped and the indices swapped,
                        // and the child ray continues in the material's index.
                        Vector3d trans = new Vector3d(h.getNormal());
                        transmittedDirection = new Vector3d();
                        trans.negate();
                        boolean transmittedDirectionResult = transmittedDirection(trans, r.getDirection(), h.getMaterial().getIndexOfRefraction(), refrIndex, transmittedDirection);
                        if (transmittedDirectionResult) {
                            if (bounces > 0) {
                                Ray transmittedDirectionRay = new Ray(transmittedDirection, Pt);
                                refractColor = (h.getMaterial().getTransparencyColor());
                                color.add(mulVectors(refractColor, traceRay(transmittedDirectionRay, EPSILON, bounces - 1, weight * (refractColor.x + refractColor.y + refractColor.z) / 3, h.getMaterial().getIndexOfRefraction(), transmittedhit)));
                            }
                        }
                    }
                }
            }
        }
        else{
            color = average_material.getDiffuseColor();
        }
        // Channels are clamped to at most 1; negative values are not clamped.
        Vector3d averagecolor = new Vector3d(Math.min(color.x, 1), Math.min(color.y, 1), Math.min(color.z, 1));
        return averagecolor;
    }
    
    /**
     * multiply two Vector3d together
     * @param a the first vector to be multiplied
     * @param b the second vector to be multiplied
     * @return an vector with multiplied values
     */
    public static Vector3d mulVectors(Vector3d a, Vector3d b) {
        Vector3d c = new Vector3d(a.x * b.x, a.y * b.y, a.z * b.z);
        return c;
    }
    
    /**
     * return the camera
     * @return the camera
     */
    public Camera getCamera() {
        return cam;
    }
    
    /**
     * return the background color
     * @return the background color
     */
    public Vector3d getBackgroundColor() {
        return background_color;
    }
    
    /**
     * set background color
     * @param temp background color to be set
     */
    public void setBackgroundColor(Vector3d temp){
        background_color = temp;
    }
    
    /**
     * return the ambient light
     * @return the ambient light
     */
    public Vector3d getAmbientLight() {
        return ambient_light;
    }

    /**
     * return the number of light source
     * @return the number of light source
     */
    public int getNumLights() {
        return light.length;
    }

    /**
     * return the light source from a given index
     * @param index the given index
     * @return the light source
     * @throws Render3DException error
     */
    public LightSource getLight(int index) throws Render3DException {
        // Out-of-range indices raise Render3DException rather than an array exception.
        if (index < 0 || index >= this.light.length) {
            throw new Render3DException("Error parsing light sources.");
        }

        return this.light[index];
    }
    
    /**
     * return the number of materials
     * @return the number of materials
     */
    public int getNumMaterials() {
        return mat.length;
    }
    
    /**
     * return the material with given index
     * @param index the given index
     * @return the material
     * @throws Render3DException error
     */
    public Material getMaterial(int index) throws Render3DException {
        if (index < 0 || index >= this.mat.length) {
            throw new Render3DException("Error parsing materials.");
        }
        return this.mat[index];
    }
}
