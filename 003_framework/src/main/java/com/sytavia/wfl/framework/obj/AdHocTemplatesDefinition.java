package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.CwfUtils;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * AdHocTemplatesDefinitions describe and include AdHouc-Tasks using AdHoc-Templates. One AdHocTemplatesDefinition includes
 * one owner and a loist of AdhocTemplate.
 *
 *
 */

public class AdHocTemplatesDefinition extends WriteableObject {
       
    User owner = null;
    ProcessDefinition processDefinition = null; 
    
    /**
     * Gets the Owner of the AdHocTemplatesDefinition.
     * 
     * @return
     */
    public User getOwner() {
        return owner;
    }
    
    /**
     * @return the processDefinition
     */
    ProcessDefinition getProcessDefinition() {
        return processDefinition;
    }

    /**
     * Create a new AdHocTemplatesDefinition for a public AdHocTemplatesDefinition
     * 
     * @param session
     * @throws FrameworkException
     * @throws ApiException
     * @throws ApiServerException
     */
    public AdHocTemplatesDefinition(Session session) throws FrameworkException, ApiException, ApiServerException {
        super(session);
        // A fresh incomplete ProcessDefinition of transfer type template activities holds the
        // templates; it has no name or owner until setOwner is called.
        this.processDefinition = new ProcessDefinition(session);
        this.processDefinition.setTransferType(Process.TRANSFER_TYPE_TEMPLATE_ACTIVITIES);
        this.processDefinition.setIncomplete();
        // State 5 marks the object as new, so the first write goes through createDB.
        setState(5);
    }

    /**
     * Gets an existing AdHocTemplatesDefinition form its owner.
     * 
     * @param session
     * @param owner
     * @throws FrameworkException
     * @throws ApiException
     * @throws ApiServerException
     */ 
    public AdHocTemplatesDefinition(Session session, User owner) throws FrameworkException, ApiException, ApiServerException {
        super(session);
        if(owner != null) {
            this.owner = owner;
        } else {
            // user 2 owns the public AdHocTemplatesDefinition
            this.owner = new User(session, 2);
        }
        // The process is found by its derived name, so there is at most one definition per owner.
        String processName = constructTemplateProcessName(this.owner);
        try {
            Process p = new Process(session, processName);
            this.processDefinition = p.getIncompleteProcessDefinition();
        } catch(FrameworkException e) {
            // Error 6 means no process with that name exists; any other error is passed on
            // unchanged.
            if(e.getErrno() == 6) {
                // The original argument is checked, not this.owner, so a null argument gives the
                // public message.
                if(owner != null) {
                    throw new FrameworkException(2, "There is no AdHocTemplatesDefinition for owner=" + owner.getName());
                } else {
                    throw new FrameworkException(2, "There is no public AdHocTemplatesDefinition");
                }
            } else {
                throw e;
            }
        }
        // The wrapper takes the state of the loaded ProcessDefinition, so it stays in step with
        // it.
        setState(this.processDefinition.getState());
    }

    @Override
    void getDB(int objectId) throws FrameworkException, ApiException, ApiServerException {
        this.processDefinition.get();
    }

    @Override
    void createDB() throws FrameworkException, ApiException, ApiServerException {
        this.processDefinition.create();
    }

    @Override
    void updateDB() throws FrameworkException, ApiException, ApiServerException {
        this.processDefinition.update(); 
    }

    @Override
    boolean deleteDB() throws FrameworkException, ApiException, ApiServerException {
        // False is returned while the process definition itself is deleted; the WriteableObject
        // base uses this result.
        this.processDefinition.delete();
        return false;
    }

    @Override
    void undeleteDB() throws FrameworkException, ApiException, ApiServerException {
        this.processDefinition.undelete();
    }
    
    /**
     * Adds an AdhocTemplate to the AdHocTemplatesDefinition.
     * 
     * @param adHocTemplate
     * @throws ApiException
     * @throws FrameworkException
     * @throws ApiServerException
     */
    public void addAdHocTemplate(AdHocTemplate adHocTemplate) throws ApiException, FrameworkException, ApiServerException {
        // The template is copied into a new ManualActivity, so later changes to the template
        // object do not reach the definition.
        this.processDefinition.addProcessObject(adHocTemplate.getManualActivity(getSession()));
    }
    
    /**
     * Reset this AdHocTemplatesDefinition. It is not changed at the server right here, but when it is used to create  
     * update its counterpart at the server.
     */
    public void reset() {
        this.processDefinition.reset();
        // Only local state changes here; state 3 hands the reset to the next create or update on
        // the server.
        setState(3);
    }

