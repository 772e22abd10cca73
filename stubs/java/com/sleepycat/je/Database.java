/* Stand-in for the key-value store's com.sleepycat.je.Database: one named map of its
   environment's MVStore; each write is committed to the store file. */
package com.sleepycat.je;

import org.h2.mvstore.MVMap;
import org.h2.mvstore.MVStore;

public class Database
{
  private final MVStore store;
  final MVMap<byte[], byte[]> map;

  Database(MVStore store, MVMap<byte[], byte[]> map)
  {
    this.store = store;
    this.map = map;
  }

  public OperationStatus get(Object txn, DatabaseEntry key, DatabaseEntry data, LockMode lockMode)
  {
    byte[] value = map.get(key.getData());
    if (value == null)
      return OperationStatus.NOTFOUND;
    data.setData(value);
    return OperationStatus.SUCCESS;
  }

  public OperationStatus put(Object txn, DatabaseEntry key, DatabaseEntry data)
  {
    map.put(key.getData(), data.getData());
    store.commit();
    return OperationStatus.SUCCESS;
  }

  /** Stores the record only when the key is not there yet. */
  public OperationStatus putNoOverwrite(Object txn, DatabaseEntry key, DatabaseEntry data)
  {
    if (map.putIfAbsent(key.getData(), data.getData()) != null)
      return OperationStatus.KEYEXIST;
    store.commit();
    return OperationStatus.SUCCESS;
  }

  public Cursor openCursor(Object txn, Object cursorConfig)
  {
    return new Cursor(map.entrySet().iterator());
  }

  public void close()
  {
    store.commit();
  }
}
