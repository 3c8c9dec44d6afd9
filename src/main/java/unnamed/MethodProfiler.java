/*
 * Accumulates timing for each method. start and end bracket one call on a single thread, using
 * thread-local stacks of start times and nesting depths for each key. end adds the result to a
 * shared stats map keyed by simple class name and method name. The first instance created starts a
 * background thread that dumps these stats every minute.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public final class MethodProfiler {


  /**
   * A LinkedList per thread, used as a stack: start pushes and end pops, so calls must pair and
   * nest on the same thread.
   */
  public static ThreadLocal startTimes = new ThreadLocal();

  /**
   * A map per thread from method key to its current nesting depth.
   */
  public static ThreadLocal callDepths = new ThreadLocal();

  /**
   * Started at most once, checked under the stats monitor.
   */
  private static Thread workerThread;

  /**
   * Guarded by its own monitor, which the dump thread also waits on.
   */
  public static HashMap stats = new HashMap();

  /**
   * Holds only the latest start; end reads from the thread-local stack instead, so nested timing
   * works.
   */
  public long startTime;

  public Class type;

  public String name;

  Logger5 log = Logger5.getRoot().forObject(this);

  public MethodProfiler(Class type, String name) {
    this.type = type;
    this.name = name;
    synchronized (stats) {
      if (workerThread == null) {
        workerThread = new BackgroundThread(new ProfilerDumpRunnable(this));
        workerThread.start();
      }
    }
  }

  /** Times one call of the method; end() adds it to the stats (calls nested in the same method count as recursion). */
  public final void start() {
    String key = type.getSimpleName() + "." + name;
    Map depths = (Map) callDepths.get();
    if (depths == null) callDepths.set(depths = new HashMap());
    Integer depth = (Integer) depths.get(key);
    depths.put(key, depth == null ? 1 : depth + 1);
    LinkedList starts = (LinkedList) startTimes.get();
    if (starts == null) startTimes.set(starts = new LinkedList());
    startTime = System.currentTimeMillis();
    starts.addFirst(startTime);
  }

  public final void end() {
    // Pops the newest start, which matches the innermost open call; this requires a prior start on
    // this thread.
    long msecs = System.currentTimeMillis() - (Long) ((LinkedList) startTimes.get()).removeFirst();
    String key = type.getSimpleName() + "." + name;
    Map depths = (Map) callDepths.get();
    // depth is the value before this call's decrement, so 1 means the outermost call.
    int depth = (Integer) depths.get(key);
    depths.put(key, depth - 1);
    synchronized (stats) {
      Stats s = (Stats) stats.get(key);
      if (s == null) stats.put(key, s = new Stats());
      // Example: f calls itself once. The inner end sees depth 2 and adds one recursion call; the
      // outer end sees 1 and adds one execution with the full time, including the inner call.
      if (depth > 1) s.recursionCalls++;
      else { s.totalExecutions++; s.totalMsecs += msecs; }
    }
  }

  public static final class Stats {
    public int totalExecutions;
    public long totalMsecs;
    public int recursionCalls;
  }

  /**
   * Takes no lock itself; the dump thread calls it while holding the stats monitor. ratio is
   * average ms per outermost execution, and a key with zero executions gives NaN or Infinity.
   */
  public static void dumpStats(Logger5 logger) {
    Set<Map.Entry<String, Stats>> entrySet = stats.entrySet();

    for (Map.Entry<String, Stats> entry : entrySet) {
      Stats value = entry.getValue();
      String methodName = entry.getKey();
      logger.verbose(
          methodName + ": total_executions=" + value.totalExecutions + ", "
          + "total_msecs="
          + value.totalMsecs + ", "
          + "recursion_calls="
            + value.recursionCalls + ", "
            +"ratio=" + ((double) value.totalMsecs / (double) value.totalExecutions));
    }
  }
}
