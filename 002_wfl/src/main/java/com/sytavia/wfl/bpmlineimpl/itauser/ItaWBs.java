/*
 * Tells whether a workbasket ID is listed in the bpm_organization table, which is read once per
 * instance. The first checkForITAWorkBasket call queries the table through the WFSession's Doxis
 * system session and caches the first column of each row. Later calls answer from that cache, so
 * later changes to the table go unseen.
 */
package com.sytavia.wfl.bpmlineimpl.itauser;

import com.sytavia.blueline.ISession;
import com.sytavia.blueline.ISystem;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmlineimpl.WFSession;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;

import java.util.Vector;

import org.apache.log4j.Logger;

public class ItaWBs {
	
	/**
	 * Set only after the query and caching finish, so if either throws, the next call queries
	 * again.
	 */
	private boolean inited = false;
	
	private WFSession wfSession;
	
	private Vector itaWorkBasketIds = new Vector();
	
	private Logger log;
	
	public ItaWBs (WFSession session) {
		this.wfSession = session;
		this.log = Logger.getLogger(this.getClass());
	}
	
	
	public boolean checkForITAWorkBasket(String wb) throws BpmLineException {
		if (this.inited == false) {
			
			String systemId = null;
			if ((this.wfSession != null) && (this.wfSession.getItaSystem() != null)) {
				ISession itaSession = this.wfSession.getItaSystem();
				ISystem system = itaSession.getSystem();
				if (system != null) {
					systemId = system.getId();
				}
			}
			
			String sqlQuery = "select id_doxis, id_ita, type_doxis, type_ita, mysystem from bpm_organization";
			// Without an ITA system ID, the query reads the rows of every system.
			if (systemId != null) {
				sqlQuery = sqlQuery + " where mysystem like '" + systemId + "'";
			}
			Vector rows = BpmLineUtil.getSQLResult(this.wfSession.getDoxisSystemSession(), sqlQuery);
			String value = "";
			if (rows != null && rows.size() > 0) {
				for (int count = 0; count < rows.size(); count++) {
					Vector row = (Vector) rows.get(count);
					if (row != null && row.size() > 0) {
						value = (String) row.get(0);
						this.itaWorkBasketIds.add(value);
					}
				}
			}
			this.inited = true;
		}
		if (this.itaWorkBasketIds.contains(wb)) {
			return true;
		}
		return false;
		
	}

}
