/*
 * Places an object under a 4x4 matrix. intersect moves the ray into the object's space with the
 * inverse matrix and rescales the stored hit distance to match. It intersects the wrapped object,
 * converts the distance back, and carries the normal out with the transposed inverse. The inverse
 * is computed once in the constructor, so transf must be invertible and stays fixed.
 */
package oracle.sdovis.raytracing;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

public class Transform 
{
    Matrix4d transf;
    Object3d obj;
    Matrix4d inverse;

    public Transform(Matrix4d matrix, Object3d object)
    {
        this.transf = matrix;
        this.obj = object;
        this.inverse = new Matrix4d();
        this.inverse.invert(this.transf);
    }

    public Vector3d getTextureCoordinates(Hit hit, Ray ray)
    {
        // Always returns the zero vector.
        return new Vector3d();
    }

    public boolean intersect(Ray ray, Hit hit, double t_min)
    {
        //transform the ray.
        Vector3d orig = new Vector3d(ray.getOrigin());
        // These calls modify copies of the ray's origin and direction vectors.
        transform3D(inverse, orig);
        Vector3d dir = new Vector3d(ray.getDirection());
        transformDirection3D(inverse, dir);

        // The ratio converts distances between the two spaces. A matrix that scales by 2 halves a
        // unit direction, giving 0.5, so world t = 4 becomes object t = 2 along the normalized
        // direction.
        double scalar = dir.length()/ray.getDirection().length();
        dir.normalize();
        Ray newray = new Ray(dir, orig);

        // This is the caller's record itself, not a copy, so the next line rescales the caller's
        // distance in place.
        Hit newhit = hit;
        newhit.set(newhit.getT()*scalar, newhit.getMaterial());


        boolean ret = obj.intersect(newray, newhit, t_min);
        if (ret == true) {
            hit.set(newhit.getT()/scalar, newhit.getMaterial());

            Vector3d newnorm = newhit.getNormal();

            Matrix4d transpose = new Matrix4d();
            // Normals are mapped by the inverse transpose so they stay perpendicular under
            // non-uniform scaling. For an affine matrix its last column is (0,0,0,1), so
            // transform3D's w = 1 adds nothing to x, y and z.
            transpose.transpose(inverse);

            transform3D(transpose, newnorm);
            newnorm.normalize();

            hit.set(hit.getT(), hit.getMaterial(), newnorm);

            return ret;
        }
        return false;
        
    }


    /**
     * Computes t times vec, row by column, and writes the result back into vec.
     */
    public static void transform4D(Matrix4d t, Vector4d vec)
    {
        double[] bckdata = new double[4];
        double[] hlddata = new double[4];
        vec.get(hlddata);
        int i;
        for (i = 0; i < 4; i++) {
            bckdata[i] = 0.0;
            for (int k=0; k < 4; k++) {
                bckdata[i] += (t.getElement(i, k) * hlddata[k]);
            }
        }
        vec.set(bckdata);
    }

    public static void transform3D(Matrix4d t, Vector3d vec)
    {
        // w = 1 marks a point, so translation applies: a shift by (5,0,0) moves (1,0,0) to
        // (6,0,0).
        Vector4d newvec = new Vector4d(vec.x, vec.y, vec.z, 1.0);
        Transform.transform4D(t, newvec);
        vec.set(newvec.x, newvec.y, newvec.z);
        
    }

    public static void transformDirection3D(Matrix4d t, Vector3d vec)
    {
        // w = 0 marks a direction, so the translation column contributes nothing.
        Vector4d newvec = new Vector4d(vec.x, vec.y, vec.z, 0.0);
        Transform.transform4D(t, newvec);
        vec.set(newvec.x, newvec.y, newvec.z);
    }
}
