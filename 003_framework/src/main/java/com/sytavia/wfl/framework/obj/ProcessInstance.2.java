package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiOutputRecord;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.DateTime;
import com.sytavia.wfl.framework.base.FrameworkException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents a ProcessInstance used at runtime in a Workflow
 * 
 */

public class ProcessInstance extends WriteableObject
{
    final private static Log log = LogFactory.getLog(ProcessInstance.class);
 
    private String                       processInstanceName = null;
    private int                          pClassId = Integer.MIN_VALUE;
    private int                          processId = Integer.MIN_VALUE;
    private int                          createdByOUId = Integer.MIN_VALUE;
    private int                          createdByActorId = Integer.MIN_VALUE;
    private DateTime                     createdAt = null;
    private DateTime                     inDate = null;
    private String                       comment = null;
    private int         	            subjectId = Integer.MIN_VALUE;
    private String                       subjectName = null;
    private int                          noOfDocs = Integer.MIN_VALUE;
    private int                          noOfWorkItems = Integer.MIN_VALUE;
    private int                          noOfActiveTimer = Integer.MIN_VALUE;
    private int         	            udi1 = Integer.MIN_VALUE;
    private int         	            udi2 = Integer.MIN_VALUE;
    private int         	            udi3 = Integer.MIN_VALUE;
    private String                       udc1 = null;
    private String                       udc2 = null;
    private String                       udc3 = null;
    private String                       udc4 = null;
    private String                       udc5 = null;
    private String                       udc6 = null;
    private String                       udc7 = null;
    private String                       udc8 = null;
    private int         	            startProcessObjectId = Integer.MIN_VALUE;
    private int                          processingStatus = Integer.MIN_VALUE;
    private int                          originalPiId = Integer.MIN_VALUE;
    private int                          processDefinitionId = Integer.MIN_VALUE;
    private org.w3c.dom.Document         xmlDocument = null;
    private ProcessObject                firstProcessObject = null;
    private boolean                      processChanged = false;
    private String                       dataObjectId = null;
    private String                       activeWorkItemUId = null;
    private WorkItem                     activeWorkItem = null;
    protected Set                        customAttributeNames = new HashSet();
    protected HashMap                    customAttributeMap = new HashMap();
    private int                          container = Integer.MIN_VALUE;
    private int                          countOfSubProcessInstances = Integer.MIN_VALUE;
    private int                          isSubProcessInstance = Integer.MIN_VALUE;
    private int                          processOwnerId = Integer.MIN_VALUE;
    private Map                          lockings = new HashMap(10); 
    private int                          rootDocFolderCounter = Integer.MIN_VALUE;
    private int                          rootDocCounter = Integer.MIN_VALUE;

    /**
     * Delete the reference to another process instance
     * 
     * @param refProcessInstance reference process instance
     *        refType     type of reference
     *        
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     * 
     */
    public void deleteReference(ProcessInstance refProcessInstance,
                                ReferenceType refType) throws ApiException,
                                                              ApiServerException,
                                                              FrameworkException
    {
        testForValidKey();
        
        if (refProcessInstance == null)    throw new FrameworkException(26, "refProcessInstance = " + refProcessInstance);
        if (refType == null)               throw new FrameworkException(26, "refType = " + refType);        

        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 348);
        ApiDefinition def = fun.getFunctionDefinition();
        Enumeration enumB = def.enumSendBlocks();

        // Send blocks are consumed in the order the function definition lists them, so the record
        // sets must be added in that same order.
        ApiBlock block = (ApiBlock) enumB.nextElement();
        ApiRecordSet rs = new ApiRecordSet(block);
        ApiRecord rec = new ApiOutputRecord(block);
        rec.addValue(1, getId());
        rs.addRecord(rec);
        fun.addRecordSet(rs);
        
        block = (ApiBlock) enumB.nextElement();
        rs = new ApiRecordSet(block);
        rec = new ApiOutputRecord(block);
        // Both arguments were already checked for null above, so this condition always holds here
        // and the record always carries the reference id and type.
        if (refProcessInstance != null) {
            rec.addValue(92, refProcessInstance.getId());
            rec.addValue(94, refType.getId());
        }
        rs.addRecord(rec);
        fun.addRecordSet(rs);
        
