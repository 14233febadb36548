/*
 * Acquires and releases locks on workflow objects (process instances, documents, work items and
 * manual activities) and remembers what it locked so that unLock can release it. Each weakLock
 * overload first clears all four tracked targets, then asks the object for a lock. If a process,
 * document or work item lock is refused, it makes a work item of the related process instance
 * active and asks once more. The lock overloads wrap weakLock and also set a flag that makes every
 * later lock attempt on this instance throw. Every framework or API failure is logged and rethrown
 * as BpmLineException, with the first argument 0, 1, 2 or 99 marking the kind of failure.
 */
package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Document;
import com.sytavia.wfl.framework.obj.LockingStatus;
import com.sytavia.wfl.framework.obj.ManualActivity;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.User;
import com.sytavia.wfl.framework.obj.WorkItem;

import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
*
* 用于管理文档、任务、流程和人工活动实例对象数据加锁解锁的。如果是非人工活动，则会自动加锁抓取任务
*
* 注：不要为一个对象设置多次锁
*
*/
public class SmartLock {
  /**
   * Set only when a manual activity lock succeeds; unLock releases it without a lock type, unlike
   * the other three targets.
   */
  private ManualActivity doxisActivity;
  private Document       doxisDoc;
  private WorkItem       doxisWI;
  private ProcessInstance doxisPI;
  /**
   * Lock type held on each target, or 0 when none is held; unLock releases a target only when both
   * the object field is non-null and its type is non-zero.
   */
  private int            lockDoc;
  private int            lockWI;
  private int            lockPI;
  /**
   * Set by the lock overloads after success and checked by checkLock; nothing in this class sets
   * it back to false, so after one successful lock call every later weakLock or lock on the same
   * instance throws.
   */
  private boolean        locked = false;
  private Logger         log    = Logger.getLogger(getClass());

