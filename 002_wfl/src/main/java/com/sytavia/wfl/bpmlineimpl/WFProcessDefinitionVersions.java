/*
 * Loads and holds one wrapper per known definition of a single framework process, and serves them
 * by position or as the active one. init must run first: it stores the process and appends past
 * definitions (status 2), then the active one (status 0), then a future one (status 1). getCount
 * and getItem read that list. getActiveVersion asks the stored process for its active definition,
 * returns the listed wrapper with a matching id, and otherwise builds an unlisted wrapper.
 * Framework failures are rethrown as BpmLineException with a first argument of 0, 1, 2 or 99 by
 * exception type.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitionVersion;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitionVersions;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.ProcessDefinition;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The Class WFProcessDefinitionVersions.
 */
public class WFProcessDefinitionVersions implements IWFProcessDefinitionVersions {

	/** The wfSession. */
	private WFSession wfSession;

	/** The versions base. */
	private Vector versionsBase;

	/** The doxis process. */
	private com.sytavia.wfl.framework.obj.Process doxisProcess;

	/** The parent. */
	private WFProcessDefinition parent;

	/** The log. */
	private Logger log;

	/**
	 * The list starts empty and no process is stored, so nothing is loaded until init is given a
	 * process.
	 */
	public WFProcessDefinitionVersions(WFSession session) {
		wfSession = session;
		log = Logger.getLogger(getClass());
		versionsBase = new Vector();
	}

	public IWFProcessDefinitionVersion addNew() throws BpmLineException {
		BpmLineUtil.methodNotImplemented();
		return null;
	}

	/**
	 * @return IWFProcessDefinitionVersion
	 */
	public IWFProcessDefinitionVersion getActiveVersion() throws BpmLineException {
		// The list is searched only when a parent is set and its process is non-null; the active
		// definition is always read from this object's own stored process, not from the parent's.
		try {
			if (parent != null && parent.getDoxisProcess() != null) {
				ProcessDefinition pd = doxisProcess.getActiveProcessDefinition();
				if (pd != null) {
					// String concatenation turns the version id into text, e.g. version id 7
					// becomes "7", which must then equal a wrapper's id exactly for compareTo to
					// return 0.
					String activePDId = "" + pd.getVersionId();
					for (int i = 0; i < versionsBase.size(); i++) {
						WFProcessDefinitionVersion wfPDV = (WFProcessDefinitionVersion) versionsBase.elementAt(i);
						if (wfPDV.getId().compareTo(activePDId) == 0)
							return wfPDV;
					}
				}
			}
			// Reached when the guard fails, the active definition is null or no id matches; the
			// new wrapper is not added to versionsBase, gets no parent or status, and holds a null
			// definition if the process has no active one.
			ProcessDefinition pd = doxisProcess.getActiveProcessDefinition();
			WFProcessDefinitionVersion wfPDV = new WFProcessDefinitionVersion(wfSession);
			wfPDV.setDoxisProcessDefinition(pd);
			return wfPDV;
		} catch (FrameworkException e) {
			log.debug("getActiveVersion Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("getActiveVersion Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("getActiveVersion Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("getActiveVersion Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}

	}

	/**
	 * @param wfPDV
	 */
	private void initItem(WFProcessDefinitionVersion wfPDV) throws BpmLineException {
		if (wfPDV.getDoxisProcessDefinition() != null) {
			try {
				ProcessDefinition pd = doxisProcess.getActiveProcessDefinition();
				WFProcessDefinitionVersion wfPDVTemp = new WFProcessDefinitionVersion(wfSession);
				wfPDVTemp.setDoxisProcessDefinition(pd);
				wfPDVTemp.setParent(this);
			} catch (FrameworkException e) {
				log.debug("getActiveVersion Error:" + e.getErrorText());
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
			} catch (ApiException e) {
				log.debug("getActiveVersion Error:" + e.getErrorText());
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
			} catch (ApiServerException e) {
				log.debug("getActiveVersion Error:" + e.getErrorText());
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
			} catch (Exception e) {
				log.debug("getActiveVersion Error:" + e.getMessage());
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(99, 0, e.getMessage(), e);
			}
		}
	}

	/**
	 * @return long
	 */
	public long getCount() throws BpmLineException {
		// Returns 0 until init has loaded a process.
		return versionsBase.size();

	}

	/**
	 * @param index
	 * @return IWFProcessDefinitionVersion
	 */
	public IWFProcessDefinitionVersion getItem(long index) throws BpmLineException {
		try {
			// The long index is narrowed to int, so 4294967296 becomes 0; an index outside 0 to
			// size-1 makes Vector.elementAt throw, which is wrapped as 99 with the index in the
			// message.
			WFProcessDefinitionVersion wfPDV = (WFProcessDefinitionVersion) versionsBase.elementAt((int) index);
			return wfPDV;
		} catch (Exception e) {
			log.debug("getItem Error: Unable to get Item by index[" + index + "]" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, "Unable to get Item by index[" + index + "]", e);
		}
	}

	public void init(com.sytavia.wfl.framework.obj.Process process) throws BpmLineException {
		// Only the first call loads anything; later calls return at once, even when given a
		// different process.
		if (doxisProcess != null)
			return;
		// Assigned before loading, so after a failed load a later call returns at once and keeps
		// the wrappers added before the failure.
		doxisProcess = process;
		try {
			// get all past
			Enumeration pastPDs = doxisProcess.enumPastProcessDefinitions();
			// Past definitions come first, in enumeration order: with 3 past, an active and no
			// future definition, getCount gives 4 and the active wrapper sits at index 3.
			while (pastPDs.hasMoreElements()) {
				ProcessDefinition pd = (ProcessDefinition) pastPDs.nextElement();
				WFProcessDefinitionVersion wfPDV = new WFProcessDefinitionVersion(wfSession);
				wfPDV.setDoxisProcessDefinition(pd);
				wfPDV.setStatus(2);
				wfPDV.setParent(this);
				versionsBase.addElement(wfPDV);
			}
			// get active
			ProcessDefinition pd = doxisProcess.getActiveProcessDefinition();
			// Active and future definitions are optional; a null one is skipped, so the list holds
			// the past count plus 0 to 2 entries.
			if (pd != null) {
				WFProcessDefinitionVersion wfPDV = new WFProcessDefinitionVersion(wfSession);
				wfPDV.setDoxisProcessDefinition(pd);
				wfPDV.setStatus(0);
				wfPDV.setParent(this);
				versionsBase.addElement(wfPDV);
			}

			// get future, if any
			pd = doxisProcess.getFutureProcessDefinition();
			if (pd != null) {
				WFProcessDefinitionVersion wfPDV = new WFProcessDefinitionVersion(wfSession);
				wfPDV.setDoxisProcessDefinition(pd);
				wfPDV.setStatus(1);
				wfPDV.setParent(this);
				versionsBase.addElement(wfPDV);
			}
		} catch (FrameworkException e) {
			log.debug("init Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("init Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("init Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("init Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

	/**
	 * @param parent
	 */
	public void setParent(WFProcessDefinition parent) {
		this.parent = parent;
	}

	/**
	 * 
	 * @return the parent process definition, or null
	 */
	public WFProcessDefinition getPD() {
		// Returns the parent field, which is null when setParent has not been called.
		if (parent != null)
			return parent;
		else return null;
	}

}
