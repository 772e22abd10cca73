/* Stand-in for the key-value store's com.sleepycat.bind.serial.StoredClassCatalog: keeps the Java
   serialization descriptors of stored classes in a database, each under a small id, so that
   records carry only the id. */
package com.sleepycat.bind.serial;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import com.sleepycat.je.Cursor;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.DatabaseException;
import com.sleepycat.je.LockMode;
import com.sleepycat.je.OperationStatus;

public class StoredClassCatalog
{
  private final Database db;

  public StoredClassCatalog(Database db)
  {
    this.db = db;
  }

  private static DatabaseEntry nameKey(ObjectStreamClass desc)
  {
    return new DatabaseEntry(("n" + desc.getName() + "#" + desc.getSerialVersionUID()).getBytes(StandardCharsets.UTF_8));
  }

  private static DatabaseEntry idKey(int id)
  {
    return new DatabaseEntry(ByteBuffer.allocate(5).put((byte) 'i').putInt(id).array());
  }

  /**
   * Ids here are ints, and each new one is the count of id records already stored; the library's
   * ClassCatalog hands out ids as byte arrays.
   */
  synchronized int getClassID(ObjectStreamClass desc) throws IOException
  {
    DatabaseEntry value = new DatabaseEntry();
    if (db.get(null, nameKey(desc), value, LockMode.DEFAULT) == OperationStatus.SUCCESS)
      return ByteBuffer.wrap(value.getData()).getInt();
    int id = 0;
    Cursor c = db.openCursor(null, null);
    DatabaseEntry k = new DatabaseEntry();
    while (c.getNext(k, value, LockMode.DEFAULT) == OperationStatus.SUCCESS)
      if (k.getData()[0] == 'i')
        id++;
    c.close();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(desc);
    }
    db.put(null, idKey(id), new DatabaseEntry(bytes.toByteArray()));
    db.put(null, nameKey(desc), new DatabaseEntry(ByteBuffer.allocate(4).putInt(id).array()));
    return id;
  }

  ObjectStreamClass getClassFormat(int id) throws IOException, ClassNotFoundException
  {
    DatabaseEntry value = new DatabaseEntry();
    if (db.get(null, idKey(id), value, LockMode.DEFAULT) != OperationStatus.SUCCESS)
      throw new DatabaseException("Class id " + id + " is not in the catalog", null);
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(value.getData()))) {
      return (ObjectStreamClass) in.readObject();
    }
  }
}
