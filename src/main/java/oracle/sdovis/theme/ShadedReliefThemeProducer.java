package oracle.sdovis.theme;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.vecmath.Vector3d;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.Theme;
import oracle.sdovis.VisContext;
import oracle.sdovis.raytracing.Camera;
import oracle.sdovis.raytracing.Group;
import oracle.sdovis.raytracing.Material;
import oracle.sdovis.raytracing.Object3d;
import oracle.sdovis.raytracing.Plane;
import oracle.sdovis.raytracing.RTRenderer;
import oracle.sdovis.raytracing.TextureMap;

/**
 *  A producer for shaded relief image themes.
 *
**/
// A shaded relief theme consists of one to many logical pixel blocks. A pixel
// block identifies a rectangular area in a GeoRaster DEM image to be rendered
// according to a ShadedRelief theme definition.
public class ShadedReliefThemeProducer extends GeoRasterThemeProducer
{

    private static Logger log =
                       LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    protected ShadedReliefThemeDefinition srdef;
    HashMap srRenderedImages = new HashMap();

    /**
     * Constructor.
     *
     * @param owner  the theme that owns this producer.
     */
    public ShadedReliefThemeProducer(Theme owner)
    {
        super();
        this.owner = owner;
        srdef = (ShadedReliefThemeDefinition)owner.getDefinition();
        def   = (GeoRasterThemeDefinition)srdef.getGeorDef();
    }

    /**
     * Constructor.
     *
     * @param owner  the theme that owns this producer.
     * @param bindings bind parameters to use in the theme query.
     */
    public ShadedReliefThemeProducer(Theme owner, Object [] bindings)
    {
        super();
        this.owner = owner;
        srdef = (ShadedReliefThemeDefinition)owner.getDefinition();
        def   = (GeoRasterThemeDefinition)srdef.getGeorDef();
        super.setBindingParameters(bindings);
    }

    /**
     * To prepare data for this theme.
     *
     * @param window the data window.
     * @param ctx the visualization context.
     */
    public int prepareData(Rectangle2D window, VisContext ctx)
        throws DataException
    {
        // The device window dimensions will be used later to determine
        // the size of the output images at rendering time.
        Rectangle2D dw = ctx.getDeviceWindow();
        // The superclass call runs first because it sets up the pixel blocks and returns how many
        // there are; getRenderedImage(i) and getMBRs below depend on it.
        int nblocks = super.prepareData(window, ctx);
        // The output size comes from the device window, not from the DEM block, so every block
        // renders to the same width x height, e.g. 800 x 600 gives a 2400-sample scanline.
        int width   = (int)dw.getWidth();
        int height  = (int)dw.getHeight();

       // getting shaded relief specific parameters
        int     bounces = srdef.getBounces();
        int     weight  = srdef.getWeight();
        Camera  cam     = srdef.getCamera();

        // Getting the MBRs for each logical pixel block.
        super.getMBRs();


        // Creating a RTRenderer object and setting up its properties
        RTRenderer renderer = new RTRenderer();

        renderer.setCamera     (cam);
        renderer.setBackgroundColor(srdef.getBackgroundColor());
        renderer.setAmbientLight(srdef.getAmbientLight());
        renderer.setLights (srdef.getLights());
        // Holds the most recent rendering only; each result is stored in srRenderedImages under
        // its block index.
        RenderedImage ri;
        for (int i = 0; i < nblocks; ++i)
        {
            // A TextureMap is a raytracing.Material that contains the
            // hightfield values and the base colors
            Raster raster = getRenderedImage(i).getData();
            // Row layout is pixel-major with bands interleaved, e.g. a 3-band raster 4 pixels wide
            // gives rows of 12 samples.
            double[][] hfield = getDEMData(raster);

            Vector3d baseColor    = new Vector3d(0.75d, 0.75d, 0.75d);
            Vector3d refSpecular  = new Vector3d(0.00d, 0.00d, 0.00d);
            double   cosPowr      = 1.00d;
            Vector3d refColor     = new Vector3d(0.00d, 0.00d, 0.00d);
            Vector3d emission     = new Vector3d(0.00d, 0.00d, 0.00d);
            double   indexRefract = 0.00d;
            TextureMap texmap = new TextureMap(
                baseColor, refSpecular, cosPowr, refColor,
                emission, indexRefract,
                hfield, raster.getNumBands(), raster.getWidth(),
                raster.getHeight());

            // The renderer keeps one material and one group at a time, so both are replaced for
            // every block before doDoRendering is called.
            Material [] mtls = new Material[1];
            mtls[0] = texmap;
            renderer.setMaterials(mtls);

            // A group is an Object3d that contains other objects
            Object3d [] objs = new Object3d[1];
            // The plane normal is the +Y axis at distance -1.
            Vector3d axis    = new Vector3d(0.0d, 1.0d, 0.0d);
            double dist      = -1.0d;
            objs[0] = new Plane(axis, dist, mtls[0], cam);
            Group terrain = new Group(objs);

            // Setting this objects as a Group and creating a compatible sample
            // model for rendering
            renderer.setGroup(terrain);

            // Three interleaved double bands per pixel; scanlineStride must equal width * 3 to
            // match the pixel stride of 3 and band offsets 0..2.
            int [] bandOffsets = {0, 1, 2};
            int dataType       = DataBuffer.TYPE_DOUBLE;
            int scanlineStride = width * 3;
            ComponentSampleModel sm =
                new ComponentSampleModel(
                    dataType, width, height, 3,
                    scanlineStride, bandOffsets);

            // The raster origin is the device window's top-left corner, truncated to int, so pixel
            // coordinates line up with device coordinates.
            Point p        = new Point((int)dw.getMinX(), (int)dw.getMinY());
            WritableRaster rt = WritableRaster.createWritableRaster(sm, p);
            ri = renderer.doRendering(rt, bounces, weight, width, height);

            // Keys are the decimal block index as a String; getShadedReliefRenderedImage looks
            // them up the same way.
            srRenderedImages.put(String.valueOf(i), ri);
        } // for (int i = 0; i < nblocks; ++i)
        return nblocks;
    }

