package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AccessRule 
{
	private final static Log log = LogFactory.getLog(AccessRule.class);
	
	/**
	 * MIN_VALUE marks a field as unset, but both constructors always assign it.
	 */
	private int			accessType 		= Integer.MIN_VALUE;
	private int			ruleType		= Integer.MIN_VALUE;
	private Participant participant 	= null;

	/** Access types. */
	public static final int READ = 1;
	public static final int WRITE = 2;
	public static final int SEARCH = 3;
	public static final int DELETE = 4;

	/** Rule types. */
	public static final int PUBLIC 					= 1;
	public static final int ACTOR_ORGANIZATION 		= 2;
	public static final int ACTOR_MANAGER			= 3;
	public static final int ACTOR_SUPERIOR_MANAGER	= 4;
	public static final int CREATING_ACTOR			= 5;
	public static final int PRECEDING_PARTICIPANTS	= 6;
	public static final int CURRENT_ACTOR			= 7;
	public static final int CREATING_ORGANIZATION	= 8;
	/**
	 * The specific rule types start at 20, which leaves them apart from 1..8.
	 */
	public static final int SPECIFIC_ACTOR			= 20;
	public static final int SPECIFIC_ORGANIZATION	= 21;
	
	/**
	 * Constructs a new access rule with the given properties. 
	 * 
	 * @param session		A session.
	 * @param accessType	The access type - READ, WRITE, SEARCH, DELETE
	 * @param ruleType		The rule type - SPECIFIC_ACTOR, CURRENT_ACTOR, ...
	 */
	public AccessRule(final Session session,
			          final int accessType,
					  final int ruleType)
	{
		this.accessType = accessType;
		this.ruleType   = ruleType;
	}
	
	/**
	 * Constructs a new access rule with the given properties. 
	 * 
	 * @param session		A session.
	 * @param accessType	The access type - READ, WRITE, SEARCH, DELETE
	 * @param ruleType		The rule type - SPECIFIC_ACTOR, CURRENT_ACTOR, ...
	 * @param participant	The participant, to whom this rule is addressed to.
	 */
	public AccessRule(final Session session,
					  final int accessType,
					  final int ruleType, 
					  final Participant participant)
	{
		super();
		
		this.accessType  = accessType;
		this.ruleType    = ruleType;
		this.participant = participant;
	}
		
	/**
	 * Returns the access type of this rule.
	 */
	public int getAccessType() throws ApiException, ApiServerException, FrameworkException {
		return accessType;
	}

	/**
	 * @return	The rule type.
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public int getRuleType() throws ApiException, ApiServerException, FrameworkException {
		return ruleType;
	}
	
	/**
	 * Returns the participant, to whom this rule is addressed to, or <tt>null</tt> if none was given.
	 */
	public Participant getParticipant() throws ApiException, ApiServerException, FrameworkException {
		return participant;
	}

	/**
	 * Returns a display string of this object.
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String name = "none";
		try {
			// A failing getName is only logged, and the name falls back to "none", so toString
			// never throws for this reason.
			if (participant != null)
				name = participant.getName();
		} 
		catch (Exception e) {
			log.warn(e, e);
		}
		return "AccessRule[rule=" + ruleType + ", access=" + accessType + ", participant=" + name + "]";
	}		
}
