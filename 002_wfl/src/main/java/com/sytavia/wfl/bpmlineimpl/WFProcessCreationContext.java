/*
 * Holds the process definition and start step chosen for creating a new process, plus a dirty flag
 * that records changes. The setters never store the object they are given. Instead they look up
 * the matching object by ID: the definition among the session's process definitions, and the step
 * among the held definition's steps. A definition must therefore be set before a start step. An ID
 * with no match leaves both the stored value and the flag untouched, and lookup failures are
 * logged and rethrown as BpmLineException.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFProcessCreationContext;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinition;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitions;
import com.sytavia.wfl.bpmline.api.IWFProcessStep;
import com.sytavia.wfl.bpmline.api.IWFProcessSteps;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;

import org.apache.log4j.Logger;

public class WFProcessCreationContext implements IWFProcessCreationContext {
	private WFSession wfSession;
	private Logger log;
	private IWFProcessDefinition processDefinition;
    private IWFProcessStep processStep;
    /**
     * Set to true by each setter that stores a value and by clear when it actually removes
     * something; only setDirty can turn it back to false.
     */
    private boolean dirtyFlag;

	public WFProcessCreationContext(WFSession wfSession) {
		this.wfSession = wfSession;
		log = Logger.getLogger(getClass());
		this.dirtyFlag = false;
	}
	
	/**
	 * Only fields that are set are cleared, so clearing an already empty context leaves the dirty
	 * flag as it was.
	 */
	public void clear() throws BpmLineException {
		if (processDefinition != null) {
			processDefinition = null;
			this.dirtyFlag = true;
		}
		if (processStep != null) {
			processStep = null;
			this.dirtyFlag = true;
		}
	}

	public IWFProcessDefinition getProcessDefinition() throws BpmLineException {
		return this.processDefinition;
	}

	public IWFProcessStep getStartProcessStep() throws BpmLineException {
		return this.processStep;
	}

	public boolean isDirty() throws BpmLineException {
		return this.dirtyFlag;
	}

	public void setDirty(boolean newVal) throws BpmLineException {
		this.dirtyFlag = newVal;
	}

	/**
	 * A null argument is ignored without error and without touching the flag.
	 */
	public void setProcessDefinition(IWFProcessDefinition newVal) throws BpmLineException {
		if (newVal != null) {
			try {
				String strID = newVal.getId();
				IWFProcessDefinitions spProcDefs = wfSession.getProcessDefinitions();
				IWFProcessDefinition spProcDef = null;
				// Stores the session's own instance found by ID, not newVal; if the lookup yields
				// null, nothing changes.
				spProcDef = spProcDefs.getItemByGUID(strID);
				if (spProcDef != null) {
					processDefinition = spProcDef;
					this.dirtyFlag = true;
				}	
			} catch (Exception e) {
				log.debug("setStartProcessStep Error:" + e.getMessage());
				BpmLineUtil.printStackTrace(e);
				throw new BpmLineException(99, 0, e.getMessage(), e);
			}
		}
	}

	/**
	 * The definition check comes first, so this throws even when newVal is null.
	 */
	public void setStartProcessStep(IWFProcessStep newVal) throws BpmLineException {
		if (processDefinition == null) {
			log.debug("setStartProcessStep() NO PROCESS DEFINITION EXISTS....");
			throw new BpmLineException(627, 99);
		}
		
		if(newVal != null){
			try {
				String strID = newVal.getId();
				IWFProcessSteps spProcSteps = processDefinition.getProcessSteps();
				IWFProcessStep spProcStep = null;
				// The step is searched only within the held definition's steps, so a step whose ID
				// is not among them is not stored.
				spProcStep = spProcSteps.getItemByGUID(strID);
				if (spProcStep != null) {
					processStep = spProcStep;
					this.dirtyFlag = true;
				}
			} catch (Exception e) {
				log.debug("setStartProcessStep Error:" + e.getMessage());
				e.printStackTrace();
				throw new BpmLineException(99, 0, e.getMessage(), e);
			}
		}
	}

}
