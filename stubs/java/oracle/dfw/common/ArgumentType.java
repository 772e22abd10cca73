/* Stand-in for the diagnostic framework's oracle.dfw.common.ArgumentType: the type of an argument a dump declares. */
package oracle.dfw.common;

public enum ArgumentType
{
  BOOLEAN
}
