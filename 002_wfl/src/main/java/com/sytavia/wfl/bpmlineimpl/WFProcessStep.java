/*
 * Wraps one framework process object (an activity, split or join) as a workflow process step and
 * answers questions about its neighbours, receivers, agent, timer and flags. Steps come from the
 * static createPStep factories in one of two modes. At build time, navigation walks the
 * transitions of a definition version or of the process's active definition. At run time, the
 * framework object enumerates its own neighbours and the step carries the definition and version
 * ids of its process instance. Many getters call initData first, which reads type, flags, relation
 * type, agent, agent info and timer once and caches them.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFAgent;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinition;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitionVersion;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitionVersions;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitions;
import com.sytavia.wfl.bpmline.api.IWFProcessStep;
import com.sytavia.wfl.bpmline.api.IWFProcessSteps;
import com.sytavia.wfl.bpmline.api.IWFReceivers;
import com.sytavia.wfl.bpmline.api.IWFTimer;
import com.sytavia.wfl.bpmline.api.IWFTransitions;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Agent;
import com.sytavia.wfl.framework.obj.AutomaticActivity;
import com.sytavia.wfl.framework.obj.Join;
import com.sytavia.wfl.framework.obj.ManualActivity;
import com.sytavia.wfl.framework.obj.ProcessDefinition;
import com.sytavia.wfl.framework.obj.ProcessObject;
import com.sytavia.wfl.framework.obj.ProcessTimer;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.Split;
import com.sytavia.wfl.framework.obj.Transition;
import com.sytavia.wfl.framework.obj.WorkItem;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFProcessStep implements IWFProcessStep {

	/**
	 * Checked by initData together with bInited and bNew; while it is true, cached attributes are
	 * not loaded from the framework object.
	 */
	private boolean bDirty = false;

	/**
	 * Set only after initData completes without error, so a skipped or failed load is tried again
	 * on the next getter call.
	 */
	private boolean bInited = false;

	/**
	 * Marks a step created in memory; initData never loads for it, and getAgentInfo then reads the
	 * info from the assigned agent instead.
	 */
	private boolean bNew = false;

	/**
	 * These flags stay false until initData fills them; skipping and predefined-only are read only
	 * for objects cast to ManualActivity, restartable for objects cast to ManualActivity or
	 * AutomaticActivity.
	 */
	private boolean bPredefinedOnly = false;

	private boolean bRestartable = false;

	private boolean bSkippingAllowed = false;

	private boolean bStart = false;
	
	/**
	 * Chooses how navigation works: true walks definition transitions, false asks the framework
	 * object for its neighbours.
	 */
	private boolean buildTime;

	private boolean bVisible;
	
	/**
	 * When set, build-time next-step lookups read transitions from this definition version instead
	 * of the process's active definition, and it is handed on to every step they create.
	 */
	private ProcessDefinition doxisProcessDefinitionVersion;

	private ProcessObject doxisProcessObject;

	private Session doxisSession;
	
	private Logger log ;

	/**
	 * -1 until initData runs; afterwards 1 to 3 copied from a split or join, or -1 for every other
	 * object.
	 */
	private int mRelationType = -1;
	
	/**
	 * -1 until initData runs; afterwards 0 to 4, mapped from the framework type codes 1, 2, 3, 5
	 * and 6.
	 */
	private int mStepType = -1;
	
	/**
	 * Definition and version ids of the process instance, set through setIds for run-time steps
	 * and left empty when the instance lacks them; passed to createPSs and used by getObjectLinks
	 * to find the build-time step.
	 */
	private String pdId;

	private String pdvId;
	
	private WFReceivers wfAdhocReceivers;
	
	private WFReceivers wfPredefinedReceivers;

	private WFSession wfSession;
	
	private WFReceivers wfSubsequentReceivers;
	
	private WFReceivers wfTransferReceivers;

	/**
	 * Owning step collection, set by setParent; getPDV delegates to it.
	 */
	private WFProcessSteps parent;
	
	/**
	 * Lazily created links holder; at run time links are borrowed from the matching build-time
	 * step instead, see getObjectLinks.
	 */
	private WFObjectLinks objectLinks;
	
	/**
	 * Builds a step bound to a given definition version, which makes build-time navigation read
	 * that version's transitions; pdId and pdvId are not set and stay null.
	 */
	public static WFProcessStep createPStep(ProcessDefinition pdv, ProcessObject doxisProcessObject,
			WFSession wfSession, boolean buildTime) throws BpmLineException
	{
		WFProcessStep ps = new WFProcessStep(wfSession);
		ps.setBuildTime(buildTime);
		ps.setDoxisProcessObject(doxisProcessObject);
		ps.setDoxisProcessDefinitionVersion(pdv);
		return ps;
	}

	/**
	 * Same as above without a version, so build-time navigation falls back to the process's active
	 * definition.
	 */
	public static WFProcessStep createPStep(ProcessObject doxisProcessObject,
			WFSession wfSession, boolean buildTime) throws BpmLineException
	{
		WFProcessStep ps = new WFProcessStep(wfSession);
		ps.setBuildTime(buildTime);
		ps.setDoxisProcessObject(doxisProcessObject);
		return ps;
	}

	/**
	 * Searches every version of every process definition in the session for a step whose GUID
	 * equals the object's id and returns the first match, so its cached state is reused. Returns
	 * null when nothing matches or when buildTime is false.
	 */
	public static WFProcessStep findBuildTimeStep(ProcessObject doxisProcessObject,
			WFSession wfSession, boolean buildTime) throws BpmLineException
	{
		try {
			if(buildTime)
			{
				// Step GUIDs are the decimal form of the framework id, as getId produces; for
				// example id 42 is looked up as "42".
				String psId=""+doxisProcessObject.getId();
				IWFProcessDefinitions pds = wfSession.getProcessDefinitions();
				long pdsCount=pds.getCount();
				for(long pdsCtr=0;pdsCtr<pdsCount;pdsCtr++)
				{
					IWFProcessDefinition pd=pds.getItem(pdsCtr);
					IWFProcessDefinitionVersions spPDVs = pd.getProcessDefinitionVersions();
					for (long pdvsCtr = 0; pdvsCtr < spPDVs.getCount(); pdvsCtr++)
					{
						IWFProcessDefinitionVersion tmpPDV=spPDVs.getItem(pdvsCtr);
						IWFProcessSteps steps=tmpPDV.getProcessSteps();
						
						IWFProcessStep pStep=null;
						pStep=steps.getItemByGUID(psId);
						if(pStep!=null)
						{
							return (WFProcessStep)pStep;
						}
					}
				}
			}
		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);

			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		}
		
		return null;
	}
	
	
	/**
	 * Entry point for callers holding a work item: with one, the step takes its definition ids
	 * from the work item's process instance; without one, a bare step with no ids is built.
	 */
	public static IWFProcessStep createPStep(ProcessObject doxisProcessObject,
			WFSession wfSession, boolean buildTime,WFWorkItem wfWI) throws BpmLineException
	{
		if(wfWI!=null)
		{
			// The cast assumes the work item's process instance is this package's
			// WFProcessInstance.
			return createPStep(doxisProcessObject, wfSession, 
					buildTime,(WFProcessInstance)wfWI.getProcessInstance());
		}
		else
		{
			return createPStep(doxisProcessObject, wfSession, buildTime);
		}
	}
	
	/**
	 * At build time this returns an existing step from the session, which may be null; at run time
	 * it builds a new step carrying the instance's definition and version ids, leaving either as
	 * an empty string when the instance has none.
	 */
	private static IWFProcessStep createPStep(ProcessObject doxisProcessObject,
			WFSession wfSession, boolean buildTime,WFProcessInstance wfPI) throws BpmLineException
	{
		if(buildTime)
		{
			return findBuildTimeStep(doxisProcessObject, wfSession, buildTime);
		}
		else
		{
			WFProcessStep ps = new WFProcessStep(wfSession);
			ps.setBuildTime(buildTime);
			ps.setDoxisProcessObject(doxisProcessObject);
			String pdId = "";
			String pdvId = "";
			
			if(wfPI!=null)
			{
				IWFProcessDefinition wfPD=wfPI.getProcessDefinition();
				if(wfPD!=null)
				{
					pdId=wfPD.getId();
				}
				IWFProcessDefinitionVersion wfPDV=wfPI.getProcessDefinitionVersion();
				if(wfPDV!=null)
				{
					pdvId=wfPDV.getId();
				}
			}
			ps.setIds(pdId, pdvId);
			return ps;
		}
	}

	/**
	 * Looks up the process object with the given id among all objects of the transition's process
	 * definition, scanning in enumeration order and stopping at the first match. A null transition
	 * raises code 533.
	 */
	public static ProcessObject getDoxisProcessObjectFromId(int toObjectId,
			Transition doxisTransition) throws BpmLineException {
		try {
			if (doxisTransition == null)
				throw new BpmLineException(
						533,
						99);
			ProcessDefinition doxisPD = doxisTransition.getProcessDefinition();
			Enumeration doxisProcessObjects = doxisPD.enumProcessObjects();
			ProcessObject doxisProcessObject = null;
			while (doxisProcessObjects.hasMoreElements()) {
				doxisProcessObject = (ProcessObject) doxisProcessObjects
						.nextElement();
				if (toObjectId == doxisProcessObject.getId()) {
					break;
				}
			}
			return doxisProcessObject;
		} catch (ApiException e) {
			BpmLineUtil.printStackTrace(e);

			throw new BpmLineException(1, e.getErrno(), e
					.getErrorText(), e);
		} catch (ApiServerException e) {
			BpmLineUtil.printStackTrace(e);

			throw new BpmLineException(2, e.getErrno(),
					e.getErrorText(), e);

		} catch (FrameworkException e) {
			BpmLineUtil.printStackTrace(e);

			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);

			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Creates the four receiver lists, each given its type code and linked back to this step;
	 * nothing is read from the framework object yet.
	 */
	public WFProcessStep(WFSession wfSession) {
		this.wfSession = wfSession;
		log=Logger.getLogger(this.getClass());
		
		// one receiver list per kind: adhoc, predefined, subsequent, transfer
		wfAdhocReceivers = new WFReceivers(this.wfSession);
		wfAdhocReceivers.setType(1);
		wfAdhocReceivers.setProcessStep(this);
		
		wfPredefinedReceivers = new WFReceivers(this.wfSession);
		wfPredefinedReceivers.setType(3);
		wfPredefinedReceivers.setProcessStep(this);
		
		wfSubsequentReceivers = new WFReceivers(this.wfSession);
		wfSubsequentReceivers.setType(4);
		wfSubsequentReceivers.setProcessStep(this);
		
		
		wfTransferReceivers = new WFReceivers(this.wfSession);
		wfTransferReceivers.setType(2);
		wfTransferReceivers.setProcessStep(this);
		
	}

	/**
	 * Raises code 618 unless the attached object is a ManualActivity.
	 */
	private void checkManualActivityObj() throws BpmLineException {
		if (!(doxisProcessObject instanceof ManualActivity))
			throw new BpmLineException(618, 99);
	}

	/**
	 * Guard used before calls on the framework object; raises code 530 when none is attached.
	 */
	private void checkWFLObj() throws BpmLineException {
		if (doxisProcessObject == null)
			throw new BpmLineException(
					530, 99);
	}

	// pub methods of the object interface
	public IWFReceivers getAdhocReceivers() throws BpmLineException {
		initData();
		return wfAdhocReceivers;
	}

	public ProcessObject getDoxisProcessObject() {
		return doxisProcessObject;
	}

	/**
	 * Returns the framework's numeric id as a decimal string, which also serves as the step GUID
	 * in getItemByGUID lookups.
	 */
	public String getId() throws BpmLineException {
		
		checkWFLObj();

		try {
			return doxisProcessObject.getId()+"";
		} catch (FrameworkException e) {
			e.printStackTrace();

			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			e.printStackTrace();

			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}
	
	public String getName() throws BpmLineException {

		checkWFLObj();

		try {
			return doxisProcessObject.getName();
		} catch (FrameworkException e) {

			log.debug("getName Error:" + e.getErrorText());
			e.printStackTrace();

			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {

			log.debug("getName Error:" + e.getMessage());
			e.printStackTrace();

			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}	

	/**
	 * At run time, the framework object enumerates its next executable objects and createPSs wraps
	 * them with this step's ids. At build time, each transition leaving this object is followed:
	 * an activity target (type 1 or 2) is added directly, and any other target is looked through
	 * one level, adding the activities its own outgoing transitions reach. Example: A to split S,
	 * S to B and S to join J gives only B.
	 */
	public IWFProcessSteps getNextExecutableProcessSteps()
			throws BpmLineException {


		checkWFLObj();
		initData();

		try {
			if(!buildTime)
			{
				WFProcessSteps wfSteps = new WFProcessSteps(wfSession);
				wfSteps=(WFProcessSteps)WFProcessSteps.createPSs(doxisProcessObject.enumNextExecProcessObjects(), 
						wfSession, buildTime, pdId, pdvId);
				return wfSteps;
			}
			else
			{
				Enumeration doxisTransitions = null;
				Enumeration doxisToTransitions = null;
	
				// if PDV is set for object retrieve transitions from it
				// else from active PD of process
				if (doxisProcessDefinitionVersion == null) {
					com.sytavia.wfl.framework.obj.Process doxisProcess = doxisProcessObject
							.getProcess();
					if (doxisProcess == null)
						throw new BpmLineException(
								531,
								99);
					ProcessDefinition doxisPD = doxisProcess
							.getActiveProcessDefinition();
					doxisTransitions = doxisPD.enumTransitions();
					doxisToTransitions = doxisPD.enumTransitions();
				} else {
					doxisTransitions = doxisProcessDefinitionVersion
							.enumTransitions();
					doxisToTransitions = doxisProcessDefinitionVersion
							.enumTransitions();
				}
	
				// The collection is opened for adding here and set read-only again before it is
				// returned.
				WFProcessSteps wfSteps = new WFProcessSteps(wfSession);
				wfSteps.setReadOnly(false);
	
				while (doxisTransitions.hasMoreElements()) {
					Transition doxisTransition = (Transition) doxisTransitions
								.nextElement();
					int fromObjectId = doxisTransition.getFromObjectId();
					int toObjectId = doxisTransition.getToObjectId();
					if (fromObjectId == doxisProcessObject.getId()) {
						ProcessObject doxisToProcessObject = null;
						doxisToProcessObject = getDoxisProcessObjectFromId(toObjectId,
									doxisTransition);
						int toType = doxisToProcessObject.getType();
						// manual (1) or automatic (2) activity
						if (toType == 1
									|| toType == 2) 
						{
							WFProcessStep wfPS = WFProcessStep
										.createPStep(doxisProcessDefinitionVersion,
												doxisToProcessObject, wfSession, buildTime);
							wfSteps.add(wfPS);
						}
						else 
						{
							// Scans all transitions of the target's definition for those leaving
							// the non-activity target; only one level is looked through, so after
							// two gateways in a row nothing further is added.
							doxisToTransitions = doxisTransition.getProcessDefinition().enumTransitions();
							while (doxisToTransitions.hasMoreElements()) {
								Transition doxisToTransition = (Transition) doxisToTransitions
											.nextElement();
								int nextObjectId = doxisToTransition.getToObjectId();
								if (toObjectId == doxisToTransition.getFromObjectId()) {
									ProcessObject doxisNextProcessObject = null;
									doxisNextProcessObject = getDoxisProcessObjectFromId(
												nextObjectId, doxisToTransition);
									int nextType = doxisNextProcessObject.getType();
									if (nextType == 1
												|| nextType == 2) 
									{
										WFProcessStep wfPS = WFProcessStep
													.createPStep(
															doxisProcessDefinitionVersion,
															doxisNextProcessObject,
															wfSession, buildTime);
										wfSteps.add(wfPS);
									}
								}
							}
						}
					}
				}

				wfSteps.setReadOnly(true);
				return wfSteps;
			}
		} catch (ApiException e) {
			// Each exception kind keeps its own first code: 1 for ApiException, 2 for
			// ApiServerException, 0 for FrameworkException and 99 for anything else, with the
			// framework errno and text carried over.
			e.printStackTrace();
			log.debug("getNextExecutableProcessSteps Error:"
					+ e.getErrorText());

			throw new BpmLineException(1, e.getErrno(), e
					.getErrorText(), e);
		} catch (ApiServerException e) {
			e.printStackTrace();
			log.debug("getNextExecutableProcessSteps Error:"
					+ e.getErrorText());

			throw new BpmLineException(2, e.getErrno(),
					e.getErrorText(), e);
		} catch (FrameworkException e) {
			e.printStackTrace();
			log.debug("getNextExecutableProcessSteps Error:"
					+ e.getErrorText());

			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			e.printStackTrace();
			log.debug("getNextExecutableProcessSteps Error:"
					+ e.getMessage());

			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Like getNextExecutableProcessSteps, but returns every direct successor whatever its type,
	 * with no look-through of splits or joins; at run time the framework's enumNextProcessObjects
	 * supplies them.
	 */
	public IWFProcessSteps getNextProcessSteps()
			throws BpmLineException {

		checkWFLObj();

		try {
			
			
			if(!buildTime)
			{
				WFProcessSteps wfSteps = new WFProcessSteps(wfSession);
				wfSteps=(WFProcessSteps)WFProcessSteps.createPSs(doxisProcessObject.enumNextProcessObjects(), 
						wfSession, buildTime, pdId, pdvId);
				return wfSteps;
			}
			else
			{
			
				Enumeration doxisTransitions = null;
				
				// if PDV is set for object retrieve transitions from it
				// else from active PD of process
				if (doxisProcessDefinitionVersion == null) {
					com.sytavia.wfl.framework.obj.Process doxisProcess = doxisProcessObject
							.getProcess();
					if (doxisProcess == null)
						throw new BpmLineException(
								531,
								99);
					ProcessDefinition doxisPD = doxisProcess
							.getActiveProcessDefinition();
					doxisTransitions = doxisPD.enumTransitions();
				} else {
					doxisTransitions = doxisProcessDefinitionVersion
							.enumTransitions();
				}

				WFProcessSteps wfSteps = new WFProcessSteps(wfSession);

				wfSteps.setReadOnly(false);

				while (doxisTransitions.hasMoreElements()) {
					Transition doxisTransition = (Transition) doxisTransitions
							.nextElement();
					int fromObjectId = doxisTransition.getFromObjectId();
					int toObjectId = doxisTransition.getToObjectId();
					// The id test uses the field; the local declared next shadows it only inside
					// this block and holds the target object.
					if (fromObjectId == doxisProcessObject.getId()) {
						ProcessObject doxisProcessObject = null;
						doxisProcessObject = getDoxisProcessObjectFromId(toObjectId,
								doxisTransition);

						WFProcessStep wfPS = WFProcessStep
								.createPStep(doxisProcessDefinitionVersion,
										doxisProcessObject, wfSession, buildTime);
						wfSteps.add(wfPS);
					}
				}

				wfSteps.setReadOnly(true);
				return wfSteps;
			}
		} catch (ApiException e) {
			log.debug("getNextProcessSteps Error:"
					+ e.getErrorText());
			e.printStackTrace();

			throw new BpmLineException(1, e.getErrno(), e
					.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("getNextProcessSteps Error:"
					+ e.getErrorText());
			e.printStackTrace();

			throw new BpmLineException(2, e.getErrno(),
					e.getErrorText(), e);
		} catch (FrameworkException e) {
			log.debug("getNextProcessSteps Error:"
					+ e.getErrorText());
			e.printStackTrace();

			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("getNextProcessSteps Error:"
					+ e.getMessage());
			e.printStackTrace();

			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Delegates to WFTransitions for the transitions leaving this object; any failure is reported
	 * with code 99.
	 */
	public IWFTransitions getOutgoingTransitions() throws BpmLineException {

		checkWFLObj();

		try {
			return WFTransitions.createTransitions(wfSession, doxisProcessObject);
		} catch (Exception e) {
			log.debug("getOutgoingTransitions Error:"
					+ e.getMessage());
			e.printStackTrace();

			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

	}

	public IWFReceivers getPredefinedReceivers() throws BpmLineException {
		initData();
		return wfPredefinedReceivers;
	}

	/**
	 * At build time, scans the process's active definition for transitions ending at this object,
	 * even when a definition version is set, and wraps each source object as a step; at run time
	 * the framework object enumerates its predecessors.
	 */
	public IWFProcessSteps getPreviousProcessSteps()
			throws BpmLineException {
		checkWFLObj();

		try {
			
			if(!buildTime)
			{
				WFProcessSteps wfSteps = new WFProcessSteps(wfSession);
				wfSteps=(WFProcessSteps)WFProcessSteps.createPSs(doxisProcessObject.enumPreviousProcessObjects(), 
						wfSession, buildTime, pdId, pdvId);
				return wfSteps;
			}
			else
			{
				com.sytavia.wfl.framework.obj.Process doxisProcess = doxisProcessObject
						.getProcess();
				if (doxisProcess == null)
					throw new BpmLineException(
							531,
							99);
				ProcessDefinition doxisPD = doxisProcess
						.getActiveProcessDefinition();
				Enumeration doxisTransitions = doxisPD.enumTransitions();

				WFProcessSteps wfSteps = new WFProcessSteps(wfSession);
				wfSteps.setReadOnly(false);
				while (doxisTransitions.hasMoreElements()) {
					Transition doxisTransition = (Transition) doxisTransitions
							.nextElement();
					int fromObjectId = doxisTransition.getFromObjectId();
					int toObjectId = doxisTransition.getToObjectId();
					if (toObjectId == doxisProcessObject.getId()) {
						ProcessObject doxisProcessObject = null;
						doxisProcessObject = getDoxisProcessObjectFromId(fromObjectId,
								doxisTransition);
						WFProcessStep wfPS = WFProcessStep
								.createPStep(doxisProcessDefinitionVersion,
										doxisProcessObject, wfSession, buildTime);
						wfSteps.add(wfPS);
					}
				}
				wfSteps.setReadOnly(true);
				return wfSteps;
			}
		} catch (ApiException e) {
			log.debug("getPreviousProcessSteps Error:"
					+ e.getErrorText());
			e.printStackTrace();

			throw new BpmLineException(1, e.getErrno(), e
					.getErrorText(), e);
		} catch (ApiServerException e) {

			log.debug("getPreviousProcessSteps Error:"
					+ e.getErrorText());
			e.printStackTrace();

			throw new BpmLineException(2, e.getErrno(),
					e.getErrorText(), e);

		} catch (FrameworkException e) {

			log.debug("getPreviousProcessSteps Error:"
					+ e.getErrorText());
			e.printStackTrace();

			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {

			log.debug("getPreviousProcessSteps Error:"
					+ e.getMessage());
			e.printStackTrace();

			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * Both relation and step type come from initData; -1 means not loaded yet or, for relation
	 * type, not a split or join.
	 */
	public int getRelationType() throws BpmLineException
	{
		initData();
		return mRelationType;
	}
	
	public int getStepType() throws BpmLineException
	{
		initData();
		return mStepType;
	}

	public IWFReceivers getSubsequentReceivers() throws BpmLineException
	{
		initData();
		return wfSubsequentReceivers;	
	}
	
	public IWFReceivers getTransferReceivers() throws BpmLineException
	{
		initData();
		return wfTransferReceivers;
	}


	/**
	 * Returns the same object as getDoxisProcessObject, but raises code 530 instead of returning
	 * null.
	 */
	public ProcessObject getWflObj() throws BpmLineException
	{
		checkWFLObj();

		return doxisProcessObject;
	}

	public WFSession getWFSession() {
		return wfSession;
	}

	/**
	 * Loads cached attributes from the framework object once: step type, the restartable, skipping
	 * and predefined-only flags, start and visibility, relation type, the automatic activity's
	 * agent and its info, and the build-time timer of a manual activity. It does nothing for new
	 * or dirty steps or when no object is attached. bInited is set only at the end, so an
	 * exception leaves the step unloaded and the next call tries again.
	 */
	private void initData() throws BpmLineException {
		if (!bInited && !bNew && !bDirty) {
			if (doxisProcessObject != null) {
				try {

										ProcessObject spActivity = doxisProcessObject;
										Join spJoin = null;
										Split spSplit = null;
										ManualActivity spMA = null;
										AutomaticActivity spAA = null;
					
					// map the framework object type to the step type
					switch (doxisProcessObject.getType()) 
					{
					case 1:
						mStepType = 0;
												spMA = (ManualActivity) doxisProcessObject;
						break;
					case 2:
						mStepType = 1;
												spAA = (AutomaticActivity) doxisProcessObject;
						break;
					case 3:
						mStepType = 2;
												spSplit = (Split) doxisProcessObject;
						break;
					case 5:
						mStepType = 3;
												spAA = (AutomaticActivity) doxisProcessObject;
						break;
					case 6:
						mStepType = 4;
												spJoin = (Join) doxisProcessObject;
						break;
						default:
							throw new BpmLineException(0, 99, "NONE OF THE 5 TYPE MATCH");

					}
					
					// Restartable is read from whichever activity cast was made; splits and joins
					// keep false.
					if (spActivity != null) {
						if(spMA!=null)
						{
							bRestartable = spMA.isRestartable();
						}
						if(spAA!=null)
						{
							bRestartable = spAA.isRestartable();
						}
					}
					if(spMA!=null)
					{
						bSkippingAllowed = spMA.isSkippingAllowed();
						bPredefinedOnly = spMA.isPredefinedOnly();
					}
					// The start flag and visibility, which is true only when the framework value
					// equals 1, are read for every object type.
					bStart = doxisProcessObject.isStart();

					//bFinal not set here. Used isFinal Method
					bVisible = (doxisProcessObject.getVisibility() == 1);

					// rt stays 0 for activities, which the switch maps to -1; for example a split
					// returning 2 gives mRelationType 2.
					int rt=0;
					if(spJoin!=null)
					{
						rt=spJoin.getRelationType();
					}
					if(spSplit!=null)
					{
						rt=spSplit.getRelationType();
					}
					switch(rt)
					{
					case 1:
						mRelationType=1;
						break;
					case 2:
						mRelationType=2;
						break;
					case 3:
						mRelationType=3;
						break;
						default:
							mRelationType=-1;
					}

					
					
					// Only step type 1 (framework type 2) looks up an agent; type 5 objects get
					// none here. The agent is matched by name in the session's agent list, and
					// wfAgent is cleared first so a missing agent leaves null.
					if (!bNew && mStepType == 1 && spAA!=null) {

						Agent agent = spAA.getAgent();
						
						wfAgent=null;
						if(agent!=null)
						{
							wfAgent=(WFAgent)wfSession.getAgents().getItemByName(agent.getName());
						}
						
					}
					
					// Agent info is read only when the step belongs to a definition version
					// through its parent and has an agent. It takes the first column of the first
					// row of pd_object_agent for this definition and object id. The local pdId is
					// the id of the parent version's definition, not the field. With no row,
					// wfAgentInfo keeps its earlier value, initially empty.
					WFProcessDefinitionVersion pPDV=getPDV();
					if(pPDV!=null&&wfAgent!=null)
					{
						String objectId=""+doxisProcessObject.getId();
						String pdId=""+pPDV.getDoxisProcessDefinition().getId();
						
						String strSQL_GETSTEPAGENTINFO="select info from pd_object_agent where pd_id = "+pdId+" and object_id = "+objectId;
						Vector result=BpmLineUtil.getSQLResult(wfSession.getDoxisSystemSession(), strSQL_GETSTEPAGENTINFO);
						if(result.size()>0)
						{
							Vector row=(Vector)result.get(0);
							if(row!=null&&row.size()>0)
							{
								wfAgentInfo=(String)row.get(0);
							}
						}
					}
					

				

					// A timer wrapper is built and initialized only for manual activities at build
					// time; at run time getTimer returns null.
					if (!bNew && mStepType == 0 && spMA!=null && buildTime) {

						ProcessTimer timer = spMA.getTimer();

						wfTimer = null;
						wfTimer = WFTimer.createProcessTimer(timer, wfSession, this);
	    				wfTimer.init();
					}

					
					
					bInited = true;
				} catch (ApiException e) {

					log.debug("initData Error:" + e.getErrorText());
					e.printStackTrace();

					throw new BpmLineException(1, e.getErrno(), e
							.getErrorText(), e);
				} catch (ApiServerException e) {
					log.debug("initData Error:" + e.getErrorText());
					e.printStackTrace();

					throw new BpmLineException(2,
							e.getErrno(), e.getErrorText(), e);

				} catch (FrameworkException e) {

					log.debug("initData Error:" + e.getErrorText());
					e.printStackTrace();

					throw new BpmLineException(0, e
							.getErrno(), e.getErrorText(), e);
				} catch (Exception e) {

					log.debug("initData Error:" + e.getMessage());
					e.printStackTrace();

					throw new BpmLineException(99, 0, e.getMessage(), e);
				}
			}
		}
	}

	public boolean isBuildTime() {
		return buildTime;
	}

	/**
	 * Loads cached data first, then asks the framework object directly, because the final flag is
	 * not cached.
	 */
	public boolean isFinal() throws BpmLineException
	{

		checkWFLObj();

		try {
			initData();
			return doxisProcessObject.isFinal();
		} catch (ApiException e) {
			log.debug("isFinal Error:" + e.getErrorText());
			e.printStackTrace();

			throw new BpmLineException(1, e.getErrno(), e
					.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("isFinal Error:" + e.getErrorText());
			e.printStackTrace();

			throw new BpmLineException(2, e.getErrno(),
					e.getErrorText(), e);

		} catch (FrameworkException e) {

			log.debug("isFinal Error:" + e.getErrorText());
			e.printStackTrace();

			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {

			log.debug("isFinal Error:" + e.getMessage());
			e.printStackTrace();

			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	public boolean isNew() {
		return bNew;
	}

	public boolean isPredefinedOnly() throws BpmLineException
	{
		initData();
		return bPredefinedOnly;
	}

	public boolean isRestartable() throws BpmLineException
	{
		initData();
		return bRestartable;
	}

	public boolean isSkippingAllowed() throws BpmLineException
	{
		initData();
		return bSkippingAllowed;
	}

	public boolean isStart() throws BpmLineException
	{
		initData();
		return bStart;
	}
	
	public boolean isVisible() throws BpmLineException {

		initData();
		return bVisible;
	}

	public void setBuildTime(boolean buildTime) {
		this.buildTime = buildTime;
	}

	public void setDoxisProcessDefinitionVersion(
			ProcessDefinition doxisProcessDefinitionVersion) {
		this.doxisProcessDefinitionVersion = doxisProcessDefinitionVersion;
	}

	/**
	 * Replacing the object after initData has run does not reload cached attributes, since bInited
	 * stays true.
	 */
	public void setDoxisProcessObject(ProcessObject doxisProcessObject) {
		this.doxisProcessObject = doxisProcessObject;
	}
	
	public void setIds(String pdId, String pdvId) {
		this.pdvId = pdvId;
		this.pdId = pdId;
	}

	/**
	 * Setting this before the first getter keeps initData from ever loading from the framework
	 * object.
	 */
	public void setNew(boolean newValue) {
		this.bNew = newValue;
	}

	/**
	 * Returns the version owning the parent collection, or null when the step was never attached
	 * with setParent; initData needs it to read agent info.
	 */
	public WFProcessDefinitionVersion getPDV() throws BpmLineException
	{
		if(parent!=null)
		{
			return parent.getPDV();
		}
		return null;
	}
	
	/**
	 * At run time, when nothing is cached, this locates the definition by pdId, its version whose
	 * id equals pdvId, and the build-time step with this step's id. It returns that step's links
	 * without caching them, so each call searches again. If the definition or version is missing,
	 * a local links object is created and cached. At build time the links object is created once
	 * and kept.
	 */
	public IWFObjectLinks getObjectLinks() throws BpmLineException {
		if (objectLinks==null&&!buildTime)
		{
			// at run time the links are taken from the matching build time step
			String spId=getId();
			IWFProcessDefinitions spPDs=wfSession.getProcessDefinitions();
			IWFProcessDefinition spPD=spPDs.getItemByGUID(pdId);
			
			if(spPD!=null)
			{
				IWFProcessDefinitionVersions spPDVs=spPD.getProcessDefinitionVersions();
				
				IWFProcessDefinitionVersion spPDV=null;
				
				for(long i=0;i<spPDVs.getCount();i++)
				{
					IWFProcessDefinitionVersion tmpPDV=spPDVs.getItem(i);
					// Version ids must match as exact strings.
					if(tmpPDV.getId().compareTo(pdvId)==0)
					{
						spPDV=tmpPDV;
						break;
					}
				}
				
				if(spPDV!=null)
				{
					WFProcessStep spPS=(WFProcessStep)spPDV.getProcessSteps().getItemByGUID(spId);
					IWFObjectLinks buildTimeLinks=spPS.getObjectLinks();
					
					return buildTimeLinks;
				}
				
			}
			
			// if we cannot find the pdv we create a new objectlinks object here
			if (objectLinks==null)
			{
				objectLinks = new WFObjectLinks();
				objectLinks.setWFSession(wfSession);
				objectLinks.setParent(this);
			}
		}
		else
		{
			if (objectLinks==null)
			{
				objectLinks = new WFObjectLinks();
				objectLinks.setWFSession(wfSession);
				objectLinks.setParent(this);
			}
		}
		return objectLinks;
	}

	public void setParent(WFProcessSteps parent) {
		this.parent = parent;
	}

	/**
	 * True only for a manual activity whose active work item currently sits on this same activity,
	 * compared by id; false for every other type or when no work item is active.
	 */
	protected boolean hasWorkItem() throws BpmLineException {
		boolean bRes = false;

		try {

			if (doxisProcessObject != null) {
				ManualActivity pWflActivity = null;
				if (doxisProcessObject.getType() == 1)
					pWflActivity = (ManualActivity) doxisProcessObject;
				if (pWflActivity != null) {
					WorkItem pWflWI = pWflActivity.getActiveWorkItem();
					if (pWflWI != null) {
						ProcessObject po = pWflWI.getCurrentProcessObject();
						if (po != null && po.getId() == pWflActivity.getId()) {
							bRes = true;
						}
					}
				}
			}
			return bRes;
		} catch (ApiException e) {
			log.debug("isFinal Error:" + e.getErrorText());
			e.printStackTrace();

			throw new BpmLineException(1, e.getErrno(), e
					.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("isFinal Error:" + e.getErrorText());
			e.printStackTrace();

			throw new BpmLineException(2, e.getErrno(),
					e.getErrorText(), e);

		} catch (FrameworkException e) {

			log.debug("isFinal Error:" + e.getErrorText());
			e.printStackTrace();

			throw new BpmLineException(0, e
					.getErrno(), e.getErrorText(), e);
		}
	}

	/**
	 * Filled by initData: wfTimer for build-time manual activities, wfAgent for automatic
	 * activities of framework type 2, and wfAgentInfo from the agent info query; wfAgentInfo
	 * starts empty.
	 */
	private WFTimer wfTimer=null;
	
	private WFAgent wfAgent;
	
	private String wfAgentInfo="";

	public IWFTimer getTimer() throws BpmLineException
	{
		initData();
		return wfTimer;
	}

	public IWFAgent getAgent() throws BpmLineException {
		initData();
		return this.wfAgent;
	}

	/**
	 * For new steps the info is copied from the assigned agent on each call, because initData
	 * never runs for them; otherwise initData supplies it once.
	 */
	public String getAgentInfo() throws BpmLineException {

		// in new mode the info comes from the assigned agent
		if(bNew)
		{
			if(wfAgent!=null)
				wfAgentInfo=wfAgent.getInfo();
		}
		else
		{
			initData();
		}
		return wfAgentInfo;
	}

	
}
