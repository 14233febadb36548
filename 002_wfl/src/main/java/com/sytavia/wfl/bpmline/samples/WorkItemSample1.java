/*
 * Runs a workflow client through the life of process instances and their work items: it creates an
 * instance from a creation context, edits descriptors, lists basket contents, takes and shows
 * locks, and routes work items by delegation, release, copy, suspension and resumption. Most
 * helpers take an IWFSession from the caller. addDocument, addFileObject and showFileObjects
 * instead log in to the document server and open their own workflow session through a WFFrame set
 * to SERVER and SYSTEM. Edits go through the instance's collections and are then committed. main
 * calls the helpers in an order where later steps use the instances, work items and file objects
 * that earlier steps create, and it logs out the shared session in a finally block.
 */
package com.sytavia.wfl.bpmline.samples;

import com.sytavia.blueline.IDocument;
import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.ISession;
import com.sytavia.blueline.ISystem;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFActiveTimer;
import com.sytavia.wfl.bpmline.api.IWFActiveTimers;
import com.sytavia.wfl.bpmline.api.IWFAgent;
import com.sytavia.wfl.bpmline.api.IWFDescriptor;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinition;
import com.sytavia.wfl.bpmline.api.IWFDescriptors;
import com.sytavia.wfl.bpmline.api.IWFDocumentReference;
import com.sytavia.wfl.bpmline.api.IWFDocumentReferences;
import com.sytavia.wfl.bpmline.api.IWFFileObject;
import com.sytavia.wfl.bpmline.api.IWFFileObjects;
import com.sytavia.wfl.bpmline.api.IWFHistoryEvents;
import com.sytavia.wfl.bpmline.api.IWFLockEntries;
import com.sytavia.wfl.bpmline.api.IWFLockEntry;
import com.sytavia.wfl.bpmline.api.IWFPILockInfo;
import com.sytavia.wfl.bpmline.api.IWFPILockInfos;
import com.sytavia.wfl.bpmline.api.IWFProcessCreationContext;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinition;
import com.sytavia.wfl.bpmline.api.IWFProcessInstance;
import com.sytavia.wfl.bpmline.api.IWFProcessStep;
import com.sytavia.wfl.bpmline.api.IWFProcessSteps;
import com.sytavia.wfl.bpmline.api.IWFReceiver;
import com.sytavia.wfl.bpmline.api.IWFReceivers;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.api.IWFTimer;
import com.sytavia.wfl.bpmline.api.IWFTimers;
import com.sytavia.wfl.bpmline.api.IWFWILockInfo;
import com.sytavia.wfl.bpmline.api.IWFWILockInfos;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBasketContent;
import com.sytavia.wfl.bpmline.api.IWFWorkBaskets;
import com.sytavia.wfl.bpmline.api.IWFWorkItem;
import com.sytavia.wfl.bpmline.api.IWFWorkItems;
import com.sytavia.wfl.bpmline.api.WFClassFactory;
import com.sytavia.wfl.bpmline.samples.common.BlueLineHelper;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;
import com.sytavia.wfl.bpmlineimpl.WFFrame;
import com.sytavia.wfl.bpmlineimpl.WFWorkItem;

