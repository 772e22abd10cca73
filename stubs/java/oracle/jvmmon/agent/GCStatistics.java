/* Stand-in for the JVM-monitor agent's oracle.jvmmon.agent.GCStatistics: the full collections seen since the monitor
   started, taken from the JVM's garbage-collection notifications. */
package oracle.jvmmon.agent;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;

import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

import com.sun.management.GarbageCollectionNotificationInfo;
import com.sun.management.GcInfo;

public class GCStatistics implements NotificationListener
{
  private final List<GCEvent> events_ = new ArrayList<GCEvent>();
  private final Map<String, Long> notified_ = new ConcurrentHashMap<String, Long>();

  GCStatistics()
  {
    for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans())
    {
      if (gc instanceof NotificationEmitter)
      {
        ((NotificationEmitter) gc).addNotificationListener(this, null, null);
        notified_.merge(gc.getName(), gc.getCollectionCount(), Math::max);
      }
    }
  }

  /**
   * Records each collection the JVM reports as a major (full) one.
   */
  public void handleNotification(Notification n, Object handback)
  {
    if (!GarbageCollectionNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION.equals(n.getType()))
      return;
    GarbageCollectionNotificationInfo info =
            GarbageCollectionNotificationInfo.from((CompositeData) n.getUserData());
    notified_.merge(info.getGcName(), info.getGcInfo().getId(), Math::max);
    if (!info.getGcAction().contains("major"))
      return;

    GcInfo gc = info.getGcInfo();
    long total = 0, used = 0;
    for (MemoryUsage mu : gc.getMemoryUsageAfterGc().values())
    {
      total += mu.getCommitted();
      used += mu.getUsed();
    }
    long begin = ManagementFactory.getRuntimeMXBean().getStartTime() + gc.getStartTime();
    synchronized (events_)
    {
      events_.add(new GCEvent(begin, gc.getDuration(), total, total - used));
    }
  }

  /**
   * The full collections, after waiting (up to a second) for the notifications of those already done.
   */
  public GCEvent[] getFullGCEvents()
  {
    for (int i = 0; i < 100 && !allNotified(); i++)
      LockSupport.parkNanos(10000000L);
    synchronized (events_)
    {
      return events_.toArray(new GCEvent[events_.size()]);
    }
  }

  private boolean allNotified()
  {
    for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans())
      if (gc.getCollectionCount() > notified_.getOrDefault(gc.getName(), Long.MAX_VALUE))
        return false;
    return true;
  }

  public long getCount()
  {
    return getFullGCEvents().length;
  }

  public long getTotalAccumElapsed()
  {
    long sum = 0;
    for (GCEvent e : getFullGCEvents())
      sum += e.getElapsedTime();
    return sum;
  }

  public long getAverageElapsed()
  {
    long count = getCount();
    return count == 0 ? 0 : getTotalAccumElapsed() / count;
  }

  public long getHighestElapsed()
  {
    long max = 0;
    for (GCEvent e : getFullGCEvents())
      max = Math.max(max, e.getElapsedTime());
    return max;
  }

  public long getLowestElapsed()
  {
    GCEvent[] events = getFullGCEvents();
    long min = events.length == 0 ? 0 : Long.MAX_VALUE;
    for (GCEvent e : events)
      min = Math.min(min, e.getElapsedTime());
    return min;
  }
}
