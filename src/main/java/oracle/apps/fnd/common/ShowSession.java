/*
 * Diagnostic servlet that writes one HTML page about the caller's current session. show checks the
 * database connection and context, then calls three sections in a fixed order. The sections print
 * the session's row from icx_sessions, every environment value in the WebAppsContext, and selected
 * profile values. All three borrow the same context, which show frees only after the last one.
 * Each section ends by printing WebRequestUtil.getErrors, so errors show up next to the part that
 * caused them.
 */
package oracle.apps.fnd.common;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.jdbc.driver.OraclePreparedStatement;

public class ShowSession extends HttpServlet {
  public static final String RCS_ID = "$Header: ShowSession.java 115.10 2001/12/28 17:21:16 asmith ship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");


public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
  show(req, res);
}

public void show(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

  // Set before getWriter so the writer is created for an HTML response.
  res.setContentType("text/html");
  PrintWriter out = res.getWriter();
  // validate database connection.
  WebRequestUtil.getDBC(req, res);

  // validate context
  WebAppsContext ctx = WebRequestUtil.validateContext(req, res);
  if (ctx != null)
  {
    out.println("<HTML>");
    out.println("<BODY>");
    // The calls run in page order, and all must finish before the context is freed below.
    getInformationFromDB(ctx, res);
    getInfoFromWAC(ctx, res);
    getProfiles(ctx, req, res);
    out.println("</HTML>");
    out.println("</BODY>");
    ctx.freeWebAppsContext();
  }
  else
  {
    out.println(WebRequestUtil.getErrors(ctx));
  }

}

private void getInformationFromDB(WebAppsContext ctx, HttpServletResponse res) throws IOException {

  ctx.getLog().write(this, "getInformationFromDB", 1);

  // These defaults are what the page shows when no session row matches or the query fails, since
  // printing happens after the try block.
  int sessionID = 0;
  int userID = 0;
  int respID = 0;
  int appID = 0;
  int secgpID = 0;
  int menuID = 0;
  int funcID = 0;
  String functionType = "";
  String  nlsLanguage = "";
  String  languageCode = "";
  String  dateFormat = "";
  String  dateLang = "";
  String  numericChar = "";
  String  nlsTerritory = "";

  PrintWriter out = res.getWriter();

  Connection conn = ctx.getJDBCConnection();
  OraclePreparedStatement pstmt = null;
  ResultSet rset = null;
  // Bound to the :1 placeholder by setInt(1, ...), so the id goes into the query as a parameter,
  // not as SQL text.
  int session_id = ctx.getCurrentSessionId();

  if(conn != null)
  {
    try
    {
  	String sql = "select SESSION_ID, USER_ID, RESPONSIBILITY_ID, RESPONSIBILITY_APPLICATION_ID,"
                     + " SECURITY_GROUP_ID, MENU_ID, FUNCTION_ID, FUNCTION_TYPE, NLS_LANGUAGE,"
                     + " LANGUAGE_CODE, DATE_FORMAT_MASK, NLS_DATE_LANGUAGE, NLS_NUMERIC_CHARACTERS,"
                     + " NLS_TERRITORY from icx_sessions where session_id = :1";

	pstmt = (OraclePreparedStatement)conn.prepareStatement(sql);
	// Oracle-specific fetch types, in select-list order: columns 1 to 7 as numbers, and 8 to 14 as
	// strings, with maximum lengths given for 9 to 14.
	pstmt.defineColumnType(1, Types.NUMERIC);
	pstmt.defineColumnType(2, Types.NUMERIC);
	pstmt.defineColumnType(3, Types.NUMERIC);
	pstmt.defineColumnType(4, Types.NUMERIC);
	pstmt.defineColumnType(5, Types.NUMERIC);
	pstmt.defineColumnType(6, Types.NUMERIC);
	pstmt.defineColumnType(7, Types.NUMERIC);
	pstmt.defineColumnType(8, Types.VARCHAR);
	pstmt.defineColumnType(9,Types.VARCHAR,30);
	pstmt.defineColumnType(10, Types.VARCHAR,30);
	pstmt.defineColumnType(11, Types.VARCHAR,100);
	pstmt.defineColumnType(12, Types.VARCHAR,30);
	pstmt.defineColumnType(13, Types.VARCHAR,30);
	pstmt.defineColumnType(14, Types.VARCHAR,30);
	pstmt.setInt(1, session_id);

	rset = pstmt.executeQuery();
	// i walks the select list from 1 to 14, so the reads below must keep the same order as the
	// column names in sql.
	int i = 1;
	// At most one row is read; a missing row keeps every default above.
	if(rset.next())
		{
		sessionID = rset.getInt(i++);
		userID = rset.getInt(i++);
		respID = rset.getInt(i++);
		appID = rset.getInt(i++);
		secgpID = rset.getInt(i++);
		menuID = rset.getInt(i++);
		funcID = rset.getInt(i++);
		functionType = rset.getString(i++);
		nlsLanguage = rset.getString(i++).toUpperCase();
		languageCode = rset.getString(i++);
		dateFormat = rset.getString(i++);
		dateLang = rset.getString(i++);
		numericChar = rset.getString(i++);
		nlsTerritory = rset.getString(i++);
		}

    rset.close();
   }
    catch (SQLException e)
    {
	ctx.getLog().write(this, "getInformationFromDB failed:SQLException.", 5);
	out.println("getInformationFromDB failed:<BR>");
	out.println(e.toString());
    }
    finally
    {
	// The statement and result set are closed and the connection released on every path; failures
	// while closing are swallowed.
	try
	{
	  if (pstmt != null) pstmt.close();
	  if (rset != null) rset.close();
	  ctx.releaseJDBCConnection();
	}
	catch (Exception e1) {}
    }

  out.println("<h2> Setting of Current Session: </h2>");
  out.println("sessionID =    " + sessionID + "<BR>");
  out.println("userID =       " + userID + "<BR>");
  out.println("respID =       " + respID + "<BR>");
  out.println("appID =        " + appID + "<BR>");
  out.println("secgpID =      " + secgpID + "<BR>");
  out.println("menuID =       " + menuID + "<BR>");
  out.println("funcID =       " + funcID + "<BR>");
  out.println("functionType = " + functionType + "<BR>");
  out.println("nlsLanguage =  " + nlsLanguage + "<BR>");
  out.println("languageCode = " + languageCode + "<BR>");
  out.println("dateFormat =   " + dateFormat + "<BR>");
  out.println("dateLang =     " + dateLang + "<BR>");
  out.println("numericChar =  " + numericChar + "<BR>");
  out.println("nlsTerritory = " + nlsTerritory + "<BR>");
  out.println("<HR>");
  }
  else
  {
    // Without a connection the settings block is skipped and only errors are printed.
    ctx.getLog().write(this, "getInformationFromDB failed to get Connection."
    , 5);
    out.println(WebRequestUtil.getErrors(ctx));
  }
}

