/*
 * Holds a scene (camera, object group, background color, ambient light, lights and materials), set
 * through the constructor or the setters, and turns it into pixels. doRendering asks the camera
 * for one ray per pixel and hands each ray to a DEMTracer that is built with this renderer. It
 * writes the returned color into the raster with the rows flipped, then wraps the raster in an
 * opaque sRGB BufferedImage. saveTGA writes any raster as an uncompressed 24-bit TGA file,
 * clamping each component to a byte and storing the channels in blue, green, red order.
 */
package oracle.sdovis.raytracing;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.vecmath.Point2d;
import javax.vecmath.Vector3d;

public class RTRenderer 
{
    Camera cam;
    Group gr;
    Vector3d background_color;
    Vector3d ambient_light;
    LightSource[] lights;
    Material[] materials;

    /**
     * Leaves every field null, so the setters must be called before doRendering; the first call
     * through a null camera throws NullPointerException.
     */
    public RTRenderer()
    {
        this.cam = null;
        this.gr = null;
        this.background_color = null;
        this.ambient_light = null;
        this.lights = null;
        this.materials = null;
    }

    public RTRenderer(Camera camera, Group group, Vector3d background_color,
                      Vector3d ambient_lighting, LightSource[] lights,
                      Material[] materials)
    {
        this.cam = camera;
        this.gr = group;
        this.background_color = background_color;
        this.ambient_light = ambient_lighting;
        this.lights = lights;
        this.materials = materials;
    }

