/*
 * Routes requests by URI substring. Cache status replies from the tile server are captured through
 * a CharResponseWrapper and rewritten, and "/images/" and "/templates/" paths are served straight
 * from disk through FileIOUtil.streamFile. init must run first to set config and the expiry value,
 * and destroy clears config so that later calls do nothing. Both folder roots are looked up on
 * first use and then cached in fields.
 */
package oracle.lbs.util;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.lbs.mapserver.core.RealWorker;
import oracle.mapviewer.share.util.LogFactory;

/**
 * MapViewer Resource Filter
 * 
 * This filter handles special cache status request for tile layers 
 * that are rendered locally. It also handles resource requests 
 * like map images and templates.
 */
public class LBSResourceFilter implements Filter {
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPVIEWER);
  FilterConfig config = null;
  String saveImagesAt = null;
  String templatesRootFolder = null;
  /**
   * This value is passed to FileIOUtil.streamFile for every served file. It stays -1 when the
   * expires init parameter is absent or is not an integer, and the log message treats it as hours.
   */
  int expires = -1; 
  
  public void init(FilterConfig filterConfig) throws ServletException {
    config = filterConfig;
    String _expires = config.getInitParameter("expires");
    if (_expires != null) {
      try {
        expires = Integer.parseInt(_expires);
        log.info("Browser cached resource images expire after " + expires
                 + " hours.");
      } catch (Exception ex) {
        log.warning("Invalid expires parameter: " + _expires);
      }
    }
    
    log.info("*** MapViewer resource filter started. ***");
  }
  
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
    throws IOException,
           ServletException {
    // config is null before init and after destroy. The request then gets no response from this
    // filter and is not passed on.
    if (config == null)
      return;
    
    HttpServletRequest req = (HttpServletRequest)request;
    HttpServletResponse res = (HttpServletResponse)response;
    String ctxPath = req.getContextPath();
    String imageFlag = ctxPath+"/images/";
    String templateFlag = ctxPath+"/templates/";
    String mcsFlag = ctxPath+"/mcserver";
    String requestUri = req.getRequestURI();
    // Matching is by substring anywhere in the URI, in this order, so a URI containing both
    // "/mcserver" and "/images/" is handled as a tile request. A URI matching none of the three is
    // not forwarded down the chain.
    if (requestUri.indexOf(mcsFlag) >= 0) {
      handleTileLayerRequest(request, response, filterChain);
    } else if (requestUri.indexOf(imageFlag) >= 0) {
      streamImage(req, res);
    } else if (requestUri.indexOf(templateFlag) >= 0) {
      streamTemplateFile(req, res);
    }
    return;
  }

  private void handleTileLayerRequest(ServletRequest request, 
                                      ServletResponse response,
                                      FilterChain filterChain) throws IOException, ServletException {
    String qs = ((HttpServletRequest)request).getQueryString();
    if (qs == null || qs.indexOf("xml_request") < 0) {
      //only interested with xml request
      filterChain.doFilter(request, response);
    } else {
      // Only get_cache_status replies are captured. The real response's writer is taken before the
      // chain writes into the wrapper, so the buffered text can be rewritten and then sent through
      // that writer.
      if (qs.indexOf("get_cache_status") > 0) {
        PrintWriter out = response.getWriter();
        CharResponseWrapper wrapper =
          new CharResponseWrapper((HttpServletResponse)response);
        filterChain.doFilter(request, wrapper);
        String origResponse = wrapper.toString();
        if (origResponse.indexOf("<tile_server_status>") >= 0) {
          //local tile layer
          CharArrayWriter caw = new CharArrayWriter();
          // Keeps everything before the character that precedes the closing tag, then adds back a
          // newline and the tag. The content length is set from the byte count in the response
          // encoding.
          caw.write(origResponse.
                    substring(0, origResponse.indexOf("</tile_server_status>") -
                              1));
          caw.write("\n</tile_server_status>");
          response.setContentLength(caw.toString().getBytes(response.getCharacterEncoding()).length);
          out.write(caw.toString());
        } else {
          out.write(origResponse);
        }
        
        out.close();
      } else {
        filterChain.doFilter(request, response);
      }
    }
  }
  
  //return to client an image asked by an access to a resource image
  private void streamImage(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
    //Check if we've got the saveImagesAt from server config
    if (saveImagesAt == null) {
      // With no server config yet, the request ends with nothing written, and the lookup is
      // retried on the next image request. A trailing separator is added once so that the relative
      // path can be appended directly.
      if (RealWorker.getConfig() == null)
        return;
      saveImagesAt = RealWorker.getConfig().saveImagesAt;
      if (saveImagesAt != null && !saveImagesAt.endsWith(File.separator))
        saveImagesAt += File.separator;
    }
    
    // Strips the context and "/images/" prefix: with context "/mv", the URI "/mv/images/a/b.png"
    // gives "a/b.png", which is appended to the images folder.
    String mypath = req.getRequestURI().substring((req.getContextPath() + "/images/").length());
    log.finest("path="+mypath);
    String file = saveImagesAt + mypath;
    File f = new File(file);
    // Paths that resolve outside the folder, for example through "..", get a 404, and so do
    // missing files.
    if (!isWithinFolder(saveImagesAt, f) || !f.exists()) {
      res.sendError(res.SC_NOT_FOUND);
      return;
    }
    
    // The servlet container's MIME mapping is tried first, and the extension table is used only
    // when it returns null.
    String ctype = config.getServletContext().getMimeType(file);
    if (ctype == null)
      ctype = getImageCType(mypath);

    FileIOUtil.streamFile(res, file, expires, ctype, false);
  }
  
  private void streamTemplateFile(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
    if (templatesRootFolder == null) {
      if (ServerInitListener.getTemplatesFolder() == null)
        return;
      templatesRootFolder = ServerInitListener.getTemplatesFolder();
    }

    String mypath = req.getRequestURI().substring((req.getContextPath() + "/templates/").length());
    log.finest("path="+mypath);
    String file = templatesRootFolder + mypath;
    File f = new File(file);
    if (!isWithinFolder(templatesRootFolder, f) || !f.exists()) {
      res.sendError(res.SC_NOT_FOUND);
      return;
    }
    
    // Templates default to UTF-8 plain text, and only png, gif and jpeg files get an image type.
    // Only non-images are gzipped, and only when the client's Accept-Encoding mentions gzip.
    String ctype = "text/plain; charset=UTF-8";
    String _file = file.toLowerCase();
    boolean isImage = false;
    if (_file.endsWith(".png") || _file.endsWith(".gif") ||
        _file.endsWith(".jpg") || _file.endsWith(".jpeg")) {
      isImage = true;
      ctype = getImageCType(_file);
    }
   
    boolean gzip = false;
    String ae = req.getHeader("accept-encoding");
    if (!isImage && ae != null && ae.toLowerCase().indexOf("gzip") >= 0)
        gzip = true;
    FileIOUtil.streamFile(res, file, expires, ctype, gzip);
  }
  
  private static boolean isWithinFolder(String base, File f) throws IOException {
    // Both paths are made canonical, which resolves ".." and symbolic links, and a null or empty
    // base means the working directory. The separator appended to the root keeps "/data/img" from
    // accepting "/data/img2/x".
    String root = new File(base == null || base.isEmpty() ? "." : base).getCanonicalPath();
    if (!root.endsWith(File.separator))
      root += File.separator;
    return f.getCanonicalPath().startsWith(root);
  }

  /**
   * The extension lookup ignores case, so "MAP.PNG" gives image/png, and any unlisted extension
   * gets application/octet-stream.
   */
  private String getImageCType(String mypath) {
    String ctype = null;
    mypath = mypath.toLowerCase();
    //get content type from postfix for major image types
    if (mypath.endsWith(".png")) {
      ctype = "image/png";
    } else if (mypath.endsWith(".gif")) {
      ctype = "image/gif";
    } else if (mypath.endsWith(".jpeg") || mypath.endsWith(".jpg")) {
      ctype = "image/jpeg";
    } else if (mypath.endsWith(".svg") || mypath.endsWith(".svgz")) {
      ctype = "image/svg+xml";
    } else if (mypath.endsWith(".pdf")) {
      ctype = "application/pdf";
    } else if (mypath.endsWith(".tif") || mypath.endsWith(".tiff")) {
      ctype = "image/tiff";
    } else {
      ctype = "application/octet-stream";
    }
    
    return ctype;
  }
  
  public void destroy() {
    config = null;
  }
}