        // The active work item UId is read through telegramAccessor before each send, and the
        // third send block is added only when a UId exists; the block order must stay id,
        // reference, work item.
        activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
        if (activeWorkItemUId != null) {
            block = (ApiBlock) enumB.nextElement();
            rs = new ApiRecordSet(block);
            rec = new ApiOutputRecord(block);
            rec.addValue(100, activeWorkItemUId);
            rs.addRecord(rec);
            fun.addRecordSet(rs);
        }
        execute(fun);
    }

    /**
     * Delete all references pointing to this process instance
     * ATTENTION: *all* references will be deleted, regardless of whether or not they are internal references
     * 
     * @throws FrameworkException
     * @throws ApiServerException
     * @throws ApiException
     */
    private void deleteAllReferences()
                            throws FrameworkException,
                                   ApiServerException,
                                   ApiException
    {
        // Only one send block is used, so the active work item UId goes into the same record as
        // the id and not into a separate block.
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 350, 2);
        ApiDefinition def = fun.getFunctionDefinition();
        Enumeration enumB = def.enumSendBlocks();
        ApiBlock block = (ApiBlock) enumB.nextElement();
        ApiRecordSet rs = new ApiRecordSet(block);
        ApiRecord rec = new ApiOutputRecord(block);
        rec.addValue(1, getId());
        activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
        if (activeWorkItemUId != null) {
            rec.addValue(100, activeWorkItemUId);
        }
        rs.addRecord(rec);
        fun.addRecordSet(rs);
        execute(fun);
    }

    /**
     * Delete a reference to another process instance
     * 
     * @param refProcessInstance
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public void deleteReference(ProcessInstance refProcessInstance) throws ApiException,
                                                                           ApiServerException,
                                                                           FrameworkException
    {
        testForValidKey();
        
        boolean internalRef = false;        
        int count = 0;
        
        // Function 350 with the full reference list rewrites the kept references, while
        // deleteAllReferences uses the same number with a second argument of 2 and sends only the
        // id.
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 350);
        ApiDefinition def = fun.getFunctionDefinition();
        Enumeration enumB = def.enumSendBlocks();
        ApiBlock block = (ApiBlock) enumB.nextElement();
        ApiRecordSet rs = new ApiRecordSet(block);
        ApiRecord rec = new ApiOutputRecord(block);
        rec.addValue(1, getId());
        rs.addRecord(rec);
        fun.addRecordSet(rs);
        block = (ApiBlock) enumB.nextElement();
        rs = new ApiRecordSet(block);
        Enumeration enumRef = enumReferences();
        while (enumRef.hasMoreElements()) {
           Reference ref = (Reference) enumRef.nextElement();
           // Counting happens only for a non-null argument, so a null argument leaves count at 0
           // and internalRef false, and nothing is sent or deleted.
           if (refProcessInstance != null) {
               count++;
               // References to the instance being removed are left out; every other reference is
               // written back, so the record set describes what should remain.
               if (ref.getProcessInstanceId() != refProcessInstance.getId()) {
                  rec = new ApiOutputRecord(block);
                  rec.addValue(92, ref.getProcessInstanceId());
                  rec.addValue(93, ref.getProcessInstanceName());
                  rec.addValue(94, ref.getId());
                  rs.addRecord(rec);
                  internalRef = true;
                  }
               }
           }
        
        // The function is sent only when at least one remaining reference was collected; otherwise
        // a non-zero count means every existing reference matched the given instance, and the bulk
        // delete removes them all instead of sending an empty set.
        if (internalRef == true) {
           fun.addRecordSet(rs);

           activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
           if (activeWorkItemUId != null) {
               block = (ApiBlock) enumB.nextElement();
               // The remaining send block is taken only when there is an active work item, so the
               // enumeration is advanced here and nowhere else.
               rs = new ApiRecordSet(block);
               rec = new ApiOutputRecord(block);
               rec.addValue(100, activeWorkItemUId);
               rs.addRecord(rec);
               fun.addRecordSet(rs);
           }

           execute(fun);
        }
        else {
           if (count > 0)
              deleteAllReferences();
        }
    }

    /**
     * Creates an enumeration of all references
     * 
     * @return enumeration of the references that exists in the process instance
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    public Enumeration enumReferences() throws ApiException,
                                               ApiServerException,
                                               FrameworkException
    {   
        testForValidKey();

        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),
                                          "ProcessInstance",
                                          353);
        // Function 353 takes only the instance id. An empty or null result gives an empty
        // enumeration, not an exception.
        ApiRecord rec = fun.getRecordDefinition();

        rec.addValue(1, getId());
        fun.addRecord(rec);

        ApiResult res = execute(fun);
        List references = new ArrayList();
        
        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();

            while (enumR.hasMoreElements()) {
                rec = (ApiRecord) enumR.nextElement(); 

                // The numbers are field ids in the returned record. The reference id comes from 94
                // and the referenced instance id from 1, the same ids deleteReference writes back
                // as 92 and 94.
                int       refId         = rec.getValue(94).asInt();
                String    refName       = rec.getValue(93).asString();
                String    refPIName     = rec.getValue(2).asString();
                int       refPIId       = rec.getValue(1).asInt();
                int       refAccessType = rec.getValue(146).asInt();
                int       refIsContainer = rec.getValue(145).asInt();
                int       refCountOfSubPIs = rec.getValue(169).asInt();
                int       refIsChild = rec.getValue(170).asInt();
                int       refProcOwnerId = rec.getValue(168).asInt();
                String    refUdi1 = rec.getValue(28).asString();                
                
                Reference reference = new Reference (getSession(),
                                                    getId (),
                                                    refPIId,
                                                    refPIName,
                                                    refId,
                                                    refName,
                                                    new AccessRights (refAccessType),
                                                    refIsContainer);
                reference.setIsChild (refIsChild);
                reference.setNumberOfSubPIs (refCountOfSubPIs);
                reference.setProcessOwnerId (refProcOwnerId);
                reference.setUdi1(refUdi1);
                references.add (reference);
            }
        }
        return Collections.enumeration(references);
    }

    /**
     * @see com.sytavia.wfl.framework.obj.WriteableObject#deleteDB()
     */
    @Override
    boolean deleteDB() throws
                            FrameworkException,
                            ApiException,
                            ApiServerException
    {
        ApiFunction fun = null;
        ApiResult   res = null;
        ApiRecord   rec = null;
        ApiDefinition def = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        Enumeration blocks = null;

        try {
            // A copy is deleted with function 391 and an ordinary instance with 380; both take the
            // same send blocks.
            if (isCopy()) {
                fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 391);
            }
            else {
                fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 380);
            }
            
            def = fun.getFunctionDefinition();
            blocks = def.enumSendBlocks();
            blk = (ApiBlock) blocks.nextElement();
            set = new ApiRecordSet(blk);
            rec = new ApiOutputRecord(blk);
            rec.addValue(1, getId());
            set.addRecord(rec);
            fun.addRecordSet(set);
            
            activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
            if (activeWorkItemUId != null) {
                blk = (ApiBlock) blocks.nextElement();
                set = new ApiRecordSet(blk);
                rec = new ApiOutputRecord(blk);
                rec.addValue(100, activeWorkItemUId);
                set.addRecord(rec);
                fun.addRecordSet(set);
            }
            
            res = execute(fun);
            if (res == null) {
                // A null result means the server did not find the instance, and the fields stay
                // unchanged because the reset below is skipped.
                throwInvalidObjectId();
            }
            
            // Mark the process instance to be not in DB anymore
            setId(Integer.MIN_VALUE);
            processInstanceName = null;
            pClassId = Integer.MIN_VALUE;
            processId = Integer.MIN_VALUE;
            createdByOUId = Integer.MIN_VALUE;
            createdByActorId = Integer.MIN_VALUE;
            createdAt = null;
            subjectId = Integer.MIN_VALUE;
            subjectName = null;
            comment = null;
            noOfDocs = Integer.MIN_VALUE;
            noOfWorkItems = Integer.MIN_VALUE;
            noOfActiveTimer = Integer.MIN_VALUE;
            udc1 = null;
            udc2 = null;
            udc3 = null;
            udc4 = null;
            udc5 = null;
            udc6 = null;
            udc7 = null;
            udc8 = null;
            udi1 = Integer.MIN_VALUE;
            udi2 = Integer.MIN_VALUE;
            udi3 = Integer.MIN_VALUE;
            processingStatus = Integer.MIN_VALUE;
            originalPiId = Integer.MIN_VALUE;
            xmlDocument = null;
            activeWorkItemUId = null;
            startProcessObjectId = Integer.MIN_VALUE;
            processDefinitionId = Integer.MIN_VALUE;
            firstProcessObject = null;
            processChanged = false;
            dataObjectId = null;
            container = Integer.MIN_VALUE;
            customAttributeNames = new HashSet();
            activeWorkItem = null;
            // The old map is cleared before it is replaced, so any holder of the previous
            // reference also sees it empty.
            customAttributeMap.clear();
            customAttributeMap = new HashMap();

            return true;
        }
        finally{
            // release every lock still held by this instance
            Set locks = new TreeSet(lockings.keySet());
            for (Iterator i = locks.iterator(); i.hasNext();) {
                try {
                    releaseLock(((Integer)i.next()).intValue());
                } catch (Throwable t) {
                    log.warn(t,t);
                }
            }
        }
        
    }

    /**
     * Returns the timers of this instance that are currently active, read with function 1323. A
     * null result gives an empty enumeration.
     */
    public Enumeration enumActiveTimers()  throws ApiException,
                                                  ApiServerException,
                                                  FrameworkException
    {
        testForValidKey();
        
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ProcessInstance", 1323);
        ApiRecord rec = fun.getRecordDefinition();

        rec.addValue(1, getId());
        fun.addRecord(rec);

        ApiResult res = execute(fun);
        List timers = new ArrayList();
        
        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();

            while (enumR.hasMoreElements()) {
                rec = (ApiRecord) enumR.nextElement();
                
                int     timerId = rec.getValue(68).asInt();
                DateTime startedAt = rec.getValue(95).asDateTime();
                DateTime stoppedAt = rec.getValue(96).asDateTime();
                int     suspended = rec.getValue(97).asInt();
                int     activeTimerId = rec.getValue(121).asInt();
                
                timers.add(new ActiveTimer(getSession(), this, timerId,startedAt,stoppedAt,suspended, activeTimerId));
            }
        }
        
        return Collections.enumeration(timers);
    }

    /**
     * Creates an enumeration of all timers
     * 
     * @return enumeration object of the timers that are existing in the process instance
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     * 
     */
    public Enumeration enumTimers() throws ApiException,
                                           ApiServerException,
                                           FrameworkException
    {
    	Timer timer = null;
    	Agent agent = null;
    	
        testForValidKey();

        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(),
                                          "ProcessInstance",
                                          1328);
        ApiRecord rec = fun.getRecordDefinition();

        rec.addValue(1, getId());
        fun.addRecord(rec);

        ApiResult res = execute(fun);
        List timers = new ArrayList();
        
        if (res != null) {
            ApiRecordSet rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();

            while (enumR.hasMoreElements()) {
                rec = (ApiRecord) enumR.nextElement();
                // Timer and agent are both built from field 68, so each agent shares the id of its
                // timer.
                timer = new Timer(getSession(), this, rec.getValue(68).asInt());
                agent = new Agent(getSession(), rec.getValue(68).asInt());
                
                timer.setActivityId(rec.getValue(103).asInt());
                timer.setTimerFlag(rec.getValue(69).asInt());
                timer.setRouteId(rec.getValue(71).asInt());
                timer.setTimeout(rec.getValue(70).asInt());
                timer.setDefFlag(rec.getValue(74).asInt());
                timer.setCreatingActorId(rec.getValue(55).asInt());
                
                agent.setName(rec.getValue(72).asString());
                agent.setFileName4Server(rec.getValue(73).asString());
                agent.setExtension(rec.getValue(86).asString());
                agent.setInformationText(rec.getValue(119).asString());
                // Field 117 equal to 1 marks the agent as an executable; any other value,
                // including unset, makes it a script.
                if (rec.getValue(117).asInt() == 1)
                    agent.setExecutable();
                else
                    agent.setScript();

                timer.setAgent(agent);
                timers.add(timer);
            }
        }
        
        return Collections.enumeration(timers);
    }

    /**
     * Restore a process instance from database
     * 
     * @param processInstanceId
     * @throws FrameworkException
     * @throws ApiServerException
     * @throws ApiException
     */
    @Override
    void getDB(int processInstanceId) throws  ApiException,
                                             ApiServerException,
                                             FrameworkException
    {
        if (log.isDebugEnabled()) {
           log.debug("ProcessInstance.getDB - enter");
        }

        ApiFunction fun = null;
        ApiResult   res = null;
        ApiRecord   rec = null;
        ApiDefinition def = null;
        Enumeration blocks = null;
        ApiBlock blk = null;
        ApiRecordSet set = null;
        boolean     found = false;
        
        fun = new ApiFunction (getSession().getApiSystemSave (), "ProcessInstance", 1500);
        
        def = fun.getFunctionDefinition();
        
        blocks = def.enumSendBlocks();
        blk = (ApiBlock) blocks.nextElement();
        
        set = new ApiRecordSet(blk);
        rec = new ApiOutputRecord(blk);
        rec.addValue (1, processInstanceId);
        set.addRecord(rec);
        
        fun.addRecordSet(set);
        
        // one record per requested custom attribute, or one empty record if there are none
        blk = (ApiBlock) blocks.nextElement();
        set = new ApiRecordSet(blk);
        
        // One record is sent for each requested custom attribute name. If none were requested, a
        // single empty record is sent so the second block is never missing.
        for (Iterator i = customAttributeNames.iterator(); i.hasNext();) {
            found = true;
            rec = new ApiOutputRecord(blk);
            rec.addValue (130, (String) i.next());
            set.addRecord(rec);
        }
        if (!found) {
            rec = new ApiOutputRecord(blk);
            set.addRecord(rec);
        }
        
        fun.addRecordSet(set);
        
        // get the requested process instance's data
        res = execute(fun);
        if (res == null) {
            throwInvalidObjectId();
        }
        
        Helper helperObject = new Helper();
        // The result is parsed into this object before the fields below are reset. Only fields the
        // parser does not set should be reset afterwards, otherwise freshly loaded values would be
        // lost.
        helperObject.parseApiCall_1500(res, this);

        setId(processInstanceId);

        // only reinit those members, which are not part of a running transaction
        if (!isUpdatePending()) {
            processInstanceName = null;
            pClassId =  Integer.MIN_VALUE;
            processId =  Integer.MIN_VALUE;
            createdByOUId =  Integer.MIN_VALUE;
            createdByActorId =  Integer.MIN_VALUE;
            createdAt =  null;
            comment =  null;
            subjectId =  Integer.MIN_VALUE;
            subjectName =  null;
            udc1 =  null;
            udc2 =  null;
            udc3 =  null;
            udc4 =  null;
            udc5 =  null;
            udc6 =  null;
            udc7 =  null;
            udc8 =  null;
            udi1 =  Integer.MIN_VALUE;
            udi2 =  Integer.MIN_VALUE;
            udi3 =  Integer.MIN_VALUE;
            processDefinitionId =  Integer.MIN_VALUE;
            dataObjectId =  null;
            container = Integer.MIN_VALUE;

            countOfSubProcessInstances = Integer.MIN_VALUE;
            isSubProcessInstance = Integer.MIN_VALUE;
            processOwnerId = Integer.MIN_VALUE;
            
            activeWorkItemUId = null;
            // The UId is cleared first, so telegramAccessor has to supply it anew and never
            // returns the previous value.
            activeWorkItemUId = telegramAccessor(activeWorkItemUId, 40);
            inDate = null;
        }
        
        noOfDocs = Integer.MIN_VALUE;
        noOfWorkItems = Integer.MIN_VALUE;
        noOfActiveTimer = Integer.MIN_VALUE;
        processingStatus =  Integer.MIN_VALUE;
        originalPiId =  Integer.MIN_VALUE;
        // The root document and folder counters are set back to unset here, and
        // setRootDocumentFolderCounter and setRootDocumentCounter supply them again later.
        rootDocFolderCounter = Integer.MIN_VALUE; 
        rootDocCounter = Integer.MIN_VALUE;
    }

    /**
     * Set number of existing document folders 
     * 
     * @param count initial value
     */
    protected void setRootDocumentFolderCounter(int count) {
        rootDocFolderCounter = count;
    }
    
    /**
     * Set number of existing document 
     * 
     * @param count initial value
     */
    protected void setRootDocumentCounter(int count) {
        rootDocCounter = count;
    }
    
    /**
     * Gets an enumeration of all workItems of the ProcessInstance
     * 
     * @return enumWorkItems
     * @throws ApiException, ApiServerException, FrameworkException
     */
    public Enumeration enumWorkItems() throws ApiException, ApiServerException, FrameworkException {
    	// Delegates with 0 as the argument of the overload.
    	return enumWorkItems(0);
    }

}
