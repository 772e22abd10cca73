/*
 * Servlet steps that take a browser session through login, choosing a responsibility, setting the
 * application context and running functions. Each step except login starts from
 * WebRequestUtil.validateContext and frees the WebAppsContext it got once a context was obtained.
 * Request parameters carry the state between steps, and page targets come from "nextpage". Those
 * targets are checked by isLocalRedirect, and with debug=on the step prints an escaped link
 * instead of redirecting. When the function query finds no function, getURL resolves its URL for
 * testFunc and doGet.
 */
package oracle.apps.fnd.common;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FNDLogin extends HttpServlet {
  public static final String RCS_ID = "$Header: FNDLogin.java 115.10 2001/09/17 21:09:14 jdoe ship $";
  /**
   * Evaluated once when the class is initialised, so the header string is recorded with
   * VersionInfo as the class loads.
   */
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

/**
 * Returns the outcome of WebRequestUtil.login unchanged; on failure it writes nothing and only
 * closes the writer.
 */
public boolean login(HttpServletRequest req, HttpServletResponse res) throws IOException {
  boolean loginres = WebRequestUtil.login(req, res);
  String nextpage = req.getParameter("nextpage");
  String dbg = req.getParameter("debug");
  PrintWriter out = res.getWriter();
  if (loginres == true) {
    // A null or non-local nextpage gets 400 instead of a redirect, so the login result can never
    // send the browser elsewhere.
    if (!isLocalRedirect(nextpage, req))
      res.sendError(HttpServletResponse.SC_BAD_REQUEST);
    else if (dbg != null && dbg.equals("on")) 
      out.println("<a href=\"" + escapeHtml(nextpage) + "\"> Next </a>");
    else
      res.sendRedirect(nextpage);
  }
  out.close();
  return loginres;
}

/**
 * Returns null after writing the errors when the context is invalid or no responsibilities come
 * back; only the success path logs at level 1.
 */
public RespInfo[] getResponsibilities(HttpServletRequest req, HttpServletResponse res) throws IOException {
  // validate context
  WebAppsContext wac = WebRequestUtil.validateContext(req, res);
  if (wac == null) {
    // display errors
    res.getWriter().println(WebRequestUtil.getErrors(wac));
    return null;
  }
  else wac.getLog().write(this, "getResponsibilities", 1);

  RespInfo[] respDesc = wac.getSessionManager().getResponsibilities();
  if (respDesc != null) {
    wac.freeWebAppsContext();
    return respDesc;
  }
  else {
    // Failures are logged at level 5, against level 1 for normal entry.
    wac.getLog().write(this, "getResponsibilities failed", 5);
    res.getWriter().println(WebRequestUtil.getErrors(wac));
    wac.freeWebAppsContext();
    return null;
  }
}

/* assign context */
public boolean assignContext(HttpServletRequest req, HttpServletResponse res) throws IOException {
  // validate context
  WebAppsContext wac = WebRequestUtil.validateContext(req, res);
  PrintWriter out = res.getWriter();
  if (wac == null) {
    // display errors
    out.println(WebRequestUtil.getErrors(wac));
    out.close();
    return false;
  }

  boolean debug = false;
  String dbg = req.getParameter("debug");
  if (dbg != null && dbg.equals("on"))
    debug = true;

  int appid, respid, secgpid;
  try {
    // Integer(String) throws NumberFormatException on a missing (null) parameter as well as on bad
    // text, so a missing id also ends with false.
    appid = new Integer(req.getParameter("appid")).intValue();
    respid = new Integer(req.getParameter("respid")).intValue();
    secgpid = new Integer(req.getParameter("secgpid")).intValue();
  }
  catch (NumberFormatException e) {
    out.close();
    wac.freeWebAppsContext();
    return false;
  }
  String nextpage = req.getParameter("nextpage");

  wac.getLog().write(this, "assignContext", 1);
  // Binds application, responsibility and security group to the session in one call; the ids are
  // used as parsed, with no range check.
  boolean result = wac.updateSessionContext(appid, respid, secgpid);
  if (result != true) {
    out.println("UpdateSessionContext failed.<br>");
    out.println(WebRequestUtil.getErrors(wac));
    wac.freeWebAppsContext();
    return false;
  }
  else {
    if (debug) out.println("assignContext completed succesfully.<br>");
  }

  // Reached only after the update succeeded, so true is returned even when nextpage is rejected
  // with 400.
  if (!isLocalRedirect(nextpage, req))
    res.sendError(HttpServletResponse.SC_BAD_REQUEST);
  else if (debug)
    out.println("<p><p><br><a href=\"" + escapeHtml(nextpage) + "\">Next (Functions)</a><br>");
  else
    res.sendRedirect(nextpage);

  out.close();
  wac.freeWebAppsContext();
  return true;
}

public FunctionObj[] getFunctionList(HttpServletRequest req, HttpServletResponse res) throws IOException {
  WebAppsContext wac = WebRequestUtil.validateContext(req, res);
  PrintWriter out = res.getWriter();
  if (wac == null) {
    res.getWriter().println("validateContext failed to return a valid context.");
    res.getWriter().println(WebRequestUtil.getErrors(wac));
    return null;
  }

  boolean debug = false;
  String dbg = req.getParameter("debug");
  if (dbg != null && dbg.equals("on"))
    debug = true;

  FunctionManager fm = new FunctionManager(wac);
  wac.getLog().write(this, "getFunctionList", 1);
  FunctionObj[] funcs = fm.getDisplayableFunctionList();
  // A null list is still returned to the caller, after the errors have been written to the
  // response.
  if (funcs == null) {
    wac.getLog().write(this, "getFunctionList failed", 5);
    out.println(WebRequestUtil.getErrors(wac));
  }
  wac.freeWebAppsContext();
  return funcs;
}

public boolean testFunc(HttpServletRequest req, HttpServletResponse res) throws IOException {
  WebAppsContext wac = WebRequestUtil.validateContext(req, res);
  PrintWriter out = res.getWriter();
  if (wac == null) {
    out.println("ValidateContext failed.");
    return false;
  }
  wac.getLog().write(this, "testFunc", 1);

  boolean debug = false;
  String dbg = req.getParameter("debug");
  if (dbg != null && dbg.equals("on"))
    debug = true;

  FunctionManager fm = new FunctionManager(wac);

  int funcid;
  try {
    funcid = new Integer(req.getParameter("funcid")).intValue();
  }
  catch (NumberFormatException e) {
    out.close();
    wac.freeWebAppsContext();
    return false;
  }
  // "true".equals avoids a null check; an absent or other "valid" value shows the privilege page
  // instead of redirecting.
  boolean valid = "true".equals(req.getParameter("valid"));
  boolean hasPrivilege = fm.testFunc(funcid);
  if (valid && hasPrivilege) {
    // getURL validates and frees its own context, so a second context is open alongside wac here.
    String url = getURL(funcid, req, res);
    if (url != null) res.sendRedirect(url);
    else res.getWriter().println("Failed to get url from ICX<br>");
    wac.freeWebAppsContext();
    return false;
  }
  
  out = res.getWriter();
  if (hasPrivilege) {
    wac.getLog().write(this, "Privilege on function " + funcid + " confirmed."
      , 1);
    out.println("Privilege on function " + funcid + " confirmed. <br>");
    String url = getURL(funcid, req, res);
    if (url == null) {
      out.println("Failed to get URL.<p>");
      out.println(WebRequestUtil.getErrors(wac));
    }
    else {
      out.println("<a href=" + url + "> Run this function. </a><p>");
      out.println("<a href=func.jsp> Try another function. </a><p>");
    }
    out.close();
    wac.freeWebAppsContext();
    return true;
  }
  else {
    wac.getLog().write(this, "Privilege on function " + funcid + " denied."
      , 1);
    out.println("<h2>Privilege on function " + funcid + " denied.<br></h2>");
    out.println("<a href=func.jsp>Back</a>");
    out.close();
    wac.freeWebAppsContext();
    return false;
  }
}

/**
 * Static so doGet and testFunc can share it; it logs under a literal source name because it has no
 * instance.
 */
public static String getURL(int funcid, HttpServletRequest req, HttpServletResponse res) throws IOException {
  WebAppsContext wac = WebRequestUtil.validateContext(req, res);
  PrintWriter out = res.getWriter();
  if (wac == null) {
    out.println("ValidateContext failed.");
    return null;
  }
  wac.getLog().write(new String("FNDLogin"), "getURL", 1);
  FunctionManager fm = new FunctionManager(wac);
  String url = fm.getURL(funcid);
  if (url == null) {
    wac.getLog().write(new String("FNDLogin"), "getURL failed", 5);
    out.println(WebRequestUtil.getErrors(wac));
  }
  // The context is freed whether or not a URL was found; null means the errors were already
  // written.
  wac.freeWebAppsContext();
  return url;
}

public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
  String action = req.getParameter("action");
  // Only action=runFunc is handled; any other or missing action leaves the response empty.
  if (action == null) return;
  if (action.equals("runFunc")) {
    int funcid = new Integer(req.getParameter("funcid")).intValue();
    String url = getURL(funcid, req, res);
    if (url != null) res.sendRedirect(url);
    else res.getWriter().println("Failed to get url from ICX<br>");
    return;
  }
}

