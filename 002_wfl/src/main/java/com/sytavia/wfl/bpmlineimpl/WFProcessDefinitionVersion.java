/*
 * Wraps one framework ProcessDefinition as a version of a process definition. The wrapped object
 * is supplied after construction through setDoxisProcessDefinition. Until then, getId,
 * getActiveFrom, getStatus and setStatus throw BpmLineException. The version ID and active-from
 * date are read from the wrapped object, with framework, API and API-server errors mapped to first
 * arguments 0, 1 and 2. Status is kept only in this object, and the owning WFProcessDefinition is
 * reached through the parent versions collection.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitionVersion;
import com.sytavia.wfl.bpmline.api.IWFProcessSteps;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.ProcessDefinition;

import java.util.Date;

import org.apache.log4j.Logger;

public class WFProcessDefinitionVersion implements
		IWFProcessDefinitionVersion {
	private WFSession wfSession;
	private Logger log;
	private ProcessDefinition doxisProcessDefinition;
	/**
	 * Starts at -1 and lives only here; setStatus never writes it to the wrapped definition.
	 */
	private int status;
	private WFProcessDefinitionVersions parent;

	public WFProcessDefinitionVersion(WFSession wfSession)
			throws BpmLineException {
		this.wfSession = wfSession;
		log = Logger.getLogger(this.getClass());
		status = -1;
	}

	public String getId() throws BpmLineException {
		checkWflObj();
		String strId = null;

		// Only the three framework exception types are mapped; any other runtime exception passes
		// through unwrapped.
		try {
			// Uses the version ID, not the process ID, and converts it to text by concatenation.
			strId = "" + doxisProcessDefinition.getVersionId();
		} catch (FrameworkException e) {
			log.debug("getId Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch ( ApiException e) {
			log.debug("getId Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch ( ApiServerException e) {
			log.debug("getId Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} 
		
		return strId;
	}

	public Date getActiveFrom() throws BpmLineException {
		checkWflObj();
		Date retVal = null;

		try {
			// The framework's active-from value is converted to a java.util.Date by
			// BpmLineUtil.convertToDate.
			retVal = BpmLineUtil.convertToDate( doxisProcessDefinition.getActiveFrom() );
		} catch (FrameworkException e) {
			log.debug("getActiveFrom Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch ( ApiException e) {
			log.debug("getActiveFrom Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch ( ApiServerException e) {
			log.debug("getActiveFrom Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} 
		
		return retVal;
	}
	public int getStatus() throws BpmLineException {
		checkWflObj();
		return status;
	}

	/**
	 * Requires the wrapped object even though only the local field is written.
	 */
	public void setStatus(int status) throws BpmLineException {
		checkWflObj();
		this.status = status;
	}

	/**
	 * Returns a new WFProcessSteps on every call, linked to this version as parent and flagged for
	 * build time. Nothing is cached, and the wrapped definition is not checked.
	 */
	public IWFProcessSteps getProcessSteps() throws BpmLineException {
		WFProcessSteps processSteps = null;
		
		processSteps = new WFProcessSteps(wfSession);
		processSteps.setParent(this);
		processSteps.setBuildTime(true);
		return processSteps;
	}

	public ProcessDefinition getDoxisProcessDefinition() throws BpmLineException {
		return doxisProcessDefinition;
	}

	public void setDoxisProcessDefinition(ProcessDefinition doxisProcessDefinition) throws BpmLineException {
		this.doxisProcessDefinition = doxisProcessDefinition;
	}

	private void checkWflObj() throws BpmLineException {
		if (doxisProcessDefinition == null) {
			throw new BpmLineException(99, 532);
		}
	}
	public WFProcessDefinitionVersions getParent() {
		return parent;
	}

	public void setParent(WFProcessDefinitionVersions parent) {
		this.parent = parent;
	}

	/**
	 * Resolves the owning definition through the parent collection, returning null when no parent
	 * has been set.
	 */
	public WFProcessDefinition getPD () 	{
		if ( parent != null )   {
			return parent.getPD();
		}
		return null;
	
	}
}
