/*
 * Keeps an ordered, keyed collection of receivers for one process step, filled lazily by init()
 * from the step's ManualActivity on the first read or edit, and written back to it by commit().
 * The edit methods add, addNew, remove and removeAll first run type checks that depend on the
 * collection type and on whether the parent step is at build time. storeStatus records the map's
 * status once before the first change and marks the collection dirty. Removed receivers that were
 * loaded go into removeList so commit can remove their participants, while new receivers become
 * new participants. clearStatus then resets the flags, and rollback discards everything so the
 * next access loads again.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.blueline.IUser;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFReceiver;
import com.sytavia.wfl.bpmline.api.IWFReceivers;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBaskets;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.GUIDTools;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.bpmlineimpl.util.SmartLock;
import com.sytavia.wfl.framework.obj.ManualActivity;
import com.sytavia.wfl.framework.obj.Participant;
import com.sytavia.wfl.framework.obj.ProcessObject;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFReceivers implements IWFReceivers {
    
    /**
     * The ct constants choose which participant list of the ManualActivity init and commit work
     * on: ctAdHoc the participants, ctTransfer the transfer participants, ctPredefined the
     * predefined participants, and ctSubsequent the active work item's subsequent participants.
     * ctFree is not bound to a step and loads nothing.
     */
    public static final int ctAdHoc=1;
    public static final int ctTransfer=2;
    public static final int ctPredefined=3;
    public static final int ctSubsequent=4;
    public static final int ctFree=5;

    /**
     * Set true at the end of commit and false by add; nothing in this class reads it.
     */
    private boolean committed;
    /**
     * Set by the first storeStatus after a clear; commit does nothing while it is false.
     */
    private boolean dirty;
    /**
     * Guards init so the participant list is read once, until rollback resets it.
     */
    private boolean inited;
    private Logger log;
    private WFProcessStep parentProcessStep;
    /**
     * Keyed by receiver id, with an "n:" prefix for repeated ids, or by the random GUID given to
     * addNew receivers.
     */
    private OrderedMap receiversBase;
    /**
     * Loaded, not new receivers removed since the last commit, whose participants commit must take
     * off the ManualActivity.
     */
    private Vector removeList;
    /**
     * Starts at 0, which matches no ct constant until setType is called.
     */
    private int type;
    private WFSession wfSession;

    /** 
     * Instantiates a new collection object of <code>WFReceiver</code> objects
     */
    public WFReceivers(WFSession wfSession) {
        this.wfSession=wfSession;
        this.receiversBase=new OrderedMap();
        this.log=Logger.getLogger(this.getClass());
        // The type and parent step are not known yet; setType and setProcessStep supply them
        // before the collection is used.
        this.inited=false;
		this.dirty=false;
		this.committed=false;
        removeList=new Vector();
    }

    /**
     * Builds a fresh WFReceiver owned by this collection from the given receiver's participant,
     * onlyOnce flag and parallel type. The argument itself is not stored. The key comes from
     * getObjectKey, so a second receiver for id "7" is stored under "1:7".
     */
    public void add(IWFReceiver newVal) throws BpmLineException {
		checkStep();
		// Passing null skips the ctPredefined transfer-list membership check, which only runs for
		// a given receiver.
		checkReceiverAdd((WFReceiver) null);
		committed=false;
		// init runs before storeStatus, so loaded receivers are already in the map when its status
		// is stored.
		init();		
		Object participant=null;
	    participant=newVal.getParticipant();
        WFReceiver myRcvr=new WFReceiver(this.wfSession);
        myRcvr.setNew(true);
        myRcvr.setParent(this);
        myRcvr.setParticipantObject(participant);
		myRcvr.setOnlyOnce(newVal.isOnlyOnce());
		myRcvr.setParallelType(newVal.getParallelType());
		this.storeStatus();
        // The key is derived from the participant id just set on myRcvr.
        String key=this.getObjectKey(myRcvr);
        this.receiversBase.add(key,myRcvr);
	}
    
    /**
     * Returns an empty receiver keyed by a random GUID that is also kept as its generated id;
     * onParticipantChanging later rekeys it from that GUID to the participant's id.
     */
    public IWFReceiver addNew() throws BpmLineException {
        this.log.debug("addNew begins...");
        this.checkStep();
		this.checkReceiverAdd((WFReceiver) null);
		this.init();
		this.storeStatus();
        WFReceiver newRcvr=new WFReceiver(this.wfSession);
        newRcvr.setNew(true);
        newRcvr.setParent(this);
        String key=this.createObjectKey();
        newRcvr.setGeneratedId(key);
        this.receiversBase.add(key,newRcvr);
        return newRcvr;
    }
    
	/**
	 * Only ctFree collections are allowed to work without a parent step; see checkStep.
	 */
	private void checkParent() throws BpmLineException {
		if(this.parentProcessStep==null){
			throw new BpmLineException(666,99);
		}
	}	
	
	/**
	 * Outside build time, ctTransfer and ctSubsequent reject adds, and ctAdHoc allows them.
	 * ctPredefined rejects adds on a predefined-only step and, for a given receiver, requires its
	 * id in the step's transfer list when that list is not empty. At build time, ctAdHoc and
	 * ctSubsequent reject adds. Any other type falls through both switches.
	 */
	private void checkReceiverAdd(WFReceiver rcvr) throws BpmLineException {
		//check Receiver add for type
		this.log.debug("checkReceiverAdd() begins...");
		boolean buildTime=false;
		// Without a parent step the collection is treated as not being at build time.
		if(this.parentProcessStep!=null){
			buildTime=this.parentProcessStep.isBuildTime();
		}
		if(!buildTime){
			//is not Buildtime
			switch(this.type){
				case WFReceivers.ctTransfer: throw new BpmLineException(99,652);
				case WFReceivers.ctPredefined: 	if(this.parentProcessStep.isPredefinedOnly()){
													throw new BpmLineException(99,653);
												}
												if(rcvr!=null){
													IWFReceivers transferReceivers=null;
													transferReceivers=this.parentProcessStep.getTransferReceivers();
													// An empty transfer list puts no limit on which
													// receivers may be added.
													if(transferReceivers.getCount()>0){
														//check if Receiver is in transfer-users
														String strId = rcvr.getId(); 
														IWFReceiver rcvr1=transferReceivers.getItemByGUID(strId);
														if(rcvr1==null){
															throw new BpmLineException(99,655);
														}
													}
												}
												break;
				case WFReceivers.ctSubsequent: 	throw new BpmLineException(99,656);
			}	//end SWITCH
		}		//end IF
		else{
		//is Buildtime
			switch(this.type){

				case WFReceivers.ctAdHoc : throw new BpmLineException(99,649);

				case WFReceivers.ctSubsequent: 	throw new BpmLineException(99,656);
				
			}	//end SWITCH
		}	//end Buildtime
	}		//end Method	

	/**
	 * Mirrors checkReceiverAdd for deletes, with stricter runtime rules. ctAdHoc allows only
	 * receivers added since the last commit to be deleted. ctPredefined also rejects loaded
	 * receivers whose getDefinedAt() is 0.
	 */
	private void checkReceiverDelete(WFReceiver rcvr) throws BpmLineException {
		//check Receiver delete for type
		boolean buildTime=false;
		if(this.parentProcessStep!=null){
			buildTime=this.parentProcessStep.isBuildTime();
		}
		if(!buildTime){
			//is not Buildtime
			switch(this.type){
				case WFReceivers.ctAdHoc:	if(!rcvr.isNew()){
												throw new BpmLineException(99,654);
											}
											break;
				case WFReceivers.ctTransfer: throw new BpmLineException(99,652);
				case WFReceivers.ctPredefined: 	if(this.parentProcessStep.isPredefinedOnly()){
													throw new BpmLineException(99,653);
												}
												if(rcvr!=null && !rcvr.isNew()){
													//receivers taken over from the transfer list cannot be removed
													int dt=rcvr.getDefinedAt();
													if(dt==0) 
														throw new BpmLineException(99,654);
												}
												break;
				case WFReceivers.ctSubsequent: 	throw new BpmLineException(99,656);
			}	//end SWITCH
		}		//end IF
		else{
		//is Buildtime
			switch(this.type){
				case WFReceivers.ctAdHoc : throw new BpmLineException(99,649); 
				case WFReceivers.ctSubsequent: 	throw new BpmLineException(99,656);
			}	
		}	//end Buildtime
	}		//end Method

	/**
	 * Every type except ctFree needs a parent step before any read or edit.
	 */
	private void checkStep() throws BpmLineException{
		if(this.type!=WFReceivers.ctFree){
			this.checkParent();
		}
	}
	
	/**
	 * Runs after a successful commit and on rollback. Remaining receivers are flagged as not new,
	 * so the next commit does not add them again, and pending removals are forgotten.
	 */
	private void clearStatus() throws BpmLineException{
		this.receiversBase.clearStatus();
		if(this.parentProcessStep!=null){
			for(int i=0;i<receiversBase.getCount();i++){
				WFReceiver wfR=(WFReceiver) receiversBase.getItem(i);
				wfR.setNew(false);
			}
		}
		this.removeList.clear();
		dirty=false;
    }
    

	/**
	 * Works only when there are uncommitted changes. Detached, it just clears status. At build
	 * time it only calls internalCommit on each receiver. At runtime it also removes the
	 * participants of loaded receivers in removeList and then adds one participant per new
	 * receiver.
	 */
	public void commit() throws BpmLineException{
	    
	    if(dirty==false){
			return;
		}	
		if(this.parentProcessStep!=null){
			//attached mode
			
			boolean buildTime=false;
			
			buildTime=this.parentProcessStep.isBuildTime();
            
            WFSession wfSession = this.parentProcessStep.getWFSession();
            if(wfSession==null){
                throw new BpmLineException(99,0);
            }
            
			ProcessObject doxisProcessObject=this.parentProcessStep.getWflObj();
            
			if(doxisProcessObject==null){
				throw new BpmLineException(99,530);
			}
			if(!(doxisProcessObject instanceof ManualActivity)){
				throw new BpmLineException(99,618);
			}
			
			// internalCommit runs on every receiver before the new flags are counted.
			for(int i=0;i<receiversBase.getCount();i++){
                WFReceiver wfReceiver=(WFReceiver) receiversBase.getItem(i);
                wfReceiver.internalCommit();
			}
			if(!buildTime){

                // newCount chooses the call that is used: with 1 new receiver, a single
                // addParticipant or addPredefinedParticipant; with 3, one batch call carrying
                // three participants.
                int newCount=0;
                for(int i=0;i<receiversBase.getCount();i++){
                    WFReceiver wfReceiver=(WFReceiver) receiversBase.getItem(i);
                    if(wfReceiver.isNew()){
                        newCount++;
                    }
                }
                
				ManualActivity doxisManualActivity=(ManualActivity) doxisProcessObject;
			    try {
			        // Participant removal runs only for a step that already exists, under a lock
			        // on the ManualActivity that is released in the finally block.
			        if(!this.parentProcessStep.isNew()&&removeList!=null&&removeList.size()>0){
			            //remove old participants
			            SmartLock psLock = new SmartLock();
			            boolean isLock=psLock.lock(doxisManualActivity);
			            if(!isLock){
			                throw new BpmLineException(99,535);
			            }
			            
			            try {
			            // The loop iterates over a copy because removeList.remove inside it would
			            // otherwise shift the elements being walked.
			            Vector newRemoveList=new Vector(removeList);
		                for(int i=0;i<newRemoveList.size();i++){
		                    WFReceiver wfReceiver=(WFReceiver) newRemoveList.elementAt(i);
		                    Participant doxisParticipant=wfReceiver.getDoxisParticipant();
		                    if(!wfReceiver.isNew()){//old obj
		                        // The labeled block stops the search at the first participant
		                        // whose id equals the receiver's participant id.
		                        findParticipant:{
		                            if(type==WFReceivers.ctPredefined){
		                                for(Enumeration enumPredefinedParticipants=doxisManualActivity.enumPredefinedParticipants();enumPredefinedParticipants.hasMoreElements();){
		                                    Participant predefinedParticipant =(Participant)enumPredefinedParticipants.nextElement();
		                                    if(predefinedParticipant.getId()==doxisParticipant.getId()){
		                                        log.info("removing predefined participant..."+predefinedParticipant.getName());
		                                        doxisManualActivity.removePredefinedParticipant(predefinedParticipant);
		                                        break findParticipant;
		                                    }//if find
		                                }//for
		                            }
		                            else if(type==WFReceivers.ctAdHoc){
		                                for(Enumeration enumParticipants=doxisManualActivity.enumParticipants();enumParticipants.hasMoreElements();){
		                                    Participant participant=(Participant)enumParticipants.nextElement();
		                                    if(participant.getId()==doxisParticipant.getId()){
		                                        log.info("removing participant..."+participant.getName());
		                                        break findParticipant;
		                                    }//if find
		                                }//for
		                            }//elseif
		                        }//findParticipant
		                        // Each loaded receiver leaves removeList after its search, whether
		                        // or not a match was found.
		                        removeList.remove(wfReceiver);
		                    }//if old obj
		                }//for removeList
			            } finally {
			            psLock.unLock();
			            }
			        }
			        
					if (newCount==1) {//one new Receiver
						for(int i=0;i<receiversBase.getCount();i++){
							WFReceiver wfReceiver=(WFReceiver) receiversBase.getItem(i);
							if(wfReceiver.isNew()){
							    // A null participant means the receiver could not be mapped
							    // through the session mapper, and the commit fails.
							    Participant doxisParticipant=WFReceiver.createDoxisParticipant(wfReceiver,wfSession.getMapper());
							    if(doxisParticipant==null){
							        throw new BpmLineException(99,568);
							    }
								
							    if (wfReceiver.isOnlyOnce()) {
							        doxisParticipant.setOnlyOnce(true);
							    }
							    
							    SmartLock psLock = new SmartLock();
				                // Only an existing step is locked, and the finally block unlocks
				                // under the same condition so an unlock always pairs with a lock.
				                if(!this.parentProcessStep.isNew()){
				                	boolean isLock=psLock.lock(doxisManualActivity);
				        			if(!isLock){
				        				throw new BpmLineException(99,535);
				        			}
				                }
							    
								try {
								if(type==WFReceivers.ctPredefined){
								    log.info("addding predefined participant..."+doxisParticipant.getName());
								    doxisManualActivity.addPredefinedParticipant(doxisParticipant,false);
								}
								else if(type==WFReceivers.ctAdHoc){
								    log.info("addding adhoc participant..."+doxisParticipant.getName());
								    doxisManualActivity.addParticipant(doxisParticipant);
								}
								else{
									// At runtime, only ctPredefined and ctAdHoc collections can
									// add new participants.
									throw new BpmLineException(99,0);
								}
								
								} finally {
								if(!this.parentProcessStep.isNew()){
				                    psLock.unLock();
				                }
								}
							    
							}//if这份收件人是否为新
						}//for所有收件人
					}//if只有一份新收件人
					else if (newCount>0) {
						
						Vector participants=new Vector();
						for(int i=0;i<receiversBase.getCount();i++){
							WFReceiver wfReceiver=(WFReceiver) receiversBase.getItem(i);
							if(wfReceiver.isNew()){
								Participant doxisParticipant=WFReceiver.createDoxisParticipant(wfReceiver,wfSession.getMapper());

								if(doxisParticipant==null){
									throw new BpmLineException(99,568);
								}
								
								if (wfReceiver.isOnlyOnce()) {
							        doxisParticipant.setOnlyOnce(true);
							    }
								participants.addElement(doxisParticipant);
							}//if这份收件人是否为新
						}//for所有收件人
						
						// The vector is not empty here, since newCount>0 and each new receiver was
						// either added or made the loop throw.
						if(participants!=null && participants.size()>0){
							SmartLock psLock = new SmartLock();
				            boolean isLock=true;
				            if(!this.parentProcessStep.isNew()){
					            isLock=psLock.lock(doxisManualActivity);
				    			if(!isLock){
				    				throw new BpmLineException(99,535);
				    			}
				            }
			    			
							try {
							if(type==WFReceivers.ctAdHoc){
							    doxisManualActivity.addParticipants(participants.elements());
							}
							else if(type==WFReceivers.ctPredefined){
							    doxisManualActivity.addPredefinedParticipants(participants.elements(),false);
							}
							else{
								throw new BpmLineException(99,0);
							}
							
							} finally {
							if(!this.parentProcessStep.isNew()){
				            	psLock.unLock();
				            }
							}
							
						}
					}
				} 
				catch (com.sytavia.wfl.framework.base.FrameworkException e) {
					// Framework, Api and ApiServer errors are rewrapped with first code 0, 1 and
					// 2, keeping errno and text; any other exception is rewrapped with 99.
					this.log.debug("commit Error:"+e.getErrorText());
					BpmLineUtil.printStackTrace(e);
					throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
				} 
				catch (com.sytavia.wfl.framework.base.ApiException e) {
					this.log.debug("commit Error:"+e.getErrorText());
					BpmLineUtil.printStackTrace(e);
					throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
				} 
				catch (com.sytavia.wfl.framework.base.ApiServerException e) {
					this.log.debug("commit Error:"+e.getErrorText());
					BpmLineUtil.printStackTrace(e);
					throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
				}
	            catch(Exception e){
	        	    this.log.debug("commit Error:"+e.getMessage());
	            	BpmLineUtil.printStackTrace(e);
	            	throw new BpmLineException(99,0,e.getMessage(),e);
	            }
			}//if not build
		}//if parentNull

		// This point is reached only without an exception, so a failed commit keeps dirty and
		// removeList and can be retried.
		committed=true;
		
		this.clearStatus();
	}

	/**
	 * Random GUID keys are used only for receivers created by addNew.
	 */
	private String createObjectKey() throws BpmLineException{
        
		String key="";
		key=GUIDTools.generateRandomGUID();
		return key;
	}
	
	/**
	 * Returns the number of objects within the collection.
	 *
	 * @return 							Number of objects (long)
	 * @exception BpmLineException    if any errors are detected
	 */
	public long getCount() throws BpmLineException{
        
        this.log.debug("getCount() begins...");
		this.init();
		return this.receiversBase.getCount();
    }
    
	/**
	 * Returns the object at the given index.
	 *
	 * @param index 					Index of object to access.
	 * @return 							The receiver at that index.
	 * @exception BpmLineException    if any errors are detected
	 */
	public IWFReceiver getItem(long index) throws BpmLineException{

        // Loads on first use; index errors from the map are rewrapped with the index in the
        // message.
        this.log.debug("getItem() begins...");
        
		this.init();
		WFReceiver rcv= null;
		try{
			rcv= (WFReceiver) this.receiversBase.getItem(index);
		}
		catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99,0,"Unable to get Item by index["+index+"]",e);
		}
		return rcv;		
	}
	
	/**
	 * A bare id finds only the first receiver stored under it; later receivers with the same id
	 * sit under prefixed keys.
	 */
	public IWFReceiver getItemByGUID(String GUID) throws BpmLineException{
	    
        this.log.debug("getItemByGUID() begins...");
		this.init();
		WFReceiver rcv=null;
		try{
			rcv = (WFReceiver) this.receiversBase.getItem(GUID);
		}
		catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99,0,"Unable to get Item by GUID["+GUID+"]",e);
		}
		return rcv;
	}

	/**
	 * Finds a free key by prefixing a counter. For id "42" with "42" and "1:42" already taken,
	 * "1:42" is tried and found, then "2:42" is free and returned. The loop ends only when getItem
	 * returns null for the candidate.
	 */
	private String getObjectKey(IWFReceiver wb) throws BpmLineException{

	    this.log.debug("getObjectKey() begins...");
	    
		if(wb==null){
			throw new BpmLineException(99,0);
		}
		String key="";
		String GUID=wb.getId();
		String newGUID=GUID;
		int lCount=0;
		WFReceiver spRCV=(WFReceiver)this.receiversBase.getItem(GUID);
		while(spRCV!=null){
			lCount++;
			newGUID=lCount+":"+GUID;
			spRCV=null;
			spRCV=(WFReceiver)this.receiversBase.getItem(newGUID);
		}	
		key=newGUID;
		this.log.debug("getObjectKey() ends... key=["+key+"]");
		return key;
	}

	public WFProcessStep getProcessStep(){
		return this.parentProcessStep;
	}

	public int getType(){
		return this.type;
	}
	
	/** 
     * Internal method to initialize receiver-collection. Can only be executed if attached to an objRef which 
     * is derived from ProcessObject. That means, can only be executed if ProcessStep is attached and ProcessObject is
     * accessible.
     * @throws BpmLineException
     */	
	private void init() throws BpmLineException {
		
		// For a step that is still new, nothing is loaded, but the collection is still marked as
		// loaded.
		this.log.debug("init() begins...");
		
	    try {
		    
			if(this.inited){
				return;
			}
			
			if(this.type==WFReceivers.ctFree){
				this.inited=true;
				return;
			}
			this.checkStep();
			// inited becomes true only after every participant has been read.
			this.inited=false;
			Enumeration spParticipants=null;
			Collection spTranferParticipants=null;	
			if(!this.parentProcessStep.isNew()){
				ProcessObject doxisProcessObject=this.parentProcessStep.getWflObj();
				int stepType=doxisProcessObject.getType();
				
				ManualActivity doxisManualActivity=null;
				// Only a step type of 1 is treated as a ManualActivity; other step types load
				// nothing.
				if(stepType==1){
					doxisManualActivity=(ManualActivity) doxisProcessObject;
				}
				boolean vtBuildTime=this.parentProcessStep.isBuildTime();
		        
				if(doxisManualActivity!=null){
					switch (this.type){
						case WFReceivers.ctAdHoc: 
							if(!vtBuildTime)
								spParticipants=doxisManualActivity.enumParticipants();
							break;
						case WFReceivers.ctSubsequent: 
							// Subsequent participants exist only at runtime and only when the
							// activity has an active work item.
							if(!vtBuildTime && doxisManualActivity.getActiveWorkItem()!=null)
							    spParticipants=doxisManualActivity.getActiveWorkItem().enumSubSequentParticipants();
							break;
						// Transfer participants are read at build time too, as are predefined
						// ones, unlike ad hoc ones.
						case WFReceivers.ctTransfer: 
							if(doxisManualActivity.hasTransferParticipants()){
								spTranferParticipants=doxisManualActivity.getTransferParticipants();
							}
							break;
						case WFReceivers.ctPredefined:
							spParticipants=doxisManualActivity.enumPredefinedParticipants();break;
					}	//end SWITCH
				}		//end Manual ProcessObject
			}
			if(spParticipants!=null){
				for(;spParticipants.hasMoreElements();){
					Participant spParticipant=(Participant)spParticipants.nextElement();
					//only user (1) and org role (4) participants are taken over
					if(spParticipant.getType()==1 || spParticipant.getType()==4){
					    
					    IWFWorkBaskets wbs=null;
					    wbs=this.wfSession.getWorkBaskets();
					    // Each participant id, as a string, must resolve to a work basket in the
					    // session, or the load fails.
					    IWFWorkBasket wb=wbs.getItemByGUID(""+spParticipant.getId());
					    if(wb==null){
							throw new BpmLineException(99,620);
					    }
						WFReceiver wfReceiver=new WFReceiver(this.wfSession);
						wfReceiver.setNew(true);
						wfReceiver.setParticipant(wb);
						// Loaded receivers end with isNew false, so commit does not add them again
						// and remove queues them in removeList.
						wfReceiver.setNew(false);
						if(spParticipant.isParallel()){
							wfReceiver.setParallelType(2);
						}
						// If a participant reports both flags, sequential wins (1) because it is
						// checked last.
						if(spParticipant.isSequential()){
							wfReceiver.setParallelType(1);
						}
						this.receiversBase.add(this.getObjectKey(wfReceiver),wfReceiver);
					}
				}
			}
			else{
				if(spTranferParticipants!=null){
					for(Iterator iter=spTranferParticipants.iterator();iter.hasNext();){
						Participant spParticipant=(Participant)iter.next();
						if(spParticipant.getType()==1 || spParticipant.getType()==4){
						    IWFWorkBaskets wbs=null;
						    wbs=this.wfSession.getWorkBaskets();
						    IWFWorkBasket wb=wbs.getItemByGUID(""+spParticipant.getId());
						    if(wb==null){
								throw new BpmLineException(99,620);
							}					    
							WFReceiver wfReceiver=new WFReceiver(this.wfSession);
							wfReceiver.setNew(true);
							wfReceiver.setParticipant(wb);
							wfReceiver.setNew(false);
							this.receiversBase.add(this.getObjectKey(wfReceiver),wfReceiver);
						}
					}
				}
			}
			this.inited=true;
		} 
	    catch (com.sytavia.wfl.framework.base.ApiException e) {
            // Same error mapping as commit: Api 1, ApiServer 2, Framework 0, anything else 99.
            BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} 
	    catch (com.sytavia.wfl.framework.base.ApiServerException e) {
            BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} 
	    catch (com.sytavia.wfl.framework.base.FrameworkException e) {
            BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		}
	    catch(Exception e){
        	BpmLineUtil.printStackTrace(e);
        	throw new BpmLineException(99,0,e.getMessage(),e);
        }
	}
	
	public boolean isDirty() throws BpmLineException{
	    this.log.debug("isDirty() begins...");
		return dirty;
	}
    
	public void onParticipantChanging(WFReceiver rcvr,Object newVal) throws BpmLineException{
		
	    // Called when a new receiver's participant changes. It takes the new id from an IUser or
	    // IWFWorkBasket and rejects any other value. For a ctPredefined collection on a step
	    // without a work item, the id must be in a non-empty transfer list. The receiver is then
	    // rekeyed from its generated id to that id.
	    this.log.debug("onParticipantChanging() begins...");
        
		if(!rcvr.isNew()){
			throw new BpmLineException(99,0);
		}

		String strId = null;
		if(newVal instanceof IUser){
			strId = ((IUser)newVal).getId();
		} else if(newVal instanceof IWFWorkBasket){
			strId = ((IWFWorkBasket)newVal).getId();
		} else {
			throw new BpmLineException(99,569);
		}
		
		if(this.type==WFReceivers.ctPredefined && !this.parentProcessStep.hasWorkItem()){
			IWFReceivers transferReceivers=null;
			{
                IWFReceiver transferReceiver=null;
                transferReceivers=this.parentProcessStep.getTransferReceivers();
			
			    if(transferReceivers!=null){
				    // A null or empty transfer list puts no limit on the new id.
				    int count=(int)transferReceivers.getCount();
				    if(count>0){
					    for(int i=0;i<count;i++){
						    IWFReceiver wfRcvr=transferReceivers.getItem(i);
						    // Ids are matched by exact string comparison.
						    if(wfRcvr.getId().compareTo(strId)==0){
							    transferReceiver=wfRcvr;
							    break;
						    }
					    }
					    if(transferReceiver==null){
					    	throw new BpmLineException(99,655);
					    }
				    }
			    }
		    }
		}
		this.updateGeneratedKeyToActualKey(rcvr, strId);
	}
	
	/** 
     * Removes an object by its numerical index
     * @param index                     Index of object to access
     * @throws BpmLineException       if any errors are detected
     */
	public void remove(long index) throws BpmLineException{
	    
	    // Loaded receivers go to removeList so commit removes their participants; receivers not
	    // yet committed are simply dropped from the map.
	    this.log.debug("remove() begins...");
	    
		this.checkStep();
		this.init();
		
		if(index<0 || index>this.getCount()){
			throw new BpmLineException(99,0);
		}
		WFReceiver wfReceiver=(WFReceiver) this.receiversBase.getItem(index);
		
		if(wfReceiver!=null){
			this.checkReceiverDelete(wfReceiver);
			// Status is stored before the map changes, and only on the first change after a clear.
			this.storeStatus();
            this.receiversBase.removeByIndex(index);
			if(!wfReceiver.isNew()){
				removeList.addElement(wfReceiver);
			}
		}
	}
    
	/** 
     * Removes all new objects from the collection; at build time all objects are removed
     *
     * @throws BpmLineException       if any errors are detected
     */
	public void removeAll() throws BpmLineException{
	    
	    this.log.debug("removeAll() begins...");
        
        // Without a parent, as in a ctFree collection, removeAll behaves as outside build time.
        boolean buildTime=false;
		this.checkStep();
        if(this.parentProcessStep!=null){
		    buildTime=this.parentProcessStep.isBuildTime();
        }
		this.init();
		this.storeStatus();
		
		Vector keyCollection = new Vector(); 
		for(int i=0;i<receiversBase.getCount();i++){
			WFReceiver wfReceiver=(WFReceiver) receiversBase.getItem(i);
			// Outside build time only new receivers are removed and loaded ones stay; at build
			// time every receiver goes. Indices are gathered first and removed afterwards, last
			// first, so the index loop is not disturbed.
			if(wfReceiver.isNew() || buildTime){
				// Removal is deferred to the second loop, so if any check fails, no receiver has
				// been taken out of the map.
				this.checkReceiverDelete(wfReceiver);
                keyCollection.add(new Integer(i));
				if(!wfReceiver.isNew()){
					this.removeList.addElement(wfReceiver);
				}			
			}
		}

		// With indices 1 and 3 gathered, removing 3 first leaves index 1 unchanged. Removing 1
		// first would shift the old index 3 to 2.
		for(int i=keyCollection.size()-1;i>=0;i--){
			int index=((Integer)keyCollection.elementAt(i)).intValue();
			this.receiversBase.removeByIndex(index);
		}
    }
    
	public void rollback() throws BpmLineException{

		// Discards the loaded and new receivers and the pending removals, clears dirty, and resets
		// inited so the next access reloads from the ManualActivity.
		this.log.debug("rollback() begins...");
        
		this.receiversBase.removeAll();
		this.clearStatus();
		this.inited=false;
	}

	public void setProcessStep(WFProcessStep parentProcessStep){
		// inited is not reset, so a new parent takes effect on loading only after rollback.
		this.parentProcessStep=parentProcessStep;
	}
	
	/** Sets the receiver type of the collection (one of the ct constants).
	 * @param type receiver type*/
	public void setType(int type){
		// Changing the type after the first load does not reload the list, because inited stays
		// true.
		this.type=type;
    }
    
    private void storeStatus() throws BpmLineException{
        // Only the first call after a clear stores the map's status; later calls return at once
        // until clearStatus resets dirty.
        this.log.debug("storeStatus() begins...");
		if(dirty){
			return;
		}
		this.receiversBase.storeStatus();
		dirty=true;
	}
	

	private void updateGeneratedKeyToActualKey(WFReceiver rcvr, String newKey){
		// Moves the entry from the GUID that addNew assigned to the participant's actual id.
		String oldKey = rcvr.getGeneratedId();
        this.receiversBase.updateKey(oldKey, newKey);
	}
}
