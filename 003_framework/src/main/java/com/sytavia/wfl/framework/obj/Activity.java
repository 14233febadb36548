/*
 * Abstract base for process activities that registers three request definitions under the
 * "ManualActivity" name when the class loads and keeps an in-memory list of decision queries. The
 * definitions are stored through addDefinition for later lookup by their codes. The queries are
 * only added and enumerated here, with no server call.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**************************************************************************************************************
 * Activity: Represents an activity
 **************************************************************************************************************/
public abstract class Activity extends ProcessObject {
	private static final Log log = LogFactory.getLog(Activity.class);

	/**
	 * Vector of ProcessDecisionQuery objects.
	 */
	private Vector decisionQueries = new Vector(6, 3);
	
	/**
	 * Request codes for the definitions below; they are protected, so subclasses can build
	 * functions from them.
	 */
	protected static final int RT_INSTRUCTION_SET 	= 520;
	protected static final int RT_STEP_INS		 	= 531;
	protected static final int RT_STEP_DEL			= 532;

	static {
		// Instruction set request: one send block with three slots and an empty receive list.
		List sndBlocks = new ArrayList();
		List sndSlots = new ArrayList();
		//Block no.1
		sndSlots.add(new ApiSlot(26,null, 3,false));
		sndSlots.add(new ApiSlot(11,null,3,false));
		sndSlots.add(new ApiSlot(17,null,1,false));
		sndBlocks.add(new ApiBlock(1,1,(char)0,sndSlots));
		
		List rcvBlocks = new ArrayList();
		List rcvSlots = new ArrayList();
		ApiDefinition definition = new ApiDefinition(2,"ManualActivity", RT_INSTRUCTION_SET,false,sndBlocks,rcvBlocks);
		addDefinition(definition);
		
		sndBlocks = new ArrayList();
		sndSlots = new ArrayList();
		//Block no.1
		sndSlots.add(new ApiSlot(26,null, 3,false));
		sndSlots.add(new ApiSlot(11,null, 3,false));
		sndSlots.add(new ApiSlot(1,null, 3,false));
		// Slots 14 and 47 carry the default strings "0" and "-1"; every other slot in this block
		// has none.
		sndSlots.add(new ApiSlot(14,"0", 3,false));
		sndSlots.add(new ApiSlot(12,null, 3,false));
		sndSlots.add(new ApiSlot(13,null, 3,false));
		sndSlots.add(new ApiSlot(6,null, 3,false));
		sndSlots.add(new ApiSlot(10,null, 1,false));
		sndSlots.add(new ApiSlot(47,"-1", 3,false));
		sndSlots.add(new ApiSlot(52,null,3,false));
		sndBlocks.add(new ApiBlock(1,1,'\r',sndSlots));
		
		// The second send block holds slot 34 alone, the same layout RT_STEP_DEL uses.
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(34,null,1,false));
		sndBlocks.add(new ApiBlock(2,1,(char)0,sndSlots));

		rcvBlocks = new ArrayList();
		rcvSlots = new ArrayList();
		rcvSlots.add(new ApiSlot(11,null, 3,false));
		// Of the three definitions, only RT_STEP_INS defines a receive block, numbered -1, with
		// slot 11.
		rcvBlocks.add(new ApiBlock(-1,1,(char)0,rcvSlots));
		
		definition = new ApiDefinition(2, "ManualActivity", RT_STEP_INS,false,sndBlocks,rcvBlocks);
		addDefinition(definition);
		
		sndBlocks = new ArrayList();
		sndSlots = new ArrayList();
		//Block no.1
		sndSlots.add(new ApiSlot(26,null, 3,false));
		sndSlots.add(new ApiSlot(11,null, 3,false));
		sndBlocks.add(new ApiBlock(1,1,'\r',sndSlots));
		
		sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(34,null, 1,false));
		sndBlocks.add(new ApiBlock(2,1,(char)0,sndSlots));

		rcvBlocks = new ArrayList();
		rcvSlots = new ArrayList();
		
		definition = new ApiDefinition(2, "ManualActivity", RT_STEP_DEL,false,sndBlocks,rcvBlocks);
		addDefinition(definition);
	}

	public Activity(Session session) throws FrameworkException, ApiException, ApiServerException {
		super(session);
	}

	public Activity(Session session, int activityId) throws FrameworkException, ApiException, ApiServerException {
		super(session);
		setId(activityId);
	}

	/**
	 * Fills id, name and code from the arguments, then sets state 3, the same state ActiveTimer's
	 * constructor sets.
	 */
	protected Activity(Session session, int activityId, String name, String code) throws FrameworkException, ApiException, ApiServerException {
		super(session);
		setId(activityId);
		setName(name);
		setCode(code);
		setState(3);
	}

	@Override
	public String toString() {
		// Falls back to the class name plus identity hash if getId throws.
		try {
			return getClass().getName() + "-" + getId();
		} catch(Exception ex) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Adds a process decision query.
	 */
	public void addProcessDecisionQuery(ProcessDecisionQuery query) {
		// The Vector accepts null and repeated queries and keeps insertion order, which is the
		// order enumProcessDecisionQueries yields.
		decisionQueries.addElement(query);
	}

	/**
	 * Returns an enumeration of process decision queries defined for this activity.
	 */
	public Enumeration enumProcessDecisionQueries() {
		return decisionQueries.elements();
	}

}
