/*
 * Caches, per workflow process id, the display name rule and the display type rule read from the
 * session's document server. get loads the cache on first use and returns null for unknown ids.
 */
package com.sytavia.wfl.bpmlineimpl.util;

import com.sytavia.blueline.IDocumentServer;
import com.sytavia.blueline.ISession;
import com.sytavia.blueline.MetaDataException;
import com.sytavia.blueline.metaDataComponents.IWFProcess;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmlineimpl.WFSession;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class PDRules {

	private WFSession wfSession;
	private Logger log = Logger.getLogger(this.getClass());

	private Map rulesMap = new HashMap();

	private boolean inited = false;

	/**
	 * Both fields default to empty strings. name holds the display name rule and description the
	 * display type rule.
	 */
	public class PDRule {
		public String name = "";
		public String description = "";
	}

	public PDRules(WFSession wfSession) {
		super();
		this.wfSession = wfSession;
	};

	public PDRule get(String id) throws BpmLineException {
		init();
		PDRule rule = (PDRule) rulesMap.get(id);
		return rule;
	};

	/**
	 * inited is set only after a successful read. A missing server or session, or a logged
	 * MetaDataException, therefore leaves the next call to try again.
	 */
	public void init() throws BpmLineException {
		if (inited)
			return;
		IDocumentServer docServer = wfSession.getDocumentServer();
		ISession session = wfSession.getItaSystem();

		if (docServer != null && session != null) {
			try {
				IWFProcess[] processes = docServer.getWFProcesses(session);
				if (processes != null) {
					for (int i = 0; i < processes.length; i++) {
						IWFProcess process = processes[i];
						String displayName = "";
						displayName = process.getDisplayNameRule();

						String description = "";
						description = process.getDisplayTypeRule();

						String id = process.getId();
						PDRule rule = new PDRule();
						rule.name = displayName;
						rule.description = description;
						rulesMap.put(id, rule);
					}
				}
				inited = true;
			} catch (MetaDataException exc) {
				log.debug("Exception while intitalizing rules"
						+ exc.getMessage());
			}
		}

	}
}
