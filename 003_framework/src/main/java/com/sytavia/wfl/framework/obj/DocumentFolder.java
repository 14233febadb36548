package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Objects of this class are <code>DocumentFolder</code>s.<br><br>
 * A <code>DocumentFolder</code> belongs to a case (process instance in a container) and serves as a collection
 * of documents related to that case.<br>
 * Therefore documents can be sorted for the content, e.g. "invoice", "sales force", "private".<br>
 * To retrieve a certain document folder you have to provide the id (key) of the document folder and its
 * process instance.
 */
public class DocumentFolder extends WriteableObject {

	private static final Log log = LogFactory.getLog(DocumentFolder.class);

	private ProcessInstance processInstance = null;
	private String folderName = null;
	private String folderDescription = null;
	/**
	 * Integer.MIN_VALUE in these int fields means not loaded or not set, the same way null does
	 * for the strings.
	 */
	private int parentFolderId = Integer.MIN_VALUE;
	private int childCounter = Integer.MIN_VALUE;
	private int sstCounter = Integer.MIN_VALUE;

	public DocumentFolder(Session session)
		throws FrameworkException, ApiServerException, ApiException
	{
		super(session);
	}
	/**
	 * Gets a <code>DocumentFolder</code> specified by the case (process instance in a container)
	 * which is referenced and the document folder id which has to be unique per case (process
	 * instance).
	 * @param processInstance
	 * @param documentFolderId
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 */
	public DocumentFolder(Session session, ProcessInstance processInstance, int documentFolderId)
		throws FrameworkException, ApiServerException, ApiException
	{
		super(session);
		if (processInstance == null) throw new FrameworkException(26, "processInstance = " + processInstance); //$NON-NLS-1$
		// Every server call here is tied to the process instance's active work item, so one must
		// exist; error 19 is thrown otherwise.
		if (processInstance.getActiveWorkItem() == null) throw new FrameworkException(19);

		this.processInstance = processInstance;
		setId (documentFolderId); 
	}

