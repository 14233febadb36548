package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.Password;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <b><code>Session</code></b> implements the <i>FormFramework</i>
 * object <code>Session</code> which represents the external
 * access to a <i>FormWork.Server</i>.
 *
 * @see com.sytavia.wfl.framework.api.ApiServer
 * @see com.sytavia.wfl.framework.obj.User
 */

public class Session implements Serializable {

  private static final Log log = LogFactory.getLog(Session.class);

  // some private fields
  private boolean deputyMode = false;
  private boolean workGroupMode = false;
  private int logOnSid;
  private int userId;
  private int loginId;
  private int productId;
  private transient ApiServer server = null;
  private boolean loggedOn = false;
  private Rights loginRights = null;
  private Rights deputyRights = null;
  private Rights workgroupRights = null;
  private transient Actor currentActor = null;
  private transient BuildTimeCache btc = null;

  /**
   * internal container for the call definitions
   */
  private transient ApiCallDefinitions acd = new ApiCallDefinitions();


  /**
   * Perform a login check for a particular product.
   *
   * @param  productId  the current running client's product ID for the database
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   *
   *
   * @see com.sytavia.wfl.framework.base.ConnectData
   */
  public void loginCheck(int productId) throws ApiException,
                                               ApiServerException,
                                               FrameworkException {
    if (log.isDebugEnabled()) log.debug("Session.loginCheck - enter - " + productId);

    ApiFunction fun = null;
    ApiRecord rec = null;

    fun = new ApiFunction(getApiSystemSave(), "Session", 37);
    rec = fun.getRecordDefinition();
    rec.addValue(3, productId);
    fun.addRecord(rec);
    execute(fun);
  }

  /**
   * Perform a login check for a particular product, user and deputy.
   *
   * @param  productId  the current running client's product ID for the database
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   *
   *
   * @see com.sytavia.wfl.framework.base.ConnectData
   */
  public void loginCheck(int productId, int userId, int deputyId) throws ApiException,
                                               ApiServerException,
                                               FrameworkException {
    if (log.isDebugEnabled()) log.debug("Session.loginCheck - enter - " + productId + "; " + userId + "; " + deputyId);

    ApiFunction fun = null;
    ApiRecord rec = null;

    fun = new ApiFunction(getApiSystemSave(), "Session", 37);
    rec = fun.getRecordDefinition();
    rec.addValue(3, productId);
    rec.addValue(5, userId);
    rec.addValue(6, deputyId);
    fun.addRecord(rec);
    execute(fun);
  }

  /**
   * Returns the number of current logins for the actual data base.
   *
   * @return the number of current logins for the actual data base.
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   *
   */

  public int loginCount(int productFlag, int productId) throws
      ApiException, ApiServerException, FrameworkException {

    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 38);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(31, productFlag);
    rec.addValue(3, productId);
    fun.addRecord(rec);
    ApiResult res = execute(fun);

    // Initiate enumeration of record sets
    ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();

    // Initiate enumeration of record fields
    rec = (ApiRecord) set.enumRecords().nextElement();

