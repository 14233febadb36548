/*
 * Lets many threads read at once while a write shuts out every other thread, using this object's
 * monitor with wait and notifyAll. Each startRead pairs with endRead and each startWrite with
 * endWrite, and both may nest. A writing thread may also read, and a thread that is the only
 * reader may start a write.
 */
package com.sytavia.wfl.framework.base;

import java.util.HashMap;
import java.util.Map;

public class ReadWriteSynchro {
  /**
   * Maps each reading thread to its count of open startRead calls; the entry is removed at zero.
   */
  private Map    readingThreads;
  private Thread writingThread;
  private int    writeNesting;

  public ReadWriteSynchro() {
    readingThreads = new HashMap();
    writingThread = null;
  }

  public synchronized void startRead() {
    Thread thread = Thread.currentThread();

    while (writingThread != null && writingThread != thread) {
      try {
        wait();
      }
      catch (InterruptedException e) {
      }
    }

    Integer oi = (Integer) readingThreads.get(thread);
    readingThreads.put(thread, new Integer(oi == null ? 1 : oi.intValue() + 1));

  }

  public synchronized void endRead() {
    Thread thread = Thread.currentThread();

    Integer oi = (Integer) readingThreads.get(thread);
    if (oi == null) 
      throw new IllegalStateException("not a \"read\" state");
    if (oi.intValue() > 1)
      readingThreads.put(thread, new Integer(oi.intValue() - 1));
    else 
      readingThreads.remove(thread);

    // Waiting writers recheck, since the reader set may have shrunk.
    notifyAll();

  }

  public synchronized void startWrite() {
    Thread thread = Thread.currentThread();

    // Waits while another thread writes or any other thread reads; if only this thread reads, the
    // loop exits and its read becomes a write.
    while ((writingThread != null && writingThread != thread) ||
           (readingThreads.size() > 1) ||
           (!readingThreads.isEmpty() && !readingThreads.containsKey(thread))) {
      try {
        wait();
      }
      catch (InterruptedException e) {
      }
    }

    writingThread = thread;
    writeNesting++;

  }

  public synchronized void endWrite() {
    Thread thread = Thread.currentThread();

    if (writingThread == null)
      throw new IllegalStateException("not a \"write\" state");
    
    if (writingThread != thread)
      throw new IllegalStateException("the \"write\" state can be terminated only by the writing thread");
    
    // Only the outermost endWrite clears the writer and wakes waiting threads.
    if (--writeNesting == 0) {
      writingThread = null;

      notifyAll();
    }

  }

}
