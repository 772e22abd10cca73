package oracle.mapviewer.share.ext;

import java.util.ArrayList;

/**
 * The spatial objects an SDataProvider returns for one request.
 */
public class SDataSet
{
  private ArrayList objects = new ArrayList();

  public SDataSet()
  {
  }

  public void addObject(SObject obj)
  {
    objects.add(obj);
  }

  public SObject getObject(int i)
  {
    return (SObject) objects.get(i);
  }

  public int getSize()
  {
    return objects.size();
  }
}
