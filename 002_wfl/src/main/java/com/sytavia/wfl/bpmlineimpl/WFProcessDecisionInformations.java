/*
 * Keeps IWFProcessDecisionInformation entries in insertion order in a Vector and gives access by
 * long index, narrowed to int. Entries are not checked, so nulls and duplicates are stored as
 * given.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFProcessDecisionInformation;
import com.sytavia.wfl.bpmline.api.IWFProcessDecisionInformations;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;

import java.util.Vector;

import org.apache.log4j.Logger;

public class WFProcessDecisionInformations implements
		IWFProcessDecisionInformations {
	
	private WFSession wfSession;
	/**
	 * A raw Vector; getItem casts each element back to IWFProcessDecisionInformation.
	 */
	private Vector processDecisionInformationBase = new Vector();
	private Logger log;
	
	public WFProcessDecisionInformations () {
		log = Logger.getLogger(this.getClass());
	}

	public void add(IWFProcessDecisionInformation newVal)
			throws BpmLineException {
		log.debug("add....");
		processDecisionInformationBase.addElement(newVal);
	}

	public long getCount() throws BpmLineException {
		log.debug("getCount....");
		return processDecisionInformationBase.size();
	}

	public IWFProcessDecisionInformation getItem(long index)
			throws BpmLineException {
		log.debug("getItem begins.....");
		try {
			// The long index is truncated by the int cast, e.g. 4294967296L becomes 0 and returns
			// the first entry.
			IWFProcessDecisionInformation retVal = (IWFProcessDecisionInformation )processDecisionInformationBase.elementAt((int )index);
			log.debug("getItem ends.....");	
			return retVal;
		} catch (Exception e) {
			BpmLineUtil.printStackTrace(e);
			log.debug("getItem Error:Unable to get Item by index[" + index + "]");	
			// Out-of-range indexes and failed casts both surface as BpmLineException with the
			// original as cause.
			throw new BpmLineException(99, 0, "Unable to get Item by index[" + index + "]", e);
		}
	}

	public void remove(long index) throws BpmLineException {
		log.debug("remove begins.....");
		// Unlike getItem, an out-of-range index here escapes as ArrayIndexOutOfBoundsException;
		// removal shifts later entries down by one.
		processDecisionInformationBase.removeElementAt((int )index);
	}

	public void removeAll() throws BpmLineException {
		log.debug("removeAll begins.....");
		processDecisionInformationBase.removeAllElements();
	}

}
