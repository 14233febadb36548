/*
 * Loads deputy and work-group membership rows once from the database, then answers lookups from
 * in-memory maps. init runs WM_SQL_GETMEMBERS through BpmLineUtil.getSQLResult, and storeMember
 * files each row by its ist_rolle value. Rows with value 0 go into mWBDeputies and its reverse map
 * mWBDeputyUsers; rows with value 1 go into mWGUsers. Lookups pick a map through a SearchFlag
 * code. The getWB…, getWGUsers, isWB… and isWGUser helpers return 0 or false until init has
 * succeeded. For work groups, isWGUserSynchronizedWithOE decides whether mSyncWGUsers is consulted
 * instead of mWGUsers.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Employee;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.WorkGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Manages the STELLVERTRETER (Deputies) table from WorkBook.
 */
public class WFLMembers
{
  /**
   * Maps a Long id to the MembersSet of ids linked to it.
   */
  protected class MembersMap
  {
    // constructor
    protected MembersMap()
    {
      membersMap = new HashMap();
    }

    // private members
    protected Map membersMap;
  };

  /**
   * Holds linked ids as a HashMap whose key and value are the same Long, so adding an id twice
   * keeps one entry.
   */
  protected class MembersSet
  {
    // constructor
    protected MembersSet()
    {
      membersSet = new HashMap();
    }

    // private members
    protected Map membersSet;
  };

  /**
   * Selector codes for getMembers and isMember; each code names one of the four MembersMap fields.
   */
  protected static class SearchFlag
  {
    protected static final int searchInDeputies = 0;
    protected static final int searchInUsers = 1;
    protected static final int searchInDeputyUsers = 2;
    protected static final int searchInSyncUsers = 3;
  };

