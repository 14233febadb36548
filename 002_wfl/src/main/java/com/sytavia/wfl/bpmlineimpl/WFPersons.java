/*
 * Keeps the editable member list of one workbasket, loaded lazily from the parent's backing actor:
 * a user actor (type 1) yields its deputies and a work group (type 4) its users, each matched to a
 * session workbasket. The public editing methods call init, check the parent's rights, take a
 * one-time snapshot through storeStatus and then change only the in-memory OrderedMap, queuing
 * removed entries in removeList. commit writes removals first and then new entries to the backing
 * actor, using originalMembers to decide what already exists there, and then recomputes the
 * parent's type. rollback restores the snapshot, and both commit and rollback end by clearing the
 * change state.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.blueline.IUser;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFPersons;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBaskets;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Actor;
import com.sytavia.wfl.framework.obj.User;
import com.sytavia.wfl.framework.obj.WorkGroup;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WFPersons implements IWFPersons {

    private WFWorkBasket parent;
    /**
     * Set once the members are loaded; the reading and editing methods call init first, so commit
     * can return early when nothing was ever loaded or edited.
     */
    private boolean inited;
    /**
     * True from the first edit after a load, commit or rollback until the next commit or rollback;
     * storeStatus checks it so the snapshot is taken only once per cycle.
     */
    private boolean dirty;
    /**
     * Working list keyed by person GUID: getItem(long) reads it by position and getItemByGUID by
     * key, and rollback calls revertStatus on it to return to the state saved by storeStatus.
     */
    private OrderedMap personsBase; 
    /**
     * GUIDs of persons that currently exist in the backing actor. It is filled on load and kept in
     * step by internalAdd and internalRemove, so commit skips removing anything never written and
     * skips adding anything already written.
     */
    private Vector originalMembers = new Vector();
    /**
     * Copies of entries taken out of the working list since the last commit or rollback; commit
     * replays them as removals.
     */
    private Vector removeList = new Vector();
    private Logger log;

    /**
     * One member entry: GUID is the person's id and the map key, WBGUID is the id of that person's
     * workbasket, which internalAdd and internalRemove use to reach the person's actor, and bNew
     * marks an entry added since load that commit has not yet written.
     */
    public  class WFPersonWB {
        public boolean bNew = false;
        public String GUID = "";
        public String WBGUID = "";
        
        public WFPersonWB() {
        }
        
        /**
         * Field-by-field copy used when queuing removals, so the queued entry holds its own values
         * apart from the map entry.
         */
        public WFPersonWB(WFPersonWB in) {
            this.bNew = in.bNew;
            this.GUID = in.GUID;
            this.WBGUID = in.WBGUID;
        }
    }

    /**
     * Only stores the parent; nothing is loaded until the first call that runs init, which also
     * replaces this map.
     */
    public WFPersons(WFWorkBasket parent) {
        this.parent = parent;
        this.personsBase = new OrderedMap();
        log = Logger.getLogger(this.getClass());
        inited = false;
        dirty = false;
    }
    

    /**
     * Finds the user's workbasket by scanning every session workbasket for one whose owner id
     * matches and whose type is neither 2 nor 8. The first match wins and no match raises error
     * 3015; for example, with a type 2 basket and then a type 1 basket owned by the same user, the
     * type 1 basket is chosen. The entry is only marked new here and reaches the backing actor at
     * commit.
     */
    public void add(IUser user) throws BpmLineException {
        init();
        if (user == null) throw new BpmLineException(0,0);

        String errorText = "";
        // Requires right 1 on the parent workbasket; without it the call fails with 586 before
        // anything changes.
        if (!canChangeMembers(errorText)) throw new BpmLineException(0,586);

        WFSession s = parent.getWFSession();

        String userId = user.getId();

        IWFWorkBasket wbAdd = null;
        long nCount =0;

        IWFWorkBaskets workbaskets = s.getWorkBaskets();
        nCount = workbaskets.getCount();
        for (long i = 0; i < nCount; i ++) {
            IWFWorkBasket workbasket = workbaskets.getItem(i);
            IUser person = workbasket.getOwner();
            if (person != null) {
                String personId=person.getId();
                if (userId.compareTo(personId)==0) {
                    int type = workbasket.getType();
                    if (2 != type && 8 != type) {
                       wbAdd = workbasket;
                       break;
                    }
                }
            }
        }

        if (wbAdd == null) throw new BpmLineException(0,3015);

        // Saves the snapshot before the first change, so rollback can restore the list as it was
        // before this add.
        storeStatus();

        WFPersonWB person = new WFPersonWB();
        person.GUID = userId;
        person.WBGUID = wbAdd.getId();
        person.bNew = true;
        String key = person.GUID;
        personsBase.add(key,person);
    }

    /**
     * Uses the given workbasket directly instead of searching: types 2 and 8 are refused with 3015
     * as in the user variant, and the entry is keyed by the id of the basket's owner.
     */
    public void add(IWFWorkBasket workbasket) throws BpmLineException {
        init();
        if (workbasket == null) throw new BpmLineException(0,0);

        String errorText = "";
        if (!canChangeMembers(errorText)) throw new BpmLineException(0,586);

        WFSession s = parent.getWFSession();
        
        IWFWorkBasket wbAdd = null;
        
        int type = workbasket.getType();
        if (2 != type && 8 != type)
          wbAdd = workbasket;
        
        if (wbAdd == null) throw new BpmLineException(0,3015);
        
        String personId = "";
        if (wbAdd.getOwner() != null){
          personId=wbAdd.getOwner().getId();
        }
        if (personId == null) throw new BpmLineException(0,3015);
        
        storeStatus();
        
        WFPersonWB person = new WFPersonWB();
        person.GUID = personId;
        person.WBGUID = wbAdd.getId();
        person.bNew = true;
        String key = person.GUID;
        personsBase.add(key,person);
    }

    
    
    /**
     * The result comes only from the rights check; a missing parent throws from checkParent
     * instead of returning false.
     */
    private boolean canChangeMembers(String errorText) throws BpmLineException {
        boolean ret = true;
        this.checkParent();
        boolean allowed = false;
        allowed=this.parent.checkRights(1L);
        if (!allowed) ret = false;
        return ret;
        
    }
    
    private void checkParent() throws BpmLineException {
        if (this.parent == null) throw new BpmLineException(0,0,"No workbasket");
    }

    /**
     * Drops the snapshot and the queued removals and resets dirty; called after load, commit and
     * rollback so the next edit starts a new cycle.
     */
    private void clearStatus() throws BpmLineException {
        log.debug("clearStatusbegins..");
        this.personsBase.clearStatus();
        this.removeList.clear();
        this.dirty = false;
    }

    /**
     * Removals run before additions. Worked case: a loaded member that is removed and then added
     * again sits both in removeList and, as a new entry, in the working list; the removal deletes
     * it from the actor and from originalMembers, so the addition then writes it back.
     */
    public void commit() throws BpmLineException {
        // If init never ran, nothing was loaded or edited, because add, remove and removeAll all
        // call init first.
        if (!this.inited) return;
        Actor spDoxisActor = parent.getDoxisActor();
        
        for (int i=0; i<removeList.size(); i++){
          // Fetched again for every entry because internalAdd and internalRemove read the
          // enumeration forward while searching and do not reset it.
          Enumeration spWflMembers = this.getMembers(spDoxisActor);
          WFPersonWB wfPerson = (WFPersonWB) this.removeList.elementAt(i);
          log.debug("R....." +wfPerson.GUID);
          // Entries that never reached the actor, such as ones added and removed again before this
          // commit, are skipped.
          if (originalMembers.contains(wfPerson.GUID))
            internalRemove(spDoxisActor, spWflMembers, wfPerson);
        } 
          
        Vector v = personsBase.getObjectVector();
        for (int i=0; i<v.size(); i++){
          Enumeration spWflMembers = this.getMembers(spDoxisActor);
          WFPersonWB wfPerson = (WFPersonWB) v.elementAt(i);
          // Only entries added since load and not yet written qualify; loaded entries keep bNew
          // false.
          if (!originalMembers.contains(wfPerson.GUID) && wfPerson.bNew)
            internalAdd(spDoxisActor, spWflMembers, wfPerson);
        }
        
        // Change state is cleared first, then the parent's type is recomputed from the committed
        // list.
        clearStatus();
        updateParent();
    }

    public long getCount() throws BpmLineException {
        this.init();
        return this.personsBase.getCount();
    }

    /**
     * Maps the entry at a position in the working list to a user through the session mapper; an
     * empty slot gives null rather than an error.
     */
    public IUser getItem(long index) throws BpmLineException {
        this.init();
        IUser user;
        WFPersonWB person = (WFPersonWB) this.personsBase.getItem(index);
        if (person==null) return null;
        
        String GUID = person.GUID;

    		user = this.parent.getWFSession().getMapper().getITAUser(GUID);
        return user;
    }

    /**
     * Same as getItem, but looks the entry up by person GUID.
     */
    public IUser getItemByGUID(String itemGuid) throws BpmLineException {
        this.init();
        IUser user;
        WFPersonWB person = (WFPersonWB) this.personsBase.getItem(itemGuid);
        if (person==null) return null;
        
        String GUID = person.GUID;

    		user = this.parent.getWFSession().getMapper().getITAUser(GUID);
        return user;
    }

    
    /**
     * Returns the actor's current members as an enumeration: deputies for a user actor (type 1),
     * users for a work group (type 4), and null for any other type. Failures are rewrapped with
     * category 1, 2 or 0 according to exception kind, keeping errno and text.
     */
    private Enumeration getMembers(Actor spDoxisActor) throws BpmLineException {
        Enumeration spWflMembers = null;
        
        try {

            int type = spDoxisActor.getType();
            switch (type) {
                  case 1: {
                    User spUser = (User) spDoxisActor;
                    spWflMembers = spUser.enumDeputies();
                    break;
                }
                  case 4: {
                    WorkGroup workGroup = (WorkGroup) spDoxisActor;
                    spWflMembers = workGroup.enumUsers();
                    break;
                }

            }       
            return spWflMembers;
            
        } 
      catch (ApiException e) {
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
        } 
        catch (ApiServerException e) {
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
        } 
        catch (FrameworkException e) {
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
        }
        
    }

    /**
     * Runs once per instance: resets all three member structures, loads from the actor and clears
     * change state so the loaded list counts as unchanged. A missing parent raises 632, and if
     * loading throws, inited stays false so the next call retries from scratch.
     */
    private void init() throws BpmLineException {
        if (this.inited) return;
        
        if (this.parent == null) throw new BpmLineException(0,632);


        this.originalMembers.clear();
        this.personsBase = new OrderedMap();
        this.removeList.clear();
        this.initMembers(false);
        this.clearStatus();

        this.inited = true;
    }

    /**
     * Loads member ids through the session's member lookup (deputies for a user actor, users for a
     * work group) and turns each into an entry only when a session workbasket exists with that id;
     * ids without one are dropped. Any other failure during loading is rewrapped with category 99.
     */
    private void initMembers(boolean bWithEvents) throws BpmLineException {
        WFWorkBaskets pWorkBaskets = null;        
        if (this.parent != null && bWithEvents == true)
            pWorkBaskets = this.parent.getParent();
        
      WFSession wfSession = parent.getWFSession();
      WFLMembers wflMembers = wfSession.getWFLMembers();
   
      Actor spDoxisActor = parent.getDoxisActor ();
      
      Vector members = new Vector();
      
        try {

            int type = spDoxisActor.getType();
            switch (type) {
                  case 1: {
                    User spUser = (User) spDoxisActor;
                    wflMembers.getWBDeputies(spUser.getId(), members );
                    break;
                }
                  case 4: {
                    WorkGroup workGroup = (WorkGroup) spDoxisActor;
                    wflMembers.getWGUsers(workGroup, members);
                    break;
                }
      
            }           
            
            if (members != null) {
                long memberCount = members.size();
                if (memberCount > 0) {
                    WFSession s = this.parent.getWFSession();
                    IWFWorkBaskets workbaskets = s.getWorkBaskets();                    
                    for (int i = 0; i < memberCount; i ++) {
                        String userId = (String) members.elementAt(i);
                        // Member ids are used directly as workbasket GUIDs, while the entry key is
                        // the id of that workbasket's owner.
                        IWFWorkBasket wb = workbaskets.getItemByGUID(userId);
                        if (wb!=null) {
                            IUser spPerson = wb.getOwner();
                            WFPersonWB person = new WFPersonWB();
                            person.GUID = ""+spPerson.getId();
                            person.WBGUID = wb.getId();
                            String key = person.GUID;
                            personsBase.add(key,person);
                            // originalMembers keeps the load order.
                            originalMembers.add(key);
                        }
                    }
                }
            }
            

            // Makes the freshly loaded list the baseline, so isDirty reports false right after
            // loading.
            clearStatus();
            log.debug("original members" + originalMembers);

            this.inited = true;

        } catch (ApiException e) {
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
        } catch (ApiServerException e) {
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
        } catch (FrameworkException e) {
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
        } catch (Exception e){
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(99, 0, e.getMessage(), e);
        }
    }
    
    /**
     * Writes one new entry to the backing actor. It resolves the entry's workbasket, refuses with
     * 687 if that basket has unsaved changes, and returns without action unless the basket's actor
     * is a user. On success bNew is cleared and the GUID joins originalMembers, so a later commit
     * does not write it again.
     */
    public void internalAdd(Actor spDoxisActor, Enumeration spWflMembers, WFPersonWB person) throws BpmLineException {
        if (person == null) return;
        
		log.debug("Adding "+person.GUID);
        String addedGUID = person.WBGUID;
        
        // A null or empty workbasket id skips the write without error.
        if (addedGUID != null && (addedGUID != null && addedGUID.compareTo("")!=0)){

            boolean bDirty = false;
            WFSession s = parent.getWFSession();
            IWFWorkBaskets workbaskets = s.getWorkBaskets();
            IWFWorkBasket spWB = workbaskets.getItemByGUID(person.WBGUID);
            bDirty = spWB.isDirty();    

            if (bDirty) {
                log.error("WB dirty flag set. Cannot add");
                throw new BpmLineException(0, 687);
            }

            try {
                Actor spDoxisActor2 = ((WFWorkBasket)spWB).getDoxisActor();
    
                User spDoxisNewMember = null;
                if ((spDoxisActor2 instanceof User) || spDoxisActor2.getType() == 1) spDoxisNewMember = (User) spDoxisActor2;
                if (spDoxisNewMember == null) return;
                
                int type = spDoxisActor.getType();
                switch (type) {
                  case 1: {
                    User userOwner = (User) spDoxisActor;
                    
                    // A user actor cannot take itself as a deputy; this raises 580.
                    if (spDoxisNewMember.getId() == userOwner.getId()) {
                        log.error("Cannot add owner as a member");
                        throw new BpmLineException(0, 580);
                    }
        
                    boolean found = false;
                    while (spWflMembers.hasMoreElements()) {                        
                        Actor member = (Actor)spWflMembers.nextElement();                        
                        if (member.getId() == spDoxisNewMember.getId()) {
                            found = true;
                            break;
                        }
                    }
        
                    // A person already in the supplied enumeration raises 581 instead of being
                    // assigned twice.
                    if (found) {
                        log.error("Cannot add. Already a member");
                        throw new BpmLineException(0, 581);
                    }
        
                    log.debug("Adding "+spDoxisNewMember.getName()+" to "+userOwner.getName());
                    
                    userOwner.assignDeputy(spDoxisNewMember);
                    person.bNew = false;
                    log.debug("Before Adding to original members as well"+originalMembers);
                    originalMembers.add(person.GUID);
                    log.debug("Afetr Adding to original members as well"+originalMembers);
                    break;
                }
                
                  case 4: {
                    WorkGroup hostWorkgroup = (WorkGroup) spDoxisActor;
                    
                    boolean found = false;
                    while (spWflMembers.hasMoreElements()) {                        
                      Actor member = (Actor)spWflMembers.nextElement();                        
                        if (member.getId() == spDoxisNewMember.getId()) {
                            found = true;
                            break;
                        }
                    }
        
                    if (found) {
                        log.error("Cannot add. Already a member");
                        throw new BpmLineException(0, 581);
                    }
                    
                    log.debug("Adding "+spDoxisNewMember.getName()+" to "+hostWorkgroup.getName());
                                 
                    // For a group, the change is made on the member, attaching it to the host
                    // group.
                    spDoxisNewMember.assignWorkGroup(hostWorkgroup);
                    person.bNew = false;
                    
                    log.debug("Before Adding to original members as well"+originalMembers);
                    originalMembers.add(person.GUID);
                    log.debug("Afetr Adding to original members as well"+originalMembers);
                    

                    break;
                }
                }
                
            } catch (ApiException e) {
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
            } catch (ApiServerException e) {
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
            } catch (FrameworkException e) {
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
            } catch (Exception e){
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(99, 0, e.getMessage(), e);
            }
        }
    }



    /**
     * Handles one queued removal the way internalAdd handles an addition: it deletes the deputy
     * link or the group link, refuses the owner itself (578) and a person missing from the
     * enumeration (579), then drops the GUID from originalMembers.
     */
    public void internalRemove(Actor spDoxisActor, Enumeration spWflMembers, WFPersonWB person) throws BpmLineException {
        if (person == null) return;
        
		log.debug("Removing...."+person.GUID +": " +person.WBGUID);
        String GUID = person.WBGUID;
        
        if (GUID != null && (GUID != null && GUID.compareTo("")!=0)){

            boolean bDirty = false;
            WFSession s = parent.getWFSession();
            IWFWorkBaskets workbaskets = s.getWorkBaskets();

            if (bDirty) {
                log.error("WB dirty flag set. Cannot add");
                throw new BpmLineException(0, 687);
            }

            try {
                IWFWorkBasket spWB = workbaskets.getItemByGUID(person.WBGUID);
                bDirty = spWB.isDirty();   

                log.debug("removing wb "+spWB.getName());

                Actor spDoxisActor2 = ((WFWorkBasket)spWB).getDoxisActor();
    
                User spDoxisNewMember = null;
                if ((spDoxisActor2 instanceof User) || spDoxisActor2.getType() == 1) spDoxisNewMember = (User) spDoxisActor2;
                if (spDoxisNewMember == null) return;
                
                int type = spDoxisActor.getType();
                switch (type) {
                  case 1: {
                         User userOwner = (User) spDoxisActor;
                        
                        if (spDoxisNewMember.getId() == userOwner.getId()) {
                            log.error("Cannot delete owner");
                            throw new BpmLineException(0, 578);
                        }
            
                        boolean found = false;
                        while (spWflMembers.hasMoreElements()) {                        
                            Actor member = (Actor)spWflMembers.nextElement();                        
                            if (member.getId() == spDoxisNewMember.getId()) {
                                found = true;
                                break;
                            }
                        }
            
                        if (!found) {
                            log.error("Cannot remove. Not a member");
                            throw new BpmLineException(0, 579);
                        }
            
                        log.debug("Removing "+spDoxisNewMember.getName()+" to "+userOwner.getName());
                                 
                        userOwner.deleteDeputy(spDoxisNewMember);
                        log.debug("Before Removed form original members as well"+originalMembers);
                        originalMembers.remove(person.GUID);
                        log.debug("After Removed form original members as well"+originalMembers);
                        
                        
                        break;
                    }
                    
                  case 4: {
                        WorkGroup hostWorkgroup = (WorkGroup) spDoxisActor;
                        
                        boolean found = false;
                        while (spWflMembers.hasMoreElements()) {                        
                          Actor member = (Actor)spWflMembers.nextElement();                        
                            if (member.getId() == spDoxisNewMember.getId()) {
                                found = true;
                                break;
                            }
                        }
            
                        if (!found) {
                            log.error("Cannot remove. Not a member");
                            throw new BpmLineException(0, 579);
                        }
                        
                        log.debug("Removing "+spDoxisNewMember.getName()+" to "+hostWorkgroup.getName());
                                     
                        // For a group, the link is removed from the member's side, as it was
                        // added.
                        spDoxisNewMember.deleteWorkGroup(hostWorkgroup);
                        
                        log.debug("Beofre Removed form original members as well"+originalMembers);
                        originalMembers.remove(person.GUID);
                        log.debug("After Removed form original members as well"+originalMembers);
                        
                        break;
                    }
                }   
            } catch (ApiException e) {
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
            } catch (ApiServerException e) {
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
            } catch (FrameworkException e) {
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
            } catch (Exception e){
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(99, 0, e.getMessage(), e);
            }
        }
    }
    
    /**
     * Loads the list if needed; a fresh load reports false.
     */
    public boolean isDirty() throws BpmLineException {
        this.init();
        return this.dirty;
    }

    /**
     * Queues the entry at a position for removal and takes it out of the working list; an index
     * outside the list gives (0,0) and the parent's owner cannot be removed (578).
     */
    public void remove(long index) throws BpmLineException {
        this.init();
        log.debug("removing index"+index+" count "+personsBase.getCount());

        if ( index < 0 || index >= personsBase.getCount() ) 
            throw new BpmLineException(0,0);

    		String errorText = "";
    		if (!this.canChangeMembers(errorText)) throw new BpmLineException(0,586);
          
            String ownerGUID = null;
            IUser owner = this.parent.getOwner();
            if (owner != null) 
                ownerGUID = owner.getId();
                
            // The snapshot is taken before the owner check, so a refused removal still leaves
            // dirty set until commit or rollback.
            this.storeStatus();

            WFPersonWB wfPerson = null;
            
            if (wfPerson == null) {
                // The index is resolved against the working map, the same list getItem uses.
                wfPerson = (WFPersonWB) personsBase.getItem(index);
            }
            if (wfPerson != null) {                
                if (ownerGUID != null && ownerGUID.compareTo(wfPerson.GUID) ==0)
                    throw new BpmLineException(0,578);
                
            		removeList.add(new WFPersonWB(wfPerson));
                personsBase.removeByKey(wfPerson.GUID);
            }
            else {
                // Reached when no entry is found at that index in the working map.
                throw new BpmLineException(0,578);
            }

    }

    /**
     * Queues every entry and empties the working list. Unlike remove it makes no owner check here;
     * for a user actor, internalRemove refuses the owner with 578 at commit.
     */
    public void removeAll() throws BpmLineException{
        this.init();
        String errorText = "";
        if (!this.canChangeMembers(errorText)) throw new BpmLineException(0,586);
          
            this.storeStatus();
            int cnt= personsBase.getCount();
            for (int i=0; i<cnt; i++){
                WFPersonWB wfPerson = (WFPersonWB) personsBase.getItem(i);
                String GUID = wfPerson.GUID;
    		        removeList.addElement(new WFPersonWB(wfPerson));
            }
           personsBase.removeAll();
    }

    /**
     * Acts only after an edit: restores the snapshot taken by storeStatus and discards queued
     * removals. originalMembers is left as is, since it changes only when commit writes to the
     * actor.
     */
    public void rollback() throws BpmLineException {
        if (this.dirty) {
            this.personsBase.revertStatus();
            this.clearStatus();
        }
    }

    /**
     * Snapshots the working list on the first edit of a cycle only; later edits keep the earlier
     * snapshot. Example: add A, then remove B; rollback restores the list from before A was added.
     */
    private void storeStatus() throws BpmLineException {
    		log.debug("storeStatus() begins...");
        if (this.dirty) return;

        this.personsBase.storeStatus();
        this.dirty = true;
    }

    /**
     * Lists each entry as its GUID and workbasket name. Entries whose workbasket is not found are
     * left out, and a failure is printed and the text built so far is returned.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        try {
    				this.init();
            int cnt= personsBase.getCount();
           buff.append("Members for"+ " ["+parent.getName()+"]:");
            for (int i=0; i<cnt; i++){
                WFPersonWB wfPerson = (WFPersonWB) personsBase.getItem(i);
                String GUID = wfPerson.GUID;
                String WBGUID = wfPerson.WBGUID;
                IWFWorkBaskets wbs = parent.getWFSession().getWorkBaskets();
                IWFWorkBasket wb = wbs.getItemByGUID(WBGUID);
                if (wb !=null)
                  buff.append("->"+GUID+":"+wb.getName());
            }
        }
        catch(BpmLineException e) {
        		e.printStackTrace();
        }
        return buff.toString();
    }

    /**
     * Recomputes the parent's type after commit from whether the owner of the first type 1
     * workbasket in the session is in the working list. Types pair up as 4/16 and 2/8, the first
     * of each pair meaning that owner is a member; any other type is left unchanged. Example: a
     * parent of type 16 that just gained that owner becomes 4, and one of type 2 that lost it
     * becomes 8.
     */
    private void updateParent() throws BpmLineException{

        if (parent == null) return;
       
        WFSession wfSession = parent.getWFSession();
        
        if (wfSession == null) return;
       
        String ownerID ="";

        
        IWFWorkBaskets wfWorkBaskets= wfSession.getWorkBaskets();
        
        long count = wfWorkBaskets.getCount();
        
        for (int i =0; i<count; i++){
          IWFWorkBasket wb = wfWorkBaskets.getItem(i);
          if (wb.getType()==1){
            ownerID=wb.getOwner().getId();
            break;
          }
        }        

        boolean isMember = false;
                
        if (personsBase.getObjectMap().containsKey(ownerID)){
          isMember =true;
        }
        
        int wbType = (parent.getType());
        log.debug(parent.getName()+ "old type="+wbType);
        if (wbType==4 || wbType ==16 ){
          if (isMember)
            wbType=4;
          else
            wbType=16;
        } else if (wbType==2 || wbType ==8 ){
          if (isMember)
            wbType=2;
          else
            wbType=8;
        }        
        log.debug(parent.getName()+ "new type="+wbType);
        parent.setType(wbType);
    }
}