import de.serac.bluelineimpl.SERACClassFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WorkItemSample1 {

	/**
	 * The logger is looked up by a plain name string. Most output goes through it; createPI writes
	 * the display name and display type to standard output instead.
	 */
	private static Logger log = Logger.getLogger("WorkItemSample1");

	// workflow server host and system of addDocument, addFileObject and showFileObjects
	// (settings bpmline.samples.server, bpmline.samples.system)
	private static final String SERVER = System.getProperty("bpmline.samples.server", "wfserver.example");
	/**
	 * These values are read once, when the class is initialised, so a property set after that has
	 * no effect. An unset property falls back to the default shown.
	 */
	private static final String SYSTEM = System.getProperty("bpmline.samples.system", "3466");
	// the file addFileObject uploads (setting bpmline.samples.file)
	private static final String FILE = System.getProperty("bpmline.samples.file", "c:/ntlm_tomcat_log.txt");

	/**
	 * Finds the work item through getWorkItem, so an empty basket id means lookup by id alone. It
	 * then takes the item's process instance, resolves the configured document id on the document
	 * server, adds that document to the instance's references under a workflow lock and commits.
	 * The collection it returns is the one it changed, so it already holds the new reference.
	 */
	public static IWFDocumentReferences addDocument(String workBasketId,
			String workItemId) throws BpmLineException, Exception {
		IDocumentServer itaServer = BlueLineHelper.getITAServer();
		ISystem itaSystem = BlueLineHelper.getITASystem();
		ISession itaSession = itaServer.login(itaSystem, "sampleuser", "<password>");
		// The frame gets its server and system before userConnect turns the document-server login
		// into a workflow session.
		WFFrame frame = new WFFrame();
		frame.setServer(SERVER);
		frame.setSystem(SYSTEM);
		IWFSession wfSession = frame.userConnect(itaSession, itaServer);
		IWFWorkItem workItem = getWorkItem(wfSession, workBasketId, workItemId);
		IWFProcessInstance pi = workItem.getProcessInstance();
		IWFDocumentReferences documents = null;
		if (pi != null) {
			documents = pi.getDocumentReferences();
		}
		// the document to add (setting bpmline.samples.document)
		String documentId = System.getProperty("bpmline.samples.document",
				"009TESTDATEN032I0000220060622120836546000300000008200606220081027:005");
		// The id string is wrapped into a document-id object by the factory singleton before the
		// lookup. A null result takes the "no doc" branch below.
		IDocument documentToAdd = itaServer.getDocument4ID(SERACClassFactory
				.getInstance().getDocumentIdInstance(documentId), itaSession);
		if (documentToAdd != null) {
			// When the process instance is null, a found document makes these calls fail. A missing
			// document throws "no doc" before that point.
			// The lock brackets the change and the commit: it is taken first, as setting it
			// refreshes the instance, which an uncommitted change refuses (638). Every path in this
			// class that commits or releases under a lock uses 1 for both setting and releasing it.
			pi.setLockWF(1);
			documents.addNewDocument(documentToAdd);
			pi.commit();
			pi.releaseLockWF(1);
		} else {
			throw new Exception("no doc");
		}
		return documents;
	}

	/**
	 * Logs the instance's file object names, removes the one at index 0, adds a new one named
	 * "fo3" whose content comes from FILE, commits, and logs the names again. Example: with only
	 * "fo1" present, the first listing shows fo1 and the second shows fo3, with a count of 1 both
	 * times. main adds fo1 before calling this so that index 0 has something to remove.
	 */
	public static IWFFileObjects addFileObject(String piid)
			throws BpmLineException, Exception {
		IDocumentServer itaServer = BlueLineHelper.getITAServer();
		ISystem itaSystem = BlueLineHelper.getITASystem();
		ISession itaSession = itaServer.login(itaSystem, "sampleuser", "<password>");
		WFFrame frame = new WFFrame();
		frame.setServer(SERVER);
		frame.setSystem(SYSTEM);
		IWFSession wfSession = frame.userConnect(itaSession, itaServer);
		IWFProcessInstance pi = getProcessInstance(wfSession, piid);
		IWFFileObjects fileObjs = pi.getFileObjects();
		long count = 0;
		// The count is read once before the loop. The loop compares its int index with this long.
		count = fileObjs.getCount();
		for (int i = 0; i < count; i++) {
			IWFFileObject fileObj = fileObjs.getItem(i);
			log.info("Name" + fileObj.getName());
		}
		// The removal comes before addNew, so the new object is never the one removed. Unlike
		// addDocument, the commit below is not bracketed by a lock.
		fileObjs.remove(0L);

		IWFFileObject tmpFO = fileObjs.addNew();
		tmpFO.setName("fo3");
		tmpFO.setFile(FILE);
		pi.commit();

		// The count is read again because the removal and the addition have changed the
		// collection.
		count = fileObjs.getCount();
		for (int i = 0; i < count; i++) {
			IWFFileObject fileObj = fileObjs.getItem(i);
			log.info("Name" + fileObj.getName());
		}
		return fileObjs;
	}

	/**
	 * Moves the fixed instance "204" to process definition "1", starting at that definition's
	 * first step for which isStart is true. It returns early when the session or the definition is
	 * null. If no step is a start step, startStep stays null and is passed on as null. The
	 * descriptors are logged before and after so the two can be compared.
	 */
	public static void changeProcessCreationContext(IWFSession wfSession)
			throws BpmLineException {
		log.info("changeProcessCreationContext.....");
		if (wfSession == null)
			return;
		IWFProcessInstance pi = getProcessInstance(wfSession, "204");
		showDescriptors(pi);
		String newProcessId = "1";
		IWFProcessDefinition defn = wfSession.getProcessDefinitions()
				.getItemByGUID(newProcessId);
		if (defn == null)
			return;
		IWFProcessStep startStep = null;
		IWFProcessSteps steps = defn.getProcessSteps();
		long sCount = steps.getCount();
		// The loop stops at the first start step in the order the definition lists its steps.
		for (int i = 0; i < sCount; i++) {
			IWFProcessStep step = steps.getItem(i);
			if (step.isStart()) {
				startStep = step;
				break;
			}
		}
		IWFProcessCreationContext newPCC = wfSession
				.createProcessCreationContext();
		newPCC.setProcessDefinition(defn);
		newPCC.setStartProcessStep(startStep);
		pi.changeProcessCreationContext(newPCC);
		showDescriptors(pi);
	}

	/**
	 * Builds a new instance on definition "1", starting at the definition's first listed step, and
	 * targets basket "23". It sets the PI_NAME descriptor, commits and returns the instance.
	 * Descriptors are logged before the edit, after the edit and after the commit.
	 */
	public static IWFProcessInstance createPI(IWFSession bpmSession)
			throws BpmLineException {
		IWFProcessInstance pi = bpmSession.createProcessInstance();
		// create process creation context
		IWFProcessCreationContext context = bpmSession
				.createProcessCreationContext();
		IWFProcessDefinition pDef = bpmSession.getProcessDefinitions()
				.getItemByGUID("1");
		context.setProcessDefinition(pDef);
		// The start step is taken by position 0. changeProcessCreationContext instead searches for
		// the step flagged isStart.
		context.setStartProcessStep(pDef.getProcessSteps().getItem(0L));
		pi.setProcessCreationContext(context);
		pi.setTargetWorkBasket(bpmSession.getWorkBaskets().getItemByGUID("23"));
		showDescriptors(pi);
		IWFDescriptors descriptors = pi.getDescriptorsWF();
		IWFDescriptor desc = descriptors.getItemByGUIDWF("PI_NAME");
		// changeValue addresses index 0, so it is used only when at least one value exists.
		// Otherwise addValue supplies the first value.
		if (desc.getValueCount() > 0) {
			desc.changeValue(0L, "Neue Prozeßinstanz");
		} else {
			desc.addValue("Neue Prozeßinstanz");
		}

		showDescriptors(pi);

		pi.commit();

		System.out.println("DispName" + pi.getDisplayName());

		System.out.println("DispType" + pi.getDisplayType());

		showDescriptors(pi);

		return pi;
	}

	/**
	 * With parallel set, builds a new receivers list of baskets 21 and 24 and hands it to
	 * delegateWI. Otherwise it appends baskets 21 and 22 to the current step's predefined
	 * receivers, commits that collection and delegates with null in place of a list. When the item
	 * has no current step, nothing is delegated.
	 */
	public static void delegateWorkItem(IWFSession wfSession,
			String workItemId, boolean parallel) throws BpmLineException {
		IWFWorkItem workItem = wfSession.getWorkItem(workItemId);
		if (parallel) {
			IWFReceivers receivers = WFClassFactory.createReceivers(wfSession);
			IWFReceiver receiver1 = WFClassFactory.createReceiver(wfSession);
			IWFWorkBasket workBasketSupervisor = getWorkBasket(wfSession, "21");
			receiver1.setParticipant(workBasketSupervisor);
			receivers.add(receiver1);
			IWFReceiver receiver2 = WFClassFactory.createReceiver(wfSession);
			IWFWorkBasket workBasketDeputy = getWorkBasket(wfSession, "24");
			receiver2.setParticipant(workBasketDeputy);
			receivers.add(receiver2);
			workItem.delegateWI(receivers, "delegating");
		} else {
			IWFProcessStep currentStep = workItem.getCurrentProcessStep();
			if (currentStep != null) {
				IWFReceivers predefinedReceivers = currentStep
						.getPredefinedReceivers();
				IWFReceiver receiver1 = WFClassFactory.createReceiver(wfSession);
				IWFWorkBasket supervisorWorkbasket = getWorkBasket(wfSession,
						"21");
				receiver1.setParticipant(supervisorWorkbasket);
				predefinedReceivers.add(receiver1);
				IWFReceiver receiver2 = WFClassFactory.createReceiver(wfSession);
				// Despite the variable's name, the basket fetched here is "22".
				IWFWorkBasket workbasket23 = getWorkBasket(wfSession, "22");
				receiver2.setParticipant(workbasket23);
				predefinedReceivers.add(receiver2);

				// This branch changes the step's stored predefined receivers rather than building
				// a separate list, and it commits them before the delegate call.
				predefinedReceivers.commit();
				workItem.delegateWI(null, "delegating...");
			}
		}
	}

	/**
	 * Queries a basket with these limits: at most 30 hits, from-date mode 2, to-date mode 0, and a
	 * range of 1 year. When the PI_CREATEDAT descriptor definition exists, the results are ordered
	 * by it, descending. It returns null for a null session and throws for an unknown basket. For
	 * each item it logs the GUID and the first PI_CREATEDAT value.
	 */
	public static IWFWorkItems fetchWorkItems(IWFSession wfSession,
			String workBasketId) throws BpmLineException, Exception {
		IWFWorkItems workitems = null;
		if (wfSession == null)
			return workitems;
		IWFWorkBaskets workBaskets = wfSession.getWorkBaskets();
		IWFWorkBasket workBasket = workBaskets.getItemByGUID(workBasketId);
		if (workBasket == null)
			throw new Exception("No workbasket found.");
		IWFWorkBasketContent wbc = workBasket.getWorkBasketContent();
		wbc.setHitLimit(30L);
		wbc.setFromDateMode(2);
		wbc.setToDateMode(0);
		wbc.setRange(1L);
		wbc.setRangeUnit("year");
		IWFDescriptorDefinition wfDD = wfSession.getDescriptorDefinitions()
				.getItemByGUIDWF("PI_CREATEDAT");
		if (wfDD != null) {
			String queryLiteral = wfDD.getQueryLiteral();

			// The clause is the definition's query literal followed by " DESC". A literal L gives
			// "L DESC".
			String strOrderBy = queryLiteral + " DESC";
			// The order is set on the basket itself, before getWorkBasketContent is called again
			// below to fetch the items.
			workBasket.setOrderByClause(strOrderBy);
		}

		workitems = workBasket.getWorkBasketContent().getWorkItems();

		log.info("New count:" + workBasket.getWorkBasketContent().getNewWorkItemCount());

		if (workitems == null)
			return workitems;
		// getCount is re-evaluated on every pass. The index is a long to match getItem.
		for (long count = 0; count < workitems.getCount(); count++) {
			IWFWorkItem workItem = workitems.getItem(count);
			log.info("WI_ID :  " + workItem.getGUID() + " : " + workItem.getDescriptorsWF().getItemByGUIDWF("PI_CREATEDAT").getValue(0L));
		
		}
		return workitems;
	}

	/**
	 * Does the same lookup as fetchWorkItems, but without hit limit, date range or ordering, and
	 * logs only GUIDs. main calls both one after the other on the same basket.
	 */
	public static IWFWorkItems fetchWorkItems1(IWFSession wfSession,
			String workBasketId) throws BpmLineException, Exception {
		IWFWorkItems workitems = null;
		if (wfSession == null)
			return workitems;
		IWFWorkBaskets workBaskets = wfSession.getWorkBaskets();
		IWFWorkBasket workBasket = workBaskets.getItemByGUID(workBasketId);
		if (workBasket == null)
			throw new Exception("No workbasket found.");

		workitems = workBasket.getWorkBasketContent().getWorkItems();

		log.info("New count:" + workBasket.getWorkBasketContent().getNewWorkItemCount());

		if (workitems == null)
			return workitems;
		for (long count = 0; count < workitems.getCount(); count++) {
			IWFWorkItem workItem = workitems.getItem(count);
			log.info("WI_DI :  " + workItem.getGUID());
		}
		return workitems;
	}

	/**
	 * The casts reach the session held by the implementation class, so any other IWFWorkItem
	 * implementation throws ClassCastException here. As a side effect, the call to createPI
	 * commits a new instance. The method then logs the display name and type of the fixed instance
	 * "11" if it exists, of the work item, and of the item's own instance.
	 */
	public static void getDisplayInfo(IWFWorkItem workItem)
			throws BpmLineException {

		WorkItemSample1.createPI(((WFWorkItem) workItem).getWfSession());
		IWFProcessInstance pi1 = ((WFWorkItem) workItem).getWfSession()
				.getProcessInstance("11");
		if (pi1 != null) {
			log.info(pi1.getDisplayName());
			log.info(pi1.getDisplayType());
		}
		log.info("" + workItem.getGUID());
		log.info(workItem.getDisplayName());
		log.info(workItem.getDisplayType());
		IWFProcessInstance pi = workItem.getProcessInstance();
		if (pi != null) {
			log.info(pi.getDisplayName());
			log.info(pi.getDisplayType());
		}
	}

	/**
	 * Returns whatever the session returns for the id, without any check.
	 */
	public static IWFProcessInstance getProcessInstance(IWFSession wfSession,
			String piid) throws BpmLineException {
		IWFProcessInstance pi = wfSession.getProcessInstance(piid);
		return pi;
	}

	/**
	 * Returns null for a null session. An unknown basket raises BpmLineException with codes 0, 0,
	 * while fetchWorkItems and refreshLocks throw a plain Exception in that case.
	 */
	public static IWFWorkBasket getWorkBasket(IWFSession wfSession,
			String workBasketId) throws BpmLineException {
		IWFWorkBasket workBasket = null;
		if (wfSession == null)
			return workBasket;
		IWFWorkBaskets workBaskets = wfSession.getWorkBaskets();
		workBasket = workBaskets.getItemByGUID(workBasketId);
		if (workBasket == null)
			throw new BpmLineException(0, 0, "No workbasket found.");
		return workBasket;
	}

	/**
	 * A null or empty basket id selects a direct lookup of the item id across the whole session.
	 * This branch runs before the null-session test, so that path needs a non-null session.
	 * Otherwise the item is searched in the basket's current content, and when it is missing a log
	 * line is written and null is returned.
	 */
	public static IWFWorkItem getWorkItem(IWFSession wfSession,
			String workBasketId, String workItemId) throws BpmLineException {
		IWFWorkItem workItem = null;
		// compareTo("") == 0 holds only for the empty string.
		if (workBasketId == null || workBasketId.compareTo("") == 0) {
			workItem = wfSession.getWorkItem(workItemId);
			return workItem;

		}
		if (wfSession == null)
			return workItem;
		IWFWorkBaskets workBaskets = wfSession.getWorkBaskets();
		IWFWorkBasket workBasket = workBaskets.getItemByGUID(workBasketId);
		if (workBasket == null)
			throw new BpmLineException(0, 0, "No workbasket found.");
		IWFWorkItems workitems = workBasket.getWorkBasketContent()
				.getWorkItems();
		if (workitems != null)
			workItem = workitems.getItemByGUID(workItemId);
		if (workItem == null)
			log.info("No workitem found.....");
		return workItem;

	}

	/**
	 * Locks the work items at even positions with lock value 15, refreshes the session's lock
	 * infos once while those locks are held, then releases the same items with the same value.
	 * Example: a basket of 5 items locks positions 0, 2 and 4, three items in all. The descriptors
	 * of every item are logged on the way.
	 */
	public static IWFWorkItems refreshLocks(IWFSession wfSession,
			String workBasketId) throws Exception {
		IWFWorkItems workitems = null;
		if (wfSession == null)
			return workitems;
		IWFWorkBaskets workBaskets = wfSession.getWorkBaskets();
		IWFWorkBasket workBasket = workBaskets.getItemByGUID(workBasketId);
		if (workBasket == null)
			throw new Exception("No workbasket found.");

		workitems = workBasket.getWorkBasketContent().getWorkItems();

		log.info("New count:" + workBasket.getWorkBasketContent().getNewWorkItemCount());

		if (workitems == null)
			return workitems;
		// The raw Vector keeps the locked items in iteration order so that the release loop visits
		// exactly the set that was locked.
		Vector lockedWIs = new Vector();
		for (long count = 0; count < workitems.getCount(); count++) {
			IWFWorkItem workItem = workitems.getItem(count);
			showDescriptors(workItem);

			if (count % 2 == 0)
				lockedWIs.add(workItem);
		}
		Iterator iter = lockedWIs.iterator();
		while (iter.hasNext()) {
			IWFWorkItem wi = (IWFWorkItem)iter.next();
			wi.setLockWF(15);
		}
		// The refresh sits between the two loops, so it runs while the even-position locks are
		// held.
		wfSession.refreshLockInfos();
		
		Iterator iter1 = lockedWIs.iterator();
		
		while (iter1.hasNext()) {
			IWFWorkItem wi = (IWFWorkItem)iter1.next();
			wi.releaseLockWF(15);
		}
		return workitems;

	}

	/**
	 * Takes the work item's next activities. With exactly one next step that is final or
	 * predefined-only, the item is released with null steps. With one other step, receivers for
	 * baskets 21 and 22 are added to it before the release. With zero or several steps, every step
	 * goes into one release call labelled "AND SPLIT", and receivers are added only to steps that
	 * are not predefined-only. Each releaseWI runs under lock value 1. An unknown id is only
	 * logged.
	 */
	public static void releaseWorkItem(IWFSession wfSession,
			String workItemId, boolean andSplit) throws BpmLineException {
		IWFWorkItem workItem = wfSession.getWorkItem(workItemId);
		if (workItem != null) {
			IWFProcessSteps nextActivities = workItem.getNextActivities();
			long nSteps = nextActivities.getCount();
			if (nSteps == 1) {
				IWFProcessStep nextActivity = nextActivities.getItem(0L);
				if (nextActivity.isFinal() || nextActivity.isPredefinedOnly()) {
					workItem.setLockWF(1);
					workItem.releaseWI(null, "");
					workItem.releaseLockWF(1);
				} else {
					IWFReceivers receivers = null;
					// andSplit picks both the collection (ad hoc or predefined receivers) and the
					// parallel type (2 or 1 below), so the two always agree.
					if (andSplit) {
						receivers = nextActivity.getAdhocReceivers();
					} else {
						receivers = nextActivity.getPredefinedReceivers();
					}
					IWFWorkBaskets workBaskets = wfSession.getWorkBaskets();
					IWFWorkBasket supervisorWB = workBaskets
							.getItemByGUID("21");
					IWFWorkBasket groupWB = workBaskets.getItemByGUID("22");

					IWFReceiver receiverSUP = receivers.addNew();
					receiverSUP.setParticipant(supervisorWB);
					if (andSplit) {
						receiverSUP.setParallelType(2);
					} else {
						receiverSUP.setParallelType(1);
					}

					IWFReceiver receiverGroupWB = receivers.addNew();
					receiverGroupWB.setParticipant(groupWB);
					if (andSplit) {
						receiverGroupWB.setParallelType(2);
					} else {
						receiverGroupWB.setParallelType(1);
					}
					// The receivers are committed before the item is locked, so the lock brackets
					// only the release itself.
					receivers.commit();
					workItem.setLockWF(1);
					workItem.releaseWI(nextActivities,
							"Releasing to the next activity");
					workItem.releaseLockWF(1);
				}
			} else {
				// This list gets every next step, including predefined-only ones, which receive no
				// added receivers. With zero next steps the loop does not run and the release gets
				// an empty list.
				IWFProcessSteps releaseProcessSteps = WFClassFactory
						.createProcessSteps(wfSession);
				for (int i = 0; i < nSteps; i++) {
					IWFProcessStep step = nextActivities.getItem(i);
					IWFReceivers receivers = null;
					if (andSplit) {
						receivers = step.getAdhocReceivers();
					} else {
						receivers = step.getPredefinedReceivers();
					}
					if (!step.isPredefinedOnly()) {
						IWFWorkBaskets workBaskets = wfSession.getWorkBaskets();
						IWFWorkBasket supervisorWB = workBaskets
								.getItemByGUID("21");
						IWFWorkBasket groupWB = workBaskets
								.getItemByGUID("22");

						IWFReceiver receiverSUP = receivers.addNew();
						receiverSUP.setParticipant(supervisorWB);
						if (andSplit) {
							receiverSUP
									.setParallelType(2);
						} else {
							receiverSUP.setParallelType(1);
						}

						IWFReceiver receiverGroupWB = receivers.addNew();
						receiverGroupWB.setParticipant(groupWB);
						if (andSplit) {
							receiverGroupWB
									.setParallelType(2);
						} else {
							receiverGroupWB.setParallelType(1);
						}
						receivers.commit();
					}

					releaseProcessSteps.add(step);
				}
				workItem.setLockWF(1);
				workItem.releaseWI(releaseProcessSteps, "AND SPLIT");
				workItem.releaseLockWF(1);
			}
		} else {
			log.info(workItemId + " not found...");
		}
	}

	/**
	 * Looks the item up through getWorkItem, so an empty basket id means lookup by id alone.
	 */
	public static void resumeWorkItem(IWFSession wfSession,
			String workBasketId, String workItemId) throws BpmLineException {
		IWFWorkItem workItem = getWorkItem(wfSession, workBasketId, workItemId);
		workItem.resume();
	}

	/**
	 * Sends a copy to the single receiver basket 21. The message text carries the current time
	 * from Date.toString.
	 */
	public static void sendCopy(IWFSession wfSession, String workItemId)
			throws BpmLineException {
		IWFWorkItem workItem = wfSession.getWorkItem(workItemId);
		IWFReceiver receiver1 = WFClassFactory.createReceiver(wfSession);
		IWFWorkBasket workBasketSupervisor = getWorkBasket(wfSession, "21");
		receiver1.setParticipant(workBasketSupervisor);
		workItem.sendCopy(receiver1, "copying at " + new Date().toString());
	}

	/**
	 * Removes PI_CUSTOM1 and adds it again with the one value "val1", so repeated runs still leave
	 * a single value. PI_CUSTOM2, when present, loses its value at index 0 and gains "val2" at the
	 * end. For example, values a, b become b, val2. After the commit, refresh reloads the
	 * instance.
	 */
	public static IWFProcessInstance setPIDescriptors(IWFSession bpmSession,
			String piid) throws BpmLineException {
		IWFProcessInstance pi = getProcessInstance(bpmSession, piid);
		IWFDescriptors descriptors = pi.getDescriptorsWF();
		descriptors.removeByGUID("PI_CUSTOM1");
		IWFDescriptor descriptor = descriptors.addNewByGUIDWF("PI_CUSTOM1");

		if (descriptor != null) {
			descriptor.addValue("val1");
		}
		descriptor = descriptors.getItemByGUIDWF("PI_CUSTOM2");
		if (descriptor != null) {
			descriptor.removeValue(0);
			descriptor.addValue("val2");
		}
		pi.commit();
		pi.refresh();
		return pi;
	}

	/**
	 * Edits descriptors through the work item but commits through its process instance. If
	 * PI_CUSTOM1 exists, its value at index 0 becomes "111"; otherwise it is created with
	 * "newval". If PI_NAME exists, its value at index 0 becomes "myname". It returns null, and
	 * commits nothing, when the id is not found.
	 */
	public static IWFWorkItem setWIDescriptors(IWFSession bpmSession,
			String wiid) throws BpmLineException {
		IWFWorkItem wi = getWorkItem(bpmSession, null, wiid);
		if (wi == null) {
			log.info("NO WOTKITEM FOUND");
			return null;
		}
		IWFProcessInstance pi = wi.getProcessInstance();

		IWFDescriptors descriptors = wi.getDescriptorsWF();
		IWFDescriptor descriptor = descriptors.getItemByGUIDWF("PI_CUSTOM1");
		if (descriptor != null) {
			descriptor.changeValue(0L, "111");
		} else {
			descriptor = descriptors.addNewByGUIDWF("PI_CUSTOM1");
			descriptor.addValue("newval");
		}

		descriptor = descriptors.getItemByGUIDWF("PI_NAME");
		if (descriptor != null) {
			descriptor.changeValue(0L, "myname");
		}

		pi.commit();
		return wi;
	}

	/**
	 * Logs each descriptor's definition name with only its first value, converted by toString. The
	 * work-item overload below differs only in its header line.
	 */
	public static void showDescriptors(IWFProcessInstance pi)
			throws BpmLineException {
		log.info("\n***" + pi.getGUID() + "***\n");
		IWFDescriptors descs = pi.getDescriptorsWF();
		for (long i = 0; i < descs.getCount(); i++) {
			IWFDescriptor desc = descs.getItemWF(i);
			String value = desc.getValue(0L).toString();
			log.info(desc.getDescriptorDefinitionWF().getName() + ": " + value);
		}
	}

	public static void showDescriptors(IWFWorkItem workItem)
			throws BpmLineException {
		log.info("\n***Descriptors for " + workItem.getGUID() + "***\n");
		IWFDescriptors descs = workItem.getDescriptorsWF();
		for (long i = 0; i < descs.getCount(); i++) {
			IWFDescriptor desc = descs.getItemWF(i);
			String value = desc.getValue(0L).toString();
			log.info(desc.getDescriptorDefinitionWF().getName() + ": " + value);
		}
	}

	public static IWFFileObjects showFileObjects(String piid)
			throws BpmLineException, Exception {
		IDocumentServer itaServer = BlueLineHelper.getITAServer();
		ISystem itaSystem = BlueLineHelper.getITASystem();
		ISession itaSession = itaServer.login(itaSystem, "sampleuser", "<password>");
		WFFrame frame = new WFFrame();
		frame.setServer(SERVER);
		frame.setSystem(SYSTEM);
		IWFSession wfSession = frame.userConnect(itaSession, itaServer);
		IWFProcessInstance pi = getProcessInstance(wfSession, piid);
		IWFFileObjects fileObjs = pi.getFileObjects();
		long count = 0;
		count = fileObjs.getCount();
		for (int i = 0; i < count; i++) {
			IWFFileObject fileObj = fileObjs.getItem(i);
			log.info("Name" + "\t\t" + ":" + fileObj.getName());
		}
		return fileObjs;
	}

	/**
	 * Maps lock info 2 to LOCKEDBYOTHER and 1 to LOCKEDBYSELF. Any other value logs an empty text.
	 * The lock type is logged as a raw number, together with the user name of the entry.
	 */
	public static void showLockEntries(IWFLockEntries lockEntries)
			throws BpmLineException {
		for (long i = 0; i < lockEntries.getCount(); i++) {
			IWFLockEntry lockEntry = lockEntries.getItem(i);
			String msg = "";

			int info = lockEntry.getLockInfo();
			int type = lockEntry.getLockType();
			String lockedByUserName = lockEntry.getUserName();
			if (info == 2) {
				msg += "LOCKEDBYOTHER";
			}
			if (info == 1) {
				msg += "LOCKEDBYSELF";
			}

			log.info("LockInfo" + " : " + msg);

			log.info("LockType" + " : " + type);
			log.info("Locked by User" + " : " + lockedByUserName);
		}
	}

	/**
	 * @param pi
	 *            the process instance
	 * @throws BpmLineException
	 */
	public static void showLockEntries(IWFProcessInstance pi)
			throws BpmLineException {
		// Both overloads log a header and pass the object's lock entries to the collection version
		// above.
		log.info("\n***Lock entries for " + pi.getGUID() + "***\n");
		IWFLockEntries lockEntries = pi.getLockEntries();
		showLockEntries(lockEntries);
	}

	public static void showLockEntries(IWFWorkItem workItem)
			throws BpmLineException {
		log.info("\n***Lock entries for " + workItem.getGUID() + "***\n");
		IWFLockEntries lockEntries = workItem.getLockEntries();
		showLockEntries(lockEntries);
	}

	/**
	 * Uses the same info-to-text mapping as showLockEntries, but these lock infos carry no user
	 * name.
	 */
	public static void showLockInfos(IWFProcessInstance pi)
			throws BpmLineException {
		log.info("\n***Lock details for " + pi.getGUID() + "***\n");
		IWFPILockInfos descs = pi.getLockInfos();
		for (long i = 0; i < descs.getCount(); i++) {
			IWFPILockInfo lockInfo = descs.getItem(i);
			String msg = "";

			int info = lockInfo.getInfo();
			int type = lockInfo.getType();
			if (info == 2) {
				msg += "LOCKEDBYOTHER";
			}
			if (info == 1) {
				msg += "LOCKEDBYSELF";
			}

			log.info("LockInfo" + " : " + msg);

			log.info("LockType" + " : " + type);
		}
	}

	public static void showLockInfos(IWFWorkItem workItem)
			throws BpmLineException {
		log.info("\n***Lock details for " + workItem.getGUID() + "***\n");
		IWFWILockInfos lockInfos = workItem.getLockInfos();
		for (long i = 0; i < lockInfos.getCount(); i++) {
			IWFWILockInfo lockInfo = lockInfos.getItem(i);
			String msg = "";

			int info = lockInfo.getInfo();
			int type = lockInfo.getType();
			if (info == 2) {
				msg += "LOCKEDBYOTHER";
			}
			if (info == 1) {
				msg += "LOCKEDBYSELF";
			}

			log.info("LockInfo" + " : " + msg);

			log.info("LockType" + " : " + type);
		}
	}

	/**
	 * @param pi
	 *            the process instance object
	 * @throws BpmLineException
	 *             standard blue line exception
	 */
	public static void showPIInfo(IWFProcessInstance pi)
			throws BpmLineException {
		// Logs, in this order: the descriptors' first values, the document references with their
		// external ids, the timers with their agents, the active timers with creator basket, step
		// and receiver, and finally the file object names.
		log.info("\n***" + pi.getGUID() + "***\n");
		IWFDescriptors descs = pi.getDescriptorsWF();
		for (long i = 0; i < descs.getCount(); i++) {
			IWFDescriptor desc = descs.getItemWF(i);
			String value = desc.getValue(0L).toString();
			log.info(desc.getDescriptorDefinitionWF().getName() + ": " + value);
		}

		IWFDocumentReferences docs = pi.getDocumentReferences();
		log.info("Number of documents" + docs.getCount());
		for (long i = 0; i < docs.getCount(); i++) {
			IWFDocumentReference doc = docs.getItem(i);
			log.info("Doc GUID: [" + doc.getGUID() + "] ITA ID["
					+ doc.getExternalDocumentID() + "]");
		}

		IWFTimers timers = pi.getTimers();
		log.info("Number of timers" + timers.getCount());
		for (long i = 0; i < timers.getCount(); i++) {
			IWFTimer timer = timers.getItem(i);
			StringBuffer msg = new StringBuffer();
			// The agent object is added here through string concatenation as well. Its fields are
			// then added one by one below when it is not null.
			msg.append("Timer Id[" + timer.getId() + "] TimerAgentInfo["
					+ timer.getAgentInfo() + "]");
			msg.append("Timeout[" + timer.getTimeout() + "] Agent["
					+ timer.getAgent() + "]");
			IWFAgent agent = timer.getAgent();
			if (agent == null) {
				msg.append("\nAgent -> [No agent!!!]");
			} else {
				msg.append("\nAgent -> Id[" + agent.getId());
				msg.append("]Name[" + agent.getName());
				msg.append("]Extension[" + agent.getExtension());
				msg.append("]Location[" + agent.getLocation() + "]");
				msg.append("]Info[" + agent.getInfo() + "]");
			}

			// Log4j logs the StringBuffer through its toString.
			log.info(msg);
		}

		IWFActiveTimers activeTimers = pi.getActiveTimers();
		log.info("Number of active timers" + activeTimers.getCount());
		for (long i = 0; i < activeTimers.getCount(); i++) {
			IWFActiveTimer timer = activeTimers.getItem(i);
			StringBuffer msg = new StringBuffer();
			msg.append("Timer Id[" + timer.getId() + "] Fromdate["
					+ timer.getFromDate() + "]");
			msg.append("Todate[" + timer.getToDate() + "]");
			IWFWorkBasket wb = timer.getCreatorWorkBasket();
			if (wb == null) {
				msg.append("\nWB -> [No creator wb!!!]");
			} else {
				msg.append("\nWB -> Id[" + wb.getId());
				msg.append("]Name[" + wb.getName());
				msg.append("]");
			}
			IWFProcessStep step = timer.getProcessStep();
			if (step == null) {
				msg.append("\nStep -> [No step!!!]");
			} else {
				msg.append("\nStep -> Id[" + step.getId());
				msg.append("]Name[" + step.getName());
				msg.append("]");
			}
			IWFReceiver rcvr = timer.getReceiver();
			if (rcvr == null) {
				msg.append("\nReceiver -> [No Receiver!!!]");
			} else {
				msg.append("\nReceiver -> Id[" + rcvr.getId());
				msg.append("]Name[" + rcvr.getName());
				msg.append("]");
			}
			log.info(msg);
		}

		IWFFileObjects fileObjs = pi.getFileObjects();
		log.info("Number of file objects" + fileObjs.getCount());
		for (int i = 0; i < fileObjs.getCount(); i++) {
			IWFFileObject fileObj = fileObjs.getItem(i);
			log.info("Name" + "\t\t" + ":" + fileObj.getName());
		}
	}

	/**
	 * Creates and commits an instance the same way as createPI, but targeting basket 21 and
	 * without editing descriptors. Under lock value 1, its first work item is delegated in
	 * parallel to baskets 21, 22 and 23. The method then reloads the instance, takes its first
	 * work item again and stops the parallel receivers, passing null.
	 */
	public static void stopParallelActors(IWFSession wfSession)
			throws BpmLineException {
		if (wfSession == null)
			return;

		IWFProcessInstance pi = wfSession.createProcessInstance();
		// create process creation context
		IWFProcessCreationContext context = wfSession
				.createProcessCreationContext();
		IWFProcessDefinition pDef = wfSession.getProcessDefinitions()
				.getItemByGUID("1");
		context.setProcessDefinition(pDef);
		context.setStartProcessStep(pDef.getProcessSteps().getItem(0L));
		pi.setProcessCreationContext(context);
		pi.setTargetWorkBasket(wfSession.getWorkBaskets().getItemByGUID("21"));
		pi.commit();
		showDescriptors(pi);
		
		IWFWorkItem workItem = pi.getWorkItems().getItem(0L);
		workItem.setLockWF(1);
		IWFReceivers receivers = WFClassFactory.createReceivers(wfSession);
		IWFReceiver receiver1 = WFClassFactory.createReceiver(wfSession);
		IWFWorkBasket workBasketSupervisor = getWorkBasket(wfSession, "21");
		receiver1.setParticipant(workBasketSupervisor);
		receivers.add(receiver1);
		IWFReceiver receiver2 = WFClassFactory.createReceiver(wfSession);
		IWFWorkBasket workBasketDeputy = getWorkBasket(wfSession, "22");
		receiver2.setParticipant(workBasketDeputy);
		receivers.add(receiver2);
		IWFReceiver receiver3 = WFClassFactory.createReceiver(wfSession);
		IWFWorkBasket workBasketDeputy1 = getWorkBasket(wfSession, "23");
		receiver3.setParticipant(workBasketDeputy1);
		receivers.add(receiver3);
		workItem.delegateWI(receivers, "delegating");
		workItem.releaseLockWF(1);
		// The refresh must come before the work items are read again, because the delegation
		// changed the instance's work items.
		pi.refresh();
		
		// Position 0 is read from the refreshed list, so it may be a different object from the
		// item delegated above.
		workItem = pi.getWorkItems().getItem(0L);
		showDescriptors(workItem);
		workItem.stopParallelReceivers(null);
		
		pi.refresh();
		showDescriptors(pi);
	}

	/**
	 * @param wfSession
	 * @param workBasketId
	 * @param workItemId
	 * @throws BpmLineException
	 *             standard blue line exception
	 */

	public static void suspendWorkItem(IWFSession wfSession,
			String workBasketId, String workItemId) throws BpmLineException {
		// Suspends the item until a fixed moment, naming basket 21 as the receiver. The item is
		// looked up through getWorkItem.
		IWFWorkItem workItem = getWorkItem(wfSession, workBasketId, workItemId);
		Calendar cal = Calendar.getInstance();
		// Calendar months are zero-based. This six-field set leaves the milliseconds at their
		// value from getInstance, so the time varies below one second between runs.
		cal.set(2007, 11, 25, 15, 30, 30);
		Date holdUntilDate = cal.getTime();
		IWFReceiver receiver1 = WFClassFactory.createReceiver(wfSession);
		IWFWorkBasket workBasketSupervisor = getWorkBasket(wfSession, "21");
		receiver1.setParticipant(workBasketSupervisor);
		workItem.suspend(holdUntilDate, "testing..", receiver1);
	}

	/**
	 * @param wfSession
	 * @throws BpmLineException
	 *             standard blue line exception
	 */
	public static void writeHistory(IWFSession wfSession, String workItemId)
			throws BpmLineException {
		// Writes event type 911 with a text stamped by the current time. main then lists the
		// instance's history events, where this entry can be seen.
		IWFWorkItem workItem = wfSession.getWorkItem(workItemId);
		workItem.writeHistoryEvent(911L, "copying at "
				+ new Date().toString());
	}

	/**
	 * Runs the process-instance, work-item and lock methods as one scenario with a session of
	 * sampleuser. Optional arguments: the work basket (default "23", the target basket of
	 * createPI), the process instance and the work item (default the instance createPI makes and
	 * its work item).
	 */
	public static void main(String[] args) {
		try {
			// The first argument names the basket; the default is createPI's target.
			String workBasketId = args.length > 0 ? args[0] : "23";
			// The inner finally logs the session out whatever happens. The outer catch prints any
			// exception, including one thrown by logout.
			IWFSession wfSession = BpmLineHelper.getSession();
			try {
				// process instances and descriptors
				IWFProcessInstance created = createPI(wfSession);
				String piid = args.length > 1 ? args[1] : created.getGUID();
				changeProcessCreationContext(wfSession);
				IWFProcessInstance pi = getProcessInstance(wfSession, piid);
				showPIInfo(pi);
				setPIDescriptors(wfSession, piid);
				// work items of the basket
				fetchWorkItems(wfSession, workBasketId);
				fetchWorkItems1(wfSession, workBasketId);
				log.info("Work basket: " + getWorkBasket(wfSession, workBasketId).getName());
				// Without a third argument, the item is the first work item of pi, which may come
				// from the second argument rather than from createPI.
				String wiid = args.length > 2 ? args[2] : pi.getWorkItems().getItem(0L).getGUID();
				IWFWorkItem workItem = getWorkItem(wfSession, workBasketId, wiid);
				getDisplayInfo(workItem);
				setWIDescriptors(wfSession, wiid);
				showDescriptors(workItem);
				// locks
				refreshLocks(wfSession, workBasketId);
				workItem.setLockWF(1);
				showLockEntries(workItem);
				showLockInfos(workItem);
				showLockEntries(pi);
				showLockInfos(pi);
				workItem.releaseLockWF(1);
				// work-item actions: a copy of the work item to basket 21 and an event in the history
				// of its instance; delegation, release, suspension and the stop of parallel actors
				// each on a new instance of createPI (its work item at "Register" in basket 23)
				sendCopy(wfSession, wiid);
				writeHistory(wfSession, wiid);
				IWFHistoryEvents history = getProcessInstance(wfSession, piid).getHistoryEvents();
				for (long i = 0; i < history.getCount(); i++)
					log.info("History event " + history.getItem(i).getEventType() + ": " + history.getItem(i).getEventText());
				// Each routing action gets an instance of its own, so no action finds a work item
				// that an earlier one has already moved.
				IWFProcessInstance[] acted = new IWFProcessInstance[5];
				for (int i = 0; i < acted.length; i++)
					acted[i] = createPI(wfSession);
				delegateWorkItem(wfSession, acted[0].getWorkItems().getItem(0L).getGUID(), false);
				delegateWorkItem(wfSession, acted[1].getWorkItems().getItem(0L).getGUID(), true);
				releaseWorkItem(wfSession, acted[2].getWorkItems().getItem(0L).getGUID(), false);
				// an AND split, then its work items one by one until the final step completes the instance
				releaseWorkItem(wfSession, acted[3].getWorkItems().getItem(0L).getGUID(), true);
				// The instance is refreshed before every count check, and each pass releases the
				// first remaining item without a split. The loop ends only when the instance has
				// no work items left.
				for (acted[3].refresh(); acted[3].getWorkItems().getCount() > 0; acted[3].refresh())
					releaseWorkItem(wfSession, acted[3].getWorkItems().getItem(0L).getGUID(), false);
				String suspended = acted[4].getWorkItems().getItem(0L).getGUID();
				// by id: basket 23's list was read before the instance came
				suspendWorkItem(wfSession, "", suspended);
				IWFWorkItem held = getWorkItem(wfSession, "", suspended);
				log.info("Suspended " + suspended + ": status " + held.getWorkingStatus() + ", " + held.getSuspendInfo());
				resumeWorkItem(wfSession, "", suspended);
				stopParallelActors(wfSession);
				// Refreshes each of the five instances and logs its remaining work items with
				// their current step and basket.
				for (int i = 0; i < acted.length; i++) {
					acted[i].refresh();
					IWFWorkItems open = acted[i].getWorkItems();
					log.info("Work items of " + acted[i].getGUID() + ": " + open.getCount());
					for (long j = 0; j < open.getCount(); j++)
						log.info("  " + open.getItem(j).getGUID() + " at " + open.getItem(j).getCurrentProcessStep().getName()
								+ " in " + open.getItem(j).getCurrentWorkBasket().getName());
				}
				// file objects: a first one, which addFileObject replaces by "fo3", its content read
				// back; then the document joins the instance's document references
				IWFFileObject first = pi.getFileObjects().addNew();
				first.setName("fo1");
				first.setFile(FILE);
				pi.commit();
				IWFFileObject fo3 = addFileObject(piid).getItemByName("fo3");
				// The length comes from the local file named by getFileName. File.length gives 0
				// when no such file exists.
				log.info("Content of fo3: " + new java.io.File(fo3.getFileName()).length() + " bytes");
				fo3.eraseFile();
				showFileObjects(piid);
				// The work item is looked up again inside addDocument through basket workBasketId
				// and the item id wiid.
				IWFDocumentReferences documents = addDocument(workBasketId, wiid);
				log.info("Document references: " + documents.getCount());
			} finally {
				wfSession.logout();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
