/*
 * Builds a list of WFHistoryEvent wrappers from a process instance's history log, in the order the
 * log enumerates them, and serves count and indexed access over it. init appends to the list, so
 * calling it twice holds each event twice, and a failure midway keeps the entries added so far.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFHistoryEvent;
import com.sytavia.wfl.bpmline.api.IWFHistoryEvents;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.HistoryLog;
import com.sytavia.wfl.framework.obj.HistoryLogEvent;
import com.sytavia.wfl.framework.obj.ProcessInstance;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFHistoryEvents implements IWFHistoryEvents
{
	private WFSession wfSession;
	private Logger log;

	/**
	 * Holds WFHistoryEvent objects only; it is empty until init runs, so getCount returns 0 before
	 * then.
	 */
	private Vector historyEventsBase;

	private boolean inited;
	public WFHistoryEvents(WFSession wfSession)
	{
		this.wfSession = wfSession;
		historyEventsBase = new Vector();
		log = Logger.getLogger(this.getClass());
	}

	public long getCount() throws BpmLineException
	{
		log.debug("getCount....");
		return historyEventsBase.size();
	}

	public IWFHistoryEvent getItem(long index) throws BpmLineException
	{
		log.debug("getItem begins.....");
		try
		{
			// The long index is cast to int, so 4294967296 becomes 0; an index outside 0 to size-1
			// fails and is rethrown as category 99 naming the index.
			WFHistoryEvent he =
				(WFHistoryEvent) historyEventsBase.elementAt((int) index);
			log.debug("getItem ends.....");
			return he;
		}
		catch (Exception e)
		{
			log.debug(
				"getItem Error:Unable to get Item by index[" + index + "]");
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				99,
				0,
				"Unable to get Item by index[" + index + "]",
				e);
		}
	}

	public void init(WFSession wfSession, ProcessInstance pi)
		throws BpmLineException
	{
		log.debug("init begins.....");
		try
		{
			// A null process instance fails here and is reported as category 99.
			HistoryLog hLog = pi.getHistoryLog();
			Enumeration hLogEvents = hLog.enumHistoryLogEvents();
			while (hLogEvents.hasMoreElements())
			{
				HistoryLogEvent hle =
					(HistoryLogEvent) hLogEvents.nextElement();
				// Each item gets the session passed to init, not the one given to the constructor.
				WFHistoryEvent wfHI = new WFHistoryEvent(wfSession);
				wfHI.init(wfSession, hle);
				historyEventsBase.add(wfHI);
			}
		}
		catch (FrameworkException e)
		{
			log.debug("init Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(),
				e);
		}
		catch (ApiException e)
		{
			log.debug("init Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				1,
				e.getErrno(),
				e.getErrorText(),
				e);
		}
		catch (ApiServerException e)
		{
			log.debug("init Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				2,
				e.getErrno(),
				e.getErrorText(),
				e);
		}
		catch (Exception e)
		{
			log.debug("init Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				99,
				0,
				e.getMessage(),
				e);
		}
	}
}
