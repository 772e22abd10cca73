/* Stand-in for the diagnostic framework's oracle.dfw.common.DiagnosticsCategory: the categories a dump belongs to. */
package oracle.dfw.common;

public enum DiagnosticsCategory
{
  MEMORY,
  PERFORMANCE,
  THREADS
}