    public RenderedImage doRendering(WritableRaster dest, int demwidth, int demheight, int width, int height)
    {
        Vector3d bkgr_color = this.background_color;
        Vector3d voidspace = new Vector3d();
        Material nullmat = new PhongMaterial(bkgr_color, voidspace, 1, voidspace, voidspace, 1);
        DEMTracer demracer = new DEMTracer(this, demwidth, demheight);
        // Negative infinity, so a check such as t < tmin rejects no intersection distance.
        double t_min = (-1 * Double.POSITIVE_INFINITY);

        int x, y;
        Point2d p;

        // x runs over width and y over height; the sample point takes y/height first and x/width
        // second, because a plane's texture columns and rows lie along the camera's up and
        // horizontal axes.
        for (x = 0; x < width; x++) {
            for (y = 0; y < height; y++) {
                // Both coordinates fall in [0, 1): with height 200, y = 50 gives 0.25; with width
                // 400, x = 399 gives 0.9975.
                p = new Point2d((double)y/(double)height, (double)x/(double)width);
                Ray ps = cam.generateRay(p);

                double t_max = Double.POSITIVE_INFINITY;
                // A new record is made per pixel because intersection code overwrites its distance
                // and material; starting at +infinity lets the first real hit win.
                Hit hitrec = new Hit(t_max, nullmat);
                double[] pixels;

                Vector3d res = demracer.traceRay(ps, t_min, demwidth, demheight, 1.0, hitrec);

                pixels = new double[3];
                pixels[0] = res.x;
                pixels[1] = res.y;
                pixels[2] = res.z;

                // Raster row 0 is the top, so y is mirrored: with height 200, y = 0 lands on row
                // 199. The raster needs at least three bands and a size of at least width by
                // height.
                dest.setPixel(x,height-1-y, pixels);
            }
        }

        //construct a BufferedImage from the WriteableRaster.
        ComponentColorModel cmod = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),false, false, Transparency.OPAQUE, dest.getSampleModel().getDataType());
        // The color model takes its data type from the raster's sample model so the two match; a
        // raster the model cannot describe makes this constructor throw.
        BufferedImage image = new BufferedImage(cmod, dest, false, null);
        return (RenderedImage)image;
    }

    public void saveTGA(String filename, int width, int height,Raster im)
        throws FileNotFoundException, IOException, Render3DException
    {
        String outputfile = filename.trim();
        if (!outputfile.endsWith(".tga")) {
        }

        // The stream is opened before the try, so a file that cannot be created throws here and
        // nothing needs closing; after this point, the finally block closes it.
        FileOutputStream out = new FileOutputStream(outputfile);
        try {
        byte[] tga_header = new byte[18];

        //write the tga header
        for (int i = 0; i < tga_header.length; i++) {
            if (i == 2) {
                tga_header[i] = 0x02;
            }
            else if (i == 12) {
                // Width and height are stored little-endian in two bytes each: width 640 gives 128
                // then 2. Values up to 65535 fit.
                tga_header[i] = (byte)(width%256);
            }
            else if (i == 13) {
                tga_header[i] = (byte)(width/256);
            }
            else if (i == 14) {
                tga_header[i] = (byte)(height%256);
            }
            else if (i == 15) {
                tga_header[i] = (byte)(height/256);
            }
            else if (i == 16) {
                // 24 bits per pixel, which matches the three bytes written per pixel below.
                tga_header[i] = (byte)24;
            }
            else if (i == 17) {
                //set the 6th bit (bit 32)
                tga_header[i] = (byte)32;
            }
            else {
                tga_header[i] = (byte)0;
            }
        }

        out.write(tga_header);
        out.flush();

        int i;

        // Rows are written from row 0 downward, which matches the top-to-bottom order selected by
        // header byte 17.
        for (int j = 0; j < height; j++) {
            byte[] arr = new byte[width*3];
            int k = 0;
            for (i = 0; i < width; i++, k = k+3) {
                double[] pixel = new double[im.getNumBands()];
                pixel = im.getPixel(i, j, pixel);
                // A raster with fewer than three bands uses only band 0, copied into all three
                // channels; a gray value of 0.5 becomes (0.5, 0.5, 0.5).
                if (pixel.length < 3) {
                    double val = pixel[0];
                    pixel = new double[3];
                    pixel[0] = val;
                    pixel[1] = val;
                    pixel[2] = val;
                }
                Vector3d color = new Vector3d(pixel);
                // TGA stores each pixel as blue, green, red, so z goes first and x goes last.
                arr[k] = clampColorComponent(color.z);
                arr[k+1] = clampColorComponent(color.y);
                arr[k+2] = clampColorComponent(color.x);

            }
            out.write(arr);
        }
        out.flush();
        } finally {
            out.close();
        }
    }

    //convert double into range 0 to 255 for storage.
    private byte clampColorComponent(double orig)
    {
        // Components are taken as 0 to 1 and truncated. For example, 0.5 gives 127, 1.2 gives 306
        // and then 255, and -0.1 gives -25 and then 0. Values 128 to 255 become negative Java
        // bytes but are written as the same unsigned byte.
        int comp = ((int)(orig*255));
        if (comp < 0) {
            comp = 0;
        }
        if (comp > 255) {
            comp = 255;
        }
        return (byte)comp;
    }

    public void setCamera(Camera newcam)
    {
        this.cam = newcam;
    }

    public void setGroup(Group newgroup)
    {
        this.gr = newgroup;
    }

    public void setBackgroundColor(Vector3d bkg_color)
    {
        this.background_color = bkg_color;
    }

    public void setAmbientLight(Vector3d ambiance)
    {
        this.ambient_light = ambiance;
    }

    public void setLights(LightSource[] newlights)
    {
        this.lights = newlights;
    }

    public void setMaterials(Material[] newmaterials)
    {
        this.materials = newmaterials;
    }

    public Camera getCamera()
    {
        return cam;
    }

    public Group getGroup()
    {
        return gr;
    }

    public Vector3d getBackgroundColor()
    {
        return background_color;
    }

    public Vector3d getAmbientLight()
    {
        return ambient_light;
    }

    public LightSource[] getLights()
    {
        return lights;
    }

    /**
     * Throws NullPointerException while no lights are set, and ArrayIndexOutOfBoundsException for
     * an index outside the array.
     */
    public LightSource getLight(int whichsource)
    {
        return lights[whichsource];
    }

    public Material[] getMaterials()
    {
        return materials;
    }

    public Material getMaterial(int whichmat)
    {
        return materials[whichmat];
    }
}