private void getInfoFromWAC(WebAppsContext ctx, HttpServletResponse res) throws IOException {
  ctx.getLog().write(this, "getInformationFromWAC", 1);
  PrintWriter out = res.getWriter();
  out.println("<h2> Current Status in WebAppsContext: </h2>");
  // The environment store is cast to AppsEnvironmentStore to get at its name enumeration.
  AppsEnvironmentStore env = (AppsEnvironmentStore) ctx.getEnvStore();
  Enumeration envs = env.getEnvNames();
  // Prints one "name = value" line per environment name, in the order the enumeration gives them.
  while (envs.hasMoreElements()) {
    String envname = (String) envs.nextElement();
    String envvalue = env.getEnv(envname);
    out.println(envname + " = " + envvalue + "<BR>");
  }

  out.println(WebRequestUtil.getErrors(ctx));
}

private void getProfiles(WebAppsContext ctx, HttpServletRequest req, HttpServletResponse res) throws IOException {
  ctx.getLog().write(this, "getProfiles", 1);
  PrintWriter out = res.getWriter();
  out.println("<h2> Profiles: </h2>");
  // Four fixed agent profiles are always looked up and printed, whether or not they are set.
  String appsFrameworkAgent = ctx.getProfileStore().getProfile("APPS_FRAMEWORK_AGENT");
  String appsServletAgent = ctx.getProfileStore().getProfile("APPS_SERVLET_AGENT");
  String appsWebAgent = ctx.getProfileStore().getProfile("APPS_WEB_AGENT");
  String helpWebAgent = ctx.getProfileStore().getProfile("HELP_WEB_AGENT");
  out.println("APPS_FRAMEWORK_AGENT = " + appsFrameworkAgent + "<BR>");
  out.println("APPS_SERVLET_AGENT = " + appsServletAgent + "<BR>");
  out.println("APPS_WEB_AGENT = " + appsWebAgent + "<BR>");
  out.println("HELP_WEB_AGENT = " + helpWebAgent + "<BR>");
  // An optional "pname" parameter adds one lookup of any profile by name; the echoed name is
  // escaped.
  String profilename = req.getParameter("pname");
  if (profilename != null) {
    String profilevalue = ctx.getProfileStore().getProfile(profilename);
    out.println(escapeHtml(profilename) + " = " + profilevalue);
  }
  out.println(WebRequestUtil.getErrors(ctx)); 
}

// Escapes text for output inside HTML markup
private static String escapeHtml(String s) {
  // Same mapping as in FNDLogin; a null input becomes the text "null", and "<p>" becomes
  // "&lt;p&gt;".
  String text = String.valueOf(s);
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
