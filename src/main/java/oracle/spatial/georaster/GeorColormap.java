/*
 * Creates all size entries up front, so no slot is null; both getters hand out the held array or
 * entry itself, so edits through them change this colormap.
 */
package oracle.spatial.georaster;

/**
 * A pseudo-color table (colormap) of a layer.
 */
public class GeorColormap
{
  private final GeorColormapEntry[] m_entries;

  public GeorColormap(int size)
  {
    m_entries = new GeorColormapEntry[size];
    for (int i = 0; i < size; i++)
      m_entries[i] = new GeorColormapEntry();
  }

  public GeorColormapEntry[] getColormapEntries()
  {
    return m_entries;
  }

  public GeorColormapEntry getColormapEntry(int i)
  {
    return m_entries[i];
  }
}
