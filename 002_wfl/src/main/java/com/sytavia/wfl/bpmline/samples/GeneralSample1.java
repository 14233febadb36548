/*
 * Reads a workflow session and writes what it finds to the log, without changing anything on the
 * server. main opens one session and passes it through five report methods in a fixed order. It
 * logs out in a finally block, so the session ends even when a report throws BpmLineException.
 * showProcessSteps hands each step of one process definition to showProcessStep. showWorkItemCount
 * first gathers workbasket GUIDs, then asks the session for new and total item counts in two batch
 * calls whose result arrays line up index by index with that GUID list.
 */
package com.sytavia.wfl.bpmline.samples;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFAgent;
import com.sytavia.wfl.bpmline.api.IWFAgents;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinition;
import com.sytavia.wfl.bpmline.api.IWFProcessDefinitions;
import com.sytavia.wfl.bpmline.api.IWFProcessStep;
import com.sytavia.wfl.bpmline.api.IWFProcessSteps;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.api.IWFTimer;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBaskets;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;

import java.util.Vector;

import org.apache.log4j.Logger;

public class GeneralSample1 {
	
	/**
	 * One logger with a fixed name, shared by every static method here.
	 */
	private static Logger log = Logger.getLogger("GeneralSample1");
	
    /**
     * Logs the process definitions, the steps of definition "4", the agents, the work baskets and
     * their work item counts for the sample user, then logs out.
     */
    public static void main(String[] args) {
        try {
            // The session is obtained before the inner try, so if getSession throws there is no
            // session to log out, and the outer catch only prints the trace.
            IWFSession wfSession = BpmLineHelper.getSession();
            try {
                showProcessDefinitions(wfSession);
                showProcessSteps(wfSession);
                showAgents(wfSession);
                showWorkBaskets(wfSession);
                showWorkItemCount(wfSession);
            } finally {
                // Runs after all five reports, or after the first one that throws, so a failure
                // skips the later reports but still logs out; an exception thrown by logout itself
                // also reaches the outer catch.
                wfSession.logout();
            }
        } catch (BpmLineException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the agent count, then one line per agent with its id, name, extension, location and
     * info.
     */
    public static void showAgents(IWFSession bpmSession) throws BpmLineException  {
        IWFAgents  wfAgents = bpmSession.getAgents();
        // The count is read once as a long; the int index is widened for the comparison, so items
        // 0 through cnt-1 are read.
        long cnt = wfAgents.getCount();
        log.info("cnt: "+cnt);

            for (int i=0; i<cnt; i++) {
                IWFAgent agent = wfAgents.getItem(i);

                // Each agent gets its own buffer, so each agent becomes a separate log entry.
                StringBuffer msg = new StringBuffer();
                msg.append("Id["+agent.getId());
                msg.append("]Name["+agent.getName());
                msg.append("]Extension["+agent.getExtension());
                msg.append("]Location["+agent.getLocation()+"]");
                msg.append("]Info["+agent.getInfo()+"]");

                log.info(msg);
            }
    }

    /**
     * Returns silently for a null session; otherwise logs one line per definition with its name
     * and id, plus a status taken from isActive.
     */
    public static void showProcessDefinitions(IWFSession wfSession) throws BpmLineException {
        if (wfSession == null) return;

        IWFProcessDefinitions pds=wfSession.getProcessDefinitions();
        for(int i=0;i<pds.getCount();i++) {
			IWFProcessDefinition pd=pds.getItem(i);
			// For example, an active definition named Order with id 7 logs "Process : Order (Id:
			// 7) Status: active".
			if (pd.isActive()) {
				log.info("Process : "+ pd.getName()+ " (Id: "+pd.getId()+") Status: active" );
			}
			else {
				log.info("Process : "+ pd.getName()+ " (Id: "+pd.getId()+") Status: inactive" );
			}
		}

    }

    /**
     * A non-null step gives at least two entries: a header with the step name, and its agent
     * block. A third entry follows only when the step has a timer. A null step logs a single "No
     * details" line.
     */
    public static void showProcessStep(IWFProcessStep step) throws BpmLineException {
        if (step != null)
        {
            log.info("\n**********Step details for  : " + step.getName()+ "****************}");

                IWFAgent agent = step.getAgent();

                StringBuffer msg = new StringBuffer() ;

                 // A step without an agent logs a placeholder instead of reading fields from null.
                 if(agent==null) {
                    msg.append("\nAgent -> [No agent!!!]");
                }
                else {
                    msg.append("\nAgent -> Id["+agent.getId());
                    msg.append("]Name["+agent.getName());
                    msg.append("]Extension["+agent.getExtension());
                    msg.append("]Location["+agent.getLocation()+"]");
                    msg.append("]Info["+agent.getInfo()+"]");
 
                }
                log.info(msg);

                
                IWFTimer timer = step.getTimer();
                
                if (timer != null)
                {
                    // A fresh buffer keeps the step agent text, which is already logged, out of
                    // the timer entry.
                    msg = new StringBuffer() ;

                    msg.append("Timer Id["+timer.getId()+"] TimerAgentInfo["+timer.getAgentInfo()+"]");
                    // Here the timer's agent is printed through its toString; the lines below then
                    // list that agent's fields.
                    msg.append("Timeout["+timer.getTimeout()+"] Agent["+timer.getAgent()+"]");
 
                    // The variable is reused for the timer's own agent, because the step agent has
                    // already been logged.
                    agent = timer.getAgent();

                    if(agent==null) {
                        msg.append("\nAgent -> [No agent!!!]");
                    }
                    else {
                        msg.append("\nAgent -> Id["+agent.getId());
                        msg.append("]Name["+agent.getName());
                        msg.append("]Extension["+agent.getExtension());
                        msg.append("]Location["+agent.getLocation()+"]");
                        msg.append("]Info["+agent.getInfo()+"]");
                    }
                    log.info(msg);
                }
        }
        else
            log.info("No details..... for process step");
    }

    /**
     * Looks up the process definition with GUID "4". If there is none, it logs that and returns
     * before any step is read.
     */
    public static void showProcessSteps(IWFSession bpmSession) throws BpmLineException {
        IWFProcessDefinitions defns = bpmSession.getProcessDefinitions();
        IWFProcessDefinition procdef2 = defns.getItemByGUID("4");
        if (procdef2 == null) {
            log.info("No procedef found......");
            return;
        } else {
            log.info(" Procedef found...... with steps count="+procdef2.getProcessSteps().getCount());
        }
        // This first value is overwritten on every pass of the loop, so only the loop decides
        // which steps are logged.
        IWFProcessStep step = procdef2.getProcessSteps().getItem(0);
        IWFProcessSteps steps = procdef2.getProcessSteps();
        // Walks indices 0 through count-1, asking the definition for its step list again on each
        // pass.
        for  (int i =0; i < steps.getCount(); i++) {
            step = procdef2.getProcessSteps().getItem(i);
            showProcessStep(step);
        }
    }

    /**
     * Queries the workbasket list three times with different filter codes and tags each group with
     * its own label; every line prints getId, even where it is labelled GUID.
     */
    public static void showWorkBaskets(IWFSession wfSession) throws BpmLineException {
        if (wfSession == null) return;

        IWFWorkBaskets workBaskets = wfSession.getWorkBaskets();
        // filter 1: personal workbaskets
        IWFWorkBasket[] workbasket =workBaskets.getItemsByFilter(1L);
        for(int i=0;i<workbasket.length;i++) {
            log.info("PERSONAL WB : "+workbasket[i].getName()+" (GUID: "+workbasket[i].getId()+")");
        }

        // filter 4: foreign personal workbaskets
        workbasket=workBaskets.getItemsByFilter(4L);
        for(int i=0;i<workbasket.length;i++) {
            log.info("FOREIGN PERSONAL WB : "+workbasket[i].getName()+" (Id: "+workbasket[i].getId()+")");
        }

        // filter 2: workgroups
        workbasket=workBaskets.getItemsByFilter(2L);
        for(int i=0;i<workbasket.length;i++) {
            log.info("WORKGROUPS : "+workbasket[i].getName()+" (Id: "+workbasket[i].getId()+")");
        }
    }

    /**
     * Gathers the ids of personal (filter 1) and workgroup (filter 2) baskets, leaving foreign
     * personal baskets out. It logs each workgroup's owner, then fetches both counts for all
     * gathered ids at once.
     */
    public static void showWorkItemCount(IWFSession wfSession) throws BpmLineException {
        if (wfSession == null) return;
        // Ids are kept in the order they are added, all personal baskets first and then
        // workgroups; position i here becomes position i in both count arrays.
        Vector wbVect = new Vector();

        IWFWorkBaskets workBaskets = wfSession.getWorkBaskets();
        // filter 1: personal workbaskets
        IWFWorkBasket[] workbasket =workBaskets.getItemsByFilter(1L);
        for(int i=0;i<workbasket.length;i++) {
            log.info("PERSONAL WB : "+workbasket[i].getName()+" (GUID: "+workbasket[i].getId()+")");
            wbVect.add(workbasket[i].getId());
        }

        // filter 2: workgroups
        workbasket=workBaskets.getItemsByFilter(2L);
        for(int i=0;i<workbasket.length;i++) {
            log.info("WORKGROUPS : "+workbasket[i].getName()+" (Id: "+workbasket[i].getId()+")");
            wbVect.add(workbasket[i].getId());
            // A workgroup without an owner logs "Owner: NOne" and is not skipped.
            if(workbasket[i].getOwner()!=null)
                log.info("Owner:"+ workbasket[i].getOwner().getLastName());
            else
                log.info("Owner: NOne");
        }

        // the counts are requested for an array of workbasket GUIDs
        String[] wbsArray = new String[wbVect.size()];
        // The array is sized to the vector. copyInto throws ArrayStoreException if any id stored
        // in the vector is not a String.
        wbVect.copyInto(wbsArray);

        // Both arrays are read in parallel with wbsArray: for ids ["21","30"], cntNew[1] and
        // cntAll[1] belong to "30".
        int[] cntNew = wfSession.getCountOfNewWorkItems(wbsArray);
        int[] cntAll = wfSession.getCountOfAllWorkItems(wbsArray);

        for (int i = 0; i < wbsArray.length; i++) {
            String wb = wbsArray[i];
            // Each basket's name is looked up again by GUID and logged as name(new/all), so a
            // basket with 2 new out of 5 items shows "(2/5)".
            log.info("wb " + wfSession.getWorkBaskets().getItemByGUID(wb).getName() + "(" + cntNew[i]+"/"+cntAll[i] + ")");
        }
    }

}
