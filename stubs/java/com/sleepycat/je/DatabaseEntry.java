/* Stand-in for the key-value store's com.sleepycat.je.DatabaseEntry: the bytes of one key or
   value. */
package com.sleepycat.je;

public class DatabaseEntry
{
  private byte[] data;

  public DatabaseEntry()
  {
  }

  public DatabaseEntry(byte[] data)
  {
    this.data = data;
  }

  public byte[] getData()
  {
    return data;
  }

  public void setData(byte[] data)
  {
    this.data = data;
  }
}