/**
 * Its request and response parameters make this an overload, so HttpServlet's init() and
 * init(ServletConfig) are not overridden.
 */
public void init(HttpServletRequest req, HttpServletResponse res) {}

// Accepts relative targets and http(s) targets on the host that served the request
private static boolean isLocalRedirect(String url, HttpServletRequest req) {
  if (url == null) return false;
  try {
    java.net.URI uri = new java.net.URI(url);
    if (uri.getScheme() == null)
      return uri.getRawAuthority() == null && !url.startsWith("//");
    String scheme = uri.getScheme().toLowerCase();
    return (scheme.equals("http") || scheme.equals("https"))
      && uri.getHost() != null
      && uri.getHost().equalsIgnoreCase(req.getServerName());
  }
  catch (java.net.URISyntaxException e) {
    return false;
  }
}

// Escapes text for output inside HTML markup and quoted attributes
private static String escapeHtml(String s) {
  // String.valueOf turns null into "null", so a null input still yields text.
  String text = String.valueOf(s);
  // Capacity starts at the input length and grows as entities lengthen the text, e.g. "a<b"
  // becomes "a&lt;b".
  StringBuffer buf = new StringBuffer(text.length());
  for (int i = 0; i < text.length(); i++) {
    char c = text.charAt(i);
    switch (c) {
      case '<': buf.append("&lt;"); break;
      case '>': buf.append("&gt;"); break;
      case '&': buf.append("&amp;"); break;
      case '"': buf.append("&quot;"); break;
      case '\'': buf.append("&#39;"); break;
      default: buf.append(c);
    }
  }
  return buf.toString();
}

}
