/* Stand-in for the key-value store's com.sleepycat.je.DatabaseException: any failure of the
   store stand-in (environment or database missing, unreadable entry). */
package com.sleepycat.je;

public class DatabaseException extends RuntimeException
{
  public DatabaseException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
