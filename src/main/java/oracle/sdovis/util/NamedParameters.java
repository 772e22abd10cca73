package oracle.sdovis.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * NamedParameters manages collection of named values 
 * where the name is the key to retrieve the value.  
 * Name must be unique. String values are added with add() and read with get();
 * other objects are added with addObject() and read with getObject().
 */
public class NamedParameters 
{
  Hashtable hm = null;  // store parameters as key-value pair ...
      
  public NamedParameters()
  {
    hm = new Hashtable(23);
  }
  
  public void add(NamedParameters np)
  {
    // Entries in np are copied in; on a key clash, np's value wins.
    Enumeration keys = np.hm.keys();
    while( keys.hasMoreElements() )
    {
      String key = (String)keys.nextElement();
      remove( key );
      // Goes through getObject(), so values added with addObject are copied as they are.
      addObject( key, np.getObject(key));
    }
  }
    
  public void add( String k, String value )
  {
    // Hashtable rejects null, so a null key or value throws NullPointerException.
    hm.put(k, value);
  }
  
  public void addObject( String k, Object obj )
  {
    hm.put(k, obj);
  }
  
  public void remove( String k )
  {
    hm.remove(k);
  }
  
  public int size()
  {
    return hm.size();
  }
  
  public String get( String k )
  {
    Object o = hm.get(k);
    if( o != null )
    {
        // Throws ClassCastException if the value was stored with addObject and is not a String.
        return (String)o;
    } 
  
    return null;
  }
  
  public Object getObject( String k )
  {
    return hm.get(k);
  }
  
  public void removeAll()
  {
    hm.clear();
  }
}
