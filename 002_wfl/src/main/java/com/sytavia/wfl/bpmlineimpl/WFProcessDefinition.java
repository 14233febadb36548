/*
 * Adapts a framework Process to IWFProcessDefinition for one WFSession. The name and ID are read
 * from the wrapped process. Framework, API and API-server errors map to BpmLineException with
 * first arguments 0, 1 and 2, and any other error maps to 99. Rights are resolved through a
 * RightsHelper built from the session's document server and ita system, keyed by
 * "wfProcessDefinitions" and this definition's ID. The steps and versions collections are built on
 * first request and kept in fields.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinition;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitionVersions;
import com.sytavia.wfl.bpmline.api.IWFProcessSteps;
import com.sytavia.wfl.bpmlineimpl.rightsdefinition.RightsHelper;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Session;

import org.apache.log4j.Logger;

public class WFProcessDefinition implements IWFProcessDefinition {
	private WFSession wfSession;
	private Logger log;
	private IWFProcessSteps wfProcessSteps;
	private IWFProcessSteps wfStartSteps;
	/**
	 * Supplied at construction and possibly null; every method that calls checkWflObj then throws.
	 */
	private com.sytavia.wfl.framework.obj.Process doxisProcess;
	private Session doxisSession;

	public WFProcessDefinition(WFSession wfSession, com.sytavia.wfl.framework.obj.Process pd)
			throws BpmLineException {
		this.wfSession = wfSession;
		doxisSession = wfSession.getDoxisSession();
		doxisProcess = pd;
		log = Logger.getLogger(this.getClass());
	}

	/**
	 * A new RightsHelper is created per call. Any failure is rewrapped as a new BpmLineException
	 * with the original as cause, including the one getId raises when no process is wrapped.
	 */
	public boolean checkRights(long nRights) throws BpmLineException {
		boolean retVal = false;
		try {
			RightsHelper rightsHelper = new RightsHelper(wfSession.getDocumentServer(), wfSession.getItaSystem());
			retVal = rightsHelper.checkRight( "wfProcessDefinitions", this.getId(), nRights );
		} catch (Exception e) {
			log.debug("checkRights Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return retVal;
	}

	private void checkWflObj() throws BpmLineException {
		if (doxisProcess == null) {
			throw new BpmLineException(531, 99);
		}
	}

	/**
	 * Same path as checkRights, but asks the rights-definition WFProcessDefinitions for the full
	 * allowed-rights value of this ID.
	 */
	public long getAllowedRights() throws BpmLineException {
		long nRights = 0;
		try {
			RightsHelper rightsHelper = new RightsHelper(wfSession.getDocumentServer(), wfSession.getItaSystem());
			com.sytavia.wfl.bpmlineimpl.rightsdefinition.WFProcessDefinitions wfProcDefs = new com.sytavia.wfl.bpmlineimpl.rightsdefinition.WFProcessDefinitions(rightsHelper);
			nRights = wfProcDefs.getAllowedRights(this.getId());
		} catch (Exception e) {
			log.debug("getAllowedRights Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return nRights;
	}

	public com.sytavia.wfl.framework.obj.Process getDoxisProcess() throws BpmLineException {
		return doxisProcess;
	}
	public String getId() throws BpmLineException {
		String name = null;
		checkWflObj();
		try {
			// Concatenating with "" turns the ID into text whatever its type, e.g. an ID of 42
			// becomes "42".
			name = "" + doxisProcess.getId();
		} catch (FrameworkException e) {
			log.debug("getName Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("getName Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return name;
	}

	public String getName() throws BpmLineException {
		String name = null;
		checkWflObj();
		try {
			name = doxisProcess.getName();
		} catch ( FrameworkException e) {
			log.debug("getName Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch ( ApiException e) {
			log.debug("getName Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch ( ApiServerException e) {
			log.debug("getName Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("getName Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return name ;
	}

	private WFProcessDefinitionVersions wfProcDefVersions = null;
	private WFProcessDefinitions parent;
	/**
	 * Built once, linked back to this definition through setParent and initialised from the
	 * wrapped process; later calls return the same instance.
	 */
	public IWFProcessDefinitionVersions getProcessDefinitionVersions()
			throws BpmLineException {
		if (wfProcDefVersions == null) {
			wfProcDefVersions = new WFProcessDefinitionVersions(wfSession);
			wfProcDefVersions.setParent(this);
			wfProcDefVersions.init(doxisProcess);
		}
		return wfProcDefVersions;
	}

	public IWFProcessSteps getProcessSteps() throws BpmLineException {
		checkWflObj();
		try {
			if (wfProcessSteps == null) {
				// Only the active process definition's objects become steps. With none active,
				// null is returned and the cache stays empty, so the next call tries again.
				if (doxisProcess.getActiveProcessDefinition() != null)
					wfProcessSteps = WFProcessSteps.createPSs(
							doxisProcess.getActiveProcessDefinition().enumProcessObjects(), 
							wfSession, true);
			}	
		} catch (Exception e) {
			log.debug("getProcessSteps Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
		return wfProcessSteps;
	}

	public boolean isActive() throws BpmLineException {
		checkWflObj();
		// Reports active whenever a process is wrapped, without asking the process itself.
		return true;
	}

	public void setParent(WFProcessDefinitions parent) {
		this.parent = parent;
		
	}

}
