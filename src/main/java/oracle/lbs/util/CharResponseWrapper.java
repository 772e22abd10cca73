/*
 * Captures the text a servlet writes to the response in an in-memory character buffer instead of
 * the wrapped response, so the caller can read it back through toString.
 */
package oracle.lbs.util;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class CharResponseWrapper extends HttpServletResponseWrapper {

    @Override
    public String toString() {
      return output.toString();
   }

    private CharArrayWriter output;

    public CharResponseWrapper(HttpServletResponse response) {
      super(response);
      output = new CharArrayWriter();
   }

   public PrintWriter getWriter() {
    return new PrintWriter(output);
  } 
}
