/*
 * Represents one receiver of a process step: a participant that is either a work basket or a user,
 * paired with the framework Participant that carries its parallel, sequential and only-once
 * settings. setParticipantObject works only while the receiver is flagged new. It notifies the
 * owning WFReceivers, resolves the framework Participant through the session's work baskets and
 * copies that Participant's settings into local fields. setParallelType and setOnlyOnce change
 * only those fields and mark the receiver dirty, and internalCommit writes them back. Whether the
 * owner has a process step decides how getName and getDefinedAt answer, and the static
 * createDoxisParticipant maps any receiver to a new framework participant.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.blueline.IUser;
import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFReceiver;
import com.sytavia.wfl.bpmline.api.IWFWorkBasket;
import com.sytavia.wfl.bpmline.api.IWFWorkBaskets;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.OrgMapper;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.obj.Participant;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.User;
import com.sytavia.wfl.framework.obj.WorkGroup;

import org.apache.log4j.Logger;

public class WFReceiver implements IWFReceiver
{
    /**
     * Builds a framework participant for rcvr without touching the receiver's own state. A work
     * basket of type 1, 4 or 16 becomes a User, and one of type 2 or 8 a WorkGroup, both built in
     * the basket's session from its id; any other type gives null. A user participant is looked up
     * through orgMapper by its id, giving null for a null or empty id. A null rcvr returns null,
     * while a receiver without a participant throws.
     */
    public static Participant createDoxisParticipant(IWFReceiver rcvr, OrgMapper orgMapper) throws BpmLineException
    {
        // Local type codes; only USER and WORKGROUP lead to a participant being built.
        final int NOT_APPLICABLE = 0;
        final int USER = 1;
        final int WORKGROUP = 4;

        Participant doxisParticipant = null;
        int type = NOT_APPLICABLE;

        if (rcvr != null)
        {
            Object participant = rcvr.getParticipant();
            if (participant == null)
            {
                throw new BpmLineException(0, 0, "NO PARTICIPANT FOUND");
            }

            if (participant instanceof IWFWorkBasket)
            {
                IWFWorkBasket wb = (IWFWorkBasket) participant;
                String strId = wb.getId();
                // map the work basket type to a user or a work group participant
                switch (wb.getType())
                {
                case 1:
                case 4:
                case 16:
                    type = USER;
                    break;
                case 2:
                case 8:
                    type = WORKGROUP;
                    break;
                }

                if (doxisParticipant == null && (type != NOT_APPLICABLE))
                {
                    // The cast requires the basket to be a WFWorkBasket, since that class supplies
                    // the session the participant is built in.
                    Session doxisSession = ((WFWorkBasket) wb).getWFSession().getDoxisSession();
                    int id = 0;
                    // A basket id that does not parse as an int leaves id at 0 instead of failing,
                    // so "abc" yields a participant built with id 0.
                    try
                    {
                        id = Integer.parseInt(strId);
                    } catch (Exception e)
                    {
                    }

                    switch (type)
                    {
                    case USER:
                        User user = new User(doxisSession, id);
                        doxisParticipant = user;
                        break;
                    case WORKGROUP:
                        // WorkGroup construction errors become a BpmLineException with first code
                        // 0, 1 or 2, carrying the framework error number and text.
                        try
                        {
                            WorkGroup wg = new WorkGroup(doxisSession, id);
                            doxisParticipant = wg;
                        } catch (FrameworkException e)
                        {
                            throw new BpmLineException(0, e.getErrno(), e.getErrorText());
                        } catch (ApiException e)
                        {
                            throw new BpmLineException(1, e.getErrno(), e.getErrorText());
                        } catch (ApiServerException e)
                        {
                            throw new BpmLineException(2, e.getErrno(), e.getErrorText());
                        }
                        break;
                    }                    
                }

            }
            else if (participant instanceof IUser)
            {
                type = USER;
                
                IUser blUser = (IUser) participant;
                String itaId = blUser.getId();
                if (itaId != null && itaId.length() > 0)
                {
                    doxisParticipant = orgMapper.findDoxisPerson(itaId, null);
                }
            }
        }
        return doxisParticipant;
    }
    /**
     * bNew gates setParticipantObject; dirty records that parallelType or onlyOnce changed since
     * the last commit or participant assignment.
     */
    private boolean         bNew;
    private boolean         dirty;

    /**
     * Cached framework participant set by setDoxisParticipant; getDoxisParticipant returns it
     * before trying any lookup.
     */
    private Participant     doxisParticipant;


    private Logger      log;

    /**
     * 1 means sequential and 2 parallel, both when read from and when written back to the
     * framework participant; other values are kept but never written.
     */
    private int             parallelType;

    /**
     * Owning collection; when it has a process step the receiver is attached, otherwise it counts
     * as stand-alone.
     */
    private WFReceivers     parent;

    private Object          participant;
    private WFSession       wfSession;
    /**
     * Copied from the framework participant when that participant's flag is true on assignment,
     * and written back by internalCommit.
     */
    private boolean onlyOnce;
    private String          generatedId;



    /**
     * Starts with no participant and is neither new nor dirty, so setParticipantObject fails until
     * setNew(true) is called.
     */
    public WFReceiver(WFSession wfSession)
    {
        super();
        this.wfSession = wfSession;
        log = Logger.getLogger(this.getClass());
        dirty = false;
    }

    /**
     * Fails with code 575 when no framework participant is cached; getName relies on it for
     * attached receivers.
     */
    private void checkDoxisObj() throws BpmLineException
    {
        log.debug("checkDoxisObj begins");
        if (doxisParticipant == null)
        {
            throw new BpmLineException(99, 575);
        }

    }

    /**
     * Fails with code 666 when no owner is set, because getOrgMapper reaches the session through
     * the owner.
     */
    private void checkParent() throws BpmLineException
    {
        log.debug("checkParent begins");
        if (parent == null)
        {
            throw new BpmLineException(99, 666);
        }
    }

    /**
     * Fails with code 568 when no user or work basket has been assigned.
     */
    private void checkWflObj() throws BpmLineException
    {
        log.debug("checkWflObj begins");
        if (participant == null)
        {
            throw new BpmLineException(99, 568);
        }

    }

    /**
     * Stand-alone receivers report 2 without touching the framework; attached ones ask the
     * participant from getDoxisParticipant and fail with code 568 when none is found.
     */
    public int getDefinedAt() throws BpmLineException
    {
        log.debug("getDefinedAt begins..");
        checkWflObj();
        int retVal = 0;
        try
        {
            if (isStandAlone())
            {
                retVal = 2;
            } else
            {
                Participant doxisParticipant = getDoxisParticipant();
                if (doxisParticipant == null)
                {
                    throw new BpmLineException(99, 568);
                }
                retVal = doxisParticipant.getDefinedAt();
            }
            return retVal;
        } catch (FrameworkException e)
        {
            log.debug("getDefinedAt Error:" + e.getErrorText());
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
        }
    }

    /**
     * Resolution order: the cached participant first, then for a user an org-mapper lookup by its
     * id, then for a work basket its actor. Returns null when nothing is assigned, or when a
     * user's mapper is unreachable.
     */
    public Participant getDoxisParticipant() throws BpmLineException
    {
        log.debug("getDoxisParticipant begins");
        Participant participant = null;
        if (doxisParticipant != null)
        {
            participant = doxisParticipant;
        } else if (this.participant instanceof IUser)
        {
            String strId = ((IUser) this.participant).getId();
            OrgMapper orgMapper = getOrgMapper();
            if (orgMapper != null)
            {
                participant = orgMapper.findDoxisPerson(strId, null);
            }
        } else if (this.participant instanceof IWFWorkBasket)
        {
            ((IWFWorkBasket) this.participant).getId();
            participant = ((WFWorkBasket) this.participant).getDoxisActor();
        }
        return participant;
    }

    /**
     * Returns the id of the user or basket itself, not of the framework participant; any other
     * stored type fails with 569.
     */
    public String getId() throws BpmLineException
    {
        log.debug("getId begins");
        checkWflObj();
        String strId = null;

        if (this.participant instanceof IUser)
        {
            strId = ((IUser) this.participant).getId();
        } else if (this.participant instanceof IWFWorkBasket)
        {
            strId = ((IWFWorkBasket) this.participant).getId();
        } else
        {
            throw new BpmLineException(99, 569);
        }
        return strId;
    }

    /**
     * Stand-alone receivers name themselves from the participant, using a user's login or a
     * basket's name; attached ones need the cached framework participant and use its name. A
     * BpmLineException from checkDoxisObj is caught by the last clause and rethrown with code 99.
     */
    public String getName() throws BpmLineException
    {
        log.debug("getName begins");
        checkWflObj();
        try
        {
            if (isStandAlone())
            {
                if (participant instanceof IUser)
                {
                    return ((IUser) this.participant).getLogin();
                }
                return ((IWFWorkBasket) participant).getName();
            }
            checkDoxisObj();
            return doxisParticipant.getName();
        } catch (FrameworkException e)
        {
            log.debug("getName Error:" + e.getErrorText());
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
        } catch (ApiException e)
        {
            log.debug("getName Error:" + e.getErrorText());
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
        } catch (ApiServerException e)
        {
            log.debug("getName Error:" + e.getErrorText());
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
        } catch (Exception e)
        {
            log.debug("getName Error:" + e.getMessage());
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(99, 0, e.getMessage(), e);
        }
    }

    /**
     * Walks from the owner to its process step and that step's session to reach the session's
     * mapper. Returns null when the step or session is missing, and throws through checkParent
     * when there is no owner.
     */
    public OrgMapper getOrgMapper() throws BpmLineException
    {
        log.debug("getOrgMapper begins...");
        checkParent();
        WFProcessStep pStep = parent.getProcessStep();
        if (pStep != null)
        {
            WFSession pSsn = pStep.getWFSession();
            if (pSsn != null)
                return pSsn.getMapper();
        }
        return null;
    }

    public int getParallelType() throws BpmLineException
    {
        log.debug("getParallelType begins..");
        return parallelType;
    }

    public WFReceivers getParent()
    {
        log.debug("getParent begins...");
        return parent;
    }

    public Object getParticipant() throws BpmLineException
    {
        log.debug("getParticipant begins..");
        return participant;
    }

    public WFSession getWfSession()
    {
        return wfSession;
    }

    /**
     * Writes pending settings to the framework participant only when dirty. A parallelType other
     * than 1 or 2 leaves its parallel mode untouched, and dirty is cleared only after every write
     * succeeds.
     */
    public void internalCommit() throws BpmLineException
    {
        if (dirty)
        {
            try
            {
                Participant doxisParticipant = getDoxisParticipant();

                if (parallelType == 1)
                {
                    doxisParticipant.setSequential();
                }
                if (parallelType == 2)
                {
                    doxisParticipant.setParallel();
                }

                doxisParticipant.setOnlyOnce(this.onlyOnce);

                dirty = false;
            } catch (FrameworkException e)
            {
                log.debug("internalCommit Error:" + e.getErrorText());
                BpmLineUtil.printStackTrace(e);
                throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
            }
        }
    }

    public boolean isDirty()
    {
        log.debug("isDirty begins...");
        return dirty;
    }

    public boolean isNew()
    {
        log.debug("isNew begins...");
        return bNew;
    }

    /**
     * Attached means the owner exists and has a process step; every other case is stand-alone.
     */
    private boolean isStandAlone() throws BpmLineException
    {
        log.debug("isStandAlone begins...");
        boolean retVal = true;
        if (parent != null && parent.getProcessStep() != null)
        {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Finds the work basket behind newVal: a basket directly, or for a user the first session
     * basket whose owner has the same id. Fails with 575 when none matches, then caches that
     * basket's actor and copies its mode and only-once flag. Held settings are overwritten but
     * never reset: a participant that is neither parallel nor sequential keeps the previous
     * parallelType, and onlyOnce is set here but never cleared.
     */
    private void setDoxisParticipant(Object newVal) throws BpmLineException
    {
        WFWorkBasket workBasket=null;
        if (newVal instanceof IWFWorkBasket)
        {
            workBasket = (WFWorkBasket) newVal;
        } else if (newVal instanceof IUser)
        {
            IUser user = (IUser) newVal;
            IWFWorkBaskets workBaskets =null;
            if(wfSession!=null)
            {
                workBaskets = wfSession.getWorkBaskets();
            }
            long count = workBaskets.getCount();
            for (long k = 0; k < count; k++)
            {
               IWFWorkBasket wb = workBaskets.getItem(k);
               IUser owner = wb.getOwner();
               // Ids are compared as strings with compareTo, so a match needs exactly the same
               // text.
               if (owner != null && owner.getId().compareTo(user.getId()) == 0)
               {
                   workBasket = (WFWorkBasket) wb;
                   break;
               }   
            } 
        }
        if(workBasket==null) throw new BpmLineException(99,575);
        Participant participant = workBasket.getDoxisActor();        
        try
        {
            this.doxisParticipant = participant;
            if (participant.isParallel())
                parallelType = 2;
            else if (participant.isSequential())
                parallelType = 1;
            if(participant.isOnlyOnce())
            {
                this.onlyOnce=true;
            }
        } catch (FrameworkException e)
        {
            log.debug("setDoxisParticipant Error:" + e.getErrorText());
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(0, e.getErrno(), e.getErrorText(), e);
        } catch (ApiException e)
        {
            log.debug("setDoxisParticipant Error:" + e.getErrorText());
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(1, e.getErrno(), e.getErrorText(), e);
        } catch (ApiServerException e)
        {
            log.debug("setDoxisParticipant Error:" + e.getErrorText());
            BpmLineUtil.printStackTrace(e);
            throw new BpmLineException(2, e.getErrno(), e.getErrorText(), e);
        }     
    }

    public void setNew(boolean newFlag)
    {
        log.debug("setNew begins..");
        bNew = newFlag;
    }

    /**
     * Marks dirty so internalCommit writes the value; the value is not checked against 1 or 2.
     */
    public void setParallelType(int parallelType) throws BpmLineException
    {
        this.parallelType = parallelType;
        dirty = true;
    }

    public void setParent(WFReceivers parent)
    {
        log.debug("setParent begins..");
        this.parent = parent;
    }

    public void setParticipant(IUser participant) throws BpmLineException
    {
        log.debug("setParticipant begins..");
        setParticipantObject(participant);
    }

    public void setParticipant(IWFWorkBasket participant) throws BpmLineException
    {
        log.debug("setParticipant begins..");
        setParticipantObject(participant);
    }

    /**
     * Accepts only a work basket or a user, and only while the receiver is new (otherwise code
     * 657); null fails with 575. The owner hears of the change before anything is resolved, and
     * participant is stored only after setDoxisParticipant returns. A lookup that finds no basket
     * therefore leaves the previous participant and cached actor in place. dirty is cleared
     * because the local settings now mirror the framework participant.
     */
    public void setParticipantObject(Object newVal) throws BpmLineException
    {
        log.debug("setParticipantObject begins..");
        if (newVal != null)
        {
            if (!(newVal instanceof IWFWorkBasket) && !(newVal instanceof IUser))
            {
                throw new BpmLineException(99, 569);
            }

            if (bNew)
            {
                if (parent != null)
                {
                    parent.onParticipantChanging(this, newVal);
                }
                setDoxisParticipant(newVal);
                participant = newVal;
                dirty = false;
            } else
            {
                throw new BpmLineException(99, 657);
            }
        } else
        {
            throw new BpmLineException(99, 575);
        }
    }

    public boolean isOnlyOnce() throws BpmLineException
    {
        return onlyOnce;
    }

    /**
     * Marks dirty so internalCommit pushes the flag to the framework participant.
     */
    public void setOnlyOnce(boolean onlyOnce) throws BpmLineException
    {
        this.onlyOnce = onlyOnce;
        dirty=true;
    }

    protected String getGeneratedId() {
        return generatedId;
    }

    protected void setGeneratedId(String generatedId) {
        this.generatedId = generatedId;
    }
}
