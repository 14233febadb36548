/*
 * Holds one transition of a process definition: the ids of the process objects it leads from and
 * to, a right id, an information text, a condition text, and layout data made of an
 * interpolaton-points string and source and destination anchor indices. Fields start at null or
 * Integer.MIN_VALUE and keep that value until set. The constructor taking a process definition
 * copies that definition's id into this object's own id and sets state 3, while the public
 * constructor copies the two objects' ids and sets state 6. Setters are protected, so only
 * subclasses and classes in this package can fill the fields.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Transition extends Object {
	private final static Log log = LogFactory.getLog(Transition.class);
	
	private ProcessDefinition processDefinition = null;
	/**
	 * Integer.MIN_VALUE marks an id that has not been set; the from/to constructor and
	 * setFromObjectId replace it.
	 */
	private int fromObjectId = Integer.MIN_VALUE;
	private int toObjectId = Integer.MIN_VALUE;
	private int rightId = Integer.MIN_VALUE;
	private String informationText = null;
	private String condition = null;
	private String interpolatonPoints = null;
	/**
	 * Both anchor indices stay at Integer.MIN_VALUE unless their setters are called; no
	 * constructor sets them.
	 */
	private int sourceAnchorIndex = Integer.MIN_VALUE;
	private int destinationAnchorIndex = Integer.MIN_VALUE;
	
	/**
	* Use this Constructor to create an empty object in order to call the fetch methods.
	* @param wfSession Session
	* @throws ApiException
	* @throws ApiServerException
	* @throws FrameworkException
	*/
	Transition(Session wfSession)
	  throws ApiException, ApiServerException, FrameworkException
	{
	  super(wfSession);
	}

	/**
	* Creates a transition for the given process definition.
	* Takes over the id of the process definition and sets the state to 3.
	* @param wfSession Session
	* @param wfProcessDefinition
	* @throws ApiException
	* @throws ApiServerException
	* @throws FrameworkException
	*/
	Transition(Session wfSession, ProcessDefinition wfProcessDefinition)
	  throws ApiException, ApiServerException, FrameworkException
	{
	  super(wfSession);
	  // The transition's own id becomes the definition's id, as setProcessDefinition also does, so
	  // getId() here names the definition. A null definition fails on getId() before the field is
	  // stored.
	  setId(wfProcessDefinition.getId());
	  processDefinition = wfProcessDefinition;
	  setState(3);
	}

	/**
	* Vanilla transition between two process objects.
	* @param wfSession Session
	* @param wfFromProcessObject ProcessObject
	* @param wfToProcessObject ProcessObject
	* @throws ApiException
	* @throws ApiServerException
	* @throws FrameworkException
	*/
	public Transition(Session wfSession, ProcessObject wfFromProcessObject, ProcessObject wfToProcessObject)
	  throws ApiException, ApiServerException, FrameworkException
	{
	  super(wfSession);
	  // Only the ids are kept, read once here; no reference to either process object is stored,
	  // and processDefinition stays null for a transition built this way.
	  fromObjectId = wfFromProcessObject.getId();
	  toObjectId = wfToProcessObject.getId();
	  setState(6); // Vanilla
	}

	void getDB(int pDefId)
	  throws FrameworkException, ApiException, ApiServerException
	{
	  throwMethodNotImplemented("getDB");
	}

	public ProcessDefinition getProcessDefinition()
	  throws FrameworkException, ApiException, ApiServerException
	{
	  return (processDefinition);
	}

	public int getFromObjectId()
	  throws FrameworkException, ApiException, ApiServerException
	{
	  return fromObjectId;
	}

	protected void setFromObjectId(int pFromId)
	  throws FrameworkException, ApiException, ApiServerException
	{
	  fromObjectId = pFromId;
	}

	public int getToObjectId()
	  throws FrameworkException, ApiException, ApiServerException
	{
	  return toObjectId;
	}

	protected void setToObjectId(int pToId)
	  throws FrameworkException, ApiException, ApiServerException
	{
	  toObjectId = pToId;
	}

	public int getRightId()
	  throws FrameworkException, ApiException, ApiServerException
	{
	  return rightId;
	}

	protected void setProcessDefinition(ProcessDefinition pProcessDefinition)
	  throws ApiException, ApiServerException, FrameworkException
	{
	  processDefinition = pProcessDefinition;
	  // The field is assigned before the id is copied, so with a null argument the field is
	  // already null when getId() throws.
	  setId(processDefinition.getId());
	}

	protected void setRightId(int pRightId)
	  throws FrameworkException, ApiException, ApiServerException
	{
	  rightId = pRightId;
	}

	public String getInformationText()
	  throws FrameworkException, ApiException, ApiServerException
	{
	  return informationText;
	}

	protected void setInformationText(String pInformationText)
	  throws FrameworkException, ApiException, ApiServerException
	{
	  informationText = pInformationText;
	}

	public int getDestinationAnchorIndex()
	{
	  return destinationAnchorIndex;
	}

	protected void setDestinationAnchorIndex(int pDestinationAnchorIndex)
	{
	  destinationAnchorIndex = pDestinationAnchorIndex;
	}

	public String getInterpolatonPoints()
	{
	  return interpolatonPoints;
	}

	protected void setInterpolatonPoints(String pInterpolatonPoints)
	{
	  interpolatonPoints = pInterpolatonPoints;
	}

	public int getSourceAnchorIndex()
	{
	  return sourceAnchorIndex;
	}

	protected void setSourceAnchorIndex(int pSourceAnchorIndex)
	{
	  sourceAnchorIndex = pSourceAnchorIndex;
	}

	public String getCondition()
	  throws FrameworkException, ApiException, ApiServerException
	{
	  return condition;
	}

	protected void setCondition(String pCondition)
	  throws FrameworkException, ApiException, ApiServerException
	{
	  condition = pCondition;
	}
}
