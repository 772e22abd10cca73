/*
 * Converts between three forms of a tile's position at one zoom level: a code string of base-20
 * digit pairs (or "x/y" under mesh option 2), the column and row indices meshX and meshY, and a
 * map coordinate floored onto the tile grid. Every constructor ends with the digit arrays,
 * indices, bounds flag, bounding rectangle and code string filled in. An upper-level tile spans
 * upperLevelXFactor by upperLevelYFactor ordinary tiles. getUpperLevelMeshCode builds one from the
 * aligned corner index and then marks it, which widens the rectangle and suffixes the string, and
 * getChildrenMeshCodes expands it back into its ordinary tiles.
 */
package oracle.lbs.mapcache.cache;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.StringTokenizer;

import oracle.lbs.mapcache.config.CoordinateSystem;
import oracle.lbs.mapcache.config.ZoomLevelDefinition;
import oracle.mapviewer.share.OMSException;

/**
 * This class represents either a mesh code for a single tile, or a mesh code
 * for an upper-level tile. Mesh codes are represented as high order first list
 * of x,y notation, i.e. floor (meshIndex / 20^(n-1-i)) % 20, where n is the
 * mesh code length. For an upper-level tile the mesh code string ends with _U.
 * 
 */
public class MeshCode
{
    /**
     * Base-20 digits of meshX, high order first, so index 0 is the most significant digit.
     */
    int[] xFactors = null;

    int[] yFactors = null;

    /**
     * Column index counted in tile widths from the coordinate system's minX; meshY is the row
     * index counted from minY.
     */
    long meshX = 0;

    long meshY = 0;

    Rectangle2D boundingBox = null;

    private String meshCodeString = null;

    ZoomLevelDefinition zoomLevelDef = null;

    boolean isUpperLevel = false;

    /**
     * Set when either index lies outside the zoom level's min/max mesh range; the tile is still
     * fully built, and callers check it through isOutsideBound.
     */
    private boolean outSideBound = false;

    protected MeshCode()
    {
    }

    public MeshCode(ZoomLevelDefinition zoomLevelDef, String meshCodeStr) throws OMSException
    {
        this.zoomLevelDef = zoomLevelDef;
        // Underscore, slash and space all split tokens, which come in x,y pairs; "3_5/7_2" with a
        // code length of 2 gives x digits 3,7 and y digits 5,2.
        StringTokenizer t = new StringTokenizer(meshCodeStr, "_/ ");
        int tokenCount = t.countTokens();
        if (tokenCount / 2 != zoomLevelDef.meshCodeLength)
            throw new OMSException("Invalid mesh code:" + meshCodeStr);
        xFactors = new int[tokenCount / 2];
        yFactors = new int[tokenCount / 2];
        meshX = 0;
        meshY = 0;
        for (int i = 0; i < tokenCount / 2; i++)
        {
            try
            {
                String token = t.nextToken().trim();
                xFactors[i] = Integer.parseInt(token);
                // Accumulates base-20 digits: x digits 3 and 7 give meshX 3*20+7 = 67, and y
                // digits 5 and 2 give meshY 102.
                meshX = meshX * 20L
                        + xFactors[i];
                token = t.nextToken().trim();
                yFactors[i] = Integer.parseInt(token);
                meshY = meshY * 20L
                        + yFactors[i];
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // A non-numeric token or a missing second token of a pair ends here and is
                // rethrown as OMSException.
                throw new OMSException("Invalid mesh code.", e);
            }
        }
        
        if (meshX < zoomLevelDef.minMeshX || meshY < zoomLevelDef.minMeshY
                || meshX > zoomLevelDef.maxMeshX
                || meshY > zoomLevelDef.maxMeshY)
            outSideBound = true;
        
        setBoundingBox();

        // The string is rebuilt from the parsed digits, so any accepted separator form comes out
        // joined by "_" and File.separator.
        meshCodeString = getMeshCodeString(xFactors, yFactors,isUpperLevel);
    }