    // the login count
    return rec.getValue(42).asInt();
  }

  /**
   * The method allocates all users which are logged in to the system.
   * @param productId
   * @param customProductId
   * @return the logged in users and work groups
   *
   * @throws ApiException
   * @throws ApiServerException
   * @throws FrameworkException
   */
  public Collection getLoginUsers(int productId, boolean customProductId) throws
      ApiException, ApiServerException, FrameworkException {

    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 38, 1);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(31, customProductId);
    rec.addValue(3, productId);
    fun.addRecord(rec);
    ApiResult res = execute(fun);

    // If we got no answer at all, we return with an empty
    // array of logged in users.
    if (res == null) {
      return new ArrayList(0);
    }

    ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();

    // Initiate enumeration of record fields
    Enumeration records = set.enumRecords();

    // If we got no records, then again we return with an empty
    // array of logged in users.
    if (records == null) {
      return new ArrayList(0);
    }

    ArrayList employees = new ArrayList();
    while (records.hasMoreElements()) {
      rec = (ApiRecord) records.nextElement();
      // A positive value in field 138 marks the entry as a work group; otherwise it is a user,
      // both keyed by the id in field 5.
      if (rec.getValue(138).asInt() > 0) {
        employees.add(new WorkGroup(this, rec.getValue(5).
                                    asInt()));
      } else {
        employees.add(new User(this, rec.getValue(5).asInt()));
      }
    }
    return employees;
  }


  /**
   * Returns the number of current logins for a particular product and user
   * and the actual deputy id.
   *
   * @return the number of current logins for the actual data base.
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   *
   */

  public int loginCount(int productFlag, int productId, int userId,
                        int deputyId) throws ApiException, ApiServerException,
      FrameworkException {

    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 38);
    ApiRecord rec = fun.getRecordDefinition();
    // Field 44 is sent as 0 only in this overload; otherwise it matches the two-argument
    // loginCount apart from the user and deputy fields.
    rec.addValue(44, 0);
    rec.addValue(31, productFlag);
    rec.addValue(3, productId);
    rec.addValue(5, userId);
    rec.addValue(41, deputyId);
    fun.addRecord(rec);
    ApiResult res = execute(fun);

    // Initiate enumeration of record sets
    ApiRecordSet set = (ApiRecordSet) res.enumRecordSets().nextElement();

    // Initiate enumeration of record fields
    rec = (ApiRecord) set.enumRecords().nextElement();

    // the login count
    return rec.getValue(42).asInt();
  }

  /**
   * Logout from the Server.
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   */

  public void logout() throws ApiException, ApiServerException,
      FrameworkException {

    if (log.isDebugEnabled()) log.debug("Session.logout - enter: for session-id: " +
                     getLogonSid());

    // Work group and deputy modes are stopped before the logout call, while the server and rights
    // are still set; ending them after the reset below would have no server to talk to.
    if (workGroupMode) {
     stopWorkGroup();
    }
    if (deputyMode) {
      stopDeputy();
    }
    ApiFunction fun = null;
    ApiRecord rec = null;

    fun = new ApiFunction(getApiSystemSave(), "Session", 36);
    rec = fun.getRecordDefinition();

    fun.addRecord(rec);
    try {
      // Logout is sent to every available server under the logon session id; errno 2010 and 20 are
      // swallowed so local cleanup still runs, any other server error is rethrown and leaves the
      // session state untouched.
      server.executeOnAllAvailableServers(fun, logOnSid);
    } catch (ApiServerException e) {
      // It's not a real problem if we could not execute the logout
      // operation.
      // Just perform a normal behavior.
      if (e.getErrno() == 2010 || e.getErrno() == 20) {
        // nop.
      } else {
        throw e;
      }
    }
    // The session must be removed from the server before the server reference is cleared below,
    // because removeSession needs it; after this point the instance holds no server and
    // getApiServer returns null.
    server.removeSession(this);
    userId = 0;
    productId = 0;
    this.loginId = 0;
    loginRights = null;
    server = null;
    loggedOn = false;
    deputyRights = null;
    workgroupRights = null;
    currentActor = null;
    btc = null;
    acd = null;
  }

  /**
   * Enumerate <i>FormWork</i> organizations which have no
   * parent organization. This is the highest level
   * of the organizations hierarchy. Only the first-level
   * information is acquired, i.e. the sub-organizations
   * of the sub-organizations are not queried. This method
   * has the same purpose as method {@link com.sytavia.wfl.framework.obj.Organization#enumSubOrganizations},
   * but starting at the hierarchy root.
   *
   * @return the enumeration of <i>FormWork</i> <code>Organization</code>s
   *
   * @throws  ApiServerException,  FrameworkException,  ApiException
   */

  public Enumeration enumTopLevelOrganizations() throws FrameworkException,
      ApiException, ApiServerException {

    if (log.isDebugEnabled()) log.debug("Session.enumTopLevelOrganizations - enter");

    // Organization 0 stands for the hierarchy root; it is taken from the cache if present so its
    // sub-organizations are not queried again.
    Organization organization = getCacheOrganization(0);

    if (organization == null) {
      organization = new Organization(this, 0);
    }
    return organization.enumSubOrganizations();
  }

  /**
   * Enumerate top level <i>FormWork</i> positions.
   *
   * @return all top level <i>FormWork</i> <code>Position</code>s
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   */

  public Enumeration enumTopLevelPositions() throws FrameworkException,
                                                    ApiException,
                                                    ApiServerException {

    if (log.isDebugEnabled()) log.debug("Session.enumTopLevelPositions - enter");

    ArrayList positions = new ArrayList();
    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 106);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(12, 0);
    rec.addValue(24, 0);
    rec.addValue(40, -1);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    if (res != null) {
      // Record set -1 is requested from the result; a null result returns an empty enumeration.
      ApiRecordSet rs = res.getRecordSet( -1);
      Enumeration enumR = rs.enumRecords();
      while (enumR.hasMoreElements()) {
        rec = (ApiRecord) enumR.nextElement();
        int posId = rec.getValue(39).asInt();
        // Records without a participant ID are skipped
        if (posId != 0) {
          String posName = rec.getValue(26).asString();
          Position pos = null;
          // Position ids from 100 to 200 get position type 4 and ids above 200 get type 3; a
          // nonzero id below 100 matches neither branch, so pos stays null and setName throws a
          // NullPointerException.
          if (posId >= 100 && posId <= 200) {
            pos = new Position(this, posId);
            pos.setPositionType(4);
          }
          if (posId > 200) {
            pos = new Position(this, posId);
            pos.setPositionType(3);
          }
          pos.setName(posName);
          positions.add(pos);
        }
      }
    }
    return Collections.enumeration(positions);
  }

  /**
   * Returns all top level participants
   *
   * @return the top level positions and organizations
   *
   * @throws  ApiException,  ApiServerException,  FrameworkException
   */
  public Collection getTopLevelParticipants() throws FrameworkException, ApiException, ApiServerException {
    if (log.isDebugEnabled()) log.debug("Session.getTopLevelParticipants - enter");

    ArrayList participants = new ArrayList();
    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 106);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(12, 0);
    rec.addValue(24, 0);
    rec.addValue(40, -1);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    if (res != null) {
      ApiRecordSet rs = res.getRecordSet( -1);
      Enumeration enumR = rs.enumRecords();
      while (enumR.hasMoreElements()) {
        rec = (ApiRecord) enumR.nextElement();
        int paId = rec.getValue(39).asInt();
        // A top-level participant is a position or an organization
        if (paId != 0) {
          String posName = rec.getValue(26).asString();
          int relatedObjectId = rec.getValue(12).asInt();
          Position pos = null;
          // Same id ranges as in enumTopLevelPositions: 100 to 200 gives type 4, above 200 gives
          // type 3, and a nonzero id below 100 leaves pos null for the setName call.
          if (paId >= 100 && paId <= 200) {
            pos = new Position(this, paId, relatedObjectId);
            pos.setPositionType(4);
          }
          if (paId > 200) {
            pos = new Position(this, paId, relatedObjectId);
            pos.setPositionType(3);
          }
          pos.setName(posName);
          pos.setType(3);
          participants.add(pos);
        } else {
          Organization org = null;
          // Get the organization id of the current record
          int orgId = rec.getValue(12).asInt();
          // The organization id in the record may be negative, so its absolute value is used both
          // for the cache lookup and for the new Organization, e.g. -7 and 7 resolve to the same
          // object.
          org = getCacheOrganization(Math.abs(orgId));
          // If the organization was in the cache, there is nothing to do.
          if (org == null) {
            // Wasn't in cache. Fetch the relevant properties as well.
            String name = rec.getValue(13).asString();
            String code = rec.getValue(26).asString();
            int isParent = rec.getValue(80).asInt();
            org = new Organization(this, Math.abs(orgId), name);
            org.setCode(code);
            org.setParent(isParent>0);
            participants.add(org);
          } else  {
            participants.add(org);
          }
        }
      }
    }
    return participants;
  }


  /**
   * Returns the <i>FormWork</i> <code> ApiServer </code> instance.
   *
   * @return  the <code>ApiServer</code> instance
   */

  public ApiServer getApiServer() {
    return server;
  }

  /**
   * Get all positions which are related to an organization.
   *
   * @return all positions related to the first level of the
   *         organization hierarchy.
   *
   * @throws  ApiServerException,  FrameworkException,  ApiException
   *
   *
   * @see com.sytavia.wfl.framework.obj.Position
   */
  public Collection getAllOrganizationRelatedPositions() throws
      FrameworkException, ApiException, ApiServerException {
    if (log.isDebugEnabled()) log.debug("Session.getAllOrganizationRelatedPositions - enter");

    // start at the top level organization
    Organization organization = new Organization(this, 0);
    // Organization 0 is created fresh without a cache lookup, unlike enumTopLevelOrganizations.
    return organization.getRelatedPositions();
  }

  /**
   * Enumerate all organizations that exist in the data source.
   * It offers the possibility of implementing caches in the client.
   *
   * As the calling delay of this method can be very long,
   * please use this method only in fat clients which can handle the
   * presumptive verbose memory space demand for caches.
   *
   * @return the enumeration of <i>FormWork</i> <code>Organization</code>s
   *
   * @throws  FrameworkException,  ApiException,  ApiServerException
   */

  public Enumeration enumOrganizations() throws FrameworkException,
                                                ApiException,
                                                ApiServerException {
    if (log.isDebugEnabled()) log.debug("Session.enumOrganizations - enter");
    // get the organizations held in cache

    if (btc != null && btc.isCacheAvailable()) {
      ArrayList allActiveORGs = btc.getOrganizationList(0);
      if (allActiveORGs != null) {
        return Collections.enumeration(allActiveORGs);
      }
    }

    Organization dummyOrg = new Organization(this);
    // select all organizations with a positive ID and state 0
    Collection foundOrgs = dummyOrg.searchOrganizations(this,
        "ID > 0 AND State = 0");
    return Collections.enumeration(foundOrgs);
  }

  /**
   * Method which delivers the confidential levels in the database.
   *
   *
   * @return enumeration of the confidential levels
   *
   *
   * @throws  ApiServerException,  FrameworkException,  ApiException
   */

  public Enumeration enumConfidentialLevels() throws FrameworkException,
      ApiException, ApiServerException {

    if (log.isDebugEnabled()) log.debug("Session.enumConfidentialLevels - enter");
    // Below compatibility level 6 confidential levels are not queried at all; the caller gets an
    // empty enumeration instead of an error.
    if(getApiServer().getCurrentCompatibilityLevel() < 6) {
      ArrayList emptyList = new ArrayList();
      return java.util.Collections.enumeration(emptyList);
    }

    if (btc != null && btc.isCacheAvailable()) {
      ArrayList allActiveCLs = btc.getConfidentialLevelList();
      if (allActiveCLs != null) {
        return Collections.enumeration(allActiveCLs);
      }
    }

    SQLTransaction sqlt = new SQLTransaction(this,
                                             "SELECT conflevel, description " +
                                             "FROM confidential_levels");
    // appoint the user who execute this SQL statement
    sqlt.setUserCode(new Password("<sql-user-code>"));

    Enumeration result = sqlt.enumLine();
    Collection conflevellist = new ArrayList();

    while (result.hasMoreElements()) {
      // Each line holds tab-separated columns; a line without exactly two tokens aborts the whole
      // enumeration with error 40, so no partial list is returned. A non-numeric level throws
      // NumberFormatException here.
      StringTokenizer stok = new StringTokenizer( (String) (result.nextElement()), "\t");
      // Exactly two columns per line are expected
      if (stok.countTokens() != 2) {
        // Fehler: Konnte nicht geladen werden
        throw new FrameworkException(40);
      }
      Integer level = Integer.valueOf(stok.nextToken());
      String desc = stok.nextToken();
      // create a confidential level
      ConfidentialLevel conflevel = new ConfidentialLevel(level, desc);

      conflevellist.add(conflevel);
    }
    return Collections.enumeration(conflevellist);
  }

  /**
   * Method which delivers the description for an integer value.
   *
   * @param value
   *
   *
   * @return String desc
   *
   *
   * @throws  ApiException,  FrameworkException,  ApiServerException
   */
  public String getConfidentialDescriptionByValue(int value) throws
      ApiException,
      FrameworkException, ApiServerException {
   if (log.isDebugEnabled()) log.debug("Session.getConfidentialDescriptionByValue - enter");
   // Below compatibility level 6 the description is always the empty string, without touching the
   // cache or the database.
   if(getApiServer().getCurrentCompatibilityLevel() < 6) {
       return "";
   }
   if (btc != null && btc.isCacheAvailable()) {
     ConfidentialLevel confidentialLevel = btc.getCacheConfidentialLevel(value);
     if (confidentialLevel != null) {
       return (confidentialLevel.getDescription());
     }
   }

   SQLTransaction sqlt = new SQLTransaction(this,
                                           "SELECT description " +
                                           "FROM confidential_levels WHERE conflevel = " +
                                           String.valueOf(value));
   // appoint the user who execute this SQL statement
   sqlt.setUserCode(new Password("<sql-user-code>"));
   Enumeration result = sqlt.enumLine();
   String desc ="";
   // An unknown level value fails with error 47 rather than returning an empty description; only
   // the first returned line is read.
   if (result.hasMoreElements()==false) {
     throw new FrameworkException(47);
   }

     StringTokenizer stok = new StringTokenizer( (String) (result.nextElement()), "\t");
     // Exactly one column per line is expected
     if (stok.countTokens() != 1) {
       // Fehler: Konnte nicht geladen werden
       throw new FrameworkException(40);
     }
     desc = stok.nextToken();


   return desc;
 }

  /**
   * Method which delivers the integer value for a description.
   *
   * @param description
   *
   *
   * @return int level
   *
   *
   * @throws  ApiException,  FrameworkException,  ApiServerException
   */
  public int getConfidentialLevelByDescription( String description) throws
      ApiException,
      FrameworkException, ApiServerException {
   if (log.isDebugEnabled()) log.debug("Session.getConfidentialLevelByDescription - enter");
   int level = 0;

   // Below compatibility level 6 the level is always 0, the same value returned for an unparsable
   // level.
   if(getApiServer().getCurrentCompatibilityLevel() < 6) {
       return level;
   }

   if (btc != null && btc.isCacheAvailable()) {
     ConfidentialLevel confidentialLevel = btc.getCacheConfidentialLevelByDesc(description);
     if (confidentialLevel != null) {
       return (confidentialLevel.getLevel());
     }
   }

   // single quotes are doubled to keep the description inside the SQL literal
   SQLTransaction sqlt = new SQLTransaction(this,
                                           "SELECT conflevel " +
                                           "FROM confidential_levels WHERE description = '" +
                                           (description == null ? null : description.replace("'", "''")) + "'");
   // appoint the user who execute this SQL statement
   sqlt.setUserCode(new Password("<sql-user-code>"));
   Enumeration result = sqlt.enumLine();
   // No matching description fails with error 47; if several rows match, only the first one is
   // used.
   if (result.hasMoreElements()==false) {
     throw new FrameworkException(47);
   }

     StringTokenizer stok = new StringTokenizer( (String) (result.nextElement()), "\t");
     // Exactly one column per line is expected
     if (stok.countTokens() != 1) {
       // Fehler: Konnte nicht geladen werden
       throw new FrameworkException(40);
     }
     try {
       // A level that is not an integer is silently returned as 0.
       level = Integer.parseInt(stok.nextToken());
     } catch (NumberFormatException ex) {
       // an unparsable level is returned as 0
     }

   return level;
 }

  /**
   * Enumerate all users which are stored in the data source,
   * irrespective of the parent organization.
   *
   * As the calling delay of this method can be very long,
   * please use this method only in fat clients which can handle the
   * presumptive verbose memory space demand for caches.
   *
   * @return the enumeration of all <i>FormWork</i>
   *         <code>User</code> objects
   *
   * @throws  ApiServerException,  FrameworkException,  ApiException
   *
   *
   * @see com.sytavia.wfl.framework.obj.User
   */

  public Enumeration enumUsers() throws
                                        FrameworkException,
                                        ApiException,
                                        ApiServerException {

    if (log.isDebugEnabled()) log.debug("Session.enumUsers - enter");
    // get the users held in cache
    if (btc != null) {
      ArrayList allActiveUser = btc.getUserList(0);
      if (allActiveUser != null) {
        return Collections.enumeration(allActiveUser);
      }
    }

    List users = new ArrayList();

    User user = null;
    Organization userOrg = null;

    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 170);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(12, -1);
    rec.addValue(24, 0);
    fun.addRecord(rec);
    ApiResult res = execute(fun);
    if (res != null) {
      ApiRecordSet rs = res.getRecordSet( -1);
      Enumeration enmR = rs.enumRecords();
      while (enmR.hasMoreElements()) {
        rec = (ApiRecord) enmR.nextElement();
        // Get the ID of the current user and of its organization
        int actorId = rec.getValue(37).asInt();
        int orgId = rec.getValue(12).asInt();
        // Did we find the user or the organization in cache?
        user = (User) getCacheActor(actorId);
        userOrg = getCacheOrganization(orgId);
        // we use the cached information, if we got a user and the related org
        if (user != null && userOrg != null) {
          user.setOrganization(userOrg);
        } else {
          // OK, first step: allocate all attributes of the current user
          user = new User(this, actorId, rec.getValue(38).asString());
          user.setFirstName(rec.getValue(10).asString());
          user.setLastName(rec.getValue(11).asString());
          user.setLastLoginDate(rec.getValue(16).asDateTime());
          user.setLoginAttempts(rec.getValue(17).asInt());
          //   the profession of this user
          user.setUserFunction(rec.getValue(14).asString());
          // information about the postal situation of this user
          user.setEmailAddress(rec.getValue(113).asString());
          user.setExtension(rec.getValue(114).asString());
          user.setFax(rec.getValue(115).asString());
          user.setRoom(rec.getValue(116).asString());
          user.setOffice(rec.getValue(117).asString());
          user.setJobSpecification(rec.getValue(118).
                                   asString());
          user.setExternalAddress(rec.getValue(119).
                                  asString());
          // code for the user
          user.setCode(rec.getValue(26).asString());

          // now build up the organization base information
          if (userOrg == null) {
            // An organization built here from the user record gets state 6; a cached one keeps its
            // own state.
            userOrg = new Organization(this, orgId);
            userOrg.setName(rec.getValue(13).
                            asString());
            userOrg.setCode(rec.getValue(124).
                            asString());
            userOrg.setIState(rec.getValue(123).
                              asInt());
            userOrg.setState(6);
          }
          // assign organization to user
          user.setOrganization(userOrg);

          user.setTitle(rec.getValue(9).asString());
          // whether the user has a work list
          user.setHasWorkList(rec.getValue(144).asInt() == 1);

          // Users built from the record start with internal state 0 and state 3.
          user.setIState(0);
          user.setState(3);

        }
        // and add it to the list of found users
        users.add(user);
      }
    }
    return Collections.enumeration(users);
  }


  /**
   * Enumerate all work groups which are stored in the data source,
   * irrespective of the parent organization.
   *
   * As the calling delay of this method can be very long,
   * please use this method only in fat clients which can handle the
   * presumptive verbose memory space demand for caches.
   *
   * @return the enumeration of all <i>FormWork</i>
   *         <code>WorkGroup</code> objects
   *
   * @throws  ApiServerException,  FrameworkException,  ApiException
   *
   *
   * @see com.sytavia.wfl.framework.obj.WorkGroup
   */

  public Enumeration enumWorkGroups() throws FrameworkException,
                                                ApiException,
                                                ApiServerException {

    if (log.isDebugEnabled()) log.debug("Session.enumWorkGroups - enter");
    // get the work groups held in cache
    if (btc != null) {
      ArrayList allActiveWGs = btc.getWorkGroupList(0);
      if (allActiveWGs != null) {
        return Collections.enumeration(allActiveWGs);
      }
    }


    List workGroups = new ArrayList();

    ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 170);
    ApiRecord rec = fun.getRecordDefinition();
    rec.addValue(12, -1);
    // please return the work groups
    rec.addValue(36, 1);
    rec.addValue(24, 0);
    fun.addRecord(rec);
    // execute the order now
    ApiResult res = execute(fun);

    Organization wgOrg = null;
    WorkGroup workGroup = null;

    if (res != null) {
      // get the records out of it
      ApiRecordSet rs = res.getRecordSet( -1);
      Enumeration enumR = rs.enumRecords();
      // transfer these information in work groups
      while (enumR.hasMoreElements()) {
        rec = (ApiRecord) enumR.nextElement();
        int wgId = rec.getValue(37).asInt();
        workGroup = (WorkGroup) getCacheActor(wgId);
        // A cached work group is reused, but every attribute below is overwritten from the record,
        // so cache and server data stay consistent.
        if (workGroup == null) {
          workGroup = new WorkGroup(this, wgId,
                                    rec.getValue(38).asString());
          workGroup.setIState(0);
        }
        // assign organization to work groups
        int orgId = rec.getValue(12).asInt();
        wgOrg = getCacheOrganization(orgId);
        if (wgOrg == null) {
          wgOrg = new Organization(this, orgId);
          wgOrg.setName(rec.getValue(13).asString());
          wgOrg.setCode(rec.getValue(124).asString());
          wgOrg.setIState(rec.getValue(123).asInt());
        }
        workGroup.setOrganization(wgOrg);
        //  the description of the work group
        workGroup.setDescription(rec.getValue(11).asString());
        // information about the postal situation of this work group
        workGroup.setEmailAddress(rec.getValue(113).asString());
        workGroup.setExtension(rec.getValue(114).asString());
        workGroup.setFax(rec.getValue(115).asString());
        workGroup.setRoom(rec.getValue(116).asString());
        workGroup.setOffice(rec.getValue(117).asString());
        workGroup.setJobSpecification(rec.getValue(118).
                                      asString());
        workGroup.setExternalAddress(rec.getValue(119).
                                     asString());
        // the transfer mode of the work group
        workGroup.setTransferMode(rec.getValue(145).asInt());
        workGroup.setSyncWithOE(rec.getValue(183).asInt() != 0);
        //   the profession of this work group
        workGroup.setUserFunction(rec.getValue(14).asString());

        // State 6 is set on the organization even when it came from the cache.
        wgOrg.setState(6);
        workGroups.add(workGroup);
      }
    }
    return Collections.enumeration(workGroups);
  }

}  // end of class: Session
