/*
 * Base thread that sends one fixed query string requestNumber times to a URL and records elapsed
 * time and failures; subclasses supply getThreadName. The instance sendRequest pauses at random,
 * times a call to the static sendRequest, and judges success from the first bytes of the reply.
 * The static sendRequest and toBytes perform the HTTP GET and read the whole body, and
 * OracleMapsTester also calls them directly to fetch the tile layer config.
 */
package oracle.lbs.loadtest;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Random;

public abstract class StressTester extends Thread
  {
    static Random waitTime = new Random(System.currentTimeMillis());
   
    String urlString = null;
    int delay = 0;
    int threadIdx = 0;
    int requestNumber = 0;
    static int locIdx = 0;
    
    BufferedWriter fw = null;
    
    int failed = 0;
    long totalTime =  0;
    
    String request = null;
    
    public StressTester(String url, int requestNum, int idx, int delay, String request)
      {
        urlString = url;
        threadIdx = idx;
        requestNumber = requestNum;
        this.delay = delay;
        this.request = request;
      }
      
      /**
       * Writes info and a newline only when a writer is set; write errors are dropped.
       */
      public void log(String info)
        {
          try
          {
            if (fw != null)
              {
                fw.write(info);
                fw.write("\n");
              }
          }
          catch (Exception e) {}
        }
      
      abstract String getThreadName();
          
      /**
       * Failed requests add 0, so totalTime sums only successful request times. The finally block
       * tries to close each resource and ignores errors.
       */
      public void run()
      {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;
        
        try
          {
            for (int i = 0; i < requestNumber; i++)
              {
                totalTime += sendRequest(request);
              }
          }
        catch(Exception e)
          {
            e.printStackTrace();
          }
        finally
        {
          try {rset.close();} catch (Exception e) {};
          try {stmt.close();} catch (Exception e) {};
          try {conn.close();} catch (Exception e) {};
          try {fw.close();} catch (Exception e) {};
        }
      }
      
      /**
       * Sleeps up to delay*1000-1 ms and only then starts the clock, so the pause isn't in the
       * measured time. A reply counts as a success when its second byte is 80 or its first byte is
       * '{'; any other body is printed. A null reply, one too short to index or any exception adds
       * to failed and returns 0.
       */
      long sendRequest(String req)
      {
        try
          {
            if (delay > 0)
              {
                sleep(waitTime.nextInt(delay * 1000));
              }
          }
        catch (InterruptedException e) {}
        long t1 = System.currentTimeMillis();
        long time = 0;
        byte[] result = null;
        
        try 
          {
            result = sendRequest(urlString, req);
            if (result[1] == 80 || result[0] == '{')
              {
                time = System.currentTimeMillis() - t1;
              }
            else
              {
                failed++;
                System.out.println(new String(result));
              }
          }
        catch (Exception e) 
          {
            failed++;
          }
        return time;
      }
      
      /**
       * Sends req as a GET query after '?' with a 600000 ms (ten minute) connect timeout and
       * returns the whole body. Any exception is held until the finally block has run and is then
       * rethrown to the caller.
       */
      public static byte[] sendRequest(String urlString, String req) throws Exception
        {
          URL url = null;
          URLConnection conn = null;
          DataOutputStream printout = null;
          DataInputStream is = null;
          Exception excp = null;
          byte[] result = null;
          try 
            {
              url = new URL(urlString +  "?" + req);
              conn = url.openConnection();
              conn.setConnectTimeout(600000);
              conn.connect();
              BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
              // Null on a read error; the instance sendRequest then fails on indexing and counts a
              // failure.
              result = toBytes(bis);
              is = null;
            }
          catch (Exception e)
            {
              excp = e;
            }
          finally
            {
              try {if (printout != null) printout.close();} catch (Exception e) {}
              try {if (is != null) is.close();} catch (Exception e) {}
            }
          if (excp != null)
            {
              throw excp;
            }
          return result;
        }
      
      /**
       * Reads in 2048-byte chunks until read() returns -1, and always closes the stream. On an
       * IOException it returns null.
       */
      public static byte[] toBytes(BufferedInputStream bis)
        {
          ByteArrayOutputStream baos = null;
          
          try 
            { 
              baos = new ByteArrayOutputStream();    
              byte[] buffer = new byte[2048];
              for (int len = 0; (len = bis.read(buffer)) > 0; )
                {
                  baos.write(buffer, 0, len);
                }
            }
          catch (IOException ioe) 
            {
              ioe.printStackTrace(); 
              return null;
            }
          finally
            {
              try {bis.close();} catch (Exception e) {}
              try {baos.close();} catch (Exception e) {}
            }
          
          return baos == null ? null : baos.toByteArray();
        }
      
      /**
       * Sum in ms of successful request times, complete once run has finished.
       */
      public long getTotalTime()
        {
          return totalTime;
        }
      
      public int getFailedNumber()
        {
          return failed;
        }
      
      public int getRequestNumber()
        {
          return requestNumber;
        }
  }
