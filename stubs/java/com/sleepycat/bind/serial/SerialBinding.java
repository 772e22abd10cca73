/* Stand-in for the key-value store's com.sleepycat.bind.serial.SerialBinding: stores an object by
   Java serialization, with the class descriptors kept in a StoredClassCatalog. */
package com.sleepycat.bind.serial;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import com.sleepycat.bind.EntryBinding;
import com.sleepycat.je.DatabaseEntry;
import com.sleepycat.je.DatabaseException;

public class SerialBinding<E> implements EntryBinding<E>
{
  private final StoredClassCatalog catalog;
  private final Class<E> baseClass;

  public SerialBinding(StoredClassCatalog catalog, Class<E> baseClass)
  {
    this.catalog = catalog;
    this.baseClass = baseClass;
  }

  public E entryToObject(DatabaseEntry entry)
  {
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(entry.getData())) {
        protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException
        {
          return catalog.getClassFormat(readInt());
        }
      }) {
      return baseClass.cast(in.readObject());
    } catch (IOException | ClassNotFoundException e) {
      throw new DatabaseException("Cannot read a " + baseClass.getName(), e);
    }
  }

  public void objectToEntry(E object, DatabaseEntry entry)
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes) {
        protected void writeClassDescriptor(ObjectStreamClass desc) throws IOException
        {
          writeInt(catalog.getClassID(desc));
        }
      }) {
      out.writeObject(object);
    } catch (IOException e) {
      throw new DatabaseException("Cannot write a " + baseClass.getName(), e);
    }
    // The stored bytes keep the serialization stream header, which the library's SerialBinding
    // strips from each record and adds back when reading.
    entry.setData(bytes.toByteArray());
  }
}
