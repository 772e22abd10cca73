/*
 * Keeps a static, process-wide address filter. loadFromConfig rebuilds it from the children of the
 * first ip_monitor element, filling an allow table and an exclude table from single addresses or
 * last-octet ranges. allow then checks exclude first, then allow. Entries can be exact addresses,
 * "*" for any address, or a dotted prefix ending in ".*". All state is static and shared, so the
 * filter stays off and allows everything until a load puts at least one entry into either table.
 */
package oracle.lbs.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IPMonitor
{

  private static Logger        log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPVIEWER);

  /**
   * Set only by loadFromConfig when a table is non-empty; while false, allow returns true for
   * every address.
   */
  public static boolean        enabled = false; 
  /**
   * Both tables are keyed by address pattern; the stored value is only a presence marker.
   */
  public static Hashtable      ipAllow = new Hashtable();
  public static Hashtable      ipExclude = new Hashtable();
 	static Integer               dummy = new Integer(0);  
  
  public static boolean allow(String addr)
  {
    if (!enabled)
      return true;

    // Exclusion wins: an address matching both tables is refused.
    if (foundIP(ipExclude, addr))
      return false;
    
    if (foundIP(ipAllow, addr))
      return true;
    
    // With the filter enabled, an address matching no allow entry is refused, even if the allow
    // table is empty and only exclusions were configured.
    return false;  
  }

  public static void clearAll()
  {
    enabled = false;
    ipAllow.clear();
    ipExclude.clear();
  } 

  private static boolean foundIP(Hashtable ips, String addr)
  {
    if (addr == null || addr.length() == 0)
      return false;
    
    if (ips.isEmpty())
      return false;
    
    if (ips.get("*") != null)
      return true;
    
    if (ips.get(addr) != null)
      return true;
      
    try {  
      int pos = addr.lastIndexOf(".");
      while (pos > 0) 
      {  
        // The prefix is taken from the current, already shortened addr, so each pass drops one
        // more trailing segment.
        if (ips.get(addr.substring(0, addr.lastIndexOf(".")) + ".*") != null)
          return true;

        addr = addr.substring(0, pos);  
        pos = addr.lastIndexOf(".");  
      }
        
      return false;
    } 
    catch (Exception e)
    { 
      log.log(Level.FINER,  e.getMessage(), e); 
      return false;
    }
  }

  private static void putIP(String addr, Hashtable ips)
  {
    ips.put(addr, dummy);
  }

  private static void putIPs(String ips, Hashtable addrs){
    // Entries may be separated by commas or whitespace; tokens failing validateIP are silently
    // dropped.
    StringTokenizer st = new StringTokenizer(ips, ", \t\n\r\f"); 
    while (st.hasMoreTokens())
    {
      String ip = st.nextToken();
      if (validateIP(ip))
        addrs.put(ip, dummy);
    }
  }

  private static void putIPRange(String ips, Hashtable addrs)
  {
    // Only the first two tokens are used as start and end address; any further tokens are ignored.
    StringTokenizer st = new StringTokenizer(ips, " -\t\n\r\f"); 
    int pi = 0;
    String firstIP = null, lastIP = null;
    while (st.hasMoreTokens())
    {
      String ip = st.nextToken();
      if (pi == 0)
        firstIP = ip;
      else if (pi == 1)
        lastIP = ip;
      pi++;
    }

    System.out.println("ip1=" + firstIP + ", ip2=" + lastIP);
    if (!validateIP(firstIP) || !validateIP(lastIP))
    {
      log.severe("invalid form of IP(s) when adding IP range.");
      return;
    }
    
    int begin, end;
    try 
    {
      begin = Integer.parseInt(firstIP.substring(firstIP.lastIndexOf(".")+1, firstIP.length()));
      end = Integer.parseInt(lastIP.substring(lastIP.lastIndexOf(".")+1, lastIP.length()));
    }
    catch(Exception e)
    {
      log.severe("could not get last digits in ip addr.");
      return;
    }

    if (begin > end)
    {
      log.severe("start ip is greater than end ip.");
      return;
    }
    
    String prefix = firstIP.substring(0, firstIP.lastIndexOf(".")+1);
    // Both ends must share the text before their last dot; otherwise nothing is added.
    if (!prefix.equals(lastIP.substring(0, lastIP.lastIndexOf(".")+1)))
    {
      log.severe("start ip and end ip differ before the last digits.");
      return;
    }
    for (int i = begin; i <= end; i++)
    {
      addrs.put(prefix+i, dummy);
    }
  }

  public static void loadFromConfig(XMLDocument cfg) throws XSLException
  {
    enabled = false;
    clearAll();

    NodeList ndt = cfg.getElementsByTagName("ip_monitor");
    if (ndt == null || ndt.getLength() == 0)
      return;
    
    XMLElement monitorN = (XMLElement)ndt.item(0);
    if (monitorN == null)
      return;

    Node valueN = null;
    NodeList nl = monitorN.getChildNodes();
    for (int t = 0; t < nl.getLength(); t++)
    {
      Node n = nl.item(t);
      // Children without a first child, such as empty elements or whitespace text nodes, are
      // skipped.
      if (n.getFirstChild() == null)
        continue;
      // Tag names are lowercased, so element names match regardless of case.
      String tag = n.getNodeName().toLowerCase();
      String v = n.getFirstChild().getNodeValue();
      System.out.println("value=" + v);
      if (tag.equals("ips"))
        putIPs(v, ipAllow);
      else if (tag.equals("ip_range"))
        putIPRange(v, ipAllow);
      else if (tag.equals("ips_exclude"))
        putIPs(v, ipExclude);
      else if (tag.equals("ip_range_exclude"))
        putIPRange(v, ipExclude); 
    }

    if (!ipAllow.isEmpty() || !ipExclude.isEmpty())
      enabled = true;

    return;
  }

  static int maxLength = 15;
  static int minLength = 1;
  
  /**
   * Accepts 1 to 15 characters made only of digits, dots and '*'. A '*' after the first character
   * must be the last one, so "10.1.*" passes and "10.*.1" fails.
   */
  private static boolean validateIP(String ip)
  {
      if (ip == null || ip.length() < minLength || ip.length() > maxLength)
      {
          return false;
      }

      int pos = ip.lastIndexOf("*");
      if (pos > 0)
      {
          if (pos != ip.length() - 1)
          {
              return false;
          }
      }
      
      for (int i = 0; i < ip.length(); i++)
      {
          char c = ip.charAt(i);
          if (!Character.isDigit(c) && c != '.' && c != '*')
          {
              return false;
          }
      }
      
      return true;
  }

  /**
   * Lists allowed entries with "+" and excluded ones with "-", in the hash tables' enumeration
   * order.
   */
  public static String print()
  {
    StringBuffer sb = new StringBuffer(1024);
    sb.append("\nAllowed IPs:\n");
    Enumeration e = ipAllow.keys();
    while (e.hasMoreElements())
    {
      Object ip = e.nextElement();
      sb.append("+ " + ip + "\n");
    }

    sb.append("Excluded IPs:\n");
    e = ipExclude.keys();
    while (e.hasMoreElements())
    {
      Object ip = e.nextElement();
      sb.append("- " + ip + "\n");
    }
    return sb.toString();
  }
}
