/* Part of the JVM-monitor agent stand-in, in place of the native agent's sampling: a daemon thread
   that looks at every thread through the JVM's ThreadMXBean at a fixed rate. A running thread's CPU
   time since the last look is charged to its top frame (the CPU hot spots); a thread blocked on a
   monitor, or waiting in Object.wait, is one entry or one wait on that monitor until it is seen to
   leave it, and its blocked or waited time from the ThreadMXBean counts for that monitor (the
   contended monitors). */
package oracle.jvmmon.agent;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ThreadSampler implements Runnable
{
  private static final long SAMPLE_MS = 20;

  private final ThreadMXBean mx_ = ManagementFactory.getThreadMXBean();
  private final Map<StackTraceElement, Hotspot> hotspots_ = new LinkedHashMap<StackTraceElement, Hotspot>();
  private final Map<Integer, Monitor> monitors_ = new LinkedHashMap<Integer, Monitor>();
  /** by thread id: its CPU, blocked and waited times at the last look */
  private final Map<Long, long[]> times_ = new HashMap<Long, long[]>();
  /** by thread id: the monitor it was seen blocked or waiting on, and how */
  private final Map<Long, Episode> episodes_ = new HashMap<Long, Episode>();

  ThreadSampler()
  {
    if (mx_.isThreadContentionMonitoringSupported())
      mx_.setThreadContentionMonitoringEnabled(true);
    if (mx_.isThreadCpuTimeSupported())
      mx_.setThreadCpuTimeEnabled(true);
    Thread t = new Thread(this, "JVM monitor sampler");
    t.setDaemon(true);
    t.start();
  }

  public void run()
  {
    try
    {
      while (true)
      {
        sample();
        Thread.sleep(SAMPLE_MS);
      }
    }
    catch (InterruptedException ex)
    {
    }
  }

  private synchronized void sample()
  {
    long self = Thread.currentThread().getId();
    Map<Integer, int[]> counts = new HashMap<Integer, int[]>();
    Map<Long, Episode> seen = new HashMap<Long, Episode>();
    for (ThreadInfo ti : mx_.getThreadInfo(mx_.getAllThreadIds(), 1))
    {
      if (ti == null || ti.getThreadId() == self)
        continue;
      long id = ti.getThreadId();
      StackTraceElement top = ti.getStackTrace().length > 0 ? ti.getStackTrace()[0] : null;
      long[] now = { mx_.isThreadCpuTimeEnabled() ? mx_.getThreadCpuTime(id) : -1, ti.getBlockedTime(),
                     ti.getWaitedTime() };
      long[] last = times_.put(id, now);
      if (last == null)
        last = now;
      if (now[0] > last[0] && top != null && ti.getThreadState() == Thread.State.RUNNABLE)
      {
        Hotspot h = hotspots_.get(top);
        if (h == null)
          hotspots_.put(top, h = new Hotspot(hotspots_.size() + 1, top));
        h.add((now[0] - last[0]) / 1000);
      }
      LockInfo lock = ti.getLockInfo();
      boolean blocked = ti.getThreadState() == Thread.State.BLOCKED;
      boolean waiting = top != null && "java.lang.Object".equals(top.getClassName())
                        && top.getMethodName().startsWith("wait");
      if (lock == null || !(blocked || waiting))
        continue;
      Monitor m = monitors_.get(lock.getIdentityHashCode());
      if (m == null)
        monitors_.put(lock.getIdentityHashCode(), m = new Monitor(lock));
      int[] n = counts.get(lock.getIdentityHashCode());
      if (n == null)
        counts.put(lock.getIdentityHashCode(), n = new int[2]);
      n[blocked ? 0 : 1]++;
      Episode e = episodes_.get(id);
      // an episode's time runs from the look before it was first seen
      if (e == null || e.monitor != m || e.blocked != blocked)
      {
        e = new Episode(m, blocked, ti.getThreadState() == Thread.State.TIMED_WAITING, last[blocked ? 1 : 2]);
        m.start(id, blocked);
      }
      seen.put(id, e);
    }
    for (Map.Entry<Integer, int[]> c : counts.entrySet())
      monitors_.get(c.getKey()).count(c.getValue());
    // the episodes not seen again have ended: their time (until this look, or the last look at a
    // thread that has ended since) counts for their monitor
    for (Map.Entry<Long, Episode> e : episodes_.entrySet())
      if (seen.get(e.getKey()) != e.getValue())
      {
        Episode ep = e.getValue();
        ep.monitor.end(ep, times_.get(e.getKey())[ep.blocked ? 1 : 2] - ep.start);
      }
    episodes_.clear();
    episodes_.putAll(seen);
    Set<Long> live = new HashSet<Long>();
    for (long id : mx_.getAllThreadIds())
      live.add(id);
    times_.keySet().retainAll(live);
  }

  synchronized CpuHotspot[] getCpuHotspots()
  {
    List<Hotspot> list = new ArrayList<Hotspot>(hotspots_.values());
    list.sort((a, b) -> Long.compare(b.count_, a.count_));
    return list.isEmpty() ? null : list.toArray(new CpuHotspot[list.size()]);
  }

  synchronized MonitorStatistic[] getContendedMonitors()
  {
    List<Monitor> list = new ArrayList<Monitor>(monitors_.values());
    list.sort((a, b) -> Long.compare(b.entries_, a.entries_));
    return list.isEmpty() ? null : list.toArray(new MonitorStatistic[list.size()]);
  }

  /** A thread's stay on one monitor: blocked to enter it, or waiting in it. */
  private static class Episode
  {
    final Monitor monitor;
    final boolean blocked, timed;
    final long start;

    Episode(Monitor monitor, boolean blocked, boolean timed, long start)
    {
      this.monitor = monitor;
      this.blocked = blocked;
      this.timed = timed;
      this.start = start;
    }
  }

  /** Count, average, highest and lowest of a series of values. */
  private static class Series
  {
    long count_, total_, max_, min_;

    void add(long v)
    {
      if (count_ == 0 || v < min_)
        min_ = v;
      max_ = Math.max(max_, v);
      total_ += v;
      count_++;
    }

    long average()
    {
      return count_ == 0 ? 0 : total_ / count_;
    }
  }

  /** CPU time in microseconds charged to one frame. */
  private static class Hotspot extends Series implements CpuHotspot
  {
    private final int id_;
    private final StackTraceElement frame_;

    Hotspot(int id, StackTraceElement frame)
    {
      id_ = id;
      frame_ = frame;
    }

    public int getID() { return id_; }
    public StackTraceElement getTopFrame() { return frame_; }
    public long getOccurrence() { return count_; }
    public long getAverageCpuTime() { return average(); }
    public long getHighestCpuTime() { return max_; }
    public long getLowestCpuTime() { return min_; }
  }

  /** Times in milliseconds. */
  private static class Monitor implements MonitorStatistic
  {
    private final int hash_;
    private final String className_;
    private long entries_, mostBlocked_, mostWaiting_;
    private final Set<Long> threads_ = new HashSet<Long>();
    private final Series blocked_ = new Series(), waits_ = new Series(), timedWaits_ = new Series();

    Monitor(LockInfo lock)
    {
      hash_ = lock.getIdentityHashCode();
      className_ = lock.getClassName();
    }

    void start(long thread, boolean blocked)
    {
      threads_.add(thread);
      if (blocked)
        entries_++;
    }

    void count(int[] blockedAndWaiting)
    {
      mostBlocked_ = Math.max(mostBlocked_, blockedAndWaiting[0]);
      mostWaiting_ = Math.max(mostWaiting_, blockedAndWaiting[1]);
    }

    void end(Episode e, long time)
    {
      (e.blocked ? blocked_ : e.timed ? timedWaits_ : waits_).add(Math.max(time, 0));
    }

    public long getObjectHashcode() { return hash_; }
    public String getClassname() { return className_; }
    public long getTotalEntryCount() { return entries_; }
    public long getMostWaitCount() { return mostBlocked_; }
    public long getMostNotifyWaiterCount() { return mostWaiting_; }
    public long getThreadCount() { return threads_.size(); }
    public long getAverageContentedTime() { return blocked_.average(); }
    public long getMaxContentedTime() { return blocked_.max_; }
    public long getMinContentedTime() { return blocked_.min_; }
    public long getAvgWaitedTime() { return waits_.average(); }
    public long getMaxWaitTime() { return waits_.max_; }
    public long getMinWaitTime() { return waits_.min_; }
    public long getTimeoutCount() { return timedWaits_.count_; }
    public long getAvgWaitTimeout() { return timedWaits_.average(); }
    public long getMaxWaitTimeout() { return timedWaits_.max_; }
    public long getMinWaitTimeout() { return timedWaits_.min_; }
  }
}
