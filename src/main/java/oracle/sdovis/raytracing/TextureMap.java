/*
 * A material that colors or bump-maps a surface from a grid of samples. Each row of the grid holds
 * width times numBands values. With fewer than three bands, the constructor precomputes slope
 * vectors and a normal for every cell. shade maps the hit to a cell through the hit object's
 * texture coordinates, then either sets the hit material's diffuse color (when image_only is set)
 * or swaps in the cell's precomputed normal. Lighting is then left to an inner PhongMaterial built
 * from the same parameters. With three or more bands and image_only false, shade leaves the hit
 * untouched.
 */
package oracle.sdovis.raytracing;

import javax.vecmath.Vector3d;

public class TextureMap extends Material
{
    Material basemat;
    double[][] demdata;
    Vector3d[][] normalmap;
    Vector3d[][] xvmap;
    Vector3d[][] yvmap;
    //dimensions indicate the raw uv texture map
    int width, height;
    //dimensions of the image to be textured.
    int imWidth, imHeight;
    int numBands;
    Vector3d u, v, w;

    boolean image_only = false;

    /**
     * Distance, in cells, between the samples used for the slope in calcNormalMap.
     */
    int g = 1;

    public TextureMap(Vector3d diffuse, Vector3d highlight, double exponent,
                      Vector3d specular, Vector3d basecolor,
                      double shininess, double[][] datamap, int bands,
                      int width, int height)
    {
        // highlight and exponent reach only basemat, which does the actual shading.
        super(diffuse, specular, basecolor, shininess);
        this.demdata = datamap;
        this.width = width;
        this.height = height;
        this.numBands = bands;

        // calcNormalMap indexes these maps by demdata's own dimensions, so single-band data must
        // be height rows of width values.
        this.xvmap = new Vector3d[this.height][this.width];
        this.yvmap = new Vector3d[this.height][this.width];
        this.normalmap = new Vector3d[this.height][this.width];

        this.basemat = new PhongMaterial(diffuse, highlight, exponent, specular, basecolor, shininess);

        // Only height-style data with one or two bands gets normals; with three or more bands the
        // maps hold only nulls.
        if (this.numBands < 3) {
            calcNormalMap();
        }
    }

    @Override
    public Vector3d shade(Ray r, Hit hit, Vector3d color, Vector3d ambient)
    {
        Hit perturbhit = new Hit(hit.getT(), hit.getMaterial());
        Vector3d orgx, orgy, dirx, diry;
        orgx = r.getOrigin();
        orgy = r.getOrigin();
        dirx = r.getDirection();
        diry = r.getDirection();
        double hitx = orgx.x + dirx.x*hit.getT();
        double hity = orgy.y + diry.y*hit.getT();

        int xval = (int)(hitx*this.width);
        int yval = (int)(hity*this.height);

        ((Plane)hit.getObject()).setWindow(this.width, this.height);
        Vector3d pcoord = hit.getObject().getTextureCoordinates(hit, r);
        // With null coordinates no texturing is done and basemat shades the hit as is.
        if (pcoord != null) {

            double phi_u = pcoord.x;
            double theta_v = pcoord.y;
            Vector3d av_z_vector = hit.getObject().getOrigin();
            av_z_vector = new Vector3d();
            int dx = 0, dy = 0;
            // Coordinates in [0, 1] scale to cell indices. With width 100 and phi_u 0.5, dx is 49,
            // and with three bands it becomes 147, the index of that cell's first band. With
            // height 50 and theta_v 1.0, dy is 49, the last row.
            dy = (int)(theta_v*(this.height - 1));
            dx = (int)(phi_u*(this.width - 1));
            dx = dx * this.numBands;

            if (this.numBands >= 3) {
                //do regular texturing
                if (image_only == true) {
                    // Samples are divided by 255, so 8-bit values map into 0 to 1 as red, green
                    // and blue.
                    hit.getMaterial().setDiffuseColor(new Vector3d(this.demdata[dy][dx]/255.0, this.demdata[dy][dx+1]/255.0, this.demdata[dy][dx+2]/255.0));
                    av_z_vector = new Vector3d(this.demdata[dy][dx]/255.0, this.demdata[dy][dx+1]/255.0, this.demdata[dy][dx+2]/255.0);
                }
            }
            else {
              if (image_only) {
                hit.getMaterial().setDiffuseColor(new Vector3d(this.demdata[dy][dx]/255.0, this.demdata[dy][dx]/255.0, this.demdata[dy][dx]/255.0));
                av_z_vector = new Vector3d(this.demdata[dy][dx]/255.0, this.demdata[dy][dx]/255.0, this.demdata[dy][dx]/255.0);
              }
              else {
                //do bump mapping
                av_z_vector = this.normalmap[dy][dx];
                Vector3d h_normal = hit.getNormal();
                // Replaces the geometric normal with the unnormalized map normal, which basemat
                // then uses for lighting.
                hit.setNormal(normalmap[dy][dx]);
              }
              
            }

        }

        // basemat, not this object, computes the color, using whatever normal or diffuse color was
        // set above.
        return basemat.shade(r, hit, color, ambient);
    }

    //calculate the map of normals over this object's surface.
    public void calcNormalMap()
    {
        // Central differences g cells apart give the slope; at the edges a one-sided
        // difference is used.
        for (int i = 0; i < this.demdata.length; i++) {
            for (int j = 0; j < this.demdata[i].length; j++) {
                double dx = 0.0, dy = 0.0;
                // The grid needs at least g+1 rows and columns, or the one-sided difference reads
                // past the edge. For the row [2, 5, 9] with g = 1, the slopes are 3 at j=0, 9-2 =
                // 7 at j=1 and 4 at j=2.
                if (j==0 || (j-g) < 0) {
                    dx = this.demdata[i][j+g] - this.demdata[i][j];
                }
                else if (j==(this.demdata[i].length-1) || (j+g) > (this.demdata[i].length-1)) {
                    dx = this.demdata[i][j] - this.demdata[i][j-g];
                }
                else {
                    dx = this.demdata[i][j+g] - this.demdata[i][j-g];
                }
                if (i == 0 || (i-g) < 0) {
                    dy = this.demdata[i+g][j] - this.demdata[i][j];
                }
                else if (i == (this.demdata.length-1) || (i+g)> (this.demdata.length-1)) {
                    dy = this.demdata[i][j] - this.demdata[i-g][j];
                }
                else {
                    dy = this.demdata[i+g][j] - this.demdata[i-g][j];
                }
                Vector3d xv = new Vector3d(1, 0, dx);
                this.xvmap[i][j] = xv;
                Vector3d yv = new Vector3d(0, 1, dy);
                this.yvmap[i][j] = yv;

                Vector3d normal = new Vector3d();
                // The cross product of (1,0,dx) and (0,1,dy) is (-dx, -dy, 1), left unnormalized;
                // dx = 7 and dy = 0 give (-7, 0, 1).
                normal.cross(xv, yv);
                this.normalmap[i][j] = normal;
            }
        }
    }
}
