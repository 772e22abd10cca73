/*
 * Builds SDO_GEORASTER structs without a connection around an affine polynomial model. It checks
 * the georeference in both directions: on single cells, on a cell geometry and at a pyramid level.
 * Two more tests round-trip a histogram through an object layer and write a world file into an
 * object whose spatial reference was removed. The result is read back through a fresh JGeoRaster.
 */
package oracle.spatial.georaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.math.BigDecimal;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.georaster.rasterio.GeoRasterSRSAdapter;
import oracle.spatial.georaster.rasterio.JGeoRasterAdapter;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

import org.junit.Test;

public class JGeoRasterTest
{
  /**
   * Shared attributes of the two first-order polynomials in two variables, whose three
   * coefficients follow.
   */
  private static final String POLY = "nVars=\"2\" order=\"1\" nCoefficients=\"3\"><polynomialCoefficients>";
  /**
   * A constant polynomial with the single coefficient 1, used as both denominators so the model
   * stays affine.
   */
  private static final String ONE = " pType=\"1\" nVars=\"0\" order=\"0\" nCoefficients=\"1\">"
    + "<polynomialCoefficients>1</polynomialCoefficients>";

  // An affine georeference: row = 100 - 2y, column = 2x - 20.
  private static final String META = "<georasterMetadata xmlns=\"http://xmlns.oracle.com/spatial/georaster\">"
    + "<objectInfo><rasterType>20001</rasterType></objectInfo>"
    + "<rasterInfo><cellDepth>8BIT_U</cellDepth><totalDimensions>2</totalDimensions>"
    + "<dimensionSize type=\"ROW\"><size>100</size></dimensionSize>"
    + "<dimensionSize type=\"COLUMN\"><size>200</size></dimensionSize>"
    + "<ULTCoordinate><row>0</row><column>0</column></ULTCoordinate></rasterInfo>"
    + "<spatialReferenceInfo><isReferenced>true</isReferenced><SRID>4326</SRID>"
    + "<polynomialModel rowOff=\"0\" columnOff=\"0\" xOff=\"0\" yOff=\"0\" zOff=\"0\" rowScale=\"1\""
    + " columnScale=\"1\" xScale=\"1\" yScale=\"1\" zScale=\"1\">"
    + "<pPolynomial pType=\"1\" " + POLY + "100 0 -2</polynomialCoefficients></pPolynomial>"
    + "<qPolynomial" + ONE + "</qPolynomial>"
    + "<rPolynomial pType=\"1\" " + POLY + "-20 2 0</polynomialCoefficients></rPolynomial>"
    + "<sPolynomial" + ONE + "</sPolynomial></polynomialModel></spatialReferenceInfo>"
    + "</georasterMetadata>";

  /**
   * The five attributes follow SDO_GEORASTER: raster type, spatial extent left null, raster data
   * table, raster id and metadata XML; no connection is used.
   */
  private static JGeoRaster raster(String metadata) throws Exception
  {
    StructDescriptor d = StructDescriptor.createDescriptor("MDSYS.SDO_GEORASTER", null);
    return new JGeoRaster(new STRUCT(d, null, new Object[] {
      new BigDecimal(20001), null, "RDT_1", new BigDecimal(7), metadata}));
  }

  @Test
  public void georeferenceMapsCellsToModelCoordinatesAndBack() throws Exception
  {
    SpatialReferenceInfo sri = raster(META).getMetadataObject().getSpatialReferenceInfo();
    // cell (row 20, column 40) lies at x 30, y 40, and back; level 1 halves the cell numbers
    assertArrayEquals(new double[] {30, 40}, sri.getModelCoordinate(20, 40, 0), 1e-9);
    // Going back, x 30, y 40 gives row 100 - 80 = 20 and column 60 - 20 = 40.
    assertArrayEquals(new double[] {20, 40}, sri.getCellCoordinate(30, 40, 0), 1e-9);
    assertArrayEquals(new double[] {10, 20}, sri.getCellCoordinate(30, 40, 1), 1e-9);
  }

  @Test
  public void cellGeometryConvertsToModelCoordinates() throws Exception
  {
    SpatialReferenceInfo sri = raster(META).getMetadataObject().getSpatialReferenceInfo();
    // Vertices are (row, column): (20,40) maps to x (40 + 20) / 2 = 30, y (100 - 20) / 2 = 40, and
    // (30,60) maps to x 40, y 35.
    JGeometry cells = JGeometry.createLinearPolygon(new double[] {20, 40, 20, 60, 30, 60, 20, 40}, 2, 0);
    // without a database the conversion is done here, point by point
    assertArrayEquals(new double[] {30, 40, 40, 40, 40, 35, 30, 40},
                      sri.getModelCoordinate(cells, 0, 4326, 0).getOrdinatesArray(), 1e-9);
  }

  @Test
  public void histogramSetIsReadBack() throws Exception
  {
    // The metadata gains a layerInfo with object layer 0, so there is a layer to hold the
    // histogram.
    SubLayerInfo layer = raster(META.replace("</georasterMetadata>",
      "<layerInfo><objectLayer><layerNumber>0</layerNumber></objectLayer></layerInfo></georasterMetadata>"))
      .getMetadataObject().getLayerInfo().getObjectLayer();
    GeorHistogram h = new GeorHistogram(1);
    h.getValueAndCount()[0].setCount(12);
    layer.setHistogram(h);
    // The count of 12 set on the first entry reads back through the layer.
    assertEquals(12, layer.getHistogram().getValueAndCount()[0].getCount());
  }

  @Test
  public void worldFileIsStoredInTheMetadata() throws Exception
  {
    // x = 2 column + 10, y = 50 - 2 row, stored into an object that is not georeferenced
    GeoRasterSRSAdapter srs = GeoRasterSRSAdapter.create(new StringReader("2\n0\n0\n-2\n10\n50\n"));
    srs.setSRID(4326);
    StructDescriptor d = StructDescriptor.createDescriptor("MDSYS.SDO_GEORASTER", null);
    // The regular expression cuts the spatialReferenceInfo element out of META, so any
    // georeference read later comes from the world file.
    JGeoRasterAdapter a = new JGeoRasterAdapter().load(new STRUCT(d, null, new Object[] {new BigDecimal(20001), null,
      "RDT_1", new BigDecimal(7), META.replaceAll("<spatialReferenceInfo>.*</spatialReferenceInfo>", "")}), null, false, false);
    a.setSRS(srs);
    a.setValsWFOnly(null);
    SpatialReferenceInfo sri = new JGeoRaster(a.store(null)).getMetadataObject().getSpatialReferenceInfo();
    // Row 20, column 40 gives x 2 * 40 + 10 = 90 and y 50 - 2 * 20 = 10.
    assertArrayEquals(new double[] {90, 10}, sri.getModelCoordinate(20, 40, 0), 1e-9);
  }
}