  /**
   * 设置活动任务对象 ,即将某个可用的任务设置为活动任务
   *
   */
  public boolean setActiveWorkItem(ProcessInstance pi) throws BpmLineException {
    if (pi == null) {
      return false;
    }
    try {
      // This local variable hides the doxisWI field, so the field is left untouched here.
      WorkItem doxisWI = pi.getActiveWorkItem();
      if (doxisWI != null) { // 有活动任务
        return true;
      }
      Enumeration<WorkItem> doxisWIs = pi.enumWorkItems(0);
      if (doxisWIs == null) {
        return false;
      }
      // Only the first enumerated work item is considered; an empty enumeration leaves the local
      // null and ends in false.
      if (doxisWIs.hasMoreElements()) {
        doxisWI = doxisWIs.nextElement();
      }
      if (doxisWI == null) {
        return false;
      }
      pi.setActiveWorkItem(doxisWI);
      return true;
    }
    catch (FrameworkException e) {
      log.debug("setWorkItem Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiException e) {
      log.debug("setWorkItem Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiServerException e) {
      log.debug("setWorkItem Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
    }
    catch (Exception e) {
      log.debug("setWorkItem Error:" + e.getMessage());
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(99, 0, e.getMessage(), e);
    }
  }

  /**
   * 以弱锁方式创建一个流程锁 若无可用任务对象，则会加锁抓取一个新的任务
   */
  public boolean weakLock(ProcessInstance pi, int lockType) throws BpmLineException {
    log.debug("weakLock begins");
    boolean result = false;
    checkWflObj(pi);
    checkLock();
    try {
      // Clearing all targets first means unLock in the catch blocks only touches targets that this
      // call recorded.
      doxisWI = null;
      doxisPI = pi;
      doxisDoc = null;
      doxisActivity = null;
      LockingStatus lockingStatus = doxisPI.setLock(lockType);
      // A refused lock with a non-null status triggers one retry after a work item is activated; a
      // null status skips the retry and yields false.
      if ((lockingStatus != null) && (!lockingStatus.isLocked())) {
        if(setActiveWorkItem(doxisPI)){
          lockingStatus = doxisPI.setLock(lockType);
        }
      }
      if ((lockingStatus != null) && (lockingStatus.isLocked())) {
        // Recording lockPI only on success keeps unLock from releasing a lock that was never
        // granted.
        lockPI = lockType;
        result = true;
        doxisPI = pi;
      }
      return result;
    }
    catch (FrameworkException e) {
      log.debug("weakLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      // unLock failures are swallowed so that the original error, not a release error, is what
      // reaches the caller.
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiException e) {
      log.debug("weakLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiServerException e) {
      log.debug("weakLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
    }
    catch (Exception e) {
      log.debug("weakLock Error:" + e.getMessage());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(99, 0, e.getMessage(), e);
    }
  }

  /**
   * 以弱锁方式创建一个文档锁 若无可用任务对象，则会加锁抓取一个新的任务
   */
  public boolean weakLock(Document doc, int lockType) throws BpmLineException {
    log.debug("weakLock begins");
    boolean result = false;
    checkWflObj(doc);
    checkLock();
    try {
      doxisWI = null;
      doxisPI = null;
      doxisDoc = doc;
      doxisActivity = null;
      LockingStatus lockingStatus = doxisDoc.setLock(lockType);
      if (lockingStatus != null && (!lockingStatus.isLocked())) {
        // Only the first locking user is read and logged at info level; the lock attempt continues
        // afterward either way.
        Enumeration<User> lockUser = lockingStatus.enumLockingUsers();
        if (lockUser != null) {
          User u = lockUser.nextElement();
          String userName = u.getName();
          String errMsg = "Document_isLocked by " + userName;
          log.info("" + errMsg);
        }
        // The retry depends on doc.getProcessInstance(); if that returns null, setActiveWorkItem
        // returns false and no second setLock call is made.
        if(setActiveWorkItem(doc.getProcessInstance())){
          lockingStatus = doxisDoc.setLock(lockType);
        }
      }
      if ((lockingStatus != null) && (lockingStatus.isLocked())) {
        lockDoc = lockType;
        result = true;
        doxisDoc = doc;
      }
      return result;
    }
    catch (FrameworkException e) {
      log.debug("weakLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiException e) {
      log.debug("weakLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiServerException e) {
      log.debug("weakLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
    }
    catch (Exception e) {
      log.debug("weakLock Error:" + e.getMessage());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(99, 0, e.getMessage(), e);
    }
  }

  /**
   * 以弱锁方式创建一个任务锁 若无可用任务对象，则会加锁抓取一个新的任务
   */
  public boolean weakLock(WorkItem wi, int lockType) throws BpmLineException {
    log.debug("weakLock begins");
    boolean result = false;
    checkWflObj(wi);
    checkLock();
    try {
      doxisWI = wi;
      doxisPI = null;
      doxisDoc = null;
      doxisActivity = null;
      LockingStatus lockingStatus = doxisWI.setLock(lockType);
      if ((lockingStatus != null) && (!lockingStatus.isLocked())) {
        if(setActiveWorkItem(wi.getProcessInstance())){
          lockingStatus = doxisWI.setLock(lockType);
        }
      }
      if ((lockingStatus != null) && (lockingStatus.isLocked())) {
        lockWI = lockType;
        result = true;
        doxisWI = wi;
      }
      return result;
    }
    catch (FrameworkException e) {
      log.debug("weakLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiException e) {
      log.debug("weakLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiServerException e) {
      log.debug("weakLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
    }
    catch (Exception e) {
      log.debug("weakLock Error:" + e.getMessage());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(99, 0, e.getMessage(), e);
    }
  }

  /**
   * 以弱锁方式创建一个人工活动锁
   */
  public boolean weakLock(ManualActivity ma) throws BpmLineException {
    log.debug("weakLock begins");
    boolean result = false;
    checkWflObj(ma);
    checkLock();
    try {
      doxisWI = null;
      doxisPI = null;
      doxisDoc = null;
      // doxisActivity is set only after the lock is confirmed, so a failed attempt leaves nothing
      // for unLock to release.
      doxisActivity = null;
      LockingStatus lockingStatus = ma.setLock();
      if ((lockingStatus != null) && (lockingStatus.isLocked())) {
        result = true;
        doxisActivity = ma;
      }
      return result;
    }
    catch (FrameworkException e) {
      log.debug("weakLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiException e) {
      log.debug("weakLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiServerException e) {
      log.debug("weakLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
    }
    catch (Exception e) {
      log.debug("weakLock Error:" + e.getMessage());
      BpmLineUtil.printStackTrace(e);
      try {
        unLock();
      }
      catch (Throwable ex) {}
      throw new BpmLineException(99, 0, e.getMessage(), e);
    }
  }

  /**
   * 以强锁方式创建一个任务锁
   */
  public boolean lock(WorkItem wi, int lockType) throws BpmLineException {
    log.debug("lock begins");
    if (weakLock(wi, lockType)) {
      locked = true;
      return true;
    }
    return false;
  }

  /**
   * 以强锁方式创建一个流程锁
   */
  public boolean lock(ProcessInstance pi, int lockType) throws BpmLineException {
    log.debug("lock begins");
    if (weakLock(pi, lockType)) {
      locked = true;
      return true;
    }
    return false;
  }

  /**
   * 以强锁方式创建一个文档锁
   */
  public boolean lock(Document doc, int lockType) throws BpmLineException {
    log.debug("lock begins");
    if (weakLock(doc, lockType)) {
      locked = true;
      return true;
    }
    return false;
  }

  /**
   * 以强锁方式创建一个人工活动锁
   */
  public boolean lock(ManualActivity ma) throws BpmLineException {
    log.debug("lock begins");
    if (weakLock(ma)) {
      locked = true;
      return true;
    }
    return false;
  }

  /**
   * 释放锁
   */
  public void unLock() throws BpmLineException {
    log.debug("unLock begins");
    try {
      // Both conditions are needed because weakLock can set an object field while its lock type
      // stays 0 after a refusal.
      if ((doxisWI != null) && (lockWI != 0)) {
        doxisWI.releaseLock(lockWI);
        lockWI = 0;
        doxisWI = null;
      }
      if ((doxisPI != null) && (lockPI != 0)) {
        doxisPI.releaseLock(lockPI);
        lockPI = 0;
        doxisPI = null;
      }
      if ((doxisDoc != null) && (lockDoc != 0)) {
        doxisDoc.releaseLock(lockDoc);
        lockDoc = 0;
        doxisDoc = null;
      }
      if (doxisActivity != null) {
        doxisActivity.releaseLock();
        doxisActivity = null;
      }
    }
    catch (FrameworkException e) {
      log.debug("unLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiException e) {
      log.debug("unLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiServerException e) {
      log.debug("unLock Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
    }
    catch (Exception e) {
      log.debug("unLock Error:" + e.getMessage());
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(99, 0, e.getMessage(), e);
    }
  }

  /**
   * Rejects null with category 99 and errno 0; it runs before any field is cleared, so a null
   * argument leaves the previous state intact.
   */
  private void checkWflObj(com.sytavia.wfl.framework.obj.Object obj) throws BpmLineException {
    if (obj == null) {
      throw new BpmLineException(99, 0);
    }
  }

  /**
   * Runs before the fields are reset, so a refused call leaves the recorded targets and held locks
   * unchanged; the error uses category 99 and errno 550.
   */
  private void checkLock() throws BpmLineException {
    if (locked) {
      throw new BpmLineException(99, 550);
    }
  }

  /**
   * 检查流程实例是否已被指定类型的锁加锁
   */
  @SuppressWarnings("unchecked")
  public boolean checkLocked(ProcessInstance pi, long lockType) throws BpmLineException {
    checkWflObj(pi);
    try {
      Enumeration<User> lockingUsers = pi.enumAllLockingUsers();
      while (lockingUsers.hasMoreElements()) {
        User lockingUser = lockingUsers.nextElement();
        long lockType2 = lockingUser.getLockType();
        if (lockType == lockType2) {
          return true;
        }
      }
    }
    catch (FrameworkException e) {
      log.debug("checkLocked Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiException e) {
      log.debug("checkLocked Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
    }
    catch (ApiServerException e) {
      log.debug("checkLocked Error:" + e.getErrorText());
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
    }
    return false;
  }
}
