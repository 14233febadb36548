/*
 * Holds the workbaskets visible in a session, keyed by actor id in an OrderedMap, and builds that
 * set lazily. The first getCount, getItem, getItemByGUID or getItemsByFilter call runs init, which
 * searches all work groups and then all users through the Doxis session. Each actor that passes
 * the configuration and ITA checks is wrapped in an initialised WFWorkBasket, and the
 * administrative basket is flagged. refresh marks the set for rebuilding only when no basket holds
 * unsaved changes.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBaskets;
import com.sytavia.wfl.bpmlineimpl.itauser.ItaWBs;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.User;
import com.sytavia.wfl.framework.obj.WorkGroup;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFWorkBaskets implements IWFWorkBaskets {

	private OrderedMap workBasketsBase;
	private User doxisUser;
	private Session doxisSession;
	private WFSession wfSession;
	private boolean inited, bDirty, readOnly;
	private Logger log;
	private ItaWBs itaWbs;

    private WFConfiguration wfConfiguration;
    
	/**
	 * Without a session init returns early without loading, so a collection built this way stays
	 * empty and never reports itself inited.
	 */
	public WFWorkBaskets() throws BpmLineException {
		inited = false;
		workBasketsBase = new OrderedMap();
		log = Logger.getLogger(getClass());
		readOnly = false;
		
		itaWbs = new ItaWBs(this.wfSession);

	}

	public WFWorkBaskets(WFSession client) throws BpmLineException {
		wfSession = client;
		doxisSession = wfSession.getDoxisSession();
		inited = false;
		workBasketsBase = new OrderedMap();
		log = Logger.getLogger(getClass());
		readOnly = false;
		itaWbs = new ItaWBs(this.wfSession);
	}

	/**
	 * The key comes from getId, so a WFWorkBasket with no actor bound throws error 662 here; a
	 * null argument is ignored.
	 */
	public void add(IWFWorkBasket wfWB) throws BpmLineException {
		log.debug("add begins...");
		if (wfWB != null) {
			String key = wfWB.getId();
			workBasketsBase.add(key, wfWB);
		}
	}

	private void clearStatus() throws BpmLineException {
		log.debug("clearStatus begins...");
		workBasketsBase.removeAll();
		bDirty = false;
	}

	public long getCount() throws BpmLineException {
		int count = 0;

		init();

		count = workBasketsBase.getCount();
		return count;

	}

	public IWFWorkBasket getItem(long index) throws BpmLineException {
		init();
		try {
			WFWorkBasket wb = (WFWorkBasket) workBasketsBase.getItem(index);
			return wb;
		}
		catch (Exception e) {
			log.debug("getItem Error: Unable to get Item by index[" + index + "]" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, "Unable to get Item by index[" + index + "]", e);
		}
	}

	public IWFWorkBasket getItemByGUID(String GUID) throws BpmLineException {
		init();
		try {
			WFWorkBasket wb = (WFWorkBasket) workBasketsBase.getItem(GUID);
			return wb;
		}
		catch (Exception e) {
			log.debug("getItem Error: Unable to get Item by GUID[" + GUID + "]" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, "Unable to get Item by GUID[" + GUID + "]", e);
		}
	}

	/**
	 * Matches baskets whose type contains every bit of wbType: with wbType 4, type 4 matches (4 &
	 * 4 = 4) but type 16 does not (16 & 4 = 0), and wbType 0 matches every basket.
	 */
	public IWFWorkBasket[] getItemsByFilter(long wbType) throws BpmLineException {
		init();
		try {
			Vector vectWorkGroups = new Vector();
			for (int i = 0; i < workBasketsBase.getCount(); i++) {
				WFWorkBasket wb = (WFWorkBasket) workBasketsBase.getItem(i);
				if ((wb.getType() & wbType) == wbType) {
					vectWorkGroups.add(wb);
				}
			}
			WFWorkBasket[] workBasket = new WFWorkBasket[vectWorkGroups.size()];

			vectWorkGroups.copyInto(workBasket);

			return workBasket;
		}
		catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Synchronized so that concurrent first accesses build the map only once; inited is set only
	 * after both searches finish, so a failure leaves it false and the next access tries again.
	 */
	private synchronized void init() throws BpmLineException {
		if (inited == true)
			return;

		if (wfSession == null)
			return;
		if (doxisSession == null)
			return;

		workBasketsBase.removeAll();
		clearStatus();
        
        wfConfiguration = (WFConfiguration) wfSession.getConfiguration();
        
		inited = false;

		String key = "";

		Iterator it = null;

		// The pattern matches every name, so both searches return all work groups and users.
		String sqlStatement = "username like '%'";

		int k = 0;
		try {
			try {
				Collection doxisWorkGroups = doxisSession.searchWorkGroups(sqlStatement);
				it = doxisWorkGroups.iterator();
				while (it.hasNext()) {
					WorkGroup wg = (WorkGroup) it.next();
					WFWorkBasket value = new WFWorkBasket(wfSession);
					key = String.valueOf(wg.getId());
                    // An actor becomes a basket only if the configuration has no entry for its id
                    // and the ITA check accepts it; otherwise the WFWorkBasket created above is
                    // dropped.
                    if (wfConfiguration.readWB(key) == null
                    		&& itaWbs.checkForITAWorkBasket(key)) {
                    	value.setParent(this);
    					k++;
    					value.init(wg);
    					workBasketsBase.add(key, value);
                    }
				}
			}
			catch (Exception e) {
				// Framework error 6 from the work group search is tolerated and the user search
				// still runs; any other error ends loading through the outer handlers.
				if (e instanceof FrameworkException) {
					FrameworkException fe = (FrameworkException) e;
					int errNo = fe.getErrno();
					if (errNo != 6)
						// unless the error only means that there are no workgroups
					{
						BpmLineUtil.printStackTrace(fe);
						throw new BpmLineException(2, fe.getErrno(), fe.getErrorText(), fe);
					}
				}
				else {
					throw e;
				}
			}

			sqlStatement = "username like '%'";
			Collection doxisUsers = doxisSession.searchUsers(sqlStatement);
			it = doxisUsers.iterator();
			k = 0;
			while (it.hasNext()) {
				User user = (User) it.next();
				WFWorkBasket value = new WFWorkBasket(wfSession);
				key = String.valueOf(user.getId());
                if (wfConfiguration.readWB(key) == null
                		&& itaWbs.checkForITAWorkBasket(key)) {
                	value.setParent(this);
    				k++;
    				value.init(user);
    				workBasketsBase.add(key, value);
                }
			}

			// Special case for administrative workbasket
			String adminWBID = "";
			// The administrative basket is found by the session's admin id; if it was loaded, it
			// is flagged, then removed and re-added, which moves it to wherever OrderedMap.add
			// places a new key.
			adminWBID = wfSession.getAdminWBID();
			WFWorkBasket wbAdmin = (WFWorkBasket) workBasketsBase.getItem(adminWBID);
			if (wbAdmin != null) {
				wbAdmin.setAdministrator(true);
				key = wbAdmin.getId();
				workBasketsBase.removeByKey(key);
				workBasketsBase.add(key, wbAdmin);
			}
			inited = true;
		}
		catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		}
		catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		}
		catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
		catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Checks the collection flag first, then each loaded basket; it does not call init, so a set
	 * that was never loaded reports clean.
	 */
	private boolean isDirty() throws BpmLineException {
		log.debug("isDirty begins..");
		if (bDirty)
			return bDirty;

		for (int i = 0; i < workBasketsBase.getCount(); i++) {
			WFWorkBasket wb = (WFWorkBasket) workBasketsBase.getItem(i);
			if (wb.isDirty())
				return true;
		}
		return false;
	}

	/**
	 * Pending changes keep the current baskets; otherwise the next accessor rebuilds the whole set
	 * from the server.
	 */
	public void refresh() throws BpmLineException {
		log.debug("refresh begins...");

		boolean vtDirty = isDirty();
		if (bDirty == false && vtDirty == false)
			inited = false; // forces init() to run again on the next access
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isInited() {
		return inited;
	}
}
