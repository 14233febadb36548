package com.sytavia.wfl.framework.obj;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.Password;
import java.io.Serializable;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds one server login and its SID state. logOnSid is the SID from login, deputySid is the SID
 * while deputy mode is active, and sid is whichever of them is in use now (or the workgroup SID).
 * loginId follows the actor the current SID belongs to, while userId stays the logged-on user.
 */
public class Session implements Serializable {
  private static final Log log = LogFactory.getLog(Session.class);
  private boolean deputyMode = false;
  private boolean workGroupMode = false;
  private int sid;
  private int logOnSid;
  private int deputySid;
  private int userId;
  private int loginId;
  private int deputyId;
  private int productId;
  private int customProductId;
  /**
   * The server is transient, so it is null after deserialization until it is set again. Every
   * method that calls server would then throw.
   */
  private transient ApiServer server = null;
  private boolean loggedOn = false;
  private Rights loginRights = null;
  private Rights deputyRights = null;
  private Rights workgroupRights = null;
  private int pwdChangeFlag = 0;
  private DateTime pwdChangeDate = null;
  /**
   * This is transient as well, so after deserialization getCurrentActor loads the actor again from
   * loginId.
   */
  private transient Actor currentActor = null;

  /**
   * Liefert alle Einträge der Sperrliste mit entsprechendem LockType zurück
   *
   * @param lockType Typ der zu selektierenden Sperren
   * @param extendedInfo open objects etc. auch anzeigen lassen
   * @throws FrameworkException
   * @throws ApiServerException
   * @throws ApiException
   * @return Enumeration of LockInfos
   */
  public Enumeration enumLockInfosByLockType(int lockType, boolean extendedInfo) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosByLockType - enter");
    }
    LockInfo li = new LockInfo(this);
    // Each lock query differs only in its request type and in which filter field it fills. The
    // remaining LockInfo fields keep their defaults.
    li.setRequestType(11);
    li.setLockType(lockType);
    li.setExtendedInfo(extendedInfo);
    return enumLockInfos(li);
  }

  /**
  * Liefert alle Einträge der Sperrliste mit entsprechendem LockType zurück
  *
  * @param lockType        Typ der zu selektierenden Sperren
  * @throws FrameworkException
  * @throws ApiServerException
  * @throws ApiException
  * @return Enumeration of LockInfos
  */
 public Enumeration enumLockInfosByLockType(int lockType) throws
     FrameworkException, ApiServerException, ApiException {
   if (log.isDebugEnabled()) {
     log.debug("Session.enumAllLockInfosByLockType - enter");
   }
   return enumLockInfosByLockType(lockType, false);
 }

  /**
   * Liefert alle Einträge der Sperrliste für einen User zurück
   *
   * @param user User
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForUser(User user) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosByLockType - enter");
    }
    LockInfo li = new LockInfo(this);
    li.setRequestType(10);
    li.setActorId(user.getId());
    // The per-user query always asks for extended information, and no overload exists to turn it
    // off.
    li.setExtendedInfo(true);
    return enumLockInfos(li);
  }

  /**
   * Liefert alle Einträge der Sperrliste für eine Session zurück
   *
   * @param session Session
   * @param extendedInfo open objects etc. angeben lassen
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForSession(Session session, boolean extendedInfo) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForSession - enter");
    }
    LockInfo li = new LockInfo(this);
    li.setRequestType(9);
    // im Deputy- oder WorkGroup-Modus gilt die aktuelle SID, sonst die Login-SID
    li.setSessionId(!session.deputyMode && !session.workGroupMode ? session.logOnSid : session.sid);
    li.setExtendedInfo(extendedInfo);
    return enumLockInfos(li);
  }

  /**
   * Liefert alle Einträge der Sperrliste für eine Session zurück
   *
   * @param session Session
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForSession(Session session) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForSession - enter");
    }
    return enumAllLockInfosForSession(session, false);
  }

  /**
   * Liefert alle Einträge der Sperrliste für ein WorkItem zurück
   *
   * @param wi WorkItem
   * @param extendedInfo open objects etc. angeben lassen
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForWI(WorkItem wi, boolean extendedInfo) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForWI - enter");
    }
    LockInfo li = new LockInfo(this);
    li.setRequestType(6);
    li.setObjectGuid(wi.getUId());
    li.setExtendedInfo(extendedInfo);
    return enumLockInfos(li);
  }

  /**
   * Liefert alle Einträge der Sperrliste für ein WorkItem zurück
   *
   * @param wi WorkItem
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForWI(WorkItem wi) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForWI - enter");
    }
    return enumAllLockInfosForWI(wi, false);
  }

  /**
   * Liefert alle Einträge der Sperrliste für eine ProcessInstance zurück
   *
   * @param pi ProcessInstance
   * @param extendedInfo open objects etc. angeben lassen
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForPI(ProcessInstance pi, boolean extendedInfo) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForPI - enter");
    }
    LockInfo li = new LockInfo(this);
    li.setRequestType(7);
    li.setObjectId(pi.getId());
    li.setExtendedInfo(extendedInfo);
    return enumLockInfos(li);
  }

  /**
   * Liefert alle Einträge der Sperrliste für eine ProcessInstance zurück
   *
   * @param pi ProcessInstance
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForPI(ProcessInstance pi) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForPI - enter");
    }
    return enumAllLockInfosForPI(pi, false);
  }

  /**
   * Liefert alle Einträge der Sperrliste für ein Dokument zurück
   *
   * @param doc Document
   * @param extendedInfo open objects etc. angeben lassen
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForDoc(Document doc, boolean extendedInfo) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForDoc - enter");
    }
    LockInfo li = new LockInfo(this);
    li.setRequestType(8);
    li.setObjectId(doc.getId());
    li.setExtendedInfo(extendedInfo);
    return enumLockInfos(li);
  }

  /**
   * Liefert alle Einträge der Sperrliste für ein Dokument zurück
   *
   * @param doc Document
   * @return Enumeration of LockInfos
   */
  public Enumeration enumAllLockInfosForDoc(Document doc) throws
      FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosForDoc - enter");
    }
    return enumAllLockInfosForDoc(doc, false);
  }

  /**
   * Sperrliste nach bestimmtem Lesesaal besorgen
   *
   * @param lockId Id des Lesesaals
   * @param extendedInfo open objects etc. angeben lassen
   * @return Enumeration of LockInfos
   */
  public Enumeration enumLockInfosByLockId(int lockId, boolean extendedInfo) throws
      FrameworkException, ApiServerException,
      ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosByLockId - enter");
    }
    LockInfo li = new LockInfo(this);
    li.setRequestType(1);
    // The reading room id is passed in the lock type field, as for enumLockInfosByLockType, but
    // under a different request type.
    li.setLockType(lockId);
    li.setExtendedInfo(extendedInfo);
    return enumLockInfos(li);
  }

  /**
   * Sperrliste nach bestimmtem Lesesaal besorgen
   *
   * @param lockId Id des Lesesaals
   * @return Enumeration of LockInfos
   */
  public Enumeration enumLockInfosByLockId(int lockId) throws
      FrameworkException, ApiServerException,
      ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.enumAllLockInfosByLockId - enter");
    }
    return enumLockInfosByLockId(lockId, false);
  }

  /**
   * Liefert Anzahl aller Worklist-Einträge zaürck
   *
   * @return int
   * @exception ApiException
   * @exception ApiServerException
   * @exception FrameworkException
   */
  public int getCountOfAllWorkItems() throws ApiException, ApiServerException,
      FrameworkException {
    if (log.isDebugEnabled()) {
      log.debug("Session.getCountOfAllWorkItems - enter");
    }
    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                      11);
    ApiRecord rec = fun.getRecordDefinition();
    // The same request 11 also serves the search counters. The value added here only applies to
    // the work item counts.
    rec.addValue(88,
                 1);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    ApiRecordSet rs = res.getRecordSet( -1);
    Enumeration enumR = rs.enumRecords();
    // The first record is read without a check. An empty record set throws NoSuchElementException
    // from the enumeration.
    rec = (ApiRecord) enumR.nextElement();
    // Total and new work item counts come from the same reply, read from different fields.
    return rec.getValue(35).asInt();
  }


  /**
  * Liefert Anzahl aller neuen Worklist-Einträge zaürck
  *
  * @return int
  * @exception ApiException
  * @exception ApiServerException
  * @exception FrameworkException
  */
 public int getCountOfNewWorkItems() throws ApiException, ApiServerException,
     FrameworkException {
   if (log.isDebugEnabled()) {
     log.debug("Session.getCountOfNewWorkItems - enter");
   }
   ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                     11);
   ApiRecord rec = fun.getRecordDefinition();
   rec.addValue(88,
                1);
   fun.addRecord(rec);
   ApiResult res = execute(fun);
   ApiRecordSet rs = res.getRecordSet( -1);
   Enumeration enumR = rs.enumRecords();
   rec = (ApiRecord) enumR.nextElement();
   return rec.getValue(60).asInt();
 }

 /**
 * Abfragen, ob die Worklist geändert wurde.
 *
 * @return boolean
 * @exception ApiException
 * @exception ApiServerException
 * @exception FrameworkException
 */
