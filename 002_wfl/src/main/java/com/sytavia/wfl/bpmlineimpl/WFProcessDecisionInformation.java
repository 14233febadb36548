/*
 * Wraps a framework ProcessDecisionInformation and exposes its texts and process step through
 * IWFProcessDecisionInformation. createPDI pairs a session with the wrapped object. Each interface
 * getter first runs checkWflObj, which throws BpmLineException while nothing is wrapped.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFProcessDecisionInformation;
import com.sytavia.wfl.bpmline.api.IWFProcessStep;
import com.sytavia.wfl.framework.obj.ProcessDecisionInformation;
import com.sytavia.wfl.framework.obj.ProcessObject;

import org.apache.log4j.Logger;

public class WFProcessDecisionInformation implements IWFProcessDecisionInformation {
	private WFSession wfSession;
	private Logger log;
	private ProcessDecisionInformation doxisProcessDecisionInfo;

	public WFProcessDecisionInformation(WFSession wfSession) {
		this.wfSession = wfSession;
		log = Logger.getLogger(this.getClass());
	}
	/**
	 * The fulfilled text is the wrapped object's okay info; getUnFullfilledText returns its error
	 * info instead.
	 */
	public String getFullfilledText() throws BpmLineException {
		checkWflObj();
		return doxisProcessDecisionInfo.getOkayInfo();
	}

	public IWFProcessStep getProcessStep() throws BpmLineException {
		checkWflObj();
		ProcessObject doxisPO = doxisProcessDecisionInfo.getProcessObject();
		// A new WFProcessStep is built from the wrapped process object on every call; nothing is
		// cached, so callers get distinct instances.
		WFProcessStep wfPS = WFProcessStep.createPStep(doxisPO, wfSession, true);
		return wfPS;
	}

	public String getUnFullfilledText() throws BpmLineException {
		checkWflObj();
		return doxisProcessDecisionInfo.getErrorInfo();
	}
	static public WFProcessDecisionInformation createPDI(WFSession wfSession, ProcessDecisionInformation doxisProcessDecisionInfo)
		throws BpmLineException
	{
		WFProcessDecisionInformation wfPDI = new WFProcessDecisionInformation(wfSession);
		wfPDI.setDoxisProcessDecisionInfo(doxisProcessDecisionInfo);
		return wfPDI;
	}
	
	/**
	 * No null check here, so this can replace or clear the wrapped object; the getters then fail
	 * in checkWflObj.
	 */
	public void setDoxisProcessDecisionInfo(ProcessDecisionInformation doxisProcessDecisionInfo) {
		this.doxisProcessDecisionInfo = doxisProcessDecisionInfo;
	}

	private void checkWflObj() throws BpmLineException {
		if (doxisProcessDecisionInfo == null) {
			throw new BpmLineException(99, 544);
		}
	}

	public ProcessDecisionInformation getDoxisProcessDecisionInfo() {
		return doxisProcessDecisionInfo;
	}

}
