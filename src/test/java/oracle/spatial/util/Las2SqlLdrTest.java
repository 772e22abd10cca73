/*
 * Writes tiny LAS point files byte by byte into a temporary folder and runs Las2SqlLdr.main on
 * them with System.out captured. It then checks fields of the comma-separated rows that main
 * prints, one row per point. The last test moves the same point behind a 375-byte header, so main
 * must take the point offset from the header. The Hilbert index and pyramid level helpers are
 * checked directly.
 */
package oracle.spatial.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Las2SqlLdrTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A LAS 1.2 file, point format 1 (with GPS time), scale 0.01, offset (1000, 2000, 0). */
  private File writeLas(int[][] xyz) throws Exception {
    // A 227-byte header, then for each point 20 bytes of fields plus an 8-byte GPS time.
    ByteBuffer b = ByteBuffer.allocate(227 + 28 * xyz.length).order(ByteOrder.LITTLE_ENDIAN);
    b.put("LASF".getBytes());
    b.position(24);
    b.put((byte) 1).put((byte) 2);
    b.position(94);
    // At 94: header size, offset to point data (both 227) and zero variable-length records; then
    // point format 1, record length 28 and the point count.
    b.putShort((short) 227).putInt(227).putInt(0);
    b.put((byte) 1).putShort((short) 28).putInt(xyz.length);
    b.position(131);
    b.putDouble(0.01).putDouble(0.01).putDouble(0.01);
    b.putDouble(1000).putDouble(2000).putDouble(0);
    for (int i = 0; i < 6; i++) {
      b.putDouble(0);
    }
    for (int i = 0; i < xyz.length; i++) {
      b.putInt(xyz[i][0]).putInt(xyz[i][1]).putInt(xyz[i][2]);
      b.putShort((short) (100 + i));          // intensity
      // Return number goes in bits 0-2 and number of returns in bits 3-5: 2 | 3 << 3 is 26.
      b.put((byte) (2 | 3 << 3));             // return 2 of 3
      b.put((byte) 6);                        // classification
      b.put((byte) -5);                       // scan angle
      b.put((byte) 0).putShort((short) 7);    // user data, point source id
      b.putDouble(12.5 + i);                  // GPS time
    }
    File f = tmp.newFile("points.las");
    try (FileOutputStream out = new FileOutputStream(f)) {
      out.write(b.array());
    }
    return f;
  }

  @Test
  public void mainWritesOneRowPerPointWithChosenAttributes() throws Exception {
    int[][] pts = new int[10][];
    for (int i = 0; i < pts.length; i++) {
      pts[i] = new int[] {12345 + i, -500, 250};
    }
    File las = writeLas(pts);
    PrintStream stdout = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try {
      // "!skip" adds no column: INTENSITY lands at index 5 and RETURN_NUMBER right after it at 6.
      Las2SqlLdr.main(new String[] {las.getPath(), "INTENSITY", "!skip", "RETURN_NUMBER",
          "NUMBER_OF_RETURNS", "CLASSIFICATION", "SCAN_ANGLE_RANK", "GPS_TIME", "POS_IN_LAS_FILE"});
    } finally {
      System.setOut(stdout);
    }
    String[] rows = bytes.toString().split("\n");
    assertEquals(10, rows.length);
    String[] first = rows[0].split(", ");
    // Raw x 12345 times scale 0.01 plus offset 1000 gives 1123.45, printed zero-padded with five
    // decimals; y gives -5 + 2000 and z gives 2.5.
    assertEquals(" 0000001123.45000", first[0]);
    assertEquals(" 0000001995.00000", first[1]);
    assertEquals(" 0000000002.50000", first[2]);
    assertEquals("01", first[4]);
    assertEquals("100", first[5]);
    assertEquals("2", first[6]);
    assertEquals("3", first[7]);
    assertEquals("6", first[8]);
    assertEquals("-5", first[9]);
    assertEquals("12.5", first[10]);
    // POS_IN_LAS_FILE counts points from 0, so the tenth row shows 9.
    assertEquals("0", first[11]);
    String[] tenth = rows[9].split(", ");
    assertEquals("02", tenth[4]);
    assertEquals("9", tenth[11]);
  }

  @Test
  public void hilbertOrderVisitsNeighbouringCells() {
    // With first argument 2, the cells (0,0), (0,1), (1,1) and (1,0) get 0 to 3, each step moving
    // to a neighbouring cell.
    assertEquals(0, Las2SqlLdr.hilbert_xy2d(2, 0, 0));
    assertEquals(1, Las2SqlLdr.hilbert_xy2d(2, 0, 1));
    assertEquals(2, Las2SqlLdr.hilbert_xy2d(2, 1, 1));
    assertEquals(3, Las2SqlLdr.hilbert_xy2d(2, 1, 0));
    assertEquals(3, Las2SqlLdr.getPyramidLevel(300));
  }

  @Test
  public void mainReadsPointsAfterLargerLas14Header() throws Exception {
    byte[] las12 = java.nio.file.Files.readAllBytes(writeLas(new int[][] {{12345, -500, 250}}).toPath());
    // the same point after a 375-byte LAS 1.4 header whose extra fields are not zero
    ByteBuffer b = ByteBuffer.allocate(las12.length + 148).order(ByteOrder.LITTLE_ENDIAN);
    // Absolute puts leave the position at 227; they set minor version 4 and set both header size
    // and point offset to 375.
    b.put(las12, 0, 227).put(25, (byte) 4).putShort(94, (short) 375).putInt(96, 375);
    // Fills the 148 extra header bytes, which a reader starting points at 227 would take as point
    // data.
    for (int i = 227; i < 375; i++) {
      b.put((byte) i);
    }
    b.put(las12, 227, las12.length - 227);
    File las = tmp.newFile("points14.las");
    try (FileOutputStream out = new FileOutputStream(las)) {
      out.write(b.array());
    }
    PrintStream stdout = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try {
      Las2SqlLdr.main(new String[] {las.getPath(), "INTENSITY"});
    } finally {
      System.setOut(stdout);
    }
    String[] first = bytes.toString().split("\n")[0].split(", ");
    assertEquals(" 0000001123.45000", first[0]);
    assertEquals(" 0000001995.00000", first[1]);
    assertEquals(" 0000000002.50000", first[2]);
    assertEquals("100", first[5]);
  }
}