public boolean hasWorkListChanged() throws ApiException, ApiServerException,
    FrameworkException {
  if (log.isDebugEnabled()) {
    log.debug("Session.hasWorkListChanged - enter");
  }
  ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                    11);
  ApiRecord rec = fun.getRecordDefinition();
  fun.addRecord(rec);
  ApiResult res = execute(fun);
  ApiRecordSet rs = res.getRecordSet( -1);
  Enumeration enumR = rs.enumRecords();
  rec = (ApiRecord) enumR.nextElement();
  // Only the value 1 counts as changed. Every other value gives false.
  if (rec.getValue(63).asInt()==1) {
    return true;
  } else {
    return false;
  }
}

  /**
   * Liefert Anzahl aller Recherche-Einträge zaürck
   *
   * @return int
   * @exception ApiException
   * @exception ApiServerException
   * @exception FrameworkException
   */
  public int getCountOfAllSearchResults() throws ApiException,
                                        ApiServerException, FrameworkException {
    if (log.isDebugEnabled()) {
      log.debug("Session.getCountOfAllSearchResults - enter");
    }
    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                      11);
    ApiRecord rec = fun.getRecordDefinition();
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    ApiRecordSet rs = res.getRecordSet( -1);
    Enumeration enumR = rs.enumRecords();
    rec = (ApiRecord) enumR.nextElement();
    return rec.getValue(34).asInt();
  }

  /**
  * Liefert Anzahl aller neuen Recherche-Einträge zaürck
  *
  * @return int
  * @exception ApiException
  * @exception ApiServerException
  * @exception FrameworkException
  */
 public int getCountOfNewSearchResults() throws ApiException,
                                       ApiServerException, FrameworkException {
   if (log.isDebugEnabled()) {
     log.debug("Session.getCountOfNewSearchResults - enter");
   }
   ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                     11);
   ApiRecord rec = fun.getRecordDefinition();
   fun.addRecord(rec);
   ApiResult res = execute(fun);
   ApiRecordSet rs = res.getRecordSet( -1);
   Enumeration enumR = rs.enumRecords();
   rec = (ApiRecord) enumR.nextElement();
   return rec.getValue(59).asInt();
 }


 /**
 * Abfragen, ob die Recherche geändert wurde.
 *
 * @return boolean
 * @exception ApiException
 * @exception ApiServerException
 * @exception FrameworkException
 */
