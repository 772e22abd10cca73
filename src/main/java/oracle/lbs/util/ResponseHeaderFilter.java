/*
 * Servlet filter that sets configured response headers before passing the request on, either on
 * every request or only when a trigger request header is present. The "header" and "value" init
 * parameters are '|'-separated lists paired by index. A value "__TRIGGER__" is replaced by the
 * trigger header's value.
 */
package oracle.lbs.util;

import java.io.IOException;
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

public class ResponseHeaderFilter implements Filter
{
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPVIEWER);    
    FilterConfig config = null;
    String trigger;
    String[] headers;
    String[] values;

    public ResponseHeaderFilter()
    {
    }

    public void init(FilterConfig config)
                     throws ServletException
    {
        this.config = config;
        // With no trigger parameter the headers are set on every request.
        this.trigger = config.getInitParameter("trigger");
        if (this.trigger != null)
            this.trigger = this.trigger.trim();
        // Both "header" and "value" must be present, since trim is called on them directly.
        String hl = config.getInitParameter("header").trim();
        String vl = config.getInitParameter("value").trim();

        // If either list has a '|', both are split; "A|B" with "1|2" gives A=1 and B=2.
        if (hl.indexOf('|') < 0 && vl.indexOf('|') < 0)
        {
            this.headers = new String[] { hl };
            this.values = new String[] { vl };
        }
        else
        {
            // The bar is escaped because split takes a regular expression.
            this.headers = hl.split("\\|");
            this.values = vl.split("\\|");
        }
    }

    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain chain)
                         throws IOException, ServletException
    {
        boolean doIt = false;
        String triggerValue = null;
        
        if (this.trigger == null)
            doIt = true;
        else
        {
            triggerValue = ((HttpServletRequest)request).getHeader(this.trigger);
            // A present header fires the filter even if its value is empty.
            doIt = (triggerValue != null);
        }
        
        // The headers are set before the rest of the chain runs: once a servlet has written its
        // reply, headers set afterwards are lost.
        if (doIt)
        {
            for (int c = 0; c < this.headers.length; c++)
            {
                String v = this.values[c];
                // With trigger "X-Req" and request header X-Req: abc, the response header is set
                // to "abc".
                if (v.equalsIgnoreCase("__TRIGGER__"))
                    v = triggerValue;
                // Without a trigger the placeholder gives null, which is sent as an empty string.
                if (v == null)
                    v = "";
                ((HttpServletResponse)response).setHeader(this.headers[c], v);
            }
        }
        // The chain always continues, whether or not headers were set.
        chain.doFilter(request, response);
    }

    public void destroy()
    {
    }

}
