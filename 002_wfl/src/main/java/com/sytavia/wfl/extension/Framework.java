/*
 * Connects a named user to a given server and system through a WFFrame, and rethrows any failure
 * as a BpmLineException whose first code marks the exception kind.
 */
package com.sytavia.wfl.extension;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmlineimpl.WFFrame;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Session;

public class Framework {
	
	public static Session login(
			String userName,
			String server,
			String system) throws BpmLineException {
		Session doxisSession = null;
		WFFrame wfFrame = new WFFrame();
		try {
			wfFrame.setServer(server);
			wfFrame.setSystem(system);
			doxisSession = wfFrame.connectWithUserName(userName);
		} catch (ApiException e) {
			// The first code separates failure kinds: 1 for ApiException, 2 for
			// ApiServerException, 0 for FrameworkException and 99 for anything else.
			throw new BpmLineException(
					1, 
					e.getErrno(), 
					e.getErrorText(), 
					e);
		} catch (ApiServerException e) {
			throw new BpmLineException(
					2, 
					e.getErrno(), 
					e.getErrorText(), 
					e);
		} catch (FrameworkException e) {
			throw new BpmLineException(
					0, 
					e.getErrno(), 
					e.getErrorText(), 
					e);
		} catch (Exception e) {
			// Other exceptions carry no error number or text, so fixed values are passed and the
			// exception is kept as the cause.
			throw new BpmLineException(
					99, 
					0, 
					"", 
					e);
		}
		return doxisSession;
	}

}
