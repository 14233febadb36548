/*
 * Wraps a single history log event and exposes its actor, description, date, id, type, text and
 * step name. init must first supply a non-null event. Until then, every getter except getEventType
 * throws BpmLineException(99, 582) through checkWFLObj, while getEventType returns -1. The event
 * type id decides where the actor name and the text come from. Errors are logged at debug level,
 * their stack traces printed, and rethrown as BpmLineException with category 0 for framework, 1
 * for API, 2 for API server and 99 for other errors.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFHistoryEvent;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.HistoryLogEvent;
import com.sytavia.wfl.framework.obj.HistoryLogEventType;
import com.sytavia.wfl.framework.obj.User;

import java.util.Date;

import org.apache.log4j.Logger;

public class WFHistoryEvent implements IWFHistoryEvent
{

	private WFSession wfSession;
	private Logger log;
	/**
	 * Null until init receives an event; checkWFLObj tests only this field.
	 */
	private HistoryLogEvent doxisHistoryEvent;

	public WFHistoryEvent(WFSession wfSession)
	{
		this.wfSession = wfSession;
		log = Logger.getLogger(this.getClass());
	}

	private void checkWFLObj() throws BpmLineException
	{
		if (doxisHistoryEvent == null)
			throw new BpmLineException(
				99,
				582);
	}

	public String getActorName() throws BpmLineException
	{
		checkWFLObj();
		try
		{
			String s = "";
			int type = getEventTypeId();
			
			// Type 6 takes the participant name recorded on the event; every other type, including
			// unknown ones, takes the name of the user who created the event.
			switch (type)
			{
				case 6 :
					s = doxisHistoryEvent.getParticipantName();
					break;
				default :
					User u = doxisHistoryEvent.getCreatingUser();
					s = u.getName();
					break;
			}
			return s;
		}
		catch (FrameworkException e)
		{
			log.debug("getActorName Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(), e);
		}
		catch (ApiException e)
		{
			log.debug("getActorName Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				1,
				e.getErrno(),
				e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			log.debug("getActorName Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				2,
				e.getErrno(),
				e.getErrorText(), e);
		}
		catch (Exception e)
		{
			log.debug("getActorName Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				99,
				0,
				e.getMessage(), e);
		}
	}

	public String getDescription() throws BpmLineException
	{
		checkWFLObj();
		try
		{
			HistoryLogEventType hlType = doxisHistoryEvent.getType();
			return hlType.getEventDescription();
		}
		catch (FrameworkException e)
		{
			log.debug("getDescription Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(), e);
		}
		catch (ApiException e)
		{
			log.debug("getDescription Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				1,
				e.getErrno(),
				e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			log.debug("getDescription Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				2,
				e.getErrno(),
				e.getErrorText(), e);
		}
		catch (Exception e)
		{
			log.debug("getDescription Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				99,
				0,
				e.getMessage(), e);
		}
	}

	public Date getEventDate() throws BpmLineException
	{
		checkWFLObj();
		try
		{
			// The framework date is converted through BpmLineUtil.convertToDate; any failure
			// becomes category 99.
			return BpmLineUtil.convertToDate(doxisHistoryEvent.getDate());
		}
		catch (Exception e)
		{
			log.debug("getEventDate Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				99,
				0,
				e.getMessage(), e);
		}
	}

	public int getEventId() throws BpmLineException
	{
		checkWFLObj();
		try
		{
			return doxisHistoryEvent.getEventId();
		}
		catch (Exception e)
		{
			log.debug("getEventId Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				99,
				0,
				e.getMessage(), e);
		}
	}

	public String getEventText() throws BpmLineException
	{
		checkWFLObj();
		try
		{
			String eventString = "";
			int eventTypeId = getEventTypeId();
			String actorName;
			// Type 1 yields "", types 2 to 6 yield the participant name unless it equals the actor
			// name, and any other type yields the event's own text. Example: type 3 with
			// participant and creator both named X gives "". For type 6 the actor is the
			// participant itself, so the result is "", or null when the participant name is null.
			switch (eventTypeId)
			{
				case 1 :
					break;
				case 6 :
					eventString =
						doxisHistoryEvent.getParticipantName();
					actorName = getActorName();
					// A null participant name skips the comparison and is returned as null.
					if((eventString != null && eventString.length() >= 0) &&	(eventString.compareTo(actorName) == 0))
						eventString = "";
					break;
				case 2 :
					eventString =
						doxisHistoryEvent.getParticipantName();
					actorName = getActorName();
					if((eventString != null && eventString.length() >= 0) &&	(eventString.compareTo(actorName) == 0))
						eventString = "";
					break;
					
				case 3 :
					eventString =
						doxisHistoryEvent.getParticipantName();
					actorName = getActorName();
					if((eventString != null && eventString.length() >= 0) &&	(eventString.compareTo(actorName) == 0))
						eventString = "";
					break;
					
				case 4 :
					eventString =
						doxisHistoryEvent.getParticipantName();
					actorName = getActorName();
					if((eventString != null && eventString.length() >= 0) &&	(eventString.compareTo(actorName) == 0))
						eventString = "";
					break;
					
				case 5 :
					eventString =
						doxisHistoryEvent.getParticipantName();
					actorName = getActorName();
					if((eventString != null && eventString.length() >= 0) &&	(eventString.compareTo(actorName) == 0))
						eventString = "";
					break;
				default :
					eventString = doxisHistoryEvent.getEventText();
					break;
			}
			return eventString;
		}
		catch (Exception e)
		{
			log.debug("getEventText Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				99,
				0,
				e.getMessage(), e);
		}
	}

	public int getEventType() throws BpmLineException
	{
		return getEventTypeId();
	}

	/**
	 * Unlike the other getters, this returns -1 instead of throwing when no event is set, and it
	 * translates only framework errors.
	 */
	private int getEventTypeId() throws BpmLineException
	{
		int retVal = -1;
		if (doxisHistoryEvent == null)
			return retVal;
		try
		{
			retVal = doxisHistoryEvent.getType().getId();
		}
		catch (FrameworkException e)
		{
			log.debug("getStepName Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(), e);
		}
		return retVal;
	}

	public String getStepName() throws BpmLineException
	{
		checkWFLObj();
		try
		{
			// Returns the name of the process object recorded on the event.
			return doxisHistoryEvent.getProcessObject().getName();
		}
		catch (FrameworkException e)
		{
			log.debug("getStepName Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				0,
				e.getErrno(),
				e.getErrorText(), e);
		}
		catch (ApiException e)
		{
			log.debug("getStepName Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				1,
				e.getErrno(),
				e.getErrorText(), e);
		}
		catch (ApiServerException e)
		{
			log.debug("getStepName Error:" + e.getErrorText());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				2,
				e.getErrno(),
				e.getErrorText(), e);
		}
		catch (Exception e)
		{
			log.debug("getStepName Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			throw new BpmLineException(
				99,
				0,
				e.getMessage(), e);
		}
	}

	/**
	 * Null arguments are ignored, so a later call with a null event keeps the earlier one rather
	 * than clearing it.
	 */
	public void init(WFSession wfSession, HistoryLogEvent hle)
		throws BpmLineException
	{
		if(wfSession != null)
			this.wfSession = wfSession;
		if(hle != null)
			this.doxisHistoryEvent = hle;
	}

}
