/* Stand-in for the key-value store's com.sleepycat.je.LockMode: the store stand-in runs each
   operation on its own, so the one mode callers name needs no locking of its own. */
package com.sleepycat.je;

public enum LockMode
{
  DEFAULT
}
