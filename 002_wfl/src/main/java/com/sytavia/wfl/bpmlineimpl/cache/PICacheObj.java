/*
 * Groups process instance wrappers in one cache entry and ties them to a single shared main
 * instance. The first added instance that is neither new nor main causes a main instance to be
 * built from its session, underlying process instance and current work basket id. Each added
 * member is linked to that main instance and given a back reference to this object.
 * onMainPIChanged notifies the other members, and updateMainPI copies a member's data into the
 * main instance.
 */
package com.sytavia.wfl.bpmlineimpl.cache;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFProcessInstance;
import com.sytavia.wfl.bpmlineimpl.WFProcessInstance;
import com.sytavia.wfl.framework.obj.ProcessInstance;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PICacheObj {
	String id;

	WFProcessInstance mainPI = null;

	PICache parent=null;

	/**
	 * onMainPIChanged looks members up by their current work basket id, so it only finds a member
	 * that was stored under that id.
	 */
	private Map piMap=new HashMap();  /* <PIKEY,WFProcessInstance> */

	private Logger log = Logger.getLogger(getClass());

	public PICacheObj() {
		super();
	}
	
	public void add(String id,WFProcessInstance wfPI) throws BpmLineException{
		// Null, new or already-main instances are skipped entirely: they get no map entry and no
		// link to the main instance.
		if(wfPI==null)
			return;
		
		if(wfPI.isNew())
			return;

		if(wfPI.isMain())
			return;

		// The main instance is created only once, from the first qualifying instance, and later
		// additions never replace it.
		if(mainPI==null){

			ProcessInstance doxisProcessInstance = wfPI.getDoxisProcessInstance();
			/* create new wfPI */
			WFProcessInstance newPI=new WFProcessInstance(wfPI.getWfSession());
			String currentWBId = wfPI.getCurrentWBID();

			/* config new wfPI */

			newPI.setMainPI(null);
			newPI.setIsMain(true);
			newPI.setDoxisProcessInstance(doxisProcessInstance);
			newPI.setNew(false);
			newPI.setCurrentWBID(currentWBId);

			mainPI=newPI;
		}


		//set mainPI
		wfPI.setMainPI(mainPI);
		wfPI.setIsMain(false);

		//add ref.
		wfPI.setPICacheObj(this);



		if(id!=null)
			this.piMap.put(id,wfPI);

	}

	public void delete(String key) throws BpmLineException{
		if(key!=null)
			this.piMap.remove(key);
	}

	public WFProcessInstance get(String key) throws BpmLineException{

		if(key!=null)
			return (WFProcessInstance)this.piMap.get(key);
		return null;
	}

	/**
	 * Builds debug text by reading the references, the definition and the creation context of each
	 * instance, so these must not be null.
	 */
	private String getMsg(IWFProcessInstance pi) throws BpmLineException {
		String msg = "";
		if (pi != null) {
			msg += " [GUID] " + pi.getGUID();
			msg += "\n";
			msg += " Docs [" + pi.getDocumentReferences().getCount() + "]";
			msg += "\n";
			msg += " PD [" + pi.getProcessDefinition().getName() + "]";
			msg += "\n";
			msg += " PCC [" + pi.getProcessCreationContext().getProcessDefinition().getName() + "]";
		}
		return msg;
	}

	public void onMainPIChanged(WFProcessInstance wfPI) throws BpmLineException{
		if(wfPI!=null){
			String strId="";

			strId = wfPI.getCurrentWBID();

			// A null or empty work basket id leaves every member untouched.
			if(strId!=null && strId.length()>0){
				Object obj = this.piMap.get(strId);
				if(obj==null)
					return;
				WFProcessInstance wfPITemp = (WFProcessInstance)this.piMap.get(strId);

				// Finding a main instance stored as a member is treated as an error with code 99.
				if(wfPITemp.isMain())
					throw new BpmLineException(99, 0);

				// Iterates over a copy of the values. For example, with A under "7" and members B
				// and C, a call whose work basket id is "7" notifies B and C but not A.
				Vector v=new Vector(this.piMap.values());
				if(v!=null){
					for (int i = 0; i < v.size(); i++) {
						WFProcessInstance wfPITemp2 = (WFProcessInstance)v.elementAt(i);


						if(wfPITemp2.getGUID().compareTo(wfPITemp.getGUID())!=0){
							wfPITemp2.onMainPIChanged();
						}
					}
				}
			}
		}

	}

	public void print() throws BpmLineException{

		log.debug("\n*** Main PI :");
		// Logs the main instance first, then each member numbered from 1.
		log.debug(mainPI==null?"NO MAIN PI":getMsg(mainPI));

		Collection coll = this.piMap.values();
		Iterator iter = coll.iterator();
		int i=1;

		while (iter.hasNext()) {
			WFProcessInstance pi = (WFProcessInstance) iter.next();
			log.debug("*** ["+(i++)+"] "+getMsg(pi));

		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParent(PICache parent) {
		this.parent = parent;
	}

	public void updateMainPI(WFProcessInstance wfPI) throws BpmLineException {

		// Without a main instance nothing happens; otherwise the source must hold a process
		// instance or error 529 is thrown.
		if(mainPI!=null){

			ProcessInstance pi = wfPI.getDoxisProcessInstance();
			if(pi==null)
				throw new BpmLineException(99, 529);
			mainPI.setDoxisProcessInstance(pi);
			mainPI.makeCopy(wfPI);
		}
	}

	public Map getPiMap(){
		return piMap;
	}



}
