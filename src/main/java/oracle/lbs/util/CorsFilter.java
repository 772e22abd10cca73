package oracle.lbs.util;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.mapviewer.share.util.LogFactory;

/**
 * Filter that handles simple, actual, non-CORS, and preflight CORS requests.
 */
public final class CorsFilter implements Filter {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPVIEWER);

    public enum RequestType {
        SIMPLE,
        ACTUAL,
        PRE_FLIGHT,
        NOT_CORS,
        INVALID_CORS,
        INVALID_REQ
    }

    private final boolean supportsCredentials = false;
    private final long preflightExpTime = 30 * 60;
    private final boolean anyOriginAllowed = true;
    private final Collection<String> allowedHttpMethods;
    private final Collection<String> allowedHttpHeaders;
    private final Collection<String> httpMethods;
    private final Collection<String> contentTypeValues;
    private final String HTTP_HEADERS_STR = "Origin,Accept,X-Requested-With,Content-Type,Access-Control-Request-Method,Access-Control-Request-Headers";

    public CorsFilter() {
        allowedHttpMethods = new HashSet<String>();
        allowedHttpHeaders = new HashSet<String>();
        httpMethods = new HashSet<String>();
        contentTypeValues = new HashSet<String>();
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
        throws IOException, ServletException {

        if (!(servletRequest instanceof HttpServletRequest) || !(servletResponse instanceof HttpServletResponse)) {
            throw new ServletException("Only HTTP requests are allowed.");
        }

        HttpServletRequest request = (HttpServletRequest)servletRequest;
        HttpServletResponse response = (HttpServletResponse)servletResponse;

        RequestType requestType = getRequestType(request);

        switch (requestType) {
        case SIMPLE:
        case ACTUAL:
            handleSimpleAndActualCORS(request, response, filterChain);
            break;
        case PRE_FLIGHT:
            handlePreflightCORS(request, response);
            break;
        case NOT_CORS:
            handleNonCORS(request, response, filterChain);
            break;
        case INVALID_CORS:
            handleInvalidCORS(request, response);
            break;
        case INVALID_REQ:
            handleInvalidRequest(response);
            break;
        default:
            //Security precaution. Should never reach this point
            handleInvalidRequest(response);
            break;
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        allowedHttpMethods.add("GET");
        allowedHttpMethods.add("POST");
        allowedHttpHeaders.add("Origin");
        allowedHttpHeaders.add("Accept");
        allowedHttpHeaders.add("X-Requested-With");
        allowedHttpHeaders.add("Content-Type");
        allowedHttpHeaders.add("Access-Control-Request-Method");
        allowedHttpHeaders.add("Access-Control-Request-Headers");

        httpMethods.add("GET");
        httpMethods.add("POST");
        httpMethods.add("HEAD");
        httpMethods.add("OPTIONS");
        httpMethods.add("PUT");
        httpMethods.add("DELETE");
        httpMethods.add("TRACE");
        httpMethods.add("CONNECT");

        contentTypeValues.add("application/x-www-form-urlencoded");
        contentTypeValues.add("multipart/form-data");
        contentTypeValues.add("text/plain");
    }

    @Override
    public void destroy() {
    }

    /**
     * Determines the request type
     *
     * @param request Request for the servlet
     * @return The request type
     */
    private RequestType getRequestType(HttpServletRequest request) {
        RequestType requestType = RequestType.INVALID_REQ;

        if (request == null) {
            // Null request
            log.log(java.util.logging.Level.INFO,
                    "Invalid request received. Request is null.");
            return requestType;
        }

        String originHeader = request.getHeader("Origin");

        if (originHeader != null) {
            if (originHeader.isEmpty()) {
                // Invalid request with empty origin
                requestType = RequestType.INVALID_CORS;
                log.log(java.util.logging.Level.INFO,
                        "Invalid CORS request with empty origin.");
            } else if (!isValidOrigin(originHeader)) {
                // Invalid origin sent as an invalid request to be handled
                requestType = RequestType.INVALID_CORS;
                log.log(java.util.logging.Level.INFO,
                        "Invalid CORS request with invalid origin:{0}",
                        originHeader);
            } else {
                // Check if the request is Cross-Origin with a supported HTTP
                // method.
                String method = request.getMethod();

                // Check if it is a valid http method to handle CORS
                if (method == null || !httpMethods.contains(method)) {
                    log.log(java.util.logging.Level.INFO,
                            "Invalid request received. HTTP Method not valid: {0}",
                            method);
                    // Method is not defined
                } else if ("OPTIONS".equals(method)) {
                    String preFlightHeader =
                        request.getHeader("Access-Control-Request-Method");
                    if (preFlightHeader != null &&
                        !preFlightHeader.isEmpty()) {
                        requestType = RequestType.PRE_FLIGHT;
                    } else if (preFlightHeader != null &&
                        preFlightHeader.isEmpty()) {
                        // Invalid request with empty pre-flight header
                        requestType = RequestType.INVALID_CORS;
                        log.log(java.util.logging.Level.INFO,
                                "Invalid CORS request with empty pre-flight header.");
                    } else {
                        requestType = RequestType.ACTUAL;
                    }
                } else if ("GET".equals(method)) {
                    requestType = RequestType.SIMPLE;
                } else if ("POST".equals(method)) {
                    requestType = RequestType.ACTUAL;
                    String contentType = request.getContentType();
                    if (contentType != null) {
                        contentType = contentType.toLowerCase().trim();
                        if (contentTypeValues.contains(contentType)) {
                            requestType = RequestType.SIMPLE;
                        }
                    }
                } else {
                    log.log(java.util.logging.Level.INFO,
                            "Invalid request received. Origin={0}; Method={1}",
                            new Object[]{ originHeader, method });
                }
            }
        } else {
            // Not a CORS request
            requestType = RequestType.NOT_CORS;
        }

        return requestType;
    }

    /**
     * Check whether the given origin is valid.
     *
     * @param origin The origin header to check
     * @return boolean indicating the origin validity.
     */
    private static boolean isValidOrigin(String origin) {
        // Check for URL encoding
        if (origin.contains("%")) {
            return false;
        }

        URI originURI;
        try {
            originURI = new URI(origin);
        } catch (URISyntaxException e) {
            return false;
        }

        // If scheme for URI is null, return false. Return true if it is
        // non-null.
        return (originURI.getScheme() != null);
    }

    /**
     * Handles simple and actual CORS requests.
     *
     * @param request The {@link HttpServletRequest} object
     * @param response The {@link HttpServletResponse} object
     * @param filterChain The {@link FilterChain} object
     * @throws IOException
     * @throws ServletException
     */
    private void handleSimpleAndActualCORS(HttpServletRequest request, HttpServletResponse response,
                                           final FilterChain filterChain) throws IOException, ServletException {
        String origin = request.getHeader("Origin");
        String httpMethod = request.getMethod();

        if (!allowedHttpMethods.contains(httpMethod)) {
            handleInvalidCORS(request, response);
            log.log(java.util.logging.Level.INFO,
                    "Invalid CORS request. HTTP method not allowed: {0}",
                    httpMethod);
            return;
        }

        // Add CORS headers for response
        response.addHeader("Access-Control-Allow-Origin", origin);
        response.addHeader("Access-Control-Allow-Credentials", "" + supportsCredentials);

        // Allow to proceed the request
        filterChain.doFilter(request, response);
    }

    /**
     * Handles preflight CORS requests
     *
     * @param request The {@link HttpServletRequest} object
     * @param response The {@link HttpServletResponse} object
     * @throws IOException
     * @throws ServletException
     */
    private void handlePreflightCORS(HttpServletRequest request, HttpServletResponse response) throws IOException,
                                                                                                      ServletException {
        String origin = request.getHeader("Origin");
        String accessControlRequestMethod = request.getHeader("Access-Control-Request-Method");
        if (accessControlRequestMethod == null ||
            !httpMethods.contains(accessControlRequestMethod.trim())) {
            handleInvalidCORS(request, response);
            log.log(java.util.logging.Level.INFO,
                    "Invalid CORS request. Invalid access control request method: {0}",
                    accessControlRequestMethod);
            return;
        } else {
            accessControlRequestMethod = accessControlRequestMethod.trim();

            //Check if the request method is allowed
            if (!allowedHttpMethods.contains(accessControlRequestMethod)) {
                handleInvalidCORS(request, response);
                log.log(java.util.logging.Level.INFO,
                        "Invalid CORS request. Invalid access control request method: {0}",
                        accessControlRequestMethod);
                return;
            }
        }

        String accessControlRequestHeadersHeader =
            request.getHeader("Access-Control-Request-Headers");

        //Check if headers are allowed
        if (!isValidAccessControlRequestHeaders(accessControlRequestHeadersHeader)) {
            handleInvalidCORS(request, response);
            log.log(java.util.logging.Level.INFO,
                    "Invalid CORS request. Invalid access control request header: {0}",
                    accessControlRequestHeadersHeader);
            return;
        }

        // All checks passed, need to set the Access Control Headers
        response.addHeader("Access-Control-Allow-Credentials",
                           "" + supportsCredentials);
        response.addHeader("Access-Control-Allow-Origin", origin);
        response.addHeader("Access-Control-Max-Age",
                           String.valueOf(preflightExpTime));
        response.addHeader("Access-Control-Allow-Methods",
                           accessControlRequestMethod);
        if (allowedHttpHeaders != null && !allowedHttpHeaders.isEmpty()) {
            response.addHeader("Access-Control-Allow-Headers", HTTP_HEADERS_STR);
        }
    }

    /**
     * Check that the headers are allowed in Access-Control-Request-Headers
     *
     * @param headerStr Header string from the request.
     * @return boolean indicating validity
     */
    private boolean isValidAccessControlRequestHeaders(String headerStr) {
        boolean validHeaders = true;

        if (headerStr != null && !headerStr.trim().isEmpty()) {
            String[] headers = headerStr.trim().split(",");
            for (String header : headers) {
                boolean allowed = false;
                for (String allowedHeader : allowedHttpHeaders) {
                    if (allowedHeader.equalsIgnoreCase(header.trim())) {
                        allowed = true;
                    }
                }
                if (!allowed) {
                    validHeaders = false;
                }
            }
        }

        return validHeaders;
    }

    /**
     * If there are any specific filtering to be applied, a filter chain should
     * be passed.
     *
     * @param request HTTP request
     * @param response HTTP response
     * @param filterChain The filter chain object
     * @throws IOException
     * @throws ServletException
     */
    private void handleNonCORS(HttpServletRequest request, HttpServletResponse response,
                               FilterChain filterChain) throws IOException, ServletException {
        // No CORS headers to be added. Only pass the request to filter chain
        filterChain.doFilter(request, response);
    }

    /**
     * Handles invalid CORS requests. We return empty content and set HTTP
     * status code to indicate failure.
     */
    private void handleInvalidCORS(HttpServletRequest request, HttpServletResponse response) {
        response.setContentType("text/plain");
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        // Do not write any specific message.
        response.resetBuffer(); // Clear the response before returning.
    }

    /**
     * Handles invalid requests. We return empty content and set HTTP status
     * code to indicate failure.
     */
    private void handleInvalidRequest(HttpServletResponse response) {
        response.setContentType("text/plain");
        response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
        // Do not write any specific message. Just reset and return
        response.resetBuffer();
    }
}
