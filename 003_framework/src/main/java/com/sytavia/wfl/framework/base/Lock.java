/*
 * A gate that threads block on: waitFor returns only once the flag is clear, and clearing it
 * through setLocked wakes all waiters.
 */
package com.sytavia.wfl.framework.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Lock {

    private static final Log log = LogFactory.getLog(Lock.class);

    private boolean locked;

    public Lock(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }


    public synchronized void setLocked(boolean lock) {
        this.locked = lock;
        if (!locked) notifyAll();
    }


    /**
     * Loops so that a waiter woken while the flag is set again goes back to waiting.
     */
    public synchronized void waitFor() throws InterruptedException
    {
        while(locked) wait();
    }

}
