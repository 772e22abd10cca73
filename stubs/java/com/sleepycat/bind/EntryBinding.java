/* Stand-in for the key-value store's com.sleepycat.bind.EntryBinding: turns objects into record
   bytes and back. */
package com.sleepycat.bind;

import com.sleepycat.je.DatabaseEntry;

public interface EntryBinding<E>
{
  E entryToObject(DatabaseEntry entry);

  void objectToEntry(E object, DatabaseEntry entry);
}