    public MeshCode(ZoomLevelDefinition zoomLevelDef, long meshX, long meshY)
    {
        this.zoomLevelDef = zoomLevelDef;
        this.meshX = meshX;
        this.meshY = meshY;
        
        if (meshX < zoomLevelDef.minMeshX || meshY < zoomLevelDef.minMeshY
                || meshX > zoomLevelDef.maxMeshX
                || meshY > zoomLevelDef.maxMeshY)
            outSideBound = true;
        
        
        
        // Splits each index into meshCodeLength base-20 digits, filling from the last slot; meshX
        // 67 with length 2 puts 67%20 = 7 in slot 1, then 3 in slot 0. Digits beyond the code
        // length are not kept.
        xFactors = new int[zoomLevelDef.meshCodeLength];
        yFactors = new int[zoomLevelDef.meshCodeLength];
        for (int i = 0; i < xFactors.length; i++)
        {
            long val = meshX / 20L;
            xFactors[xFactors.length - 1 - i] = (int) (meshX % 20L);
            // Only the parameter copies are consumed here; the fields already hold the original
            // indices.
            meshX = val;
        }
        for (int i = 0; i < yFactors.length; i++)
        {
            long val = meshY / 20L;
            yFactors[yFactors.length - 1 - i] = (int) (meshY % 20L);
            meshY = val;
        }
        
        setBoundingBox();

        meshCodeString = getMeshCodeString(xFactors, yFactors,isUpperLevel);
    }

    public MeshCode(ZoomLevelDefinition zoomLevelDef, double x, double y)
    {
        // Floors the offset from the grid origin in tiles: with minX 0 and tileWidth 10, x 25
        // gives column 2 and x -5 gives column -1.
        this(zoomLevelDef,(long)Math.floor((x - zoomLevelDef.coordinateSystem.minX)
                / zoomLevelDef.tileWidth),(long)Math.floor((y - zoomLevelDef.coordinateSystem.minY)
                        / zoomLevelDef.tileHeight));

    }

    /**
     * Mesh option 2 is the XYZ storage scheme: the code string is the column and the row,
     * "x/y", instead of the base-20 digit pairs. Any other option is the digit-pair scheme.
     */
    public MeshCode(ZoomLevelDefinition zoomLevelDef, String meshCodeStr, int meshOption)
        throws OMSException
    {
        // parseXYZ turns either string form into a column and row, so both schemes end in the
        // numeric constructor.
        this(zoomLevelDef, parseXYZ(meshCodeStr, meshOption, zoomLevelDef)[0],
             parseXYZ(meshCodeStr, meshOption, zoomLevelDef)[1], meshOption);
    }

    public MeshCode(ZoomLevelDefinition zoomLevelDef, double x, double y, int meshOption)
    {
        this(zoomLevelDef, (long)Math.floor((x - zoomLevelDef.coordinateSystem.minX)
                / zoomLevelDef.tileWidth), (long)Math.floor((y - zoomLevelDef.coordinateSystem.minY)
                        / zoomLevelDef.tileHeight), meshOption);
    }

    public MeshCode(ZoomLevelDefinition zoomLevelDef, long meshX, long meshY, int meshOption)
    {
        // The numeric constructor first builds the digit-pair string; option 2 then replaces it,
        // so indices 12 and 34 give "12" + File.separator + "34".
        this(zoomLevelDef, meshX, meshY);
        if (meshOption == 2)
            meshCodeString = meshX + File.separator + meshY;
    }

    private static long[] parseXYZ(String meshCodeStr, int meshOption,
                                   ZoomLevelDefinition zoomLevelDef) throws OMSException
    {
        // Other options reuse the digit-pair parser and keep only its decoded indices.
        if (meshOption != 2)
        {
            MeshCode c = new MeshCode(zoomLevelDef, meshCodeStr);
            return new long[] { c.meshX, c.meshY };
        }
        StringTokenizer t = new StringTokenizer(meshCodeStr, "_/ ");
        try
        {
            // Only the first two tokens are read; any further tokens are ignored.
            return new long[] { Long.parseLong(t.nextToken().trim()),
                                Long.parseLong(t.nextToken().trim()) };
        }
        catch (Exception e)
        {
            throw new OMSException("Invalid mesh code:" + meshCodeStr, e);
        }
    }