	@Override
	public String toString() {
		try {
			return this.getClass().getName()+ '-' + processInstance.getId()+'-'+getId();
		} 
		catch(Exception ex) 
		{
			return this.getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	@Override
	void createDB() throws ApiException, ApiServerException, FrameworkException
	{
		if (processInstance == null) throw new FrameworkException(26, "ProcessInstance = " + processInstance); //$NON-NLS-1$
		if (processInstance.getActiveWorkItem() == null) throw new FrameworkException(19);
		// An unset parent becomes 0, which makes the folder top level.
		if (parentFolderId == Integer.MIN_VALUE) parentFolderId = 0;		// top level by default
		if (folderName==null) throw new FrameworkException(26, "folderName = " + folderName); //$NON-NLS-1$

		ApiRecord rec = getSession().getApiCallDefinitions().executeApiCall498(getSession(), processInstance, parentFolderId,  folderName, folderDescription);					
		// Field 4 of the reply holds the new folder id; the same field carries the folder id in
		// the sub folder listing.
		setId(rec.getValue(4).asInt());

		// update the folder counter on the process instance
		if (processInstance != null && parentFolderId==0)
			processInstance.increaseTopLevelDocumentFolderCounter();

	}
	
	@Override
	void getDB(int id) throws ApiException, ApiServerException, FrameworkException
	{
		testForValidKey();	
		if (processInstance == null) throw new FrameworkException(26, "ProcessInstance = " + processInstance); //$NON-NLS-1$
		if (processInstance.getActiveWorkItem() == null) throw new FrameworkException(19);
		
		ApiRecord rec = getSession().getApiCallDefinitions().executeApiCall502(getSession(), processInstance, getId());
		
		// A missing folder is an error, not an empty object, so the callers can rely on rec
		// afterwards.
		if (rec==null) throwInvalidObjectId();		// Document Folder must exist in case of further processing
		
		// With changes pending, only fields still unset are filled from the server, so local edits
		// are not overwritten before updateDB.
		if (isUpdatePending())
		{
			if (parentFolderId==Integer.MIN_VALUE) parentFolderId = rec.getValue(1).asInt();
			if (folderName==null) folderName = rec.getValue(2).asString();
			if (folderDescription==null) folderDescription = rec.getValue(3).asString();
			if (childCounter==Integer.MIN_VALUE) childCounter = rec.getValue(5).asInt();
			if (sstCounter==Integer.MIN_VALUE) sstCounter = rec.getValue(6).asInt();
		}
		else
		{
			// With no changes pending, every field is replaced by the server values.
			parentFolderId = rec.getValue(1).asInt();
			folderName = rec.getValue(2).asString();
			folderDescription = rec.getValue(3).asString();
			childCounter = rec.getValue(5).asInt();
			sstCounter = rec.getValue(6).asInt();
		}
	}
	
	@Override
	void updateDB() throws ApiException, ApiServerException, FrameworkException
	{
		testForValidKey();
		if (processInstance == null) throw new FrameworkException(26, "ProcessInstance = " + processInstance); //$NON-NLS-1$
		if (processInstance.getActiveWorkItem() == null) throw new FrameworkException(19);
		// All fields must be known before the update; a description set only to empty string
		// passes, but null does not.
		if (parentFolderId == Integer.MIN_VALUE) throw new FrameworkException(26, "parentFolderId = " + parentFolderId);
		if (folderName==null) throw new FrameworkException(26, "folerName = " + folderName);
		if (folderDescription==null) throw new FrameworkException(26, "folderDescription = " + folderDescription);
		
		getSession().getApiCallDefinitions().executeApiCall499(getSession(), processInstance, getId(), parentFolderId, folderName, folderDescription);
	}
	
	@Override
	boolean deleteDB() throws ApiException, ApiServerException, FrameworkException {
		testForValidKey();
		if (processInstance == null) throw new FrameworkException(26, "ProcessInstance = " + processInstance); //$NON-NLS-1$
		if (processInstance.getActiveWorkItem() == null) throw new FrameworkException(19);
		
		getSession().getApiCallDefinitions().executeApiCall500(getSession(), processInstance, getId());
		
		// release resources
		processInstance = null;
		childCounter = Integer.MIN_VALUE;
		folderDescription = null;
		folderName = null;
		parentFolderId = Integer.MIN_VALUE;
		return true;		
	}
	
	@Override
	void undeleteDB() throws FrameworkException
	{
		throwMethodNotImplemented("undeleteDB()"); //$NON-NLS-1$
	}

	/**
	 * Set the process instance related to the document folder.
	 * @param processInstance
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public void setProcessInstance(ProcessInstance processInstance) throws ApiException, ApiServerException, FrameworkException
	{
		mutator();
		this.processInstance = processInstance;
	}
	/**
	 * Get the case (process instance) related to the document folder. 
	 * @return a process instance object
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public ProcessInstance getProcessInstance() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(processInstance);
		return processInstance;
	}
	public void setName(String folderName) throws ApiException, ApiServerException, FrameworkException
	{
		mutator();
		this.folderName = folderName;
	}
	public String getName() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(folderName);
		return folderName;
	}
	public void setDescription(String folderDescription) throws ApiException, ApiServerException, FrameworkException
	{
		mutator();
		this.folderDescription = folderDescription;
	}
	public String getDescription() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(folderDescription);
		return folderDescription;
	}
	/**
	 * Gets the number of sub folders.<br><br>
	 * To get a list of the sub folders you have to call getSubDocumentFolders()
	 * @return the counter as integer
	 * @throws ApiException 
	 * @throws ApiServerException 
	 * @throws FrameworkException 
	 */
	public int getCountOfSubFolders() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(childCounter);
		return childCounter;
	}
	/**
	 * Set the number of sub folders.
	 * @param count
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	protected void setCountOfSubFolders(int count) throws ApiException, ApiServerException, FrameworkException
	{
		mutator();
		childCounter = count;
	}
	/**
	 * Set the number of documents.
	 * @param count
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	protected void setCountOfDocuments(int count) throws ApiException, ApiServerException, FrameworkException
	{
		mutator();
		sstCounter = count;
	}
	protected void increaseCountOfDocuments()
	{
		// Skipped while the count is unknown, so an unloaded counter is never turned into a wrong
		// number.
		if (sstCounter != Integer.MIN_VALUE) sstCounter++;	// if integer is ok, increase
	}
	protected void decreaseCountOfDocuments()
	{
		if (sstCounter != Integer.MIN_VALUE) sstCounter--;	// if integer is ok, decrease
	}
	/**
	 * Gets the number of documents stored in this document folder.<br><br>
	 * To get a list of the documents you have to call getDocuments()
	 * @return the counter as integer
	 * @throws ApiException 
	 * @throws ApiServerException 
	 * @throws FrameworkException 
	 */
	public int getCountOfDocuments() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(sstCounter);
		return sstCounter;
	}
	/**
	 * Set the document folder id.
	 * @param documentFolderId
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	protected void setDocumentFolderId(int documentFolderId) throws ApiException, ApiServerException, FrameworkException
	{
		mutator();
		setId(documentFolderId);
	}
	/**
	 * True, if this document folder is a top level document folder, i.e.
	 * the parent folder id is 0.
	 * @return true when top level document folder, false otherwise.
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public boolean isTopLevelDocumentFolder() throws ApiException, ApiServerException, FrameworkException
	{
		accessor(parentFolderId);
		if (parentFolderId == 0) return true;
		return false;
	}
	
	public void setParentFolderId (int parentFolderId) throws ApiException, ApiServerException, FrameworkException
	{
		mutator();
		this.parentFolderId=parentFolderId;
	}
	
	
	/**
	 * Gets the sub DocumentFolders of this <code>DocumentFolder</code>.
	 * @return a collection of <code>DocumentFolder</code>s objects
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 */
	public Collection getSubDocumentFolders() throws FrameworkException, ApiServerException, ApiException
	{
		// No check of processInstance here; a folder built without one reaches the call with null.
		testForValidKey();
		
		ApiResult res = getSession().getApiCallDefinitions().executeApiCall501(getSession(), processInstance, getId());	
		ArrayList enumVector = new ArrayList();
		// create DocumentFolders as long as there are some records left
		ApiRecord rec = null;
		if (res != null) {
			DocumentFolder docFolder = null;
			ApiRecordSet rs = res.getRecordSet(-1);
			for (Enumeration enumR = rs.enumRecords(); enumR.hasMoreElements();) {
				rec = (ApiRecord) enumR.nextElement();
				int docFolderId = rec.getValue(4).asInt();
				String docFolderName = rec.getValue(2).asString();
				String docFolderDesc = rec.getValue(3).asString();
				int childCount= rec.getValue(5).asInt();
				int documentCount= rec.getValue(6).asInt();
				// Each child is built with setters, so the server values count as local changes
				// until it is stored or reloaded.
				docFolder = new DocumentFolder(getSession());
				docFolder.setName(docFolderName);
				docFolder.setDescription(docFolderDesc);
				docFolder.setCountOfDocuments(documentCount);
				docFolder.setCountOfSubFolders(childCount);
				docFolder.setProcessInstance(processInstance);
				// The parent id of each child is this folder's id, not field 1 of the record.
				docFolder.setParentFolderId(getId());
				docFolder.setId(docFolderId);
				enumVector.add(docFolder);
			}
		}
		return enumVector;
	}
	
	
	/**
	 * Gets the documents located in this document folder together with the given custom attributes.
	 * @param custAttributes names of the custom attributes, may be null
	 * @return the documents located in this document folder
	 * @throws FrameworkException
	 * @throws ApiServerException
	 * @throws ApiException
	 */
	public Collection getDocuments(Collection custAttributes) throws FrameworkException, ApiServerException, ApiException
	{
		testForValidKey();
		
		ArrayList custAttributesAL = null;
		// The call needs an ArrayList; other collections are copied, and every element must be a
		// String or the cast fails.
		if (custAttributes!=null && !(custAttributes instanceof ArrayList))
		{
			custAttributesAL = new ArrayList(custAttributes.size());
			for (Iterator it = custAttributes.iterator(); it.hasNext();)
			{
				String aCa = (String) it.next();
				custAttributesAL.add(aCa);
			}
		}
		else if (custAttributes!=null)
		{
			custAttributesAL = (ArrayList)custAttributes;
		}
		
		// Calls processInstance.getId() directly, so a folder without a process instance throws
		// NullPointerException here.
		ApiResult res = getSession().getApiCallDefinitions().executeApiCall1502(getSession(), processInstance.getId(), getId(), custAttributesAL, false);				
		ArrayList documents = new ArrayList();
		if (res!=null) {
			Helper helperObject = new Helper();
			documents = helperObject.parseApiCall_1502(res, custAttributesAL, this.getProcessInstance());
		}
		return documents;
	}

	public Collection getDocuments() throws FrameworkException, ApiServerException, ApiException
	{
		testForValidKey();
		
		return getDocuments(null);
	}

}
