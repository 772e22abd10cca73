/* Stand-in for the monitoring service's oracle.dms.instrument.GroupRefresh: called to bring a
   group of metric states up to date before one of them is read. */
package oracle.dms.instrument;

public interface GroupRefresh
{
  void refresh();
}
