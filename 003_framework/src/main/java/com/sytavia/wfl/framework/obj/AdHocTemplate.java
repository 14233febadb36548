package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An AdHocTemplate has a name, an information text and a list of AdHocTasks. It is stored as a ManualActivity
 * of an AdHocTemplatesDefinition.
 */
public class AdHocTemplate {
    
    private String name = null;
    private String informationText = null;
    private Vector<AdHocTask> adHocTaskList = new Vector<AdHocTask>();
    
    /**
     * Create a new AdHocTemplate. 
     * 
     * @param name              The new (unique) Name of the AdhocTemplate
     * @param informationText   The InformationText of the AdhocTemplate
     */
    public AdHocTemplate(String name, String informationText) throws FrameworkException {
        super();
        // The list is owned by this template; it starts empty and is filled only through
        // addAdHocTask.
        this.name = name;
        this.informationText = informationText;
        this.adHocTaskList = new Vector<AdHocTask>();
    }

    /**
     * Initiates an AdHocTemplate from a given manualActivity 
     * 
     * @param manualActivity
     * @throws FrameworkException
     * @throws ApiException
     * @throws ApiServerException
     */
    AdHocTemplate(ManualActivity manualActivity) throws FrameworkException, ApiException, ApiServerException {
        super();
        if(manualActivity == null) {
            throw new FrameworkException(40, "manualActivity must not be null!");
        } else {
            this.name = manualActivity.getName();
            this.informationText = manualActivity.getInformationText();
        }  
        Enumeration<Participant> participants = manualActivity.enumPredefinedParticipants();
        while(participants.hasMoreElements()) {
            Participant participant = participants.nextElement();
            // Only Actors can become AdHocTasks, so any other predefined participant makes the
            // whole activity unreadable as a template rather than being skipped.
            if(!participant.isActor()) {
                throw new FrameworkException(40, "manualActivity has PredefinedParticipants, that are no Actors" + manualActivity.getName() + "(" + manualActivity.getId() + ")");
            } else {
                // Each predefined participant maps to one task in enumeration order, so task order
                // follows the participant order stored on the activity.
                this.adHocTaskList.add(new AdHocTask((Actor)participant, participant.getTaskName(), participant.getTaskDescription(), participant.isParallel(), participant.isOnlyOnce()));
            }
        }
    }
    
    /**
     * Add a new AdHocTask to the AdHocTemplate
     * 
     * @param adHocTask
     */
    public void addAdHocTask(AdHocTask adHocTask) {
        this.adHocTaskList.add(adHocTask);
    }
    
    /**
     * Removes all AdHocTasks from the AdHocTemplate
     */
    public void removeAdHocTasks() {
        // The tasks are dropped from this object only; a ManualActivity built earlier through
        // getManualActivity keeps its participants.
        this.adHocTaskList.removeAllElements();
    }

    
    /**
     * Get Enumeration of AdHocTasks
     * 
     * @return
     */
    public Enumeration<AdHocTask> enumAdHocTasks() {
        // The enumeration reads the live list, so tasks added or removed during iteration show up
        // in it.
        return this.adHocTaskList.elements();
    }

    /**
     * @return the informationText
     */
    public String getInformationText() {
        return informationText;
    }

    /**
     * @param informationText the informationText to set
     */
    public void setInformationText(String informationText) {
        this.informationText = informationText;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    
    /**
     * Gets a new ManualActivity, that represents this AdHocTemplate.
     * 
     * @param session
     * @return
     * @throws ApiException
     * @throws FrameworkException
     * @throws ApiServerException
     */
    ManualActivity getManualActivity(Session session) throws ApiException, FrameworkException, ApiServerException {
        ManualActivity manualActivity = new ManualActivity(session);
        manualActivity.setName(this.getName());
        // Name and code are both set from the template name, so two templates with the same name
        // get the same code.
        manualActivity.setCode(this.getName());
        manualActivity.setInformationText(this.getInformationText());
        // The activity is marked as a start activity, so each template can begin on its own.
        manualActivity.setStart();
        // Participants are added in list order, and enumAdHocTasks returns that same order when
        // the template is read back.
        for(int i = 0; i < adHocTaskList.size(); i++) {
            AdHocTask adHocTask = adHocTaskList.elementAt(i);
            manualActivity.addPredefinedParticipantBuildTime(adHocTask.getParticipant());
        }
        return manualActivity;
    }

}
