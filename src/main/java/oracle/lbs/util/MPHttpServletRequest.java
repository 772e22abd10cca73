/*
 * Wraps a servlet request that may arrive split over several HTTP requests. Each piece carries a
 * "pn" parameter, and the final piece carries "e" before its number. The constructor and
 * mergeRequest store each piece's parameters with its part number. When the count of stored pieces
 * equals the final number, processParameters sorts them and joins their values into one parameter
 * map. Until then, lookups fall back to the most recently merged request. Most other request
 * accessors forward to that latest request as well.
 */
package oracle.lbs.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class MPHttpServletRequest extends javax.servlet.http.HttpServletRequestWrapper
{
  HttpServletRequest request = null;
  /**
   * True only when the first request carried "pn"; a plain request uses its own parameter map
   * directly.
   */
  boolean multiParts = false;
  String  callBackId = null;
  
  /**
   * Stays 0 until the "e" part arrives, so completion cannot be detected before then, whatever the
   * arrival order.
   */
  int     totalPartNumber = 0;
  /**
   * Each entry is an Object[2]: the part number as an Integer, then a HashMap from parameter name
   * to String[] values.
   */
  ArrayList partsList = new ArrayList(50);
  PartComparator comparator = new PartComparator();
  Map parameters = null; 
  /**
   * Number of the most recently merged part, or -1 for a plain request.
   */
  int partNumber = -1;
  long timestamp = 0;

  public MPHttpServletRequest(HttpServletRequest request, String callBackId)
  {
    super(request);
    this.timestamp = System.currentTimeMillis();
    this.callBackId = callBackId;
    this.request = request;

    if (this.request.getParameter("pn") != null)
    {
      this.multiParts = true;
      mergeRequest(request);
    }
    else
      parameters = request.getParameterMap();
  }

  public void mergeRequest(HttpServletRequest request)
  {
    this.request = request;

    boolean lastpart = false; 
    String pns = request.getParameter("pn");
    // "e3" marks part 3 as the last piece and sets the expected piece count to 3.
    if (pns.startsWith("e"))
    {
      pns = pns.substring(1);
      lastpart = true;
    }
    this.partNumber = Integer.parseInt(pns);
    if (lastpart)
      this.totalPartNumber = this.partNumber;

    Object[] part = new Object[2];
    part[0] = new Integer(this.partNumber);
    part[1] = new HashMap();
    Map parMap = request.getParameterMap();
    Set keys = parMap.entrySet(); 
    for (Iterator e = keys.iterator(); e.hasNext(); )
    {
      Map.Entry me = (Map.Entry)e.next();
      String[] v = (String[])me.getValue();
      ((HashMap)part[1]).put(me.getKey(), v);
    }

    this.partsList.add(part);
    // Assembly runs when the stored count reaches the final number, so pieces may arrive in any
    // order, as long as the "e" piece has been seen.
    if (partsList.size() == this.totalPartNumber)
    { // all parts received
      processParameters(); 
    } 
  }

  public String getJSCallBackId()
  {
    return this.callBackId;
  }

  public HttpServletRequest getOriginalRequest()
  {
    return this.request;
  }

  public String getServletPath()
  {
    return this.request.getServletPath();
  }

  /**
   * Returns the first value from the assembled or plain map. Before assembly that map is null, so
   * the latest piece's own parameter is returned.
   */
  public String getParameter(String name)
  {
    if (parameters != null)
    {
      Object p = parameters.get(name);
      if (p == null)
        return null;
        
      if (p instanceof String[])
        return ((String[])p)[0];
      else if (p instanceof String)
        return (String)p;
      else
        return null;
    }

    if (this.request != null)
      return this.request.getParameter(name);

    return null;
  }

  public boolean isInstanceIdRequest()
  {
    // Only a plain request with a getinstid parameter counts.
    return !isMultiPartsRequest() && this.request.getParameter("getinstid") != null;
  }

  public boolean isUserInRole(String role)
  {
    return request.isUserInRole(role);
  }

  public String getServerName()
  {
    return this.request.getServerName();
  }

  public int getServerPort()
  {
    return this.request.getServerPort();
  }

  public StringBuffer getRequestURL()
  {
    return this.request.getRequestURL();
  }

  public String getRequestURI()
  {
    return this.request.getRequestURI();
  }

  public String getRemoteAddr()
  {
    return this.request.getRemoteAddr();
  }

  public HttpSession getSession(boolean create)
  {
    return this.request.getSession(create);
  }

  public String getContextPath()
  {
    return this.request.getContextPath();
  }

  public long getDateHeader(String header)
  {
    return this.request.getDateHeader(header);
  }

  public Locale getLocale()
  {
    return this.request.getLocale();
  }

  public String getHeader(String name)
  {
    return this.request.getHeader(name);
  }

  public int getPartNumber()
  {
    return this.partNumber;
  }

  public boolean isMultiPartsRequest()
  {
    return this.multiParts;
  }

  public boolean isEndOfMultiPartsRequest()
  {
    // Reads the latest merged request, so this tells whether the final piece arrived last, not
    // whether assembly is done.
    String pns = this.request.getParameter("pn");
    return pns != null && pns.startsWith("e");
  }

  public boolean isComplete()
  {
    return this.multiParts && this.totalPartNumber == this.partsList.size();
  }

 public String getAllParameters()
  {
    StringBuilder buf = new StringBuilder(1024);
  
    // Only the first value of each parameter is printed, one "name: value" line each.
    Map pm = null;
    if (parameters != null) 
       pm = parameters;
    else
       pm = this.request.getParameterMap();
    Set entries = pm.entrySet();
    for (Iterator i = entries.iterator(); i.hasNext(); )
    {
     Map.Entry mp = (Map.Entry)i.next();
     String s = ((String[])mp.getValue())[0];
     buf.append((String)mp.getKey() + ": " + s + "\n");
    } 
    return buf.toString();
  }
 
  public Map getParameterMap()
  {
    // Returns null for a multi-part request that is not yet assembled.
    return parameters;
  }

  public long getAgeInSeconds()
  {
    // Truncates toward zero, so 2,999 ms gives 2.
    return (System.currentTimeMillis() - this.timestamp)/1000;
  }

  /**
   * Sorts pieces by part number and uses the lowest piece's map as the result. Each later piece
   * appends the first value of every parameter it shares with that map onto the existing first
   * value; new names are added as they are. For example, data "abc" in part 1 and "def" in part 2
   * give "abcdef".
   */
  private void processParameters()
  {
    Object[][] parts = new Object[totalPartNumber][2];
    this.partsList.toArray(parts);  
    java.util.Arrays.sort(parts, comparator);
    parameters = (Map)parts[0][1];
    for (int i = 1; i < parts.length; i++)
    { 
      Map parMam = (Map)parts[i][1];
      Set entries = parMam.entrySet();
      for (Iterator e = entries.iterator(); e.hasNext(); )
      {
        Map.Entry me = (Map.Entry)e.next();
        String k = (String)me.getKey();
        // Later pieces' pn and callback_id are not merged, so these keep the values from the first
        // piece.
        if (k.equals("pn") || k.equals("callback_id"))
          continue;

        String[] v = (String[])me.getValue();
        String[] oldV = (String[])parameters.get(k);
        if (oldV != null)
          oldV[0] += v[0];
        else
          parameters.put(k, v);      
      }
      // Clearing each merged piece releases its map; only the first piece's map, now the result,
      // stays referenced.
      parMam.clear();
      parts[i][0] = null;
      parts[i][1] = null;
    }
  }

  /**
   * Orders pieces by ascending part number; equal numbers compare as 0.
   */
  private class PartComparator implements Comparator
  {
    public int compare(Object h1, Object h2)
    {
      Object[] hh1 = (Object[])h1;
      Object[] hh2 = (Object[])h2;
      if (((Integer)hh1[0]).intValue() == ((Integer)hh2[0]).intValue())
        return 0;
      else if (((Integer)hh1[0]).intValue() < ((Integer)hh2[0]).intValue())
        return -1;
      else
        return 1;
    }
  }
}
