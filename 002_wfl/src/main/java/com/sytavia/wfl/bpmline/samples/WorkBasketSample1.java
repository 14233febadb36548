/*
 * Reads and edits workbasket settings on one session. showWorkbasketDetails and
 * showWorkbasketsUserCanAccess only write to the log. changeMembers edits one basket's
 * allowed-person list, and toggleAbsence flips basket 21's absence flag and deputy; each change is
 * sent with commit. Members are named indirectly: each GUID given to changeMembers names another
 * workbasket, and that basket's owner is the user added or removed. main runs the reads before the
 * changes and logs out in finally.
 */
package com.sytavia.wfl.bpmline.samples;

import com.sytavia.blueline.IUser;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFPersons;
import com.sytavia.wfl.bpmline.api.IWFSession;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBaskets;
import com.sytavia.wfl.bpmline.samples.common.BpmLineHelper;

import org.apache.log4j.Logger;

public class WorkBasketSample1 {
	/**
	 * One logger with a fixed name, shared by every static method here.
	 */
	private static Logger log = Logger.getLogger("WorkBasketSample1");

    /**
     * Does nothing, silently, for a null session, an unknown basket or a basket without a person
     * list. Otherwise it logs the current users, adds owners from newMembers, removes owners from
     * removeMembers, logs the result and commits.
     */
    public static void changeMembers(IWFSession wfSession, String workBasketId, String[] newMembers, String[] removeMembers) throws BpmLineException {
        if (wfSession == null) return;

        IWFWorkBaskets workBaskets = wfSession.getWorkBaskets();
        IWFWorkBasket workBasket = workBaskets.getItemByGUID(workBasketId);
        if (workBasket != null) {
            log.info("Workbasket : "+workBasket.getName());

            IWFPersons allowedUsers = workBasket.getPersons();
            if (allowedUsers != null) {
                log.info("Count of allowed Users : "+allowedUsers.getCount());

                for(int i=0;i<allowedUsers.getCount();i++) {
                    IUser user = allowedUsers.getItem(i);
                    log.info("User : "+user.getLogin());
                }

                // A null array skips the add phase; an empty one adds nothing.
                if (newMembers != null) {
                    for (int i=0; i<newMembers.length; i++) {
                        String newWBId = newMembers[i];
                        IWFWorkBasket newWB = workBaskets.getItemByGUID(newWBId);
                        // An unknown GUID in newMembers makes newWB null, and it is treated as having no owner.
                        IUser owner = newWB != null ? newWB.getOwner() : null;
                        if (owner != null) {
                            log.info("Adding User : "+owner.getLogin()+ " : "+owner.getId());
                            // getOwner is called a second time here rather than reusing owner.
                            allowedUsers.add(newWB.getOwner());
                        }
                        else {
                            log.info("No owner for "+newWBId);
                        }
                    }
                }

                // Removal runs after addition, so a GUID given in both lists ends with its owner
                // removed.
                if (removeMembers != null) {
                    for (int i=0; i<removeMembers.length; i++) {
                        String newWBId = removeMembers[i];
                        IWFWorkBasket newWB = workBaskets.getItemByGUID(newWBId);
                        IUser removedUser = newWB != null ? newWB.getOwner() : null;
                        if (removedUser != null) {
                            for(int j=0;j<allowedUsers.getCount();j++) {
                                IUser tempUser = allowedUsers.getItem(j);
                                // Users are matched by comparing ids, not object identity, so a
                                // separate IUser object for the same user still matches; the match
                                // is removed by its index j.
                                if    (tempUser.getId().compareTo(removedUser.getId()) == 0) {
                                    log.info("Removing User : "+removedUser.getLogin()+ " : "+removedUser.getId());
                                    allowedUsers.remove(j);
                                }
                            }
                        }
                        else {
                            log.info("No owner for "+newWBId);
                        }
                    }
                }

                // The count is read again after both phases, so it reflects every addition and
                // removal.
                log.info("new count of allowed Users : "+allowedUsers.getCount());

                for(int i=0;i<allowedUsers.getCount();i++) {
                    IUser user = allowedUsers.getItem(i);
                    log.info("User : "+user.getLogin()+" : "+user.getId());
                }
                // Additions and removals made on allowedUsers are committed together in this one
                // call.
                workBasket.commit();
            }
        }
    }

    /**
     * Logs the basket name, the owner's login if there is an owner, and each allowed user's login;
     * nothing is changed.
     */
    public static void showWorkbasketDetails(IWFSession wfSession, String workBasketId) throws BpmLineException {
        if (wfSession == null) return;

        IWFWorkBaskets workBaskets = wfSession.getWorkBaskets();
        IWFWorkBasket workBasket = workBaskets.getItemByGUID(workBasketId);
        if (workBasket != null) {
            log.info("Workbasket : "+workBasket.getName());

            IUser owner = workBasket.getOwner();
            if (owner != null) {
                log.info("Owner is : "+owner.getLogin());
            }
            IWFPersons allowedUsers = workBasket.getPersons();
            if (allowedUsers != null) {
                log.info("Number of allowed Users : "+allowedUsers.getCount());

                for(int i=0;i<allowedUsers.getCount();i++) {
                    IUser user = allowedUsers.getItem(i);
                    log.info("User : "+user.getLogin());
                }
            }
        }
    }

    public static void showWorkbasketsUserCanAccess(IWFSession wfSession) throws BpmLineException {
        // Logged before the null check, so this line appears even for a null session.
        log.info("Fetching workbaskets.....");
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
     * Present becomes absent, with basket 127 as deputy; absent becomes present, with the deputy
     * cleared. If basket 127 is not found, null is passed as the deputy.
     */
    public static void toggleAbsence(IWFSession wfSession) throws BpmLineException {
        // toggle absence of workbasket 21, with workbasket 127 as absence deputy
        IWFWorkBasket wb = wfSession.getWorkBaskets().getItemByGUID("21");
        IWFWorkBasket deputyAbsence = wfSession.getWorkBaskets().getItemByGUID("127");

        // Nothing changes when basket 21 is not found.
        if (wb != null) {
            if(wb.isAbsent()) {
                log.info("Currently absent... Changing to present");
                wb.markAbsent(false);
                wb.setAbsenceDeputy(null);
                wb.commit();
            }
            else {
                log.info("Currently present... Changing to absent");
                wb.markAbsent(true);
                wb.setAbsenceDeputy(deputyAbsence);
                wb.commit();
            }
        }
    }

    /**
     * Runs the workbasket methods in turn with a session of sampleuser. Optional arguments: the
     * workbasket (default "21"), then comma-separated workbasket GUIDs whose owners are added
     * (default "23") and removed (default "24") by changeMembers.
     */
    public static void main(String[] args) {
        try {
            String workBasketId = args.length > 0 ? args[0] : "21";
            // The argument is split on commas, so "23,25" yields ["23","25"]; the default gives
            // the one-element array ["23"].
            String[] newMembers = (args.length > 1 ? args[1] : "23").split(",");
            String[] removeMembers = (args.length > 2 ? args[2] : "24").split(",");
            IWFSession wfSession = BpmLineHelper.getSession();
            try {
                showWorkbasketDetails(wfSession, workBasketId);
                showWorkbasketsUserCanAccess(wfSession);
                changeMembers(wfSession, workBasketId, newMembers, removeMembers);
                // Runs last and always acts on basket 21, whatever workbasket the first argument
                // names.
                toggleAbsence(wfSession);
            } finally {
                wfSession.logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
