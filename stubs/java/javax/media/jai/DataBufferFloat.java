/* Stand-in for the imaging library's javax.media.jai.DataBufferFloat: a data buffer of floats in
   one bank. */
package javax.media.jai;

import java.awt.image.DataBuffer;

public class DataBufferFloat extends DataBuffer
{
  private final float[] data;

  public DataBufferFloat(float[] data, int size)
  {
    super(TYPE_FLOAT, size);
    this.data = data;
  }

  /**
   * Rounds to the nearest int, where the library's DataBufferFloat truncates by casting.
   */
  public int getElem(int bank, int i) { return Math.round(data[i + offsets[bank]]); }
  public void setElem(int bank, int i, int val) { data[i + offsets[bank]] = val; }
  public float getElemFloat(int bank, int i) { return data[i + offsets[bank]]; }
  public void setElemFloat(int bank, int i, float val) { data[i + offsets[bank]] = val; }
  public double getElemDouble(int bank, int i) { return data[i + offsets[bank]]; }
  public void setElemDouble(int bank, int i, double val) { data[i + offsets[bank]] = (float) val; }
}
