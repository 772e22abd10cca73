/* Stand-in for the key-value store's com.sleepycat.je.EnvironmentConfig: whether opening an
   environment may create its store file. */
package com.sleepycat.je;

public class EnvironmentConfig
{
  boolean allowCreate;

  public void setAllowCreate(boolean allowCreate)
  {
    this.allowCreate = allowCreate;
  }
}
