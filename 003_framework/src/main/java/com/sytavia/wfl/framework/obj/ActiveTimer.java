/*
 * Wraps one running timer of a work item and sends its stop, suspend, resume and stop-time change
 * requests to the server. The static block registers one ApiDefinition per request code, each with
 * a timer-id block, a work-item block and no receive blocks. Every operation method builds an
 * ApiFunction from that definition, fills both blocks in the same order and calls execute. Objects
 * are built only through the protected constructor from values the caller already has; deleteDB,
 * reached through stop, clears them, while changeStopTime keeps stoppedAt in step with a
 * successful request.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiOutputRecord;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**************************************************************************************************************
 * ActiveTimer: Represents a active pending timer for a workItem.
 **************************************************************************************************************/
public class ActiveTimer extends Timer {
    private static final Log log = LogFactory.getLog(ActiveTimer.class);
    private DateTime startedAt;
    private DateTime stoppedAt;
    /**
     * Integer.MIN_VALUE marks an unset value; deleteDB puts both this and activeTimerId back to it
     * once the stop request has returned.
     */
    private int      remainingTime    = Integer.MIN_VALUE;
    /**
     * Sent as the ACTIVE_TIMER_ID slot in every request, kept apart from the id given to setId,
     * which holds the timer id.
     */
    private int      activeTimerId    = Integer.MIN_VALUE;

    /**
     * Function codes that select the definitions registered below; each ApiFunction is created
     * from the "ActiveTimer" name plus one of these codes.
     */
    private static final int STOP_TIMER    = 1320;
    private static final int SUSPEND_TIMER = 1321;
    private static final int RESUME_TIMER  = 1322;
    private static final int CHANGE_TIMER  = 1324;

    private static final int BLOCK1         = 1;  // processobject slots
    private static final int BLOCK2         = 2;  // workitem slots

    /**
     * Slot numbers inside the send blocks; STOP_TIME is used only by the CHANGE_TIMER definition,
     * where it follows ACTIVE_TIMER_ID in block 1.
     */
    private static final int STOP_TIME      = 3;
    private static final int ACTIVE_TIMER_ID= 4;
    private static final int WORKITEM_ID    = 5;

    static {
        // Each request method reads the send blocks with two nextElement calls, filling the first
        // with the timer id and the second with the work item id, so every definition here adds
        // BLOCK1 before BLOCK2; with a single block the second call would throw.
        List sndBlocks = new ArrayList();
        List sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(ACTIVE_TIMER_ID, null, 3, false));
        sndBlocks.add(new ApiBlock(BLOCK1, 1, '\r', sndSlots));

        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
        sndBlocks.add(new ApiBlock(BLOCK2, 1, (char) 0, sndSlots));

        // The empty receive list means none of these four requests defines result records.
        List rcvBlocks = new ArrayList();

        ApiDefinition definition = new ApiDefinition(2,"ActiveTimer", STOP_TIMER,false,sndBlocks,rcvBlocks);

//		Define ActiveTimer.stop()
        addDefinition(definition);

        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(ACTIVE_TIMER_ID, null, 3, false));
        sndBlocks.add(new ApiBlock(BLOCK1, 1, '\r', sndSlots));
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
        sndBlocks.add(new ApiBlock(BLOCK2, 1, (char) 0, sndSlots));

        rcvBlocks = new ArrayList();

        definition = new ApiDefinition(2,"ActiveTimer", SUSPEND_TIMER,false,sndBlocks,rcvBlocks);

//		Define ActiveTimer.suspend()
        addDefinition(definition);

        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(ACTIVE_TIMER_ID, null, 3, false));
        sndBlocks.add(new ApiBlock(BLOCK1, 1, '\r', sndSlots));
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
        sndBlocks.add(new ApiBlock(BLOCK2, 1, (char) 0, sndSlots));

        rcvBlocks = new ArrayList();

        definition = new ApiDefinition(2,"ActiveTimer", RESUME_TIMER,false,sndBlocks,rcvBlocks);

//		Define ActiveTimer.resume()
        addDefinition(definition);


        sndBlocks = new ArrayList();
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(ACTIVE_TIMER_ID, null, 3, false));
        // The stop time sits in the same block as the timer id, so changeStopTime writes both into
        // one block-1 record.
        sndSlots.add(new ApiSlot(STOP_TIME, null, 2, false));
        sndBlocks.add(new ApiBlock(BLOCK1, 1, '\r', sndSlots));
        sndSlots = new ArrayList();
        sndSlots.add(new ApiSlot(WORKITEM_ID, null, 1, false));
        sndBlocks.add(new ApiBlock(BLOCK2, 1, (char) 0, sndSlots));

        rcvBlocks = new ArrayList();

        definition = new ApiDefinition(2,"ActiveTimer", CHANGE_TIMER,false,sndBlocks,rcvBlocks);