    public MeshCode getUpperLevelMeshCode()
    {
        // Rounds down to a multiple of the factor; for example meshX 47 with factor 4 gives 44.
        // The division is done in double, so floor rounds negative indices down as well.
        long upperMeshX = ((long) Math.floor((double) this.meshX
                / zoomLevelDef.upperLevelXFactor))
                * zoomLevelDef.upperLevelXFactor;
        long upperMeshY = ((long) Math.floor((double) this.meshY
                / zoomLevelDef.upperLevelYFactor))
                * zoomLevelDef.upperLevelYFactor;
        // Built as an ordinary tile first; setIsUpperLevel then adds the "_U" suffix and widens
        // the rectangle.
        MeshCode c = new MeshCode(zoomLevelDef, upperMeshX, upperMeshY);
        c.setIsUpperLevel(true);
        return c;
    }

    public String getMeshCodeString()
    {
        return meshCodeString;
    }

    public int getMeshLevel()
    {
        return xFactors.length - 1;
    }

    public long getMeshX()
    {
        return meshX;
    }

    public long getMeshY()
    {
        return meshY;
    }
    
    public boolean isOutsideBound()
    {
        return outSideBound;
    }
    
    protected void setBoundingBox()
    {
        // The minimum corner is origin plus index times tile size; meshX 3 with minX 100 and
        // tileWidth 10 starts at x 130.
        CoordinateSystem coordinate = zoomLevelDef.coordinateSystem;
        double startX = coordinate.minX + zoomLevelDef.tileWidth
                * meshX;
        double startY = coordinate.minY + zoomLevelDef.tileHeight
                * meshY;
        if (!isUpperLevel)
        {
            boundingBox = new Rectangle2D.Double(startX, startY,
                    zoomLevelDef.tileWidth,
                    zoomLevelDef.tileHeight);
        }
        else
        {
            // Same corner, but factor times the tile size in each direction, e.g. four tiles wide
            // for an x factor of 4.
            boundingBox = new Rectangle2D.Double(
                    startX,
                    startY,
                    zoomLevelDef.tileWidth
                            * zoomLevelDef.upperLevelXFactor,
                    zoomLevelDef.tileHeight
                            * zoomLevelDef.upperLevelYFactor);
        }
    }

    private String getMeshCodeString(int[] xIndices, int[] yIndices, boolean isUpperLevel)
    {
        // Writes each pair as x_y plus File.separator, then removes the trailing separator; digits
        // 3,5 and 7,2 give "3_5" + separator + "7_2".
        StringBuffer buf = new StringBuffer(xIndices.length * 10);
        for (int i = 0; i < xIndices.length; i++)
        {
            buf.append(xIndices[i] + "_" + yIndices[i] + File.separator);
        }
        buf.delete(buf.length() - 1, buf.length()).toString();
        if(isUpperLevel)
            buf.append("_U");
        return buf.toString();
    }

    protected void setIsUpperLevel(boolean isUpper)
    {
        this.isUpperLevel = isUpper;
        // Only setting the flag updates the string and rectangle; the null checks allow a call
        // before both are filled.
        if(isUpper)
        {
            if(meshCodeString != null)
                meshCodeString = meshCodeString + "_U";
            if(boundingBox != null)
                setBoundingBox();
        }
    }
    
    public MeshCode[][] getChildrenMeshCodes()
    {
        MeshCode[][] meshCodes = null;
        // Ordinary tiles have no children and get null.
        if (isUpperLevel)
        {
            // Rows follow the y factor and columns the x factor; an upper tile at 44,8 with
            // factors 4 and 2 covers columns 44 to 47 and rows 8 to 9.
            meshCodes = new MeshCode[zoomLevelDef.upperLevelYFactor][zoomLevelDef.upperLevelXFactor];
            for(int row=0; row < zoomLevelDef.upperLevelYFactor; ++row)
            {
                for(int col=0; col < zoomLevelDef.upperLevelXFactor; ++col)
                {
                    meshCodes[row][col] = new MeshCode(zoomLevelDef,meshX + col, meshY + row);
                }
            }
        }
        return meshCodes;
    }
}
