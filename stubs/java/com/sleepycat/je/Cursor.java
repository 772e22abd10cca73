/* Stand-in for the key-value store's com.sleepycat.je.Cursor: walks the records of a database in
   key order. */
package com.sleepycat.je;

import java.util.Iterator;
import java.util.Map;

public class Cursor
{
  private final Iterator<Map.Entry<byte[], byte[]>> records;

  Cursor(Iterator<Map.Entry<byte[], byte[]>> records)
  {
    this.records = records;
  }

  public OperationStatus getNext(DatabaseEntry key, DatabaseEntry data, LockMode lockMode)
  {
    if (!records.hasNext())
      return OperationStatus.NOTFOUND;
    Map.Entry<byte[], byte[]> e = records.next();
    key.setData(e.getKey());
    data.setData(e.getValue());
    return OperationStatus.SUCCESS;
  }

  public void close()
  {
  }
}