//		Define ActiveTimer.changeStopTime()
        addDefinition(definition);

    }

    /**
     * Takes all state from the arguments; setId receives timerId, while activeTimerId is kept
     * separately for the requests.
     */
    protected ActiveTimer(Session session, ProcessInstance pi, int timerId, DateTime startedAt, DateTime stoppedAt, int remainingTime, int activeTimerId) throws ApiException, ApiServerException, FrameworkException {
        super(session);
        setId(timerId);

        try {
            setProcessInstance(pi);
        } catch (Exception e) {
            // the process instance stays unset on error
        }
        this.startedAt = startedAt;
        this.stoppedAt = stoppedAt;
        this.remainingTime = remainingTime;
        this.activeTimerId = activeTimerId;

        // Set last, once all fields are filled; Activity's name-and-code constructor sets the same
        // value.
        setState(3);
    }

    @Override
    public String toString() {
        // Falls back to the class name plus identity hash when getId throws, so toString does not
        // pass on an exception from it.
        try {
            return getClass().getName() + "-" + getId();
        } catch(Exception ex) {
            return getClass().getName() + '@' + Integer.toHexString(hashCode());
        }
    }

    /**
     * Delete this instance from database.
     */
    @Override
    @SuppressWarnings({"unused", "unchecked"})
    boolean deleteDB() throws FrameworkException, ApiException, ApiServerException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        Enumeration blocks = null;

        // Uses the STOP_TIMER request; local fields are reset only after execute returns, so a
        // failing request leaves this object unchanged.
        fun = new ApiFunction(getSession().getApiSystemSave(), "ActiveTimer", STOP_TIMER);
        def = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(ACTIVE_TIMER_ID, activeTimerId);
        set.addRecord(rec);
        fun.addRecordSet(set);

        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(WORKITEM_ID, getActiveWorkItemUId());
        set.addRecord(rec);
        fun.addRecordSet(set);

        execute(fun);

        // Every identifying value returns to its unset marker, Integer.MIN_VALUE or null, so the
        // object no longer refers to the stopped timer.
        setId(Integer.MIN_VALUE);
        setProcessInstanceId(Integer.MIN_VALUE);
        startedAt = null;
        stoppedAt = null;
        remainingTime = Integer.MIN_VALUE;
        setActiveWorkItemUId(null);
        activeTimerId = Integer.MIN_VALUE;
        // Always true when reached; a failed request surfaces as one of the declared exceptions
        // instead of false.
        return true;
    }

    /**
     * Suspend this active timer on the specified work item.
     */
    @SuppressWarnings({"unused", "unchecked"})
    public void suspend() throws FrameworkException, ApiException, ApiServerException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        Enumeration blocks = null;

        // Only the request is sent; no local field changes, so remainingTime and isSuspended keep
        // the values given to the constructor.
        fun = new ApiFunction(getSession().getApiSystemSave(), "ActiveTimer", SUSPEND_TIMER);
        def = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(ACTIVE_TIMER_ID, activeTimerId);
        set.addRecord(rec);
        fun.addRecordSet(set);

        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(WORKITEM_ID, getActiveWorkItemUId());
        set.addRecord(rec);
        fun.addRecordSet(set);

        execute(fun);
    }

    /**
     * Resume this suspended active timer on the specified work item.
     */
    @SuppressWarnings({"unused", "unchecked"})
    public void resume() throws FrameworkException, ApiException, ApiServerException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        Enumeration blocks = null;

        // Same two-block request as suspend, using RESUME_TIMER, and it likewise leaves local
        // state as it is.
        fun = new ApiFunction(getSession().getApiSystemSave(), "ActiveTimer", RESUME_TIMER);
        def = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(ACTIVE_TIMER_ID, activeTimerId);
        set.addRecord(rec);
        fun.addRecordSet(set);

        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(WORKITEM_ID, getActiveWorkItemUId());
        set.addRecord(rec);
        fun.addRecordSet(set);

        execute(fun);
    }

    /**
     * change the stop time of this active timer.
     */
    @SuppressWarnings({"unused", "unchecked"})
    public void changeStopTime(DateTime date) throws FrameworkException, ApiException, ApiServerException {
        ApiFunction fun = null;
        ApiRecord rec = null;
        ApiDefinition def = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        Enumeration blocks = null;

        fun = new ApiFunction(getSession().getApiSystemSave(), "ActiveTimer", CHANGE_TIMER);
        def = fun.getFunctionDefinition();
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(ACTIVE_TIMER_ID, activeTimerId);
        // The new stop time goes into the same record as the timer id, matching the slot order of
        // the CHANGE_TIMER definition.
        rec.addValue(STOP_TIME, date);
        set.addRecord(rec);
        fun.addRecordSet(set);

        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue(WORKITEM_ID, getActiveWorkItemUId());
        set.addRecord(rec);
        fun.addRecordSet(set);

        execute(fun);

        // Updated only after execute returns, so getStoppedAt keeps the old value if the request
        // throws.
        stoppedAt = date;
    }

    /**
     * stop this timer and delete it out of database.
     */
    public void stop() throws FrameworkException, ApiException, ApiServerException {
        // Afterwards suspend, resume and changeStopTime would send Integer.MIN_VALUE as the timer
        // id and null as the work item id.
        deleteDB();
    }

    // getter

    /**
     * Returns the date and time when this active timer has been started.
     */
    public DateTime getStartedAt() {
        return startedAt;
    }

    /**
     * Returns the date and time when this active timer elapses.
     */
    public DateTime getStoppedAt() {
        return stoppedAt;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public boolean isSuspended() {
        // Any nonzero value counts: a remainingTime of 120 gives true, 0 gives false.
        return remainingTime != 0;
    }


}
