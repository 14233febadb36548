/*
 * Holds the work items of one process instance, keyed by GUID in insertion order and loaded
 * lazily. Every read and add first calls init, which on its first successful run enumerates the
 * process instance's work items. It reloads each item through the session of its current actor's
 * work basket when one is found, wraps it, and stores it. Callers must set the process instance,
 * and the actor id if needed, before the first access. A successful load drops the session and
 * descriptor definitions, so the load can only happen once.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinitions;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkItem;
import com.sytavia.wfl.bpmline.api.IWFWorkItems;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.WorkItem;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFWorkItems implements IWFWorkItems {

	private OrderedMap 					workItemsBase;
	private ProcessInstance 			doxisProcessInstance;
	private WFSession 					wfSession;
	private String 						strActorId;
	private IWFDescriptorDefinitions 	wfDDs;
	private boolean 					inited;
	private boolean 					readOnly;
	private Logger 						log;

	/**
	 * The collection starts empty and unloaded, and nothing is loaded until
	 * setDoxisProcessInstance has supplied a process instance.
	 */
	public WFWorkItems(WFSession wfSession) {
		this.wfSession 		= wfSession;
		this.workItemsBase 	= new OrderedMap();
		this.log 			= Logger.getLogger(this.getClass());
		this.inited 		= false;
		this.readOnly 		= false;
	}

	@Override
	public void add(IWFWorkItem newVal) throws BpmLineException {
		// Loading first means the process instance's items are stored before the one being added.
		this.init();
		String key = "";
		key = newVal.getGUID();
		workItemsBase.add(key, newVal);
	}
	
	private void checkSession() throws BpmLineException {
		if (this.wfSession == null)
			throw new BpmLineException(99, 0);
	}

	private void checkWflObj() throws BpmLineException {
		if (this.doxisProcessInstance == null)
			throw new BpmLineException(99, 553);
	}

	@Override
	public long getCount() throws BpmLineException 
	{
		// If no process instance was set, init loads nothing, so the count covers only items added
		// by hand.
		this.init();
		return workItemsBase.getCount();
	}

	@Override
	public IWFWorkItem getItem(long index) throws BpmLineException
	{
		this.init();
		try 
		{
			// Any exception from the lookup or from the cast is logged and rethrown as a
			// BpmLineException with code 99.
			WFWorkItem wi = (WFWorkItem) workItemsBase.getItem(index);
			return wi;
		} 
		catch (Exception e) 
		{
			log.debug("getItem Error: Unable to get Item by index[" + index + "]" + e.getMessage());
			BpmLineUtil.printStackTrace((e));
			throw new BpmLineException(99,0,"Unable to get Item by index["+index+"]", e );
		}
	}

	@Override
	public IWFWorkItem getItemByGUID(String GUID) throws BpmLineException {
		this.init();
		try {
			WFWorkItem wi = (WFWorkItem) this.workItemsBase.getItem(GUID);
			return wi;
		} catch (Exception e) {
			log.debug("getItemByGUID Error: Unable to get Item by GUID[" + GUID + "]" + e.getMessage());
			BpmLineUtil.printStackTrace((e));
			throw new BpmLineException(99,0,"Unable to get Item by GUID["+GUID+"]", e );
		}
	}

	/**
	 * Loads the work items of the process instance once; afterwards the
	 * session and descriptor definitions are released.
	 * @throws BpmLineException
	 */
	public void init() throws BpmLineException {
		// Once a load has succeeded, every later call returns here, which is why the session can
		// be released at the end.
		if (this.inited)
			return;
		this.checkSession();
		try {
			// With no process instance, nothing is loaded and inited stays false, so the next
			// access tries again.
			if (doxisProcessInstance != null) {
				// One process instance wrapper is created here and shared by every work item
				// wrapped in the loop.
				WFProcessInstance wfPI = WFProcessInstance.createPI(this.wfSession, doxisProcessInstance,  this.strActorId);
				for (Enumeration workItems = doxisProcessInstance.enumWorkItems(); workItems.hasMoreElements();) {
					WorkItem doxisWorkItem = (WorkItem) workItems.nextElement();
					try {
						WFWorkBasketContent currentWBC = null;
						// Items without a current actor skip the reload and are wrapped as
						// enumerated.
						if (doxisWorkItem != null && doxisWorkItem.getCurrentActor() != null) {
							String id = doxisWorkItem.getUId();
							int wbId = doxisWorkItem.getCurrentActor().getId();
							// The basket is found by the actor's numeric id turned into a string;
							// for example, actor 42 looks up GUID "42".
							IWFWorkBasket currentWorkBasket = this.wfSession.getWorkBaskets().getItemByGUID(wbId + "");
							if (currentWorkBasket != null) {
								currentWBC = (WFWorkBasketContent) currentWorkBasket.getWorkBasketContent();
								if(currentWBC!=null){
									// The item is reloaded by its UId in the basket's own session,
									// so the wrapper works against that session.
									doxisWorkItem = new WorkItem(currentWBC.getDoxisSession(), id);
								}
								 Vector doxisCustomAttributesPI = this.wfSession.getAttributesPI();
								 if (doxisWorkItem.getProcessInstance() != null && doxisCustomAttributesPI != null) {
								 // The session's custom process attributes are requested and then
								 // fetched by the refresh that follows.
								 doxisWorkItem.getProcessInstance().setCustomAttributesToFetch(doxisCustomAttributesPI.elements());
								 doxisWorkItem.getProcessInstance().refresh();
								 }
							}
						}
					} catch (ApiException e) {
						log.debug("getWorkItem Error:" + e.getErrorText());
						BpmLineUtil.printStackTrace( (e));
					} catch (ApiServerException e) {
						log.debug("getWorkItem Error:" + e.getErrorText());
						BpmLineUtil.printStackTrace( (e));
					} catch (Exception e) {
						log.debug("getWorkItem Error:" + e.getMessage());
						BpmLineUtil.printStackTrace( (e));
					}

					// A null wrapper stops the loop, and any items added earlier in this run stay
					// in the map.
					WFWorkItem wfWI = WFWorkItem.createWI(doxisWorkItem, this.wfSession, null, this.wfDDs, wfPI);
						if (wfWI == null)
							throw new BpmLineException(99, 0);
						workItemsBase.add(wfWI.getGUID(), wfWI);
				}
				// The flag is set only after every item has been added; the session and
				// definitions are then released because init never runs again.
				this.inited = true;
				this.wfSession = null;
				this.wfDDs = null;
			}
		} catch (FrameworkException e) {
			log.debug("init Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace( (e));
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("init Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace( (e));
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("init Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace( (e));
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("init Error:" + e.getMessage());
			BpmLineUtil.printStackTrace( (e));
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	@Override
	public void remove(long index) throws BpmLineException {
		// getItem triggers loading, and its GUID is then used to remove the entry by key.
		String GUID = this.getItem(index).getGUID();
		this.log.debug("removing WORKITEM with GUID:[" + GUID + "]");
		this.removeByKey(GUID);
	}

	@Override
	public void removeAll() throws BpmLineException {
		// This does not call init, so on a collection that was never loaded, a later access still
		// loads the process instance's items.
		this.workItemsBase.removeAll();
	}

	public void removeByKey(String GUID) throws BpmLineException {
		this.workItemsBase.removeByKey(GUID);
	}

	/**
	 * The actor id is passed to createPI during loading, so it only takes effect if it is set
	 * before the first access.
	 */
	public void setActorId(String strActorId) {
		this.strActorId = strActorId;
	}

	public void setDoxisProcessInstance(ProcessInstance doxisProcessInstance) {
		this.doxisProcessInstance = doxisProcessInstance;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

}
