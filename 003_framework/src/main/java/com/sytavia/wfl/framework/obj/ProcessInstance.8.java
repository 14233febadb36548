package com.sytavia.wfl.framework.obj;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

/**
 * Cached counters and status use Integer.MIN_VALUE to mean "not yet loaded"; the getters fetch
 * from the server only while a field still holds that value.
 */
public class ProcessInstance extends WriteableObject {
    private int         rootDocFolderCounter           =   Integer.MIN_VALUE;
    private int         rootDocCounter                 =   Integer.MIN_VALUE;
    private int         status                         =   Integer.MIN_VALUE;
    
    static int LOGICAL_UNDELETED  = 0;
    static int LOGICAL_DELETED = 2; 

    /**
     * This method returns whether this is a logical deleted process instance
     * 
     * @return true if this process instance is logical deleted otherwise false
     * @throws FrameworkException if an error occurred while testing the state
     * @throws ApiServerException
     * @throws ApiException
     */
    public boolean isLogicalDeleted()
        throws FrameworkException, ApiServerException, ApiException {
    	// Below compatibility level 6 the server has no logical delete state, so an instance there
    	// is never reported as deleted.
    	if (this.getServerCompatibilityLevel() >= 6){
	        this.testForValidKey();
	        // The cached status is reused once loaded; a status set through setStatus or
	        // changeStatus is returned without asking the server.
	        this.status = this.telegramAccessor(this.status, 46);
	        return (this.status == LOGICAL_DELETED);
    	}
    	return false;
    }

    /**
     * This method return whether the process instance is logically undeleted
     * 
     * @return true if the process instance is a logical undeleted process
     *         instance otherwise false
     * @throws FrameworkException
     * @throws ApiServerException
     * @throws ApiException
     */
    public boolean isLogicalUnDeleted()
        throws FrameworkException, ApiServerException, ApiException {
    	// Below compatibility level 6 every instance counts as undeleted, so this is the reverse
    	// of isLogicalDeleted on old servers.
    	if (this.getServerCompatibilityLevel() >= 6){
	        this.testForValidKey();
	        // Only status 0 counts as undeleted, so with level 6 or higher a status other than 0
	        // or 2 makes both checks return false.
	        this.status = this.telegramAccessor(this.status, 46);
	        return (this.status == LOGICAL_UNDELETED);
    	}
    	return true;
    }

    /**
     * This method sets the process instance into a logical deleted state. fire a
     * exception if the server level is lower the 6
     * 
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public void setLogicalDeleted() throws ApiException, ApiServerException,
        FrameworkException {
    	if (this.getServerCompatibilityLevel() < 6){
    		throw new FrameworkException(46);
    	}
        this.changeStatus(LOGICAL_DELETED);
    }

    /**
     * This method sets the process instance into a logical undeleted state. fire
     * a exception if the server level is lower the 6
     * 
     * @throws ApiException
     * @throws FrameworkException
     * @throws ApiServerException
     */
    public void setLogicalUndeleted() throws ApiException,
        FrameworkException, ApiServerException {
    	if (this.getServerCompatibilityLevel() < 6){
    		throw new FrameworkException(46);
    	}    	
        this.changeStatus(LOGICAL_UNDELETED);
    }

    /**
     * Sets the cached status without calling the server.
     * 
     * @param status
     */
    void setStatus(int status) {
        this.status = status;
    }

    /**
     * Changes the logical deleted status of the process instance; the server
     * is called only from compatibility level 6 on
     * 
     * @throws ApiServerException
     * @throws ApiException
     * @throws FrameworkException
     */
    protected void changeStatus(int status) throws ApiServerException, ApiException,
        FrameworkException {
    	// setLogicalDeleted and setLogicalUndeleted already reject levels below 6; only a direct
    	// call reaches this method on an older server.
    	if (this.getServerCompatibilityLevel() >= 6){
	        ApiFunction fun =
	            new ApiFunction(this.getSession().getApiSystemSave(),
	                            "ProcessInstance",
	                            381);
	        ApiRecord rec = fun.getRecordDefinition();
	        rec.addValue(1, this.getId());
	        rec.addValue(186, status);
	        fun.addRecord(rec);
	        // The local status is set only after execute returns, so a failing server call leaves
	        // the cached status unchanged.
	        this.execute(fun);
    	}
        // The cache is updated even when the server was not called, so below level 6 the change
        // stays local to this object.
        this.status = status;
    }


