package oracle.sdovis.raytracing;

import javax.vecmath.Vector3d;

public class Sphere extends Object3d
{
    Vector3d center;
    double radius;
    Vector3d normal;

    public Sphere(Vector3d center, double radius, Material material)
    {
        super(material);
        this.center = center;
        this.radius = radius;
        // The sphere's centre also serves as the object origin and is the same vector instance.
        origin = this.center;
    }

    /**
     *
     * @param p The hit on the sphere
     * @param r The ray that hit the sphere
     * @return The spherical texture coordinates (s, t)
     */
    @Override
    public Vector3d getTextureCoordinates(Hit p, Ray r)
    {
        Vector3d holdret = new Vector3d();

        double phi_u = 0.0;
        double theta_v = 0.0;
        Vector3d rayorigin = r.getOrigin();
        Vector3d raydir = r.getDirection();
        double hitx = rayorigin.x + raydir.x*p.getT();
        double hity = rayorigin.y + raydir.y*p.getT();
        double hitz = rayorigin.z + raydir.z*p.getT();
        Vector3d hitpt = new Vector3d(hitx, hity, hitz);

        // theta is the polar angle from +z; the ratio must stay in [-1, 1] or acos returns NaN.
        theta_v = Math.acos((hitz - this.center.z)/this.radius);
        phi_u = Math.atan2(hity - this.center.y , hitx - this.center.x);

        //phi ranges from -pi to pi, correct it to always be positive.
        if (phi_u < 0) {
            phi_u = phi_u + (2*Math.PI);
        }

        //normalize both s & t.
        phi_u = phi_u / (2*Math.PI);
        // Flips theta so t = 1 at the +z pole and 0 at the -z pole.
        theta_v = (Math.PI - theta_v) / Math.PI;

        holdret = new Vector3d(phi_u, theta_v, 0.0);
        return holdret;

    }

    /**
     * Geometric test with l as the vector from origin to centre; tca, the projection onto the
     * direction, only gives a distance when the direction is unit length.
     */
    public boolean intersectGeometric(Ray r, Hit rec, double tmin)
    {
        Vector3d l = new Vector3d();
        l.sub(this.center, r.getOrigin());

        double tca,t2hc = 0.0, l2, rad2;


        rad2 = Math.pow(radius, 2);
        l2 = Math.pow(l.length(), 2);
        // An origin exactly on the surface counts as no hit.
        if (l2 == rad2) {
            return false;
        }
        else if (l2 > rad2) {
            tca = l.dot(r.getDirection());
            if (tca < 0) {
                return false;
            }

            t2hc = l2 - Math.pow(tca, 2);
            if (t2hc > rad2) {
                return false;
            }

            t2hc = Math.sqrt(rad2 - t2hc);
            // From outside the sphere the nearer crossing, tca minus the half-chord, is the
            // visible one, and the far crossing when the near one lies below tmin.
            t2hc = (tca - t2hc < tmin) ? tca + t2hc : tca - t2hc;

        }
        else if (l2 < rad2) {
            tca = l.dot(r.getDirection());
            t2hc = l2 - Math.pow(tca, 2);
            t2hc = Math.sqrt(rad2 - t2hc);
            // From inside the sphere only the far crossing lies ahead.
            t2hc = tca + t2hc;
        }

        if (t2hc < tmin) {
            return false;
        }
        else if (t2hc < rec.getT()) {
            rec.set(t2hc, this.getMaterial());
        }

        return true;
    }

    /**
     * Solves |o + t*d - c|^2 = r^2 as a quadratic in t; a need not be 1, so the direction need not
     * be normalized.
     */
    @Override
    public boolean intersect(Ray r, Hit rec, double tmin)
    {
        Vector3d l = new Vector3d();
        l.sub(r.getOrigin(), center);

        double a = r.getDirection().dot(r.getDirection());
        double b = 2 * r.getDirection().dot(l);
        double c = l.dot(l) - (Math.pow(radius, 2));

        double disc = (b*b) - (4*a*c);

        double t = 0.0;
        if (disc < 0) {
            return false;
        }
        else if (disc == 0) {
            t = (-b) / (2*a);
        }
        else if (disc > 0) {
            double root1 = (-b-Math.sqrt(disc)) / (2*a);
            double root2 = (-b+Math.sqrt(disc)) / (2*a);
            // Takes the nearer root first, and the far root when the near one lies below
            // tmin.
            t = root1;
            if (t < tmin) {
                t = root2;
                if (t < tmin) {
                    return false;
                }
            }
        }

        if (t < tmin) {
            return false;
        }
        else if (t < rec.getT()) {
            Vector3d hitnormal = calcNormal(t, r);
            rec.set(t, this.getMaterial(), hitnormal);
        }
        return true;
    }

    public Vector3d calcNormal(double t_sol, Ray r)
    {
        Vector3d hold, hitpoint;
        hold = new Vector3d();
        hitpoint = new Vector3d(r.getDirection());
        hitpoint.scale(t_sol);

        hold.add(r.getOrigin(), hitpoint);

        normal = new Vector3d();
        normal.sub(hold, center);
        // This is the gradient 2(p - c); its length is 2r, not 1.
        normal.scale(2.0);

        return normal;
    }
}
