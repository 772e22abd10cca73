/* Stand-in for the key-value store's com.sleepycat.je.OperationStatus: the outcome of a read or
   write on a database of the store stand-in. */
package com.sleepycat.je;

public enum OperationStatus
{
  SUCCESS, KEYEXIST, NOTFOUND
}
