package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A <code>Reference</code> is a representation of a link object as well as
 * the object that is represented by this link. It simplifies the access to
 * the linked objects - i.e. it is possible to directly access the properties
 * of the represented object either through the <code>Reference</code> or through
 * an additional object over the <code>Reference</code>'s <code>getProcessInstance</code>
 * method.
 */
public class Reference extends ReferenceType {

	/**
	 * Fields below are set only through constructors and protected setters; the Integer.MIN_VALUE
	 * defaults mark a value never supplied, and are passed on unchanged to the ProcessInstance
	 * built in getProcessInstance.
	 */
	private static final Log log = LogFactory.getLog(Reference.class);

	@SuppressWarnings("unused")
	private int				objectId;
	@SuppressWarnings("unused")
	private String				objectName;
	@SuppressWarnings("unused")
	private AccessRights	accessRights	= AccessRights.NONE;
	@SuppressWarnings("unused")
	private int				container		= Integer.MIN_VALUE;
	@SuppressWarnings("unused")
	private int				isChild			= Integer.MIN_VALUE;
	@SuppressWarnings("unused")
	private int				processOwnerId	= Integer.MIN_VALUE;
	
	/**
	 * Default "0" is what the UDI1 attribute of the built ProcessInstance receives when setUdi1
	 * was never called.
	 */
	@SuppressWarnings("unused")
	private String udi1			= "0";
	@SuppressWarnings("unused")
	private int countSubPIs		= Integer.MIN_VALUE;

	/**
	 * Cached instance of the referenced process instance.
	 */
	private ProcessInstance referencedProcessInstance = null;

	
	/** 
	 * No access to the referenced object.
	 */
	public static final int NONE	= 0;
	
	/** 
	 * DOMAIN_READ: Read access to the referenced object.
	 */
	public static final int READ	= 1;
	/** 
	 * DOMAIN_WRITE: Read and write access to the referenced object.
	 */
	public static final int WRITE	= 2;


	public Reference(Session session) 
	{
		super(session);
	}
	
	/**
	 * This form carries only ids, so objectName and accessRights stay at their defaults; state 2
	 * leaves the rest for the base class to load on access.
	 */
	protected Reference(final Session session, final int originObjectId, final int objectId, final int referenceId) 
	{
		super(session);
		this.setId(referenceId);
		this.objectId = objectId;
		
		setState(2);
	}

	/**
	 * State 3 marks the object as fully populated from the arguments, so accessors need no further
	 * load.
	 */
	protected Reference(final Session session, final int originObjectId, final int objectId, final String objectName, final int referenceId,
			 final String referenceName, final AccessRights accessRights, final int container) throws FrameworkException 
	{
		super(session);
		this.setId(referenceId);
		this.objectId = objectId;
		this.objectName = objectName;
		this.accessRights = accessRights;
		this.container = container;
		
		this.setName(referenceName);
		setState(3);
	}


	
	/*
	 * 
	 * BEGIN SYSTEM METHODS 
	 * 
	 * 
	 */

	/** String for debug issues. */
    public String toString()
    {
        try {
            return getClass().getName() + "-" + getId();
            
        } catch (Exception ex) {

        	return getClass().getName() + '@' + Integer.toHexString(hashCode());
        }
    }

    
	/*
	 * 
	 * BEGIN ACCESSOR METHODS 
	 * 
	 * 
	 */
	/**
	 * Returns the unique ID for the object that this <code>Reference</code>
	 * represents.
	 *
	 * @return	The ID of the represented object.
	 *
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 */
	protected int getProcessInstanceId() throws FrameworkException, ApiException, ApiServerException
	{
		// The accessor call runs before the read so a not yet loaded object can be filled in
		// first.
		accessor(this.objectId);
		return this.objectId;
	}

	/**
	 * Returns the name for the object that this <code>Reference</code>
	 * represents.
	 *
	 * @return The name of the represented object.
	 *
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 */
	protected String getProcessInstanceName() throws FrameworkException, ApiException, ApiServerException
	{
		accessor(this.objectName);
		return this.objectName;
	}

