/* Stand-in for the key-value store's com.sleepycat.je.Environment: a folder holding one H2
   MVStore file, in which each named database is a map from key bytes to value bytes. The
   transaction arguments of the callers are always null and take no part. Each write is stored
   when it is made and nothing is written in the background, so what was written stays even when
   a program ends without closing the environment. */
package com.sleepycat.je;

import java.io.File;

import org.h2.mvstore.MVMap;
import org.h2.mvstore.MVStore;

public class Environment
{
  static final String STORE_FILE = "store.mv.db";

  final MVStore store;

  public Environment(File home, EnvironmentConfig config)
  {
    File file = new File(home, STORE_FILE);
    if (!home.isDirectory() || (!config.allowCreate && !file.exists()))
      throw new DatabaseException("No environment in " + home, null);
    try {
      store = new MVStore.Builder().fileName(file.getPath()).autoCommitDisabled().open();
    } catch (RuntimeException e) {
      throw new DatabaseException("Cannot open environment " + home, e);
    }
  }

  public Database openDatabase(Object txn, String name, DatabaseConfig config)
  {
    if (!config.allowCreate && !store.hasMap(name))
      throw new DatabaseException("Database " + name + " not found", null);
    MVMap<byte[], byte[]> map = store.openMap(name);
    store.commit();
    return new Database(store, map);
  }

  /** Removes every record of the named database; returns how many there were when asked to. */
  public long truncateDatabase(Object txn, String name, boolean returnCount)
  {
    if (!store.hasMap(name))
      throw new DatabaseException("Database " + name + " not found", null);
    MVMap<byte[], byte[]> map = store.openMap(name);
    long count = map.sizeAsLong();
    map.clear();
    store.commit();
    return returnCount ? count : -1;
  }

  public void close()
  {
    store.close();
  }
}
