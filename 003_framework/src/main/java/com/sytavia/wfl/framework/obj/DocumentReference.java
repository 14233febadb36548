package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A <code>DocumentReference</code> references a document which was imported into a case
 * (process instance in container) and which can be used there (inside this case) by a workflow.<br><br>
 * Either it is a reference to an internal <code>Document</code> or to an external document.
 * The object holds the original document and the referenced document inside the case.
 */
public class DocumentReference extends ReferenceType {
	
	private static final Log log = LogFactory.getLog(DocumentReference.class);
	
	// Values	
	private int originObjectId = Integer.MIN_VALUE;
	/**
	 * Integer.MIN_VALUE means unset; 0 means an external document, see isExternalReference.
	 */
	private int objectId = Integer.MIN_VALUE;
	private String objectName = null;
	private AccessRights accessRights;
	private String comment = null;
	private int userId = Integer.MIN_VALUE;
	
	// the holding document object instance.
	private Document origDoc = null;
	

	/**
	 * Old style access codes; getAccessType returns AccessRights.toOldAccess, which is meant to
	 * match these values.
	 */
	public static final int NONE = 0;
	public static final int READ = 1;
	public static final int WRITE = 2;

	/**
	 * Creates a new <code>DocumentReference</code> and use session as the connection to the server as usual.
	 * 
	 * @param session
	 * 
	 */
	public DocumentReference(Session session) {
		super(session);
	}
	
	/**
	 * Creates a new <code>DocumentReference</code> for an existing document (source document) which references
	 * a target document inside a case.
	 * 
	 * @param session
	 * @param sourceDocument
	 * @param sourceObjectId
	 * @param targetDocumentName
	 * @param referenceTypeId
	 * @param referenceName
	 * @param accessRights
	 * @param comment
	 * @param userId
	 * @throws FrameworkException
	 */
	protected DocumentReference(Session session, Document sourceDocument, int sourceObjectId, String targetDocumentName, int referenceTypeId, String referenceName, AccessRights accessRights, String comment, int userId) throws FrameworkException
	{
		super(session);
		// Marks the new object as changed before its fields are set.
		mutator();

		this.origDoc = sourceDocument;
		// sourceDocument must not be null; its id is read at once.
		originObjectId = sourceDocument.getId(); // the original objects object id
		objectId = sourceObjectId; // referenced document id

		objectName = targetDocumentName; // name of the target

		this.accessRights = accessRights;

		this.comment = comment; // comment for this reference
		this.userId = userId; // creating userId
		setName(referenceName); // new reference name
		setId(referenceTypeId); // new reference id
	}

	@Override
	public String toString() {
		try {
			return this.getClass().getName() + '-' + getId();
		} catch (Exception ex) {
			return this.getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	@Override
	public boolean deleteDB() throws FrameworkException, ApiException, ApiServerException {
		
		// get the related work item
		WorkItem aWi = origDoc.getActiveWorkItem();
		if (aWi == null) {
			throw new FrameworkException(19);
		}
		
		// The server expects 0 for an unset target, which is treated as external.
		if( objectId == Integer.MIN_VALUE )
			objectId = 0;		// default for "undefined"
		
		getSession().getApiCallDefinitions().executeApiCall506( getSession(), aWi.getUId(), originObjectId, objectId, objectName, getId());			
			
		return true;
	}

	/**
	 * @return the user which created this document reference
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public User getCreatingUser() throws FrameworkException, ApiException, ApiServerException {
		// The cached actor is used when present; a non User actor under this id makes the cast
		// fail.
		User user = (User)getSession().getCacheActor( userId );
		if( user != null )
			return user;
		
		return new User( getSession(), userId );// from idms
	}

	
	/**
	 * @return the id of the referenced document
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public int getReferencedDocumentId() throws FrameworkException, ApiException, ApiServerException {
		return objectId;
	}
	
	/**
	 * @return true if the document is external (not IDMS document)
	 */
	public boolean isExternalReference() {
		// Both an unset id and 0 count as external.
		if (objectId == Integer.MIN_VALUE || objectId == 0)
			return true;
		return false;
	}
	
	/**
	 * @return the name of the referenced document
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public String getReferencedDocumentName() throws FrameworkException, ApiException, ApiServerException {
		return objectName;
	}

	/**
	 * Gets the target document as <code>Document</code> object without its
	 * <code>WorkItem</code> (regardless of status=new or old).
	 *       
	 * @return a <code>Document</code> object, or null for an external document
	 * @throws FrameworkException
	 */
	public Document getReferencedDocument() throws FrameworkException {
		testForValidKey();
		
		// Only 0 is treated as external here; an unset MIN_VALUE id still makes a Document object.
		if (objectId == 0) {
			// external
			return null;
		} else {
			// internal
			return new Document( getSession(), objectId );
		}
	}

	/**
	 * Same as setObjectId; both names write the same field.
	 */
	protected void setobjectId( int referencedDocumentId ) throws FrameworkException {
		this.objectId = referencedDocumentId;
	}
	
	protected void setObjectId( int referencedDocumentId ) throws FrameworkException {
		this.objectId = referencedDocumentId;
	}	

	/**
	 * @return the access type
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public int getAccessType() throws FrameworkException, ApiException, ApiServerException {
		return getAccessRights().toOldAccess(); // "transform"
	}

	/**
	 * @return the access rights
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public AccessRights getAccessRights() throws FrameworkException, ApiException, ApiServerException {
		testForValidKey();
		return accessRights;
	}

	/**
	 * @return the comment of the document reference
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public String getComment() throws FrameworkException, ApiException, ApiServerException {
		testForValidKey();
		return comment;
	}

}
