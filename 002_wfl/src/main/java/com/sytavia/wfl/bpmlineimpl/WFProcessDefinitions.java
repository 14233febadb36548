/*
 * Lists the processes of the session that carry the process class named by the configuration entry
 * BPMLINE/PROCESSCLASS/STANDARD, wrapping each as a WFProcessDefinition. The list is built lazily:
 * getCount, getItem and getItemByGUID each call init first, which reads the class name, scans
 * every process and stores matches in an OrderedMap keyed by the process id as text. The inited
 * flag is set only after a complete load, so a missing session or a failed load leaves it false
 * and the next access tries again. Failures are rethrown as BpmLineException with 0, 1, 2 or 99 by
 * exception type.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFConfiguration;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinition;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitions;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.ProcessClass;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.User;

import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
 * The Class WFProcessDefinitions.
 */
public class WFProcessDefinitions implements IWFProcessDefinitions {

	/** The wfSession. */
	private WFSession wfSession;

	/** The doxis session. */
	private Session doxisSession;

	/** The inited. */
	private boolean inited;

	/** The process definition base. */
	private OrderedMap processDefinitionBase;

	/** The doxis user. */
	private User doxisUser;

	/** The log. */
	private Logger log;

	/**
	 * The framework session is read once here; if it is null, init returns without loading and
	 * every lookup sees an empty map.
	 */
	public WFProcessDefinitions(WFSession session) {
		wfSession = session;
		doxisSession = wfSession.getDoxisSession();
		inited = false;

		processDefinitionBase = new OrderedMap();

		log = Logger.getLogger(getClass());
	}

	public IWFProcessDefinition addNew() throws BpmLineException {
		BpmLineUtil.methodNotImplemented();
		return null;
	}

	/**
	 * @return long
	 */
	public long getCount() throws BpmLineException {
		// init runs first so the count covers the loaded processes; the int from the map is
		// widened to long.
		int count = 0;
		init();
		count = processDefinitionBase.getCount();
		return count;

	}

	/**
	 * @param index
	 * @return IWFProcessDefinition
	 */
	public IWFProcessDefinition getItem(long index) throws BpmLineException {
		init();
		try {
			// The index goes to OrderedMap unchanged; any exception from the lookup becomes code
			// 99 with the index in the message.
			WFProcessDefinition pd = (WFProcessDefinition) processDefinitionBase.getItem(index);
			return pd;
		} catch (Exception e) {
			log.debug("getItem Error: Unable to get Item by index[" + index + "]" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, "Unable to get Item by index[" + index + "]", e);
		}
	}

	/**
	 * @param GUID
	 * @return IWFProcessDefinition
	 */
	public IWFProcessDefinition getItemByGUID(String GUID) throws BpmLineException {
		init();
		try {
			// The key must be the process id as text, as stored by addProcesses, e.g. "42" for id
			// 42; any exception from the lookup becomes code 99 with the key in the message.
			WFProcessDefinition pd = (WFProcessDefinition) processDefinitionBase.getItem(GUID);
			return pd;
		} catch (Exception e) {
			log.debug("getItemByGUID Error: Unable to get Item by GUID[" + GUID + "]" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, "Unable to get Item by GUID[" + GUID + "]", e);
		}
	}

	/**
	 * @param index
	 */
	public void remove(long index) throws BpmLineException {
		BpmLineUtil.methodNotImplemented();
	}

	public void removeAll() throws BpmLineException {
		BpmLineUtil.methodNotImplemented();
	}

	private void init() throws BpmLineException {
		if (inited)
			return;
		// Without a session the method returns with inited still false, so each later access tries
		// again and the map stays empty.
		if (doxisSession == null) {
			return;
		}

		inited = false;

		try {
			IWFConfiguration wfConf = wfSession.getConfiguration();
			String bStrApp = "BPMLINE";
			String bStrSection = "PROCESSCLASS";
			String bStrKey = "STANDARD";
			// The configured value is the process class name to match; a null or empty value
			// throws BpmLineException(664, 99) inside the try block.
			String procStructLabel = wfConf.read(bStrApp, bStrSection, bStrKey);
			if ((procStructLabel != null) && (procStructLabel.length() != 0)) {
				Enumeration enumProcesses = doxisSession.enumProcesses();
				addProcesses(enumProcesses, procStructLabel);
			} else
				throw new BpmLineException(664, 99);
			// Set only after every process has been scanned, so an exception from reading the
			// configuration or scanning leaves the flag false.
			inited = true;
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
	 * @param enumProcesses
	 * @param name
	 */
	private void addProcesses(Enumeration enumProcesses, String name) throws BpmLineException {
		try {
			while (enumProcesses.hasMoreElements()) {
				com.sytavia.wfl.framework.obj.Process process = (com.sytavia.wfl.framework.obj.Process) enumProcesses.nextElement();
				// Null processes and null process classes are skipped.
				if (process != null) {
					Enumeration processClasses = process.enumProcessClasses();
					while (processClasses.hasMoreElements()) {
						ProcessClass processClass = (ProcessClass) processClasses.nextElement();
						// Names must match exactly, case included, because compareTo must return
						// 0.
						if (processClass != null && processClass.getName().compareTo(name) == 0) {
							WFProcessDefinition processDefinition = new WFProcessDefinition(wfSession, process);
							processDefinition.setParent(this);
							String key = "";
							// The process id becomes the map key as text, e.g. id 42 gives "42",
							// the form getItemByGUID expects.
							key = String.valueOf(process.getId());
							processDefinitionBase.add(key, processDefinition);
							// Stops scanning this process's classes, so a process is added at most
							// once per scan even if several of its classes match.
							break;
						}
					}
				}
			}
		} catch (FrameworkException e) {
			log.debug("addProcesses Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
		} catch (ApiException e) {
			log.debug("addProcesses Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
		} catch (ApiServerException e) {
			log.debug("addProcesses Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
		} catch (Exception e) {
			log.debug("addProcesses Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}

}
