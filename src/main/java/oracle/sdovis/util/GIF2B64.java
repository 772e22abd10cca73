/*
 * Reads the file named on the command line and prints its bytes to standard output as Base64,
 * after a Java string declaration line.
 */
package oracle.sdovis.util;

import java.io.IOException;

public class GIF2B64 {
  public GIF2B64() {
  }

  public static void main(String[] args) throws IOException {
    if (args.length < 1) {
      System.err.println("Usage: java GIF2B64 <gif image file>");
      System.exit(1);
    }

    dumpGIFAsBase64(args[0]);
  }

  public static void dumpGIFAsBase64(String fileName) throws IOException {
    Base64OutputStream b64 =
      new Base64OutputStream(System.out, true);
    byte[] gifb = Util.readFile(fileName);
    // A null or empty read ends the program with status 1 before anything is printed.
    if (gifb == null || gifb.length <= 0) {
      System.err.println("Error reading gif file.");
      System.exit(1);
    }
    // Printed directly to standard output before the encoded bytes are written.
    System.out.println("public static String s = \n");
    b64.write(gifb);
    b64.flush();
    b64.close();
  }

}
