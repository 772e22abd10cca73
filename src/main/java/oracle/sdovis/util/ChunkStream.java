/*
 * Buffers one chunk's body in memory through the inherited write methods. writeToStream then emits
 * the body length, the four type bytes, the body and a CRC over type and body. The type is
 * validated once, in the constructor.
 */
package oracle.sdovis.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *<p>
 * The ChunkStream class extends DataOutputStream; it buffers the data of
 * one chunk and writes it out with its length, type and CRC value.
 *<p>
*/

class ChunkStream extends DataOutputStream implements DataOutput {

  private byte[] type = null;
  private ByteArrayOutputStream baos = null;

  public ChunkStream(String type) throws IOException {
    super(new ByteArrayOutputStream());

    if (type.length() != 4) {
      throw new IllegalArgumentException(
          "Chunk type improper length");
    }

    // Each type byte must be 65 to 122, and the third 65 to 90; otherwise the constructor throws.
    for(int i=0;i<4;i++) {
	 if(((byte)type.charAt(i) < 65) || ((byte)type.charAt(i) > 122)) {
	   throw new IllegalArgumentException(
	       "Chunk type contains non-letter");
	 }
   }

   if(((byte)type.charAt(2) < 65) || ((byte)type.charAt(2) > 90)) {
     throw new IllegalArgumentException(
       "Chunk type contains illegal reserved value");
    }

   this.baos = (ByteArrayOutputStream)out;
   this.type = new byte[4];
   this.type[0] = (byte)type.charAt(0);
   this.type[1] = (byte)type.charAt(1);
   this.type[2] = (byte)type.charAt(2);
   this.type[3] = (byte)type.charAt(3);
  }

  public void writeToStream(DataOutputStream dos)
      throws IOException {

    // Flushing first puts everything written through this stream into baos before it is read.
    flush();
    baos.flush();
    byte b[] = baos.toByteArray();
    // The CRC starts at all ones, runs over the type and then the body, and is inverted before it
    // is written.
    int crc = CRC32.updateCRC(CRC32.updateCRC(0xFFFFFFFF, type, 0, 4),
                               b, 0, b.length);
    int len = b.length;
    dos.writeInt(len);
    dos.write(type);
    dos.write(b, 0, len);
    dos.writeInt( ( crc ^= 0xFFFFFFFF));
  }
}
