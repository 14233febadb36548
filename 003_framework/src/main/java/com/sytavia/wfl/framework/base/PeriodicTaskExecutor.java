/*
 * A thread that calls doTask repeatedly. run loops, running the task when the period has elapsed
 * or a run was forced, then waits on a monitor for at most the polling interval. terminate and
 * forceTask set flags and notify that monitor so the loop reacts at once. The loop ends on
 * terminate or interrupt, and doCleanup runs afterwards even if doTask throws.
 */
package com.sytavia.wfl.framework.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class PeriodicTaskExecutor extends Thread {

  private static Log log = LogFactory.getLog(PeriodicTaskExecutor.class);
                                   
  /**
   * Longest wait in milliseconds, so the flags are rechecked at least this often.
   */
  private final static long POLLING_INTERVAL = 100;

  /**
   * When true, the next run is timed from the start of the previous one; otherwise it is timed
   * from its end.
   */
  private boolean strict;
  protected long period;
  private boolean exit = false;
  private Object waitable = new Object();
  /**
   * Starts true so the task runs once right after the thread starts.
   */
  private boolean forced  = true;

  protected PeriodicTaskExecutor(long period, boolean strict) {
    this.strict = strict;
    this.period = period;
    if (period < 0) period = 0;
  }

  protected PeriodicTaskExecutor(String name, long period, boolean strict) {
    super(name);
    if (period < 0) period = 0;
    this.strict = strict;
    this.period = period;
  }

  protected PeriodicTaskExecutor(ThreadGroup group, String name, long period, boolean strict) {
    super(group, name);
    this.strict = strict;
    this.period = period;
  }

  @Override
  public final void run() {
    try{
      long lastExecutionTimestamp = 0;
      while(true){
        if (exit) {
          log.info(getName() + " terminated");
          return;
        }
        long t = System.currentTimeMillis();
        // With a period of zero the task runs only when forced.
        if (( period > 0 && t - lastExecutionTimestamp >= period ) ||forced){
          forced = false;
          lastExecutionTimestamp = t;
          doTask();
          // With a 1000 ms period and a task lasting 300 ms, strict mode runs at 0, 1000 and 2000;
          // otherwise the clock restarts at 300, so runs fall at 0, 1300 and 2600.
          if (!strict) lastExecutionTimestamp = System.currentTimeMillis();
        }
        try{
          synchronized(waitable){
            if (period > 0){
              t = period - (System.currentTimeMillis() - lastExecutionTimestamp);
              // The remaining time is kept within 1..100 ms; an overdue run, giving zero or less,
              // also waits the full interval.
              if (t < 1 || t > POLLING_INTERVAL) t = POLLING_INTERVAL;
            }
            else t = POLLING_INTERVAL;
            waitable.wait(t);
          }
        }
        catch(InterruptedException ie){
          log.info(getName() + " interrupted");
          // An interrupt ends the loop on the next pass, like terminate.
          exit = true;
        }
      }
    }
    finally{
      doCleanup();
    }
  }

  public void terminate(){
    log.info("termination requested for " + getName());
    exit = true;
    synchronized (waitable) { waitable.notifyAll(); }
  }

  public void forceTask(){
    log.info("forcing task-execution requested for " + getName());
    forced = true;
    synchronized (waitable) { waitable.notifyAll(); }
  }

  abstract protected void doTask();

  protected void doCleanup() { }

}
