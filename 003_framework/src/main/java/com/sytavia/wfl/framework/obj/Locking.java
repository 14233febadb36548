/*
 * Obtains and releases server-side locks through two remote calls, SET_LOCK and RELEASE_LOCK,
 * which the static initializer registers under the name "Locking". setLock stores its arguments,
 * sends them as one request record and reads the lock id from the first result block. It then
 * builds a LockingStatus that points back at this object. If the returned id is UNNAMED, it
 * instead collects every user listed in the second result block as a lock holder. releaseLock
 * sends the stored id and resets the status and the local counter, so it needs a status left by
 * setLock or setLockingStatus.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

class Locking extends com.sytavia.wfl.framework.obj.Object {

    /**
     * These fields keep the arguments of the most recent setLock or of the full constructor.
     */
    private int objectType = Integer.MIN_VALUE;
    private int objectId = Integer.MIN_VALUE;
    private int referenceObjectId = Integer.MIN_VALUE;
    private int lockType = Integer.MIN_VALUE;
    private String workItemUId = null;

    private LockingStatus lockingStatus = null;
    /**
     * Local count of grants. setLock raises it on each granted lock, and releaseLock sets it back
     * to 0 whatever its value.
     */
    private int lockCount = 0;

    /**
     * Function codes that, together with the name "Locking", select one of the two registered
     * request definitions.
     */
    private static final int SET_LOCK = 98;
    private static final int RELEASE_LOCK = 99;

    /**
     * Lock id the server returns when the lock was refused; setLock tests the returned id against
     * it.
     */
    private static final int UNNAMED = -1;

    private static final int BLOCK1 = 1;
    private static final int BLOCK2 = 2;

    /**
     * Slot keys used both in the definitions below and when values are added to or read from
     * records.
     */
    private static final int OBJECT_TYPE = 1;
    private static final int OBJECT_ID = 2;
    private static final int REF_OBJECT_ID = 3;
    private static final int LOCK_TYPE = 4;
    private static final int LOCK_ID = 5;
    private static final int WI_ID = 6;
    private static final int USER_ID = 7;
    private static final int LOCK_DATE = 9;
	private static final int NEW_LOCK = 10;
	private static final int STEAL_LOCK = 11;
	

    static {
        { // set lock
            // Request block for SET_LOCK with the six slots that setLock fills. The STEAL_LOCK
            // slot is the only one built with a fifth constructor argument.
            List<ApiBlock> dbfBlocks = new ArrayList<ApiBlock>();
            {
                List<ApiSlot> dbfSlots = new ArrayList<ApiSlot>();
                dbfSlots.add(new ApiSlot(OBJECT_TYPE, "1", 3, false));
                dbfSlots.add(new ApiSlot(OBJECT_ID, null, 3, false));
                dbfSlots.add(new ApiSlot(REF_OBJECT_ID, null, 3, false));
                dbfSlots.add(new ApiSlot(LOCK_TYPE, "1", 3, false));
                dbfSlots.add(new ApiSlot(WI_ID, "", 1, false));
                dbfSlots.add(new ApiSlot(STEAL_LOCK, "0", 3, false, 7));
                dbfBlocks.add(new ApiBlock(UNNAMED, BLOCK1, '\0', dbfSlots));
            }

            List<ApiBlock> dbtBlocks = new ArrayList<ApiBlock>();
            {
                { // if we got a lock
                    // Result block read when the lock was granted: the new lock id and the flag
                    // telling whether the lock is new.
                    List<ApiSlot> dbtSlots = new ArrayList<ApiSlot>();
                    dbtSlots.add(new ApiSlot(LOCK_ID, null, 3, false));
                    dbtSlots.add(new ApiSlot(NEW_LOCK, null, 3, '\r', false));
                    dbtBlocks.add(new ApiBlock(BLOCK1, BLOCK1, '\0', dbtSlots));
                    
                }

                { // if we didn't get a lock
                    // Result block read when the lock was refused; it holds one record per holder
                    // with user id, lock type, date and object id.
                    List<ApiSlot> dbtSlots = new ArrayList<ApiSlot>();
                
                    dbtSlots.add(new ApiSlot(USER_ID, null, 3, false));
                    dbtSlots.add(new ApiSlot(LOCK_TYPE, null, 3, false));
                    dbtSlots.add(new ApiSlot(LOCK_DATE, null, 2, false));
                    dbtSlots.add(new ApiSlot(OBJECT_ID, null, 1, '\f', false));
                    dbtBlocks.add(new ApiBlock(BLOCK2, 0, "\0", dbtSlots));
                }
            }
            ApiDefinition definition = new ApiDefinition(2, "Locking", SET_LOCK, false, dbfBlocks, dbtBlocks);
            addDefinition(definition);
        }
        { // release lock
            // RELEASE_LOCK sends only the lock id and defines no result slots.
            List<ApiSlot> dbfSlots = new ArrayList<ApiSlot>();
            dbfSlots.add(new ApiSlot(LOCK_ID, null, 3, false));
            List<ApiSlot> dbtSlots = new ArrayList<ApiSlot>();

            ApiDefinition definition = new ApiDefinition(2, "Locking", RELEASE_LOCK, dbfSlots, dbtSlots);
            addDefinition(definition);
        }
    }

    protected Locking(Session session) {
        super(session);
    }

    /**
     * Describes an existing lock without calling the server. lockingStatus stays null here, so
     * releaseLock on such an object needs setLockingStatus first.
     */
    protected Locking(Session session, int lockingId, int objectType, int objectId, int referenceObjectId, int lockType,
            String workItemUId) {
        super(session);
        setId(lockingId);
        this.objectType = objectType;
        this.objectId = objectId;
        this.referenceObjectId = referenceObjectId;
        this.lockType = lockType;
        this.workItemUId = workItemUId;
    }

    /**
     * If getId throws, the fallback uses the identity hash instead of the id.
     */
    @Override
    public String toString() {
        try {
            return getClass().getName() + '-' + getId();
        } catch (Exception ex) {
            return getClass().getName() + '@' + Integer.toHexString(hashCode());
        }
    }

    /**
     * Although this object allows to have a lock you can only assign a lock -
     * not get it.
     */
    @Override
    void getDB(int dummyId) throws FrameworkException, ApiException, ApiServerException {
        // Always throws, because a lock can only be obtained through setLock and cannot be loaded
        // by id.
        throwMethodNotImplemented("getDB(id)");
    }

    protected LockingStatus setLock(int objectType, int objectId, int referenceObjectId,
            int lockType, String workItemUId) throws FrameworkException, ApiException, ApiServerException {
        // A stealLock value of 0 requests no stealing and skips the server-version checks.
        return setLock(objectType, objectId, referenceObjectId, lockType, workItemUId, 0);
    }

    protected LockingStatus setLock(int objectType, int objectId, int referenceObjectId,
            int lockType, String workItemUId, int stealLock) throws FrameworkException, ApiException,
            ApiServerException {
        // The fields are overwritten before the request, so they hold the new arguments even if
        // execute later throws.
        this.objectType = objectType;
        this.objectId = objectId;
        this.referenceObjectId = referenceObjectId;
        this.lockType = lockType;
        this.workItemUId = workItemUId;

        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Locking", SET_LOCK);

        ApiRecord rec = fun.getRecordDefinition();
        rec.addValue(OBJECT_TYPE, objectType);
        rec.addValue(OBJECT_ID, objectId);
        rec.addValue(REF_OBJECT_ID, referenceObjectId);
        rec.addValue(LOCK_TYPE, lockType);
        rec.addValue(WI_ID, workItemUId);


		// Any positive steal value needs server compatibility level 7 or higher, and the value 3
		// needs level 8. For example, stealLock 3 on level 7 passes the first check and fails the
		// second with error 38. Zero or negative values skip both checks and are sent unchanged.
		if (stealLock > 0) {
			if (getServerCompatibilityLevel() < 7) {
				throw new FrameworkException(38, "lock-stealing not supported with this server-version");
			}
			if (stealLock == 3 && getServerCompatibilityLevel() < 8) {
				throw new FrameworkException(38, "release foreign locks not supported with this server-version");
			}
		}
        rec.addValue(STEAL_LOCK, stealLock);

        fun.addRecord(rec);
        ApiResult res = execute(fun);

        if (res == null) {
            throwInvalidObjectId();
        }

        ApiRecord rs;
        Enumeration enumR;

        // The first BLOCK1 record is read without a hasMoreElements check, and its LOCK_ID becomes
        // this object's id.
        ApiRecordSet rs2 = res.getRecordSet(BLOCK1);
        enumR = rs2.enumRecords();
        rs = (ApiRecord) enumR.nextElement();
        setId(rs.getValue(LOCK_ID).asInt());

        // Der Rueckgabewert der Methode mit wichtigen Daten
        lockingStatus = new LockingStatus(getSession());
        // Only the value 1 marks a new lock; any other value gives false.
        if (rs.getValue(NEW_LOCK).asInt() == 1) {
			lockingStatus.setIsNewLock(true);
		} else {
			lockingStatus.setIsNewLock(false);
		}
        lockingStatus.setLockObject(this);
        lockingStatus.setLockType(objectType);
        // The status gets the numeric id when it is set and the work-item UId when it is
        // non-empty; both can be present.
        if (objectId != Integer.MIN_VALUE) {
            lockingStatus.setObjectId(objectId);
        }
        if ((workItemUId != null) && (!workItemUId.equals(""))) {
            lockingStatus.setObjectId(workItemUId);
        }

        // A returned id other than UNNAMED (-1) means the lock is held: the status is marked
        // locked and the counter grows, so two grants on this object give lockCount 2.
        if (getId() != UNNAMED) {
            lockingStatus.setLocked(true);
            incrementLockCount();
        } else {
            lockingStatus.setLocked(false);
			lockingStatus.setIsNewLock(false);

            rs2 = res.getRecordSet(BLOCK2);
            enumR = rs2.enumRecords();
            while (enumR.hasMoreElements()) {
                rs = (ApiRecord) enumR.nextElement();
                int userId = rs.getValue(USER_ID).asInt();
                User lockingUser = (User) getSession().getCacheActor(userId);
                if (lockingUser == null) {
                    lockingUser = new User(getSession(), userId);
                }
                lockingUser.setLockType(rs.getValue(LOCK_TYPE).asInt());
                lockingUser.setLockDate(rs.getValue(LOCK_DATE).asDateTime());
                lockingStatus.addLockingUser(lockingUser);
            }
        }
        return (lockingStatus);
    }

    void setLockingStatus(LockingStatus status) {
        lockingStatus = status;
    }

    protected void releaseLock() throws FrameworkException, ApiException, ApiServerException {
        // Sends the current id, then updates lockingStatus. If no status exists, this throws
        // NullPointerException after the server call has already run.
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "Locking", RELEASE_LOCK);
        ApiRecord rec = fun.getRecordDefinition();
        rec.addValue(LOCK_ID, getId());
        fun.addRecord(rec);
        execute(fun);
        lockingStatus.setLocked(false);
		lockingStatus.setIsNewLock(false);
        // The counter is reset rather than decremented, so one release clears every counted grant.
        lockCount = 0;

    }

    protected int getObjectType() throws ApiException, ApiServerException, FrameworkException {
        return objectType;
    }

    protected int getReferenceObjectId() throws ApiException, ApiServerException, FrameworkException {
        return referenceObjectId;
    }

    protected String getWorkItemUId() throws ApiException, ApiServerException, FrameworkException {
        return workItemUId;
    }

    /**
     * Neither counter method checks bounds, so decrementing past zero makes the count negative.
     */
    protected void incrementLockCount() throws FrameworkException {
        ++lockCount;
    }

    protected void decrementLockCount() throws FrameworkException {
        --lockCount;
    }

    protected int getLockCount() {
        return (lockCount);
    }

    /**
     * Returns the status from the last setLock or setLockingStatus, or null if neither has run.
     */
    public LockingStatus getLockingStatus() {
        return lockingStatus;
    }

}
