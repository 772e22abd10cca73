/*
 * Runs four dump commands against the running JVM and checks their text: a class histogram, a
 * listing of collections, uncaught exceptions and deadlocked threads. Each test first builds its
 * own case, such as an exception thrown on a thread of its own or two threads deadlocked on two
 * locks.
 */
package oracle.jvmmon.dfwdump;

import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import oracle.dfw.dump.DumpContext;
import oracle.jvmmon.agent.JVMMonitor;
import oracle.jvmmon.common.StringID;

import org.junit.Test;

public class MgmtDumpTest
{
  /**
   * An empty argument map, for dumps given no options.
   */
  private static final DumpContext NO_ARGS = new DumpContext(Collections.<String, Object>emptyMap());

  @Test
  public void classHistogramListsLiveClasses() throws Exception
  {
    String out = new ClassHistogram().executeDump(NO_ARGS).toString();
    // The space after java.lang.String asks for that exact class name, so a line for
    // java.lang.StringBuilder alone would not pass.
    assertTrue(out, out.startsWith("Class ") && out.contains("java.lang.String "));
  }

  @Test
  public void fullGcDumpListsTheForcedCollection() throws Exception
  {
    JVMMonitor.getDataProcessor();
    DumpContext force = new DumpContext(Collections.singletonMap(StringID.translate("1085"), true));
    String out = new FullGC().executeDump(force).toString();
    // the header, then a row for the forced collection (and any collection before it)
    assertTrue(out, out.split("\n").length >= 2);
  }

  @Test
  public void uncaughtExpCountsAnUncaughtException() throws Exception
  {
    JVMMonitor.getDataProcessor();
    // join waits until the thread has died of the exception, so the exception is counted before
    // the dump is taken.
    Thread t = new Thread(() -> { throw new IllegalStateException("test"); });
    t.start();
    t.join();
    String out = new UncaughtExp().executeDump(NO_ARGS).toString();
    assertTrue(out, out.contains("java.lang.IllegalStateException"));
  }

  @Test
  public void deadlockedThreadsNamesBothThreads() throws Exception
  {
    ReentrantLock a = new ReentrantLock(), b = new ReentrantLock();
    CountDownLatch held = new CountDownLatch(2);
    Thread t1 = lockBoth("dl-first", a, b, held), t2 = lockBoth("dl-second", b, a, held);
    try
    {
      // findDeadlockedThreads returns null until a cycle exists; it also covers ReentrantLock
      // owners, so this polls until both threads block.
      while (ManagementFactory.getThreadMXBean().findDeadlockedThreads() == null)
        Thread.sleep(20);
      String out = new DeadlockedThreads().executeDump(NO_ARGS).toString();
      assertTrue(out, out.contains("dl-first") && out.contains("dl-second"));
    }
    finally
    {
      // Interrupting ends lockInterruptibly in each thread, which then releases its first lock and
      // exits.
      t1.interrupt();
      t2.interrupt();
    }
  }

  private static Thread lockBoth(String name, ReentrantLock first, ReentrantLock second,
                                 CountDownLatch held)
  {
    Thread t = new Thread(() -> {
      first.lock();
      try
      {
        held.countDown();
        // Each thread waits for both counts, so each holds one lock before either asks for the
        // other, and the deadlock forms whatever the timing.
        held.await();
        second.lockInterruptibly();
      }
      catch (InterruptedException ex)
      {
      }
      finally
      {
        first.unlock();
      }
    }, name);
    // Daemon threads cannot keep the JVM alive if they stay blocked.
    t.setDaemon(true);
    t.start();
    return t;
  }
}