  /**
   * Demonstration entry point: loads the maps, then logs the deputy users and the deputies
   * recorded for one fixed id. Only BpmLineException is caught, and the info calls log each
   * Vector's string form.
   */
  public static void main(String[] args)
  {
    try
    {
      Logger log1 = Logger.getLogger("");
      WFSession wfSession = (WFSession) BpmLineHelper.getSession();
      WFLMembers members = new WFLMembers( wfSession );

      members.init();
      Vector retMembers = new Vector();
      members.getMembers( 21L, retMembers, SearchFlag.searchInDeputyUsers );
      log1.info( retMembers );
      retMembers = new Vector();    
      members.getMembers( 21L, retMembers, SearchFlag.searchInDeputies );
      log1.info( retMembers );
    }
    catch (BpmLineException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Joins stellvertreter with mitarbeiter on usernr and skips rows where status is 2 or
   * sync_with_oe is not 0. init reads the columns by position, so usernr, stellvertreternr and
   * ist_rolle must stay in this SELECT order.
   */
  private static String WM_SQL_GETMEMBERS = 
    "select st.usernr, st.stellvertreternr, m.ist_rolle " +
    "from stellvertreter st, mitarbeiter m " + 
    "where st.usernr = m.usernr and m.status <> 2 and m.sync_with_oe = 0 " +
    "order by m.ist_rolle asc, st.usernr asc, st.stellvertreternr asc";

  private Logger log;

  /**
   * Set only after init reads a non-null result; the lookup helpers check it.
   */
  private boolean bInitialized;

  private long loogedInUserId = -1;

  /**
   * mWBDeputies maps a user to its deputies, and mWBDeputyUsers maps a deputy back to the users it
   * stands in for. mWGUsers holds rows with ist_rolle 1 and is looked up by work group id;
   * mSyncWGUsers is read instead for synchronized work groups.
   */
  private MembersMap mWBDeputies;
  private MembersMap mWBDeputyUsers;
  private MembersMap mWGUsers;
  private MembersMap mSyncWGUsers;

  /**
   * Session that init passes to the SQL query, taken from the WFSession or supplied directly.
   */
  private Session systemSession;

  private WFSession wfSession;

  /**
   * @param wfSession Valid WFSession.
   */
  public WFLMembers( WFSession wfSession )
  {
    // Initialize Logger:
    log = Logger.getLogger(this.getClass());

    mWBDeputies = new MembersMap();
    mWBDeputyUsers = new MembersMap();
    mWGUsers = new MembersMap();
    mSyncWGUsers = new MembersMap();

    this.wfSession = wfSession;
    // wfSession must be non-null here; its system session is read once, at construction.
    this.systemSession = this.wfSession.getDoxisSystemSession();
  }

  /**
   * @param systemSession Valid Session.
   */
  public WFLMembers( Session systemSession )
  {
    // Initialize Logger:
    log = Logger.getLogger(this.getClass());

    mWBDeputies = new MembersMap();
    mWBDeputyUsers = new MembersMap();
    mWGUsers = new MembersMap();
    mSyncWGUsers = new MembersMap();

    // This constructor leaves wfSession unset; init reads only systemSession.
    this.systemSession = systemSession;
  }

  /**
   * Retrieves list of deputy users by id.
   */
  protected long getListOfDeputyUsers( long id, Vector retMembers )
  {
    long  count = 0;
    // Unlike getWBDeputyUsers, this method does not check bInitialized. Before init the map is
    // empty and 0 is returned.
    Long key = new Long( id );

    // deputyUser
    if( mWBDeputyUsers.membersMap.containsKey( key ) )
    {
      MembersSet members = (MembersSet) mWBDeputyUsers.membersMap.get( key );
      Collection collection = members.membersSet.values();
      // count grows in the for-update after each appended id, so it equals the number of ids
      // added. Ids are appended as decimal strings in HashMap iteration order, which is
      // unspecified.
      for( Iterator it = collection.iterator(); it.hasNext(); count++ )
      {
        Long  memberId = (Long) it.next();
        retMembers.add( String.valueOf( memberId ) );
      }
    }

    return count;
  }

  /**
   * Retrieves list of members by id.
   */
  protected long getMembers( long id, Vector retMembers, int searchFlag )
  {
    long    count = 0;
    Long    key = new Long( id );
    MembersMap pMap = null;

    // searchFlag must be one of the four SearchFlag codes. Any other value leaves pMap null, and
    // the containsKey call throws NullPointerException.
    switch( searchFlag )
    {
    case SearchFlag.searchInDeputies:
      pMap = mWBDeputies;
      break;
    case SearchFlag.searchInUsers:
      pMap = mWGUsers;
      break;
    case SearchFlag.searchInDeputyUsers:
      pMap = mWBDeputyUsers;
      break;
    case SearchFlag.searchInSyncUsers:
      pMap = mSyncWGUsers;
      break;
    }
    // An unknown id leaves retMembers untouched and returns 0. Example: after row (7, 9, 0) is
    // stored, getMembers(9, v, searchInDeputyUsers) appends "7" and returns 1, and getMembers(7,
    // v, searchInDeputies) appends "9".
    if( pMap.membersMap.containsKey( key ) )
    {
      MembersSet members = (MembersSet) pMap.membersMap.get( key );
      Collection collection = members.membersSet.values();
      for( Iterator it = collection.iterator(); it.hasNext(); count++ )
      {
        Long  memberId = (Long) it.next();
        retMembers.add( String.valueOf( memberId ) );
      }
    }

    return count;
  }

  /**
   * Returns workbook deputies.
   */
  protected long getWBDeputies( long id, Vector deputies )
  {
    // Before init this returns 0, the same as for an id with no deputies.
    if( !bInitialized ) return 0;
    return getMembers( id, deputies, SearchFlag.searchInDeputies );
  }

  /**
   * Returns workbook deputy users.
   */
  protected long getWBDeputyUsers(  long id, Vector deputies )
  {
    if( !bInitialized ) return 0;
    return getMembers( id, deputies, SearchFlag.searchInDeputyUsers );
  }

  /**
   * Adds the users of the work group to spPersons.
   *
   * @param wg Work group.
   * @param spPersons Receives the user ids.
   * @return Number of users added.
   */
  protected long getWGUsers( WorkGroup wg, Vector spPersons ) throws BpmLineException
  {
    if( !bInitialized ) return 0;
    // A null work group adds nothing and returns 0.
    if( wg == null ) return 0;

    long    id = 0;
    try
    {
      // The work group's id is the key into mWGUsers or mSyncWGUsers. A FrameworkException from
      // getId is rethrown as BpmLineException carrying its errno and text.
      id = wg.getId();
    }
    catch( FrameworkException e )
    {
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException( 0, e.getErrno(), e.getErrorText(), e );
    }

    // user is in SyncWGUser list?
    int searchFlag = SearchFlag.searchInUsers;
    // For a synchronized group, storeSyncWGUser runs first and the lookup switches to
    // mSyncWGUsers; otherwise mWGUsers is searched.
    if( isWGUserSynchronizedWithOE( wg ) )
    {
      // Store SyncWGUser details
      storeSyncWGUser( wg );
      searchFlag = SearchFlag.searchInSyncUsers;
    }

    return getMembers( id, spPersons, searchFlag );
  }

  /**
   * Initialize deputies list
   */
  protected void init() throws BpmLineException
  {
    // Loading happens once; after a successful load, repeated calls return at once.
    if( bInitialized ) return;

    try
    {
      // take the requested details
      Vector  vResult = BpmLineUtil.getSQLResult(systemSession, WM_SQL_GETMEMBERS);
      // A null result leaves bInitialized false, so a later call runs the query again.
      if( vResult != null )
      {
        for( int vRow = 0; vRow < vResult.size(); vRow ++ )
        {
          // Row
          Vector  row = (Vector) vResult.get( vRow );
          if( row != null )
          {
            // Columns arrive as Strings and are parsed in SELECT order. A non-numeric or null
            // value throws, and the catch below wraps it as BpmLineException(99, 0, …). Rows
            // stored before the failure stay in the maps while bInitialized remains false.
            long userNr = new Long((String)row.get(0)).longValue();
            long stellvertreternr = new Long((String)row.get(1)).longValue();
            long ist_rolle = new Long((String)row.get(2)).longValue();

            storeMember( userNr, stellvertreternr, ist_rolle );
          }
        }
        bInitialized = true;
      }
    }
    catch(Exception e)
    {
      log.debug( "init Error:" + e.getMessage() );
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(99, 0, e.getMessage(), e);
    }
  }

  protected boolean isInitialized() { return bInitialized; }

  /**
   * Uses the same map selection and the same searchFlag requirement as getMembers. It returns true
   * only when id has a set and memberId is in it.
   */
  protected boolean isMember( long id, long memberId, int searchFlag )
  {
    Long   key;
    MembersMap pMap = null;

    switch( searchFlag )
    {
    case SearchFlag.searchInDeputies:
      pMap = mWBDeputies;
      break;
    case SearchFlag.searchInUsers:
      pMap = mWGUsers;
      break;
    case SearchFlag.searchInDeputyUsers:
      pMap = mWBDeputyUsers;
      break;
    case SearchFlag.searchInSyncUsers:
      pMap = mSyncWGUsers;
      break;
    }

    key = new Long( id );
    if( pMap.membersMap.containsKey( key ))
    {
      MembersSet members = (MembersSet) pMap.membersMap.get( key );            
      if( !members.membersSet.containsKey( new Long( memberId )))
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    else
    {
      return false;
    }
  }

  /**
   * @param id Id of the member for which the function checks if it is a deputy.
   * @param deputyId Unique id of the deputy.
   * @return Flag indicating if the deputyId is of the WorkBook deputy.
   */
  protected boolean isWBDeputy( long id, long deputyId )
  {
    // Before init every deputy check answers false.
    if( !bInitialized )
      return false;
    else
      return isMember(id, deputyId, SearchFlag.searchInDeputies);
  }

  /**
   * @param id Id of the member for which the function checks if it is a deputy.
   * @param deputyId Unique id of the deputy.
   * @return Flag indicating if the user is a deputy of this member.
   */
  protected boolean isWBDeputyUser( long id, long deputyId )
  {
    if( !bInitialized )
      return false;
    else
      return isMember(id, deputyId, SearchFlag.searchInDeputyUsers);
  }

  /**
   * @param workgroup The work group.
   * @param userId Unique id of the user.
   * @return Flag indicating if the user is a workgroup user.
   */
  protected boolean isWGUser(WorkGroup workgroup, long userId) throws BpmLineException
  {
    // Before init, or for a null work group, the answer is false without any framework call.
    if( !bInitialized ) return false;
    if( workgroup == null )    return false;

    try
    {
      // user is in SyncWGUser list?
      int searchFlag = SearchFlag.searchInUsers;

      // getId can throw FrameworkException, which is mapped below with first argument 0; any other
      // exception becomes code 99.
      long id = workgroup.getId();
      if( isWGUserSynchronizedWithOE( workgroup ))
      {
        // Store SyncWGUser details
        storeSyncWGUser( workgroup );
        searchFlag = SearchFlag.searchInSyncUsers;
      }

      return isMember( id, userId, searchFlag );
    }
    catch( FrameworkException e )
    {
      log.debug( "isWGUser Error:" + e.getErrorText() );
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException( 0, e.getErrno(), e.getErrorText(), e );
    }
    catch(Exception e)
    {
      log.debug( "isWGUser Error:" + e.getMessage() );
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(99, 0, e.getMessage(), e);
    }
  }

  /**
   * Check if the passed WorkGroup user is synchronized with OE.
   * 
   * @param workgroup The work group.
   * @return Flag indicating if the work group user is synchronised with OE.   
   */
  protected boolean isWGUserSynchronizedWithOE( WorkGroup workgroup ) throws BpmLineException
  {
    // A null work group counts as not synchronized.
    if( workgroup == null )   return false;

    try
    {
      // Each failure type is logged and rewrapped with its own first argument: 0 for
      // FrameworkException, 1 for ApiException, 2 for ApiServerException and 99 for anything else.
      // The general Exception catch stays last so it does not shadow the specific ones.
      return workgroup.isSyncWithOE();
    }
    catch( FrameworkException e )
    {
      log.debug( "isWGUserSynchronizedWithOE Error:" + e.getErrorText() );
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException( 0, e.getErrno(), e.getErrorText(), e );
    }
    catch( ApiException e )
    {
      log.debug( "isWGUserSynchronizedWithOE Error:" + e.getErrorText() );
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException( 1, e.getErrno(), e.getErrorText(), e );
    }
    catch( ApiServerException e )
    {
      log.debug( "isWGUserSynchronizedWithOE Error:" + e.getErrorText() );
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException( 2, e.getErrno(), e.getErrorText(), e );
    }
    catch (Exception e) 
    {
      log.debug( "isWGUserSynchronizedWithOE Error:" + e.getMessage() );
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException(99, 0, e.getMessage(), e);
    }
  }

  /**
   * Store the member details in a map.
   */
  private void storeMember( long usernr, long stellvertreternr, long ist_rolle )
  {
    Long   key;

    MembersMap pMap = null;
    MembersMap pMapDU = null;

    // Rows with ist_rolle 0 fill both deputy maps, rows with 1 fill only mWGUsers, and rows with
    // any other value are dropped.
    if( ist_rolle == 0 )
    {
      pMap = mWBDeputies;
      pMapDU = mWBDeputyUsers;
    }
    else if( ist_rolle == 1 )
    {
      pMap = mWGUsers;
    }
    else
    {
      return;
    }

    key = new Long( usernr );
    // Adds stellvertreternr to the set stored under usernr, creating the set on first sight. Rows
    // (7, 9, 0) and (7, 11, 0) give mWBDeputies 7 → {9, 11}.
    if( pMap.membersMap.containsKey( key ))
    {
      MembersSet members = (MembersSet) pMap.membersMap.get( key );            
      members.membersSet.put( new Long( stellvertreternr ), new Long( stellvertreternr ));
    }
    else
    {
      MembersSet members = new MembersSet();
      members.membersSet.put( new Long( stellvertreternr ), new Long( stellvertreternr ));
      pMap.membersMap.put( key, members );
    }

    // The reverse link is recorded only for ist_rolle 0, where pMapDU is set. Row (7, 9, 0) adds 7
    // to mWBDeputyUsers under key 9.
    key = new Long( stellvertreternr );
    if( pMapDU != null )
    {
      if( pMapDU.membersMap.containsKey( key ))
      {
        MembersSet members = (MembersSet) pMapDU.membersMap.get( key );            
        members.membersSet.put( new Long( usernr ), new Long( usernr ));
      }
      else
      {
        MembersSet members = new MembersSet();
        members.membersSet.put( new Long( usernr ), new Long( usernr ));
        pMapDU.membersMap.put( key, members );
      }
    }
  }

  /**
   * Fetches the organization of a synchronized work group that is not yet in the map.
   */
  private void storeSyncWGUser( WorkGroup workgroup ) throws BpmLineException
  {
    try
    {
      // The work group's id is checked against mSyncWGUsers, and getOrganization is called on the
      // group, as an Employee, only while that id is not yet a key.
      long usernr = workgroup.getId();

      if( !mSyncWGUsers.membersMap.containsKey( new Long( usernr )))
      {
        MembersSet members = (MembersSet) mSyncWGUsers.membersMap.get( new Long( usernr ));            
        Employee actor = workgroup;
        actor.getOrganization();
      }
    }
    catch( FrameworkException e )
    {
      // Failures are mapped to the same codes as in isWGUserSynchronizedWithOE: 0, 1, 2, or 99 for
      // any other exception.
      log.debug( "storeSyncWGUser Error:" + e.getErrorText() );
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException( 0, e.getErrno(), e.getErrorText(), e );
    }
    catch( ApiException e )
    {
      log.debug( "storeSyncWGUser Error:" + e.getErrorText() );
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException( 1, e.getErrno(), e.getErrorText(), e );
    }
    catch( ApiServerException e )
    {
      log.debug( "storeSyncWGUser Error:" + e.getErrorText() );
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException( 2, e.getErrno(), e.getErrorText(), e );
    }
    catch(Exception e)
    {
      log.debug( "storeSyncWGUser Error:" + e.getMessage() );
      BpmLineUtil.printStackTrace(e);
      throw new BpmLineException( 99, 0, e.getMessage(), e);
    }

  }
}