	/**
	 * Returns the comment for the Reference, which is the name of the
	 * represented object.
	 *
	 * @return The name of the represented object.
	 *
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 */
	public String getComment() throws FrameworkException, ApiException, ApiServerException
	{
		accessor(this.objectName);
		return this.objectName;
	}

	
	/**
	 * Returns the <code>ProcessInstance</code> that is represented through
	 * this <code>Reference</code>. The instance is created on the first call
	 * and cached afterwards.
	 *
	 * @return A representation of the object linked by this <code>Reference</code>.
	 *		   Or <code>null</code> if no referenced object id is set.
	 *
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 */
	public ProcessInstance getProcessInstance() throws FrameworkException, ApiServerException, ApiException
	{
		// Key check comes before the cache test, so an invalid reference fails even when an
		// instance was cached earlier.
		testForValidKey();
		
		// Already cached?
		if (this.referencedProcessInstance != null) {
			return this.referencedProcessInstance;
		}

		// No referenced object
		if (objectId == 0) {
			return null;
		}
		
		// The instance is built once from the fields as they stand now; later setter calls on this
		// Reference do not reach the cached instance.
		this.referencedProcessInstance = new ProcessInstance(getSession(), this.objectId);
		this.referencedProcessInstance.setName(this.objectName);
		
		// Only the value 1 counts as a container; the MIN_VALUE default and any other number give
		// false, matching isContainerReference.
		if (this.container == 1) {
			this.referencedProcessInstance.setContainer(true);
		} else {
			this.referencedProcessInstance.setContainer(false);
		}
		this.referencedProcessInstance.setProcessOwnerId(this.processOwnerId);
		this.referencedProcessInstance.setCountOfSubProcessInstances(this.countSubPIs);

		this.referencedProcessInstance.setIsSubProcessInstance(this.isChild);
		this.referencedProcessInstance.setAttribute("UDI1", this.udi1);
		// A read-only AccessRights becomes 1, anything else 0.
		this.referencedProcessInstance.setReadOnly(accessRights.isReadOnly() ? 1 : 0);

		return this.referencedProcessInstance;
	}

	
	protected void setProcessInstanceId(final int objectId) throws FrameworkException
	{
		mutator();
		this.objectId = objectId;
	}

	/**
	 * Returns the object access type in its numeric form.
	 *
	 * @return One of <code>NONE</code>, <code>READ</code> or <code>WRITE</code>.
	 *
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 *
	 * @see #getAccessRights
	 */
	public int getAccessType() throws FrameworkException, ApiException, ApiServerException
	{
		// No key test or load here, unlike getAccessRights; the default NONE is converted if
		// nothing was set.
		return accessRights.toOldAccess();
	}


	/**
	 * Returns the access rights on the object.
	 *
	 * @return The <code>AccessRights</code> of the referenced object.
	 *
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 *
	 * @see #getProcessInstance
	 */
	public AccessRights getAccessRights() throws FrameworkException, ApiException, ApiServerException
	{
		testForValidKey();
		return this.accessRights;
	}
	
	
	/**
	 * Returns <code>true</code> if and only if the object represented by this
	 * <code>Reference</code> is a container.
	 *
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 */
	public boolean isContainerReference() throws FrameworkException, ApiException, ApiServerException
	{
		testForValidKey();
		return this.container == 1;
	}
	
	
	/*
	 * 
	 * BEGIN MUTATOR METHODS 
	 * 
	 * 
	 */
	protected void setIsChild(final int isChild) 
	{
		this.isChild = isChild;
	}
	
	
	protected void setProcessOwnerId(final int procOwnerId) 
	{
		this.processOwnerId = procOwnerId;
	}
	
	protected void setUdi1(final String udi1) 
	{
		this.udi1 = udi1;
	}

	protected void setNumberOfSubPIs(final int countSubPIs) 
	{
		this.countSubPIs = countSubPIs;
	}

}
