package oracle.mapviewer.builder.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class AdminRequest {
  static private final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  /**
   * Use java API from Apache Commons to send MapViewer Admin requests,
   * logging on through the web server's form authentication.
   * @param webUser Web server user name.
   * @param webPassword Web server password.
   * @param mvServer MapViewer server URL.
   * @param request XML Admin Request.
   * @return XML response message.
   */
  public static String send(String webUser, String webPassword,
      String mvServer, String request) {
    // Blank user, password or request returns null before any connection is opened.
    if ( webUser==null || webUser.trim().length()==0 ) {
      log.warning("Web server user is null.");
      return null;
    }
    if ( webPassword==null || webPassword.trim().length()==0 ) {
      log.warning("Web server password is null.");
      return null;
    }
    if ( mvServer==null || mvServer.trim().length()==0 ) {
      log.warning("MapViewer server is null.");
      return null;
    }
    if ( request==null || request.trim().length()==0 ) {
      log.warning("Admin request is null.");
      return null;
    }
    
    //  send Admin Request
    PostMethod reqPost = null;
    GetMethod httpget = null;
    PostMethod postMethod = null;
    String xmlResponse = null;
    try {
      // Create an instance of HttpClient.
      HttpState initialState = new HttpState();
      HttpClient httpclient = new HttpClient();
      // A 30-second limit on opening the connection, so an unreachable server fails instead of
      // hanging.
      httpclient.getHttpConnectionManager().getParams()
        .setConnectionTimeout(30000);
      httpclient.setState(initialState);
      // RFC 2109 cookies carry the session that the later form login and admin request must share.
      httpclient.getParams().setCookiePolicy(CookiePolicy.RFC_2109);

      // host authentication
      httpget = new GetMethod(mvServer);
      // This first GET makes the server start a session and issue its cookie before the login form
      // is posted.
      httpclient.executeMethod(httpget);
      Cookie[] cookies = httpclient.getState().getCookies();
      
      // user authencation via form
      postMethod = new PostMethod(
        mvServer.substring(0, mvServer.indexOf("/mapviewer")+11) + "j_security_check");
      NameValuePair[] postData = new NameValuePair[2];
      postData[0] = new NameValuePair("j_username", webUser);
      postData[1] = new NameValuePair("j_password", webPassword);
      postMethod.addParameters(postData);
      // Copies the session cookies back so the login POST runs in the same session as the GET.
      for (int i=0; i<cookies.length; i++)
        initialState.addCookie(cookies[i]);
      httpclient.setState(initialState);
      httpclient.executeMethod(postMethod);

      NameValuePair[] data = new NameValuePair[1];
      String requestBody = request;
      if ( requestBody==null )
        return null;
      // The server reads the admin XML from the "xml_request" form parameter.
      data[0] = new NameValuePair("xml_request", requestBody);
      reqPost = new PostMethod(mvServer);
      reqPost.addParameters(data);
      // Execute the method.
      httpclient.executeMethod(reqPost);

      // Write into a byte array to make sure only read response once
      InputStream response = reqPost.getResponseBodyAsStream();
      ByteArrayOutputStream content = new ByteArrayOutputStream();
      int c; 
      // The body is read fully into memory before the connection is released in finally.
      while ( (c=response.read())!=-1 )
        content.write(c);
      response.close();
      content.flush();
      xmlResponse = content.toString();
      content.close();
    } catch (Exception ex) {
      // report error
      xmlResponse = ex.getMessage();
    } finally {
      // Each method is released separately because an earlier step may have failed before later
      // ones were created.
      if ( httpget!=null )
        httpget.releaseConnection();
      if ( postMethod!=null )
        postMethod.releaseConnection();
      if ( reqPost!=null )
        reqPost.releaseConnection();
    }
    return xmlResponse;
  }
}