    /**
     * This method gets the number of the document folder at the process instance
     * top level folder
     * 
     * @return the Count of the top level document folders
     * @throws ApiException
     * @throws FrameworkException
     * @throws ApiServerException
     */
    public int getTopLevelDocumentFolderCount() throws FrameworkException,
        ApiException, ApiServerException {
        this.rootDocFolderCounter =
            this.telegramAccessor(this.rootDocFolderCounter,
                                  42);
        return this.rootDocFolderCounter;
    }

    /**
     * The counter is adjusted only once loaded, so a local change never turns the MIN_VALUE marker
     * into a number that looks like a real count.
     */
    protected void increaseTopLevelDocumentFolderCounter() {
        if (this.rootDocFolderCounter != Integer.MIN_VALUE) {
            this.rootDocFolderCounter++;
        }
    }

    protected void decreaseTopLevelDocumentFolderCounter() {
        if (this.rootDocFolderCounter != Integer.MIN_VALUE) {
            this.rootDocFolderCounter--;
        }
    }

    /**
     * get the count of document at the top folder
     * 
     * @return count of document at the top folder
     * @throws FrameworkException
     * @throws ApiException
     * @throws ApiServerException
     */
    public int getTopLevelDocumentCount() throws FrameworkException,
        ApiException, ApiServerException {
        this.rootDocCounter =
            this.telegramAccessor(this.rootDocCounter,
                                  43);
        return this.rootDocCounter;
    }

    /**
     * The counter is adjusted only once loaded, so the MIN_VALUE marker stays intact until the
     * server value is fetched.
     */
    protected void increaseTopLevelDocumentCounter() {
        if (this.rootDocCounter != Integer.MIN_VALUE) {
            this.rootDocCounter++;
        }
    }

    protected void decreaseTopLevelDocumentCounter() {
        if (this.rootDocCounter != Integer.MIN_VALUE) {
            this.rootDocCounter--;
        }
    }

    /**
     * get a list of containing folders.
     * 
     * @return collection of containing document folders
     * @throws FrameworkException
     * @throws ApiServerException
     * @throws ApiException
     */
    public Collection getTopLevelDocumentFolders()
        throws FrameworkException, ApiServerException, ApiException {

        ApiResult res =
            this.getSession().getApiCallDefinitions().executeApiCall501(this.getSession(),
                                                                        this,
                                                                        0);

        // When the call returns null, an empty list is returned instead of throwing.
        ApiRecord rec = null;

        ArrayList enumVector = new ArrayList();

        if (res != null) {
            int docFolderId = 0;
            String docFolderName = null;
            String docFolderDesc = null;
            int childCount = 0;
            int documentCount = 0;
            DocumentFolder docFolder = null;

            ApiRecordSet rs =
                res.getRecordSet(-1);

            Enumeration enumR = rs.enumRecords();
            while (enumR.hasMoreElements()) {
                rec = (ApiRecord) enumR.nextElement();
                // id
                docFolderId =
                        rec.getValue(4).asInt();
                // name
                docFolderName =
                        rec.getValue(2).asString();
                // desc
                docFolderDesc =
                        rec.getValue(3).asString();

                childCount =
                        rec.getValue(5).asInt();

                documentCount =
                        rec.getValue(6).asInt();

                docFolder = new DocumentFolder(this.getSession());
                docFolder.setName(docFolderName);
                docFolder.setDescription(docFolderDesc);
                docFolder.setCountOfDocuments(documentCount);
                docFolder.setCountOfSubFolders(childCount);
                // Parent id 0 marks these folders as direct children of the process instance top
                // level.
                docFolder.setParentFolderId(0);
                docFolder.setProcessInstance(this);
                docFolder.setDocumentFolderId(docFolderId);
                // Each folder is built from the fetched record fields, so no further server call
                // is needed to read its name, description or counts.
                docFolder.setState(3);
                enumVector.add(docFolder);
            }
        }
        return enumVector;
    }
    
}