public boolean hasSearchResultChanged() throws ApiException, ApiServerException,
   FrameworkException {
 if (log.isDebugEnabled()) {
   log.debug("Session.hasSearchResultChanged - enter");
 }
 ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                   11);
 ApiRecord rec = fun.getRecordDefinition();
 fun.addRecord(rec);
 ApiResult res = execute(fun);
 ApiRecordSet rs = res.getRecordSet( -1);
 Enumeration enumR = rs.enumRecords();
 rec = (ApiRecord) enumR.nextElement();
   // As in hasWorkListChanged, only 1 means changed.
   return rec.getValue(62).asInt() == 1;
}

  /**
   * Eine Session im Teilnehmermodus erzeugen
   *
   * @return Session
   * @param deputizeFor User
   */
  public Session startDeputySession(User deputizeFor) throws ApiException,
      ApiServerException, FrameworkException {
    return new DeputyOrWorkGroupSession(this, deputizeFor);
  }

  /**
   * startet Deputymodus im Server
   * dabei wird die SID auf einen neuen Wert gesetzt und das
   * Flag deputyMode gesetzt
   * @param user Actor
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void startDeputy(User user) throws ApiException,
      ApiServerException, FrameworkException {
    if (log.isDebugEnabled()) {
      log.debug("Session.startDeputy - enter - " + user);
    }
    // Workgroup and deputy sessions are both closed before a new deputy session opens, so at most
    // one of them exists on the server at a time. stopDeputy calls stopWorkGroup again, which does
    // nothing because workGroupMode is already false by then.
    stopWorkGroup(); // in jedem Fall alle Sessions beenden!
    stopDeputy();
    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                      41);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(5, user.getId());
    // The acting user is taken from getCurrentActor before the new SID is set up, so it is still
    // the actor of the previous session.
    rec.addValue(6, getCurrentActor().getId());
    rec.addValue(3, productId);
    rec.addValue(4, 1);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    // A null result means the server gave no session back. The exception is thrown before any
    // field changes, so the session stays in its previous mode.
    if (res == null) {
      throw new ApiServerException(2);
    }
    ApiRecordSet rs = res.getRecordSet( -1);
    Enumeration enumR = rs.enumRecords();
    rec = (ApiRecord) enumR.nextElement();
    // setUp reads the new SID from the record. It must run before deputySid is copied from sid.
    setUp(rec);
    // This keeps the deputy SID so stopWorkGroup can go back to it when a workgroup was started on
    // top of deputy mode.
    deputySid = sid;
    deputyMode = true;
    loginId = user.getId();
    deputyId = user.getId(); // DeputyId merken!
    deputyRights = new Rights(rec);
    // The session is registered only after sid and the flags hold the new values.
    server.registerSession(this);
  }

  /**
   * beendet den Deputy-Modus im Server
   * dabei wird die SID auf ursprüngliche Wert gesetzt und das Flag deputyMode entsprechend
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void stopDeputy() throws ApiException, ApiServerException,
      FrameworkException {
    if (log.isDebugEnabled()) {
      log.debug("Session.stopDeputy - enter");
    }
    stopWorkGroup(); // alle Sessions beenden!
    if (log.isInfoEnabled()) {
      log.info("deputy mode = " + deputyMode);
    }
    if (deputyMode) {
      // The session is removed from the server before the SID changes back, so it is removed under
      // the SID it was registered with.
      server.removeSession(this);
      ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                        42);
      ApiRecord rec = fun.getRecordDefinition();
      // loginId is still the deputized user here. It must be read before it is reset to userId
      // below.
      rec.addValue(5, loginId);
      rec.addValue(6, userId);
      rec.addValue(3, productId);
      fun.addRecord(rec);
      execute(fun);
      deputyMode = false;
      sid = logOnSid;
      loginId = userId;
      deputyRights = null;
      // MIN_VALUE marks that no deputy is set. A real actor id is not expected to take this value.
      deputyId = Integer.MIN_VALUE;
    }
  }

  /**
   * Eine Session im WorkGroup-Modus erzeugen
   *
   * @return Session
   * @param workGroup WorkGroup
   * @throws FrameworkException
   * @throws ApiServerException
   * @throws ApiException
   */
  public Session startWorkGroupSession(WorkGroup workGroup) throws ApiException,
      ApiServerException, FrameworkException {
    return new DeputyOrWorkGroupSession(this, workGroup);
  }

  /**
   * startet Workgroup im Server
   * dabei wird die SID auf einen neuen Wert gesetzt und das Workgroup-Flag gesetzt
   * @param workGroup WorkGroup
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void startWorkGroup(WorkGroup workGroup) throws ApiException,
      ApiServerException,
      FrameworkException {
    if (log.isDebugEnabled()) {
      log.debug("Session.startWorkGroup - enter");
    }
    // Only an open workgroup is closed here. Deputy mode stays active, so a workgroup can run
    // inside a deputy session.
    stopWorkGroup();
    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                      41);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(5, workGroup.getId());
    // The request is sent for userId, not for the current actor. This differs from startDeputy.
    rec.addValue(6, userId);
    rec.addValue(3, productId);
    rec.addValue(4, 1);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    if (res == null) {
      throw new ApiServerException(2);
    }
    ApiRecordSet rs = res.getRecordSet( -1);
    Enumeration enumR = rs.enumRecords();
    rec = (ApiRecord) enumR.nextElement();
    // Unlike startDeputy, only the SID is taken from the record; setUp is not called and deputySid
    // is not changed.
    sid = rec.getValue(21).asInt();
    workGroupMode = true;
    loginId = workGroup.getId();
    workgroupRights = new Rights(rec);
    server.registerSession(this);
  }

  /**
   * beendet den Workgroup-Modus
   * dabei wird die SID auf ursprüngliche Wert gesetzt und das Flag deputyMode entsprechend
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public void stopWorkGroup() throws ApiException, ApiServerException,
      FrameworkException {
    if (log.isDebugEnabled()) {
      log.debug("Session.stopWorkGroup - enter");
    }
    // When no workgroup is active, this does nothing, so it is safe to call repeatedly.
    if (workGroupMode) {
      server.removeSession(this);
      ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",
                                        42);
      ApiRecord rec = fun.getRecordDefinition();
      rec.addValue(5, loginId);
      rec.addValue(6, userId);
      rec.addValue(3, productId);
      fun.addRecord(rec);
      execute(fun);
      workGroupMode = false;
      workgroupRights = null;
      if (log.isInfoEnabled()) {
        log.info("deputy mode = " + deputyMode);
      }
      // The SID goes back to the deputy session if one is still open, otherwise to the login SID.
      // For this to work, deputySid and deputyId must still be valid while deputyMode is true.
      if (deputyMode) {
        sid = deputySid;
        loginId = deputyId;
      } else {
        sid = logOnSid;
        loginId = userId;
      }
    }
  }

  /**
   * liefert den momentan angemeldeten User, bei WorkGroup die Gruppe, bei Deputy den Fremd-User
   * @throws FrameworkException
   * @throws ApiException
   * @throws ApiServerException
   * @return Actor
   */
  public Actor getCurrentActor() throws
      FrameworkException, ApiException, ApiServerException {
    if (log.isDebugEnabled()) {
      log.debug("Session.getCurrentActor - enter");
    }
    // The cached actor is reused only while its id matches loginId. Any change of loginId (deputy,
    // workgroup, logout) forces a fresh lookup.
    if (currentActor != null && currentActor.getId() == loginId) {
      return currentActor;
    } else {
      currentActor = Actor.getRealActor(this, loginId);
      return currentActor;
    }
  }

  /**
   * @return LicenseInformation
   * @throws FrameworkException
   * @throws ApiServerException
   * @throws ApiException
   */
  public LicenseInformation getLicenseInformation() throws FrameworkException,
      ApiServerException,
      ApiException {
    ApiFunction fun = new ApiFunction(getApiSystemSave(),
                                      16);
    ApiResult res = execute(fun);
    if (res != null) {
      // Only the first record of the first record set is used. An empty result throws
      // NoSuchElementException.
      ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();
      ApiRecord rec = (ApiRecord) set.enumRecords().nextElement();
      int namedLicense = rec.getValue(147).asInt();
      int demoLicense = rec.getValue(148).asInt();
      DateTime expirationDate = rec.getValue(149).asDateTime();
      String ipAddress = rec.getValue(150).asString();
      int maxRuntimeClients = rec.getValue(151).asInt();
      int currentRuntimeClients = rec.getValue(152).asInt();
      int maxDMSClients = rec.getValue(153).asInt();
      int currentDMSClients = rec.getValue(154).asInt();
      int maxRegistraturClients = rec.getValue(155).asInt();
      int currentRegistraturClients = rec.getValue(156).asInt();
      int maxAdminClients = rec.getValue(157).asInt();
      int currentAdminClients = rec.getValue(158).asInt();
      int maxWebSearchClients = rec.getValue(159).asInt();
      int currentWebSearchClients = rec.getValue(160).asInt();
      int maxFrameworkClients = rec.getValue(161).asInt();
      int currentFrameworkClients = rec.getValue(162).asInt();
      int maxOtherRuntimeClients = rec.getValue(163).asInt();
      int currentOtherRuntimeClients = rec.getValue(164).asInt();
      int itaLicense = rec.getValue(165).asInt();
      int ldapLicense = rec.getValue(166).asInt();
      int oracleIMTLicense = rec.getValue(167).asInt();
      int mssqlFulltextLicense = rec.getValue(168).asInt();
      // The argument order must match the LicenseInformation constructor exactly. Many of the
      // arguments are ints, so swapping two of them would still compile.
      LicenseInformation licenseInformation = new LicenseInformation(namedLicense,demoLicense,expirationDate,ipAddress,maxRuntimeClients, currentRuntimeClients,maxDMSClients, currentDMSClients,maxRegistraturClients, currentRegistraturClients, maxAdminClients, currentAdminClients,maxWebSearchClients, currentWebSearchClients, maxFrameworkClients, currentFrameworkClients, maxOtherRuntimeClients, currentOtherRuntimeClients, itaLicense, ldapLicense, oracleIMTLicense, mssqlFulltextLicense);
      return licenseInformation;
    }
    else
    {
      // A null server result is passed on as null, not as an exception.
      return null;
    }
  }

  /**
   * liefert das Child-Objekt User des momentan eingeloggten Benutzers.
   * @exception FrameworkException
   * @exception ApiServerException
   * @throws ApiException
   * @return User
   */
  public User getLoggedOnUser()throws FrameworkException, ApiServerException, ApiException {
    if (log.isDebugEnabled()) {
      log.debug("Session.getLoggedOnUser - enter");
    }
    User u = null;
    try {
       // A cached actor that is not a User is reported as a FrameworkException instead of a
       // ClassCastException.
       u = (User)getCacheActor(userId);
    } catch(ClassCastException cce) {
      String message = "userId(" + userId + ") is not a valid user";
      throw new FrameworkException(2, message);
    }
    // A new User is built each time. Cached values are copied into it only when the cache had an
    // entry.
    User returnUser = new User(this, userId);
    // The deputy flag reflects this session, not the user record.
    if(deputyMode) returnUser.setActiveDeputyMode(1);
    else returnUser.setActiveDeputyMode(0);
    if(u != null) returnUser.getValuesFromCacheObject(u);
    // The password change state comes from the login reply. After an application code login it
    // stays at its defaults.
    returnUser.setHasToChangePassword(pwdChangeFlag);
    returnUser.setPasswordChangeDate(pwdChangeDate);
    return returnUser;
  }

  /**
   * login über ApplikationsCode. Wird bei InvokeApplication gesetzt;
   * @param productId int
   * @param appCode Password
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
   public void login(int productId, Password appCode) throws ApiException,
       ApiServerException, FrameworkException {
     if (log.isDebugEnabled()) {
       log.debug("Session.login - enter");
     }
     // A second login first ends the current one, so there is never more than one server login per
     // Session.
     if (loggedOn) {
       logout();
     }
     String code = appCode.getEncryptedPwd();
     ApiFunction fun= new ApiFunction(getApiSystemSave(), "Session", 30);
     ApiRecord rec = fun.getRecordDefinition();
     rec.addValue(8, code);
     rec.addValue(3, productId);
     rec.addValue(7, customProductId);
     rec.addValue(136, server.getCurrentCompatibilityLevel());
     fun.addRecord(rec);
     // The call goes directly to the server because this session is not registered until the login
     // has finished.
     ApiResult res = server.execute(fun, 0);
     ApiRecordSet rs = res.getRecordSet( -1);
     Enumeration enumR = rs.enumRecords();
     rec = (ApiRecord) enumR.nextElement();
     // setUp fills sid from the reply. logOnSid must be set from it after this call.
     setUp(rec);
     this.productId = productId;
     // Application code login always uses the fixed user id 2, whatever the reply contains.
     userId = 2;
     logOnSid = sid;
     loginId = userId;
     loggedOn = true;
     loginRights = new Rights(rec);
     // Registration comes last, once sid, userId and the rights are all set.
     server.registerSession(this);
   }

   /**
    * konkreter Login an den Server, setzen diverser Flags und IDs
    * @param loginId String
    * @param password String  Papssword-Objekt-initializer
    * @param productId int
    * @throws ApiException
    * @throws ApiServerException
    * @throws FrameworkException
    */
   public void login(String loginId, String password, int productId) throws
       ApiException, ApiServerException, FrameworkException {
     if (log.isDebugEnabled()) {
       log.debug("Session.login - enter - " + loginId + "; ***; " + productId);
     }
     // The plain text password is wrapped into a Password and handled by the overload below.
     login(loginId, new Password(password), productId);
   }


  /**
    * konkreter Login an den Server, setzen diverser Flags und IDs
    * @param loginID String
    * @param password Password
    * @param productId int
    * @throws ApiException
    * @throws ApiServerException
    * @throws FrameworkException
    */
   public void login(String loginID, Password password, int productId) throws
       ApiException, ApiServerException, FrameworkException {
     if (log.isDebugEnabled()) {
       log.debug("Session.login - enter - " + loginID + "; ***; " + productId);
     }
     if (log.isInfoEnabled()) {
       log.info("loggedOn = " + loggedOn);
     }
     if (loggedOn) {
       logout();
     }
     String passwd = password.getEncryptedPwd();
     ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session",27 );
     ApiRecord rec = fun.getRecordDefinition();
     rec.addValue(1, loginID);
     rec.addValue(2, passwd);
     rec.addValue(4, 1);
     rec.addValue(3, productId);
     rec.addValue(7, customProductId);
     rec.addValue(136, server.getCurrentCompatibilityLevel());
     fun.addRecord(rec);
     ApiResult res = server.execute(fun, 0);
     // A null reply is reported as a FrameworkException carrying the login name, and no session
     // state is changed.
     if (res == null) {
       throw new FrameworkException(4, loginID);
     }
     ApiRecordSet rs = res.getRecordSet( -1);
     Enumeration enumR = rs.enumRecords();
     rec = (ApiRecord) enumR.nextElement();
     this.productId = productId;
     // The SID and user id come from the reply. loginId starts equal to userId until deputy or
     // workgroup mode changes it.
     sid = rec.getValue(21).asInt();
     userId = rec.getValue(15).asInt();
     logOnSid = sid;
     loginId = userId;
     loggedOn = true;
     loginRights = new Rights(rec);
     pwdChangeFlag = rec.getValue(97).asInt();
     pwdChangeDate = rec.getValue(98).asDateTime();
     // The session is registered only after all login fields are set.
     server.registerSession(this);
   }

}
