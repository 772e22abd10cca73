/* Stand-in for the key-value store's com.sleepycat.je.DatabaseConfig: whether opening a database
   may create it. */
package com.sleepycat.je;

public class DatabaseConfig
{
  boolean allowCreate;

  public void setAllowCreate(boolean allowCreate)
  {
    this.allowCreate = allowCreate;
  }
}
