package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiOutputRecord;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.api.ApiSystem;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.PeriodicTaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HeartBeatThread extends PeriodicTaskExecutor {
	
	/**
	 * Class-specific log object.
	 */
	private static final Log log = LogFactory.getLog(HeartBeatThread.class);
	
	/**
	 * The sequence number for new Session objects. It is incremented each time
	 * getNextSequenceNumber is called.
	 */
	private static int SESSION_SEQUENCE_NUMBER = 0;

	/**
	 * Returns and increments the sequence number for new Session objects. This is
	 * synchronized because many sessions can be created simultaneously.
	 */
	private static synchronized int getNextSequenceNumber() {
		// The post-increment returns the old value, so numbering starts at 0; after
		// Integer.MAX_VALUE it wraps negative and such sessions would sort as oldest.
		return SESSION_SEQUENCE_NUMBER++;
	}
	
	/**
	 * Map-object that contains all sessions with register sid. The register sid
	 * works as key. The RegisteredSession objects are values.
	 */
	private SortedMap sid2session = new TreeMap();

	/**
	 * Map-object that contains all sessions with their registration sequence
	 * number. The sequence number works as key, the RegisteredSession
	 * objects are values.
	 */
	private SortedMap seq2session = new TreeMap();

	/**
	 * The maximum number of sessions that finds place in this map. Further entries
	 * toss the oldest references out.
	 */
	private int maxSessionCount;
	
	/**
	 * The interval in seconds between two heartbeats will be sent to all registered 
	 * sessions.
	 */
	private int intervalInSeconds;

	/**
	 * ApiServer object. For sending HeartBeat to it.
	 */
	private ApiServer server = null;

	/**
	 * Informs how many 'oldest elements' were removed from FIFO, if the maxSessionCount has been
	 * reached.
	 */
	private int fifoOverflowCount = 0;

	/**
	 * Function id of the heart beat function.
	 */
	private static final int HEARTBEAT = 5;

	/**
	 * Slot number of the only parameter of the heart beat function, the registered sid.
	 */
	private static final int PRODID = 1;
	
	/**
	 * The constructor for a new Heart Beat Thread used for every register session 
	 * to send periodically a heart beat to connected RPC server.
	 * 
	 * @param server					the ApiServer object to which this HeartBeatThread wait for. 		
	 * @param intervalInSeconds			the interval in second between two heart beats will be send. 
	 * @param maxSessionCount 			the maximal heart beat FIFO size	
	 */
	public HeartBeatThread(ApiServer server, int intervalInSeconds,	int maxSessionCount) {
		// The executor works in milliseconds; 30 seconds become 30000 ms, and values over about
		// 2147483 seconds overflow the int.
		super(intervalInSeconds * 1000, true);
		this.intervalInSeconds = intervalInSeconds;
		setName("HeartBeat(" + server.getHostName() + ":" + server.getPortNo()
				+ ")@" + hashCode());
		// Maximum priority and daemon mode let the beat keep its timing under load without keeping
		// the JVM alive on exit.
		setPriority(Thread.MAX_PRIORITY);
		setDaemon(true);
		this.server = server;
		this.maxSessionCount = maxSessionCount;			
	}
	
	/**
	 * Returns the intervalInSeconds between two heart beats in seconds.
	 */
	public int getIntervalInSeconds() {
		return intervalInSeconds;
	}

	/**
	 * Informs how many 'oldest elements' were removed from FIFO, if the number
	 * of entries has been reached.
	 */
	public int getFifoOverflowCount() {
		return fifoOverflowCount;
	}	
	
	/**
	 * Returns the maximal number of sessions, which will be stored with the registered 
	 * session sid. All sessions using more than this value, will be automatically 
	 * removed from the heart beat map. 
	 * 
	 * @return maxSessionCount - the maximal session counts in their FIrst In First Out List
	 */
	public int getMaxSessionCount() {
		return maxSessionCount;
	}
	
	/**
	 * Returns the actual session count in this FIFO.
	 * 
	 * @return the actual session count in this FIFO
	 */
	public int getSessionCount() {
		return sid2session.size();
	}
	
	/**
	 * The same like
	 *             <code>registerSession(session, session.getSid())</code>
	 */
	public synchronized void registerSession(Session session) {
		registerSession(session, session.getSid());
	}
	
	/**
	 * Register a new session, if it is not already there.
	 * 
	 * @param session The session to be registered. Shall not be null.
	 * @param sid The registered session sid to which this session belongs.
	 */
	public synchronized void registerSession(Session session, int sid) {
		RegisteredSession rs;
		// Evicts before checking for a duplicate sid, so re-registering a known sid while full
		// still drops the oldest entry even though nothing new is added.
		if (sid2session.size() >= maxSessionCount) {
			// The smallest sequence number is the oldest registration, which keeps the maps a
			// FIFO; with maxSessionCount 0 or less the first call on empty maps throws
			// NoSuchElementException from firstKey.
			rs = (RegisteredSession) seq2session.remove(seq2session
					.firstKey());
			if (log.isWarnEnabled())
				log.warn("HB: the oldest session <" + rs.getSid()
						+ "> removed, because the number of sessions exceeded "
						+ maxSessionCount);
			// Both maps must always hold the same RegisteredSession objects; removing from only
			// one would leave a sid that is beaten forever or never evicted.
			sid2session.remove(new Integer(rs.getSid()));
			fifoOverflowCount++;
		}
		Integer iSid = new Integer(sid);
		// An already registered sid keeps its original sequence number, so re-registering does not
		// move it to the back of the FIFO.
		if (sid2session.get(iSid) == null) {
			rs = new RegisteredSession(session, sid, getNextSequenceNumber()); 
			sid2session.put(iSid, rs);
			seq2session.put(new Integer(rs.getSequenceNumber()), rs);
		}
	}
	
	/**
	 * Removes a session from the collection.
	 * 
	 * @param session	The session who has to be removed.
	 * 
	 * @throws ApiServerException
	 */
	public synchronized void removeSession(Session session) throws ApiServerException, ApiException {
		RegisteredSession rs = (RegisteredSession) sid2session.remove(new Integer(session.getSid()));
		if(log.isDebugEnabled())
			log.debug("HB.removeSession(" + session.getSid() + ")");
		if (rs != null)
			seq2session.remove(new Integer(rs.getSequenceNumber()));
	}
	
	/**
	 * FIFO with constant item sizes (maxSessionCount). Moves the elements from this 
	 * instance into the dest instance. 
	 * 
	 * @param dest - the destination HeartBeatThreat, which gets this sessions
	 */
	public synchronized void moveSessions(HeartBeatThread dest) {
		// Each entry is removed through the iterator so the map is not modified behind it; dest is
		// locked per call, so two threads moving toward each other can deadlock.
		for (Iterator i = sid2session.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			RegisteredSession r = (RegisteredSession) e.getValue();
			dest.registerSession(r.getSession(), r.getSid());
			i.remove();
			seq2session.remove(new Integer(r.getSequenceNumber()));
			if(log.isDebugEnabled())
				log.debug("HB.moveSession (" + r.getSid() + ") from HB: " + this + "; to HB: " + dest);
		}
	}

	/**
	 * Returns a set of all registered SIDs.<br>
	 * <b>Do not modify this</b>
	 */
	public synchronized Set getStoredSessionIds() {
		return sid2session.keySet();
	}

	/**
	 * Returns an Iterator over all stored sessions.
	 * The elements are of type Session objects.
	 */
	public synchronized Iterator getStoredSessions() {
		return new Iterator() {
			// Iterates a snapshot copy, so the caller may walk it without holding the lock;
			// remove() only drops from the copy, never from the maps.
			Iterator i = new ArrayList(sid2session.values()).iterator();

			public boolean hasNext() {
				return i.hasNext();
			}

			public void remove() {
				i.remove();
			}

			public java.lang.Object next() {
				return ((RegisteredSession) i.next()).getSession();
			}
		};
	}

	/**
	 * Removes all stored sessions.
	 */
	public synchronized void removeAllSessions() {
		sid2session.clear();
		seq2session.clear();
	}

	/**
	 * Terminates the heartbeat thread.
	 */
	public void destroyHeartbeatThread() {
		if(log.isDebugEnabled()) 
			log.debug("HB.destroyHeartbeatThread() - enter");
		terminate(); 	
	}
	
	/**
	 * Generates the heart beat Api function, with the function system identifier 'Thread' and the 
	 * function identifier '5', holding one record for each registered sid. The function is sent
	 * to the server in packages of at most 500 records.
	 */
	private synchronized void sendHeartBeat() throws ApiException, ApiServerException {
		Integer sid = null;							// register session id
		ApiRecord rec = null;						// the function record
		ApiFunction fun = new ApiFunction(server.getApiSystem(),"Thread",HEARTBEAT);
		ApiBlock block = (ApiBlock) fun.getFunctionDefinition().enumSendBlocks().nextElement();
		ApiRecordSet rs = new ApiRecordSet(block);
		int count = 0;					// send the heart beat in packages
		// Runs under this monitor for the whole send, so registrations and removals wait until
		// every package has been executed by the server.
		Iterator it = sid2session.keySet().iterator();		// sid2session contains Integer objects
		while(it.hasNext()) {
			sid = (Integer) it.next();
			rec = new ApiOutputRecord(block);
			rec.addValue(PRODID, sid.intValue());
			rs.addRecord(rec);
			count++;
			// Flushes every 500 records; with 1234 sids this sends packages of 500, 500 and 234,
			// the last one after the loop.
			if(count % 500 == 0) {
				fun.addRecordSet(rs);
				// server is set in the constructor and already dereferenced above, so this check
				// never skips a send in practice.
				if (server != null) {
					if(log.isDebugEnabled()) {
						// Re-entrant lock on this, already held by the synchronized method, so it
						// adds no extra exclusion.
						synchronized (this) {
							log.debug("HB(" + count + ").send2: " + sid2session.keySet());					
						}
					}
					server.execute(fun, -1, null, true);
				}
				// A fresh function and record set are needed for each package, because the sent
				// one already holds its records.
				fun = new ApiFunction(server.getApiSystem(),"Thread",HEARTBEAT);
				block = (ApiBlock) fun.getFunctionDefinition().enumSendBlocks().nextElement();
				rs = new ApiRecordSet(block);
				count = 0;
			}
		}
		// Nothing is sent when no sid is registered or the count ended exactly on a multiple of
		// 500.
		if(count > 0) {
			fun.addRecordSet(rs);
			if (server != null) {
				if(log.isDebugEnabled()) {
					synchronized (this) {
						log.debug("HB(" + count + ").send: " + sid2session.keySet());					
					}
				}
				server.execute(fun, -1, null, true);
			}
		}
	}
	
	/**
	 * Tries to send a Heart BeatApi Function. Any error that occurs should be handled 
	 * internally, not stopping the Thread.
	 */
	protected void doTask() {
		try {
			sendHeartBeat();
		} catch (Throwable t) {
			log.error(t, t);
		}
	}
	
	/**
	 * Delegates this call to removeAllSessions.
	 * 
	 * @see com.sytavia.wfl.framework.base.PeriodicTaskExecutor#doCleanup()
	 */
	protected void doCleanup() {
		removeAllSessions();
	}
	
	/**
	 * A session that is connected with sid. The registration sequence number is stored
	 * to determine the oldest session in the FIFO.
	 */
	private class RegisteredSession {
		/**
		 * A session to be managed in this object instance. Do not modify this.
		 */
		private Session session;
		
		/**
		 * The sid belonged to this session.
		 */
		private int sid;

		/** 
		 * The sequence number, when this session was registered.
		 */
		private int sequenceNumber;
		
		/**
		 * Creates a new RegisteredSession object storing the given
		 * session and its register sid;
		 * 
		 * @param session The session object to be stored, never modified.
		 * @param sid The register sid belonged to this session.
		 * @param sequenceNumber The sequence number of this session.
		 */
		public RegisteredSession(Session session, int sid, int sequenceNumber) {
			this.session = session;
			this.sid = sid;
			this.sequenceNumber = sequenceNumber;
		}

		/**
		 * Returns the session object. The object returned must never be modified.
		 */	
		public Session getSession() {
			return session;
		}

		/**
		 * Returns the sid belonged to the session object.
		 */
		public int getSid() {
			return sid;
		}

		/**
		 * Returns the sequence number of this session.
		 */
		public int getSequenceNumber() {
			return sequenceNumber;
		}
	}
	
	/**
	 * The only definition of a particular block-number. Here => no blockNumber...
	 */
	private static int UNNAMED = 0;
	
	/**
	 * Builds the Thread API definition of the heart beat function:
	 *     Thread.HeartBeat
	 *         (sendSlots)
	 * 					0 - the registered sid
	 *         (rcvSlots)
	 */
	static {
		// The single send slot carries the sid written into slot PRODID by sendHeartBeat; the
		// receive block stays empty because no reply records are read.
		List sndSlots = new ArrayList();
		sndSlots.add(new ApiSlot(
				1, "0", 
				3, 
				'\t', 
				false
			)
		);
		List sndBlocks = new ArrayList();	
		sndBlocks.add(new ApiBlock(UNNAMED,0, (char) 0, sndSlots));
		List rcvSlots = new ArrayList();
		List rcvBlocks = new ArrayList();
		rcvBlocks.add(new ApiBlock(UNNAMED,0, (char) 0, rcvSlots));
		ApiDefinition definition = new ApiDefinition(
				2,
				"Thread",
				HEARTBEAT,
				false, 
				sndBlocks, 
				rcvBlocks 
			);
		// Registered once at class load, so the Thread definition exists before any ApiFunction
		// for HEARTBEAT is built.
		ApiSystem.addDefinition(definition);
		definition = null;
		sndSlots = null;
		sndBlocks = null;
		rcvBlocks= null;
	}
}
