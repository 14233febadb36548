package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Privilege {

    private static final Log log = LogFactory.getLog(Privilege.class);

    private int ruleType = Integer.MIN_VALUE;
    private Participant participant = null;

    public static final int CREATING_ACTOR = 5;
    public static final int CURRENT_ACTOR = 7;
    public static final int SPECIFIC_ACTOR = 20;
    public static final int SPECIFIC_ORGANIZATION = 21;

    /**
     * The session is not stored; participant stays null.
     */
    public Privilege(Session session, int ruleType) {
        this.ruleType = ruleType;
    }

    public Privilege(Session session, int ruleType, Participant participant) {
        this.ruleType = ruleType;
        this.participant = participant;
    }

    /**
     * Returns the rule type
     *
     * @return privilege rule type
     * @throws FrameworkException
     *             never thrown.
     * @throws ApiServerException
     *             never thrown.
     * @throws ApiException
     *             never thrown.
     */
    public int getRuleType() throws ApiException, ApiServerException, FrameworkException {
        return ruleType;
    }

    /**
     * Returns the participant
     *
     * @return <code>Participant</code> object which represents the related participant of
     *         this privilege, or <code>null</code> if no participant available
     * @throws ApiException
     *             never thrown.
     * @throws ApiServerException
     *             never thrown.
     */
    public Participant getParticipant() throws ApiException, ApiServerException, FrameworkException {
        return participant;
    }

    @Override
    public String toString() {
        // A failing name lookup is logged, and "none" is used instead, so toString never throws
        // for that reason.
        String participantName = "none";
        try {
            if (participant != null) {
                participantName = participant.getName();
            }
        } catch (Exception e) {
            log.warn(e, e);
        }
        return "Privilege[rule=" + ruleType + ", participant=" + participantName + "]";
    }
}
