/*
 * Builds a copy of an existing session that runs as a deputy or inside a work group, and wraps
 * each start and stop call of the superclass with a per-thread counter. The counter is raised
 * before the superclass call and lowered in a finally block, so it returns to its earlier value
 * even if the call throws. A call made from inside another wrapped call on the same thread
 * therefore sees a count above zero.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

class DeputyOrWorkGroupSession extends Session {

    /**
     * Per-thread nesting depth of deputy or work group switches. Invalidation
     * and the work group flag are only applied at the outermost level.
     */
    private final static ThreadLocal IN_DEPUTY_OR_WORKGROUP_SESSION;
    static {
        IN_DEPUTY_OR_WORKGROUP_SESSION = new ThreadLocal() {
            protected java.lang.Object initialValue() {
                return new Integer(0);
            }
        };
    }
    
    /**
     * Pair every enter with a leave in a finally block; an unpaired enter leaves the thread's
     * count above zero and suppresses later invalidation.
     */
    private final static void enterDeputyOrWorkGroupSession() { IN_DEPUTY_OR_WORKGROUP_SESSION.set(new Integer(((Integer)IN_DEPUTY_OR_WORKGROUP_SESSION.get()).intValue() + 1)); }
    private final static void leaveDeputyOrWorkGroupSession() { IN_DEPUTY_OR_WORKGROUP_SESSION.set(new Integer(((Integer)IN_DEPUTY_OR_WORKGROUP_SESSION.get()).intValue() - 1)); }
    private final static boolean inDeputyOrWorkGroupSession() { return ((Integer)IN_DEPUTY_OR_WORKGROUP_SESSION.get()).intValue() > 0; }

    private boolean switchedToWorkGroup = false;
    
    /**
     * Copies ses through the superclass constructor; completeReset only matters when reset is
     * true.
     */
    private DeputyOrWorkGroupSession(Session ses, boolean reset, boolean completeReset) throws FrameworkException, ApiServerException, ApiException {
        super(ses);
        if (reset)
            reset(completeReset);
    }

    private DeputyOrWorkGroupSession(Session ses, boolean reset, boolean completeReset, User deputy) throws FrameworkException, ApiServerException, ApiException {
        this(ses, reset, completeReset);
        startDeputy(deputy);
    }

    private DeputyOrWorkGroupSession(Session ses, boolean reset, boolean completeReset, WorkGroup workGroup) throws FrameworkException, ApiServerException, ApiException {
        this(ses, reset, completeReset);
        startWorkGroup(workGroup);
    }
    
    DeputyOrWorkGroupSession(Session ses, User deputy) throws FrameworkException, ApiServerException, ApiException { this(ses, false, true, deputy); }
    DeputyOrWorkGroupSession(Session ses, WorkGroup workGroup) throws FrameworkException, ApiServerException, ApiException { this(ses, false, true, workGroup); }

    public void startDeputy(User deputizeFor) throws ApiException, ApiServerException, FrameworkException {
        enterDeputyOrWorkGroupSession();
        try {
            super.startDeputy(deputizeFor);
        }
        finally {
            leaveDeputyOrWorkGroupSession();
        }
    }

    /**
     * The new session is derived from this one and is always reset completely before the deputy
     * starts.
     */
    public Session startDeputySession(User deputizeFor) throws ApiException, ApiServerException, FrameworkException {
        return new DeputyOrWorkGroupSession(this, true, true, deputizeFor);
    }

    public void stopDeputy() throws ApiException, ApiServerException, FrameworkException {
        enterDeputyOrWorkGroupSession();
        try {
            super.stopDeputy();
        }
        finally {
            leaveDeputyOrWorkGroupSession();
            // Called from logout the count is still 1 here, so only a direct outer call
            // invalidates.
            if (!inDeputyOrWorkGroupSession())
                invalidate();
        }
    }

    public void startWorkGroup(WorkGroup workGroup) throws ApiException, ApiServerException, FrameworkException {
        enterDeputyOrWorkGroupSession();
        try {
            super.startWorkGroup(workGroup);
        }
        finally {
            leaveDeputyOrWorkGroupSession();
            // A work group started by the constructor runs at the outermost level, so the flag
            // becomes true there.
            if (!inDeputyOrWorkGroupSession())
                switchedToWorkGroup = true;
        }
    }

    public Session startWorkGroupSession(WorkGroup workGroup) throws ApiException, ApiServerException, FrameworkException {
        // Reset only when this session is already in work group mode, and never completely.
        return new DeputyOrWorkGroupSession(this, isWorkGroupMode(), false, workGroup);
    }

    public void stopWorkGroup() throws ApiException, ApiServerException, FrameworkException {
        enterDeputyOrWorkGroupSession();
        try {
            super.stopWorkGroup();
        }
        finally {
            leaveDeputyOrWorkGroupSession();
            // Example: after a constructor-started work group the flag is true, so the first outer
            // stop skips invalidation and clears the flag; a later outer stop would invalidate.
            if (!inDeputyOrWorkGroupSession() && !switchedToWorkGroup)
                 invalidate();
            if (switchedToWorkGroup)
                switchedToWorkGroup = false;
        }
    }


    /**
     * Leaves the work group mode or the deputy mode of this session.
     */
    public void logout() throws ApiException, ApiServerException, FrameworkException {
        enterDeputyOrWorkGroupSession();
        try {
            // Work group mode takes precedence; only one of the two modes is left per call.
            if (isWorkGroupMode())
                stopWorkGroup();
            else
                stopDeputy();
        }
        finally {
            leaveDeputyOrWorkGroupSession();
        }
    }
}