    // Copies the raster samples into a height field, one row per raster row
    // with all bands of each pixel stored next to each other.
    public double[][] getDEMData(Raster raster)
    {
        double [][] hfield;
        int nbands = raster.getNumBands();
        // Samples are read with indexes starting at 0 rather than at minX/minY, so on a raster
        // whose origin is not (0,0) they address different pixels; rxmax and rymax are computed
        // but never read.
        int rxmin = raster.getMinX();
        int rymin = raster.getMinY();
        int rxmax, rymax;
        // hfield has rheight rows of rwidth * nbands samples
        int rwidth  = raster.getWidth();
        int rheight = raster.getHeight();
        rxmax = rxmin + rwidth - 1;
        rymax = rymin + rheight - 1;
        int iX = 0;
        int iY = 0;
        int iBand;
        int i = 0;
        int j = 0;
        double data;
        hfield = new double[rheight][rwidth * nbands];
        for(iY = 0; iY < rheight; iY++)
        {
          for(iX = 0; iX < rwidth; iX++)
            for(iBand = 0; iBand < nbands; iBand++)
            {
              data = raster.getSampleDouble(iX, iY, iBand);
              hfield[i][j] = data;
              j++;
            }
          // j restarts at 0 for each row, and i advances by one per raster row.
          j = 0;
          i++;
        }
        return hfield;
    }

    /**
     * Ditches the renderer and other data volatile data structures.
     */
    public void destroy()
    {
        super.destroy();

        // flush and remove all references to rendered images
        if (srRenderedImages.size() > 0)
        {
            // The values are copied to an array first so the images can be flushed after the map
            // is cleared.
            Object [] ris = srRenderedImages.values().toArray();
            renderImages.clear();
            srRenderedImages.clear();
            for (int i = 0; i < ris.length; i++)
            {
                if (ris[i] instanceof BufferedImage)
                    ((BufferedImage)ris[i]).flush();
                ris[i] = null;
            }
            ris = null;
        }
    }

    public HashMap getShadedReliefRenderedImages()
    {
        return srRenderedImages;
    }

    public RenderedImage getShadedReliefRenderedImage(int index)
    {
        if (srRenderedImages == null) return null;
        // Only indexes from 0 to size-1 are accepted; this relies on the keys being contiguous
        // from 0, as prepareData stores them.
        if((index < 0) || index > srRenderedImages.size() - 1) return null;
        return (RenderedImage)srRenderedImages.get(String.valueOf(index));
    }

    /**
     * To stop preparing the data.
     */
    public void abort()
    {
    }
}