    /**
     * Gets a list of all AdHocTemplate of this AdHocTemplatesDefinition
     * 
     * @return
     * @throws ApiException
     * @throws FrameworkException
     * @throws ApiServerException
     */
    public Enumeration<AdHocTemplate> enumAdHocTemplates() throws ApiException, FrameworkException, ApiServerException {
        Vector<AdHocTemplate> adHocTemplates = new Vector<AdHocTemplate>();
        Enumeration<ProcessObject> processObjects = this.processDefinition.enumProcessObjects();
        while(processObjects.hasMoreElements()) {
            ProcessObject processObject = processObjects.nextElement();
            // Sequence type 1 marks a ManualActivity; any other process object makes the whole
            // list fail instead of being skipped.
            if(processObject.getSequenceType() == 1) {
                adHocTemplates.add(new AdHocTemplate((ManualActivity)processObject));
            } else {
                throw new FrameworkException(10, "ProcessDefinition has PorcessObjects, that are no ManualActivities. " + processObject.getName() + "(" + processObject.getId() + ")");
            }
        }
        return adHocTemplates.elements();
    }

    /**
     * Sets the Owner of the AdHocTemplatesDefinition
     * 
     * @param owner
     * @throws FrameworkException
     * @throws ApiException
     * @throws ApiServerException
     */
    public void setOwner(User owner) throws FrameworkException, ApiException, ApiServerException {
        // mutator() is called first, so a definition that cannot be changed fails even with a null
        // owner.
        mutator();
        if(owner == null) {
            throw new FrameworkException(40, "owner must not be null!");
        } else {
            this.owner = owner;
            // the process name is derived from the owner and must not exist yet
            String processName = constructTemplateProcessName(owner);
            // Any FrameworkException from the lookup counts as "does not exist", not only a
            // missing-name error.
            boolean exists = true;
            try {
                new Process(getSession(), processName);
            } catch(FrameworkException e) {
                exists = false;
            }
            if(exists) {
                throw new FrameworkException(52, "The AdHocTemplatesDefinition for this owner can not be created, because it exists!");
            }
            // Name and owner are set on the process only after the uniqueness check passes;
            // this.owner is assigned before it and stays set even if the check throws.
            this.processDefinition.setProcessName(processName);
            this.processDefinition.setOwner(this.owner);
        }
    }

    /**
     * Gets the Name of an AdHocTemplatesDefinition, that is a constructed String, that represents the AdHocTemplate
     * uniquely
     * 
     * @return
     * @throws FrameworkException
     */
    public String getName() throws FrameworkException {
        return constructTemplateProcessName(this.owner);
    }
    
    /**
     * Gets a constructed String, that represents an AdHouc-Template-Definition uniquely
     * 
     * @param owner
     * @return
     * @throws FrameworkException
     */
    private String constructTemplateProcessName(User owner) throws FrameworkException {
        String ret = null;
        // For an owner with id 17 this gives "_17_AdhocTemplates"; the owner must not be null.
        ret = "_" + owner.getId() + "_AdhocTemplates";   
        return ret;
    }
    
    /**
     * Gets a String, that represents the AdHocTemplateDefinition including all AdHocTemplates and their AdHocTasks
     * 
     * @return
     * @throws FrameworkException
     * @throws ApiServerException
     * @throws ApiException
     */
    public String asString() throws FrameworkException, ApiServerException, ApiException {
        StringBuffer out = new StringBuffer();
        if(this == null) {
            out.append("AdHocTemplatesDefinition = null" + CwfUtils.getLineSeparator());
            return out.toString();
        }
        User owner = getOwner();
        if(owner == null) {
            throw new FrameworkException(1, "Owner of AdHocTemplateDefinition not set!");
        } else {
            String templateString = "public AdHocTemplatesDefinition";
            // Id 2 is the public owner, matching the default in the owner constructor.
            if(owner.getId() != 2) {
                templateString = "TemplatesDefinition of " + owner.getName();
            }
            out.append(templateString + CwfUtils.getLineSeparator());
            // The templates are rebuilt from the process definition on every call, so this can
            // throw for objects that are not ManualActivities.
            Enumeration<AdHocTemplate> adHocTemplates = this.enumAdHocTemplates();
            int adHocTemplatesCounter = 0;
            while(adHocTemplates.hasMoreElements()) {
                AdHocTemplate adHocTemplate = adHocTemplates.nextElement();
                out.append(this.getName() + " --> Template[" +  adHocTemplatesCounter + "]: " + adHocTemplate.getName() + CwfUtils.getLineSeparator());
                Enumeration<AdHocTask> adHocTasks = adHocTemplate.enumAdHocTasks();
                int adHocTaskCounter = 0;
                while(adHocTasks.hasMoreElements()) {
                    AdHocTask adHocTask = adHocTasks.nextElement();
                    out.append(this.getName() + " --> Template[" +  adHocTemplatesCounter + "]: " + adHocTemplate.getName() + " --> " + (adHocTask.isParallel()?"parallel ":"sequential ") + "Task[" + adHocTaskCounter + "]: " + "[" + adHocTask.getParticipant().getName() + ": " + adHocTask.getTaskName() + ", " + adHocTask.getTaskDescription() + "]" + CwfUtils.getLineSeparator());
                    adHocTaskCounter++;
                }
                adHocTemplatesCounter++;
            }
            
        }
        return out.toString();
    }
}
