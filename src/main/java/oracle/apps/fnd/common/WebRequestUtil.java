/*
 * Helpers for servlets that find a database connection name, log a user in, and check the session
 * on later requests. The connection name comes from the dbc request parameter, then the dbc
 * cookie, then the file named by the JTFDBCFILE system property. login validates the credentials,
 * creates a session and sets the session and dbc cookies on the server's domain. validateContext
 * later reads that session cookie back and returns a WebAppsContext only when the session
 * validates. Errors and debug text go straight into the response body as HTML fragments.
 */
package oracle.apps.fnd.common;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebRequestUtil
{
  public static final String RCS_ID="$Header: WebRequestUtil.java 115.22 2002/02/01 20:59:30 devuser ship $";
  /**
   * Evaluated once at class initialization, so recordClassVersion runs as a side effect of the
   * class's first use.
   */
  public static final boolean RCS_ID_RECORDED =
	VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");

  /**
   * Not final, so any code can replace this shared message; it is printed after the specific
   * reason when no session can be found.
   */
  public static String INVALID_SESSION =
	"Invalid session, please try to login again.<BR>";

  /**
   * Returns the value of the first cookie whose name matches exactly, or null if none matches.
   * Only when the request carries no cookies at all does it also print a notice and
   * INVALID_SESSION. A name mismatch alone prints nothing. The debug parameter is read but does
   * not change the result.
   */
  public static String getCookieValue(HttpServletRequest req,
									  HttpServletResponse res,
									  String cookiename) throws IOException {
	// Fetching the writer here commits the response to character output, so a later
	// getOutputStream call on it will fail.
	PrintWriter out = res.getWriter();
	String cookievalue = null;

	String debug = req.getParameter("debug");
	if (debug==null) debug = "off";

	Cookie[] cookies = req.getCookies();
	if (cookies == null || cookies.length <= 0) {
	  out.println("No cookie found in current browser.<Br>");
	  out.println(INVALID_SESSION);
	  return null;
	}

	boolean findcookie = false;

	// The loop stops at the first match, so when two cookies share a name, the one earlier in the
	// header wins.
	for (int i=0; i<cookies.length && !findcookie; i++) {
	  Cookie cookie = cookies[i];

	  // A null cookiename matches nothing, and the method then returns null.
	  if (cookie.getName().equals(cookiename)) {
		cookievalue = cookie.getValue();
		findcookie = true;
	  }
	}

	return cookievalue;
  }

  /**
   * Precedence is parameter, then cookie, then property. The result is null only when all three
   * are absent. The cookie lookup may still print its no-cookie notice even when the property then
   * supplies a value.
   */
  public static String getDBC(HttpServletRequest req, HttpServletResponse res)
	throws IOException {
	String dbc = req.getParameter("dbc");
	if (dbc == null)
	  dbc = WebRequestUtil.getCookieValue(req, res, "dbc");
	if (dbc == null)
	  dbc = parseDBC(System.getProperty("JTFDBCFILE"));
	return dbc;
  }

  /**
   * Returns true only after both validateLogin and createSession succeed. On either failure it
   * prints the error stack, frees the context and returns false.
   */
  public static boolean login(HttpServletRequest req, HttpServletResponse res)
  throws IOException {
	String username = req.getParameter("user");
	String pwd = req.getParameter("password");
	String dbg = req.getParameter("debug");

	PrintWriter out = res.getWriter();

	boolean debug = false;
	// Debug is enabled only by the exact value on; ON or any other value leaves it off.
	if (dbg != null && dbg.equals("on")) debug = true;

	String dbc = getDBC(req, res);
	String host = req.getServerName();
	String port = (new Integer(req.getServerPort())).toString();

	// create a new web apps context based on the dbc file
	WebAppsContext wac = new WebAppsContext(host, port, dbc);

	// verify the login information
	String htmlUsername = escapeHtml(username);

	// htmlUsername is the escaped copy used in page output; the raw username still goes to
	// validateLogin and the log.
	if (debug)
	  out.println("<b>validateLogin ...</b><br>");
	boolean valid = (wac.getSessionManager()).validateLogin(username, pwd);
	if (valid) {
	  // The last argument of write is a level: successes in this class use 1 and failures use 5.
	  wac.getLog().write(new String("WebRequestUtil"),
						 username + " successfully logged in.",
						 1);
	  if (debug)
		out.println("validateLogin returned true: "+htmlUsername+
					" successfully logged in.<br>");
	}
	else {
	  wac.getLog().write(new String("WebRequestUtil"),
						 "Invalid login: " + username,
						 5);
	  out.println("<b><font color=red>ERROR:</b></font>"+
				  "validateLogin returned false: failed to login as "+
				  htmlUsername + ", please try again. <BR>");
	  out.println(getErrors(wac));
	  wac.freeWebAppsContext();
	  return false;
	}

	// create a new session for this user
	int user = wac.getUserId();
	if (debug)
	  out.println("<B>createSession for "+htmlUsername+" ("+user+")...</b><br>");

	if (!wac.createSession(new Integer(user).intValue())) {
	  wac.getLog().write(new String("WebRequestUtil"),
						 "Failed to create session for user " + user,
						 5);
	  out.println("<b><font color=red>ERROR:</b></font>"+
				  "Failed to create session for user " +
				  htmlUsername + "<BR>");
	  out.println(getErrors(wac));
	  wac.freeWebAppsContext();
	  return false;
	}
	else {
	  wac.getLog().write(new String("WebRequestUtil"),
						 "Session created successfully for user " + user,
						 1);
	  if (debug)
		out.println("Session created successfully for user " + htmlUsername+"<br>");
	}

	// set a cookie for this session, this specify what cookie name and
	// value to use
	String cookiename = wac.getSessionCookieName();
	String cookievalue = wac.getSessionCookieValue();

	// now we must make sure we send some html back so we don't start out
	// with a mime type of application/octet-stream
	res.setContentType("text/html");
	// The dbc cookie stores the resolved name, so later requests without a dbc parameter reach the
	// same database through getDBC.
	Cookie dbcCookie = new Cookie("dbc", dbc);
	Cookie sesIdCookie = new Cookie(cookiename, cookievalue);

	// we want the cookie to be set on any server within the domain of
	// the current server
	String domain = wac.getSessionCookieDomain();
	// Falls back to the last two labels of the host name; for app.example.com this gives
	// .example.com, so sibling hosts also receive the cookies.
	if (domain==null) domain = getServerDomain(req, res);
	dbcCookie.setDomain(domain);
	sesIdCookie.setDomain(domain);
	// we want the cookie to be set for all paths under the root
	dbcCookie.setPath("/");
	sesIdCookie.setPath("/");

	// finally, we add the cookie to the browser
	res.addCookie(dbcCookie);
	res.addCookie(sesIdCookie);

	if (debug) {
	  out.println("<br>sending cookie to browser...\n");
	  out.println("<br>cookie name: "+cookiename+"\n");
	  out.println("<br>cookie value: "+cookievalue+"\n");
	}

	// deallocate resources
	wac.freeWebAppsContext();

	return true;
  }

  /**
   * Every null return has already freed the context it built and printed a message or sent a
   * redirect. The returned context is not freed here, so releasing it is left to the caller.
   */
  public static WebAppsContext validateContext(HttpServletRequest req,
											   HttpServletResponse res)
	throws IOException {
	// out stays null until a branch needs to write; each branch fetches the writer itself before
	// printing.
	PrintWriter out = null;

	String debug = req.getParameter("debug");
	if (debug==null) debug = "off";

	// get the dbc file for this page.
	String dbcFile = getDBC(req, res);
	if (dbcFile == null) {
	  out = res.getWriter();
	  out.println("No DBC file specified.<BR>");
	  out.println(INVALID_SESSION);
	  return null;
	}

	String host = req.getServerName();
	String port = (new Integer(req.getServerPort())).toString();
	WebAppsContext wac = new WebAppsContext(host, port, dbcFile);

	// get the session cookie in this context.
	String sescookie = getSessionCookie(req, res, wac);
	// getSessionCookie has already printed why the cookie is missing, so only the context is
	// released here.
	if (sescookie == null) {
	  // the error message has already been sent back. we just return
	  out = res.getWriter();
	  wac.freeWebAppsContext();
	  return null;
	}

	// validate the session using the cookie.

	if (debug.equals("on")) {
	  out = res.getWriter();
	  out.println("<B>validateSession...</B><BR>");
	}

	String encrypted_tranxid = req.getParameter("transactionid");

	boolean validateResult = false;
	// With a transactionid parameter, the session is checked together with that encrypted id;
	// otherwise only the cookie is checked.
	if (encrypted_tranxid == null) {
	  validateResult = wac.validateSession(sescookie);
	}
	else {
	  validateResult = wac.validateSession(sescookie, encrypted_tranxid);
	}

	if (!validateResult) {
	  // check the session status, maybe we can recreate it dynamically
	  // if the cookie is valid but the session has expired
	  String sessionStatus = wac.checkSession(sescookie);
	  ResourceStore resStore = wac.getResourceStore();

	  wac.getLog().write(new String("WebRequestUtil"),
						 "validateSession failed - " + sessionStatus,
						 5);
	  // Only an EXPIRED status offers recovery: the expiry text is shown, and the page tries to
	  // reopen the session through the recreate URL.
	  if (sessionStatus.equalsIgnoreCase("EXPIRED")) {
		String expiredMsg =
		  resStore.getResourceText("FND" /*appName*/,
								   "FND_SESSION_ICX_EXPIRED_RELOAD" /*msgName*/);
		out = res.getWriter();
		out.println(expiredMsg + "<P>");
		// attempt to recreate session based on session cookie
		String recreateURL = wac.getRecreateURL(sescookie);
		// Failure is reported inside the string: a result starting with the eight-character prefix
		// "ERROR - " carries its message after that prefix. substring(8) extracts it, so "ERROR -
		// no access" prints "no access".
		if (recreateURL.startsWith("ERROR - ")) {
		  out.println(recreateURL.substring(8) + "<P>");
		  out.println(getErrors(wac));
		}
		else {
		  out.println(getLaunchPage(recreateURL));
		}
		wac.freeWebAppsContext();
		return null;
	  }
	  else {
		// the session can't be recreated; send the user to the login
		// page if there is one
		String newUrl = wac.getLoginURL();
		// A redirect is sent when a login page is configured; otherwise the failure text and error
		// stack are printed.
		if (newUrl != null) {
		  // go to the login page
		  res.sendRedirect(newUrl);
		}
		else {
		  // no login page, report the failure
		  String errMsg =
			resStore.getResourceText("FND" /*appName*/,
									 "FND_SESSION_FAILED" /*msgName*/);
		  out = res.getWriter();
		  out.println(errMsg + "<P>");
		  out.println(getErrors(wac));
		}
		wac.freeWebAppsContext();
		return null;
	  }
	}
	else {
	  wac.getLog().write(new String("WebRequestUtil"),
						 "validateSession completed.",
						 1);
	  if (debug.equals("on")) {
		out = res.getWriter();
		out.println("ValidateSession returned true.<br>");
		out.println("Session ( "+sescookie+") is valid.<Br>");
	  }
	}

	return wac;
  }

  /**
   * Builds a context without checking any session and applies the client encoding. It returns null
   * after printing a notice when no connection name can be found.
   */
  public static WebAppsContext createWebAppsContext(HttpServletRequest req,
												    HttpServletResponse res)
	throws IOException {
	String host = req.getServerName();
	String port = String.valueOf(req.getServerPort());
	String dbcFile = getDBC(req, res);
	WebAppsContext wac;

	if (dbcFile == null) {
	  PrintWriter out = res.getWriter();
	  out.println("No DBC file specified.<BR>");
	  out.println(INVALID_SESSION);
	  return null;
	}

	wac = new WebAppsContext(host, port, dbcFile);

	// set the encoding
	setClientEncoding(res, wac);

	return wac;
  }

  /**
   * Returns the value of the cookie named by the context. When it is absent, it prints the
   * FND_SESSION_DOESNT_EXIST resource text and returns null. An IOException is printed and also
   * turned into null.
   */
  public static String getSessionCookie(HttpServletRequest req,
										HttpServletResponse res,
										WebAppsContext wac)
	throws IOException {
	try {
	  String sescookiename = wac.getSessionCookieName();
	  String sescookie = getCookieValue(req, res, sescookiename);

	  if (sescookie != null) {
		// cookie is available
		return sescookie;
	  }
	  else {
		// cookie isn't available, report that the session doesn't exist

		ResourceStore resStore = wac.getResourceStore();
		String errMsg =
		  resStore.getResourceText("FND" /*appName*/,
								   "FND_SESSION_DOESNT_EXIST" /*msgName*/);

		PrintWriter out = res.getWriter();
		out.println(errMsg + "<P>");

		return null;
	  }
	}
	catch (IOException ioe) {
	  PrintWriter out = res.getWriter();
	  out.println(ioe + "<P>");
	  return null;
	}
  }

  /**
   * Adds a charset to the content type only when the context reports a client encoding, and
   * returns whether it did. When the encoding is null, the content type is left untouched.
   */
  public static boolean setClientEncoding(HttpServletResponse res,
										  WebAppsContext wac) {
	String clientEncoding = wac.getClientEncoding();

	if (clientEncoding != null) {
	  res.setContentType("text/html; charset=" + clientEncoding);
	  return true;
	}

	return false;
  }

  /**
   * Returns an inline script that opens url in a window named login_window with a status bar and
   * scroll bars but no menu bar or toolbar, makes this page its opener and focuses it. The script
   * always passes WWK, so its branch that navigates the current page is not taken.
   */
  public static String getLaunchPage(String url) {
	String HTMLout="<script>"+
	  "var login_window = new Object();"+
	  "login_window.open = false;"+
	  "function icx_login_window(mode, url, name){"+
	  "if (mode == \"WWK\") {"+
	  "attributes = \"status=yes,resizable=yes,scrollbars=yes,menubar=no,toolbar=no\";"+
	  "login_window.win = window.open(url, \"login_window\", attributes);"+
	  "if (login_window.win != null){"+
	  "if (login_window.win.opener == null)"+
	  "login_window.win.opener = self;"+
	  "login_window.win.focus();"+
	  "}"+
	  "}"+
	  "else {"+
	  "this.location = url;"+
	  "};"+
	  "};"+
	  "icx_login_window(\"WWK\",\""+url+"\",\"_Login_\");"+
	  "</script>";

	return HTMLout;
  }

  /**
   * Wraps the context's messages in a PRE block, returns an empty string when there are none, and
   * returns a fixed notice when the context is null.
   */
  public static String getErrors(WebAppsContext wac) {
	String errors;

	if (wac == null)
	  return "Not in a valid WebAppsContext, error stack not available.<BR>";

	errors = wac.getErrorStack().getAllMessages();
	if (!errors.equals(""))
	  return "<PRE>" + errors + "</PRE>";

	return "";
  }

  public static String getServerDomain(HttpServletRequest req,
									   HttpServletResponse res)
	throws IOException {
	String domain = "";
	String server = req.getServerName();
	int lastdot,seclastdot;

	try {
	  // NOTE: this method assumes that the server name is of a FQDN
	  // format.
	  lastdot = server.lastIndexOf(".");
	  seclastdot = server.lastIndexOf(".", lastdot-1);
	  domain = server.substring(seclastdot);
	}
	catch (Exception e) {
	  (res.getWriter()).
		println("getServerName returned : " +
				req.getServerName() + "<BR>");
	  (res.getWriter()).
		println("The server is probably not returning a correct "+
				"server name, please contact the system administrator "+
				"to notify them this problem.<p>");
	  (res.getWriter()).println(e.toString()+"<BR>");
	  return "";
	}

	return domain;
  }

  /**
   * Lists every request cookie with its name and value escaped; a request with no cookies prints a
   * count of zero.
   */
  public static void showAllCookies(HttpServletRequest req,
									HttpServletResponse res)
	throws IOException {
	PrintWriter out = res.getWriter();

	Cookie[] cookies = req.getCookies();
	if (cookies == null) cookies = new Cookie[0];
	out.print("Browser currently has "+cookies.length+" cookies:<BR>");
	for (int i=0; i<cookies.length; i++) {
	  Cookie cookie = cookies[i];
	  out.print(escapeHtml(cookie.getName())+" = ");
	  out.println(escapeHtml(cookie.getValue())+"<BR>");
	}
  }

  /**
   * Replaces the five HTML-significant characters with entities, so a<b becomes a&lt;b; null
   * passes through unchanged.
   */
  private static String escapeHtml(String s) {
	if (s == null)
	  return null;

	StringBuffer sb = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
	  char c = s.charAt(i);
	  switch (c) {
	  case '&': sb.append("&amp;"); break;
	  case '<': sb.append("&lt;"); break;
	  case '>': sb.append("&gt;"); break;
	  case '"': sb.append("&quot;"); break;
	  case '\'': sb.append("&#39;"); break;
	  default: sb.append(c);
	  }
	}
	return sb.toString();
  }

  /**
   * Strips any directory and a trailing .dbc from the path; with / as the separator,
   * /conf/site.dbc gives site and a bare site stays site. Only File.separator is recognized as a
   * directory break.
   */
  private static String parseDBC(String dbc) {
	if (dbc == null)
	  return dbc;

	int index1 = dbc.lastIndexOf(File.separator);
	if (index1 == -1)
	  index1 = 0;
	else
	  index1++;

	int index2 = dbc.length();
	if ( dbc.endsWith(".dbc") )
	  index2 -= 4;

	return dbc.substring(index1, index2);
  }
}
