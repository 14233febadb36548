package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Session implements Serializable{

	private static final Log log = LogFactory.getLog(Session.class);
	
	private boolean deputyMode = false; // 'true' if a deputy user is logged in.
	
	private boolean workGroupMode = false;  // true if the deputy has defined an executing workgroup during login.
	
	private int sid;
	private int logOnSid;
	private int productId;	
	
	private transient ApiServer server = null;
	private transient BuildTimeCache btc = null;
	
	/**
	 * Every time a function is executed, this ipCallExecutionCounter is incremented.
	 */
	private int ipCallExecutionCounter = 0;	

	public Enumeration enumInactiveUsers() throws FrameworkException, ApiException, ApiServerException {
		
		if (log.isDebugEnabled())
			log.debug("Session.enumInactiveUsers - enter");
		
		ArrayList allInactiveUser;
		
		// A non-null list from the build-time cache is returned as is and the server is not asked;
		// a null list falls through to the server query below.
		if (btc != null) {						
			allInactiveUser = btc.getUserList(2 ); // 2: Inactive
			if (allInactiveUser != null) {
				return Collections.enumeration(allInactiveUser);
			}
				
		} //end if
		
		List users = new ArrayList();
		ApiFunction fun = new ApiFunction(this.getApiSystemSave(), "Session", 5105);

		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(12, -1);

		fun.addRecord(rec);

		ApiResult res = this.execute(fun);
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);			
			ApiRecord recResult;
			Enumeration enumR  = rs.enumRecords();

			while (enumR.hasMoreElements()) {

				recResult = (ApiRecord) enumR.nextElement();
				int actorId = recResult.getValue(37).asInt();
				// An actor already in the cache is reused unchanged, so the fields read from the
				// record below are applied only to newly created users.
				User user = (User)getCacheActor(actorId);
				if (user == null) {
					user = new User(this, actorId, recResult.getValue(38).asString());
					user.setLastName(recResult.getValue(11).asString());
					user.setCode(recResult.getValue(26).asString());
					user.setEmailAddress(recResult.getValue(113).asString());
					user.setUserFunction(recResult.getValue(14).asString());
					user.setExtension(recResult.getValue(114).asString());
					user.setFax(recResult.getValue(115).asString());
					user.setRoom(recResult.getValue(116).asString());
					user.setOffice(recResult.getValue(117).asString());
					user.setJobSpecification(recResult.getValue(118).asString());
					user.setExternalAddress(recResult.getValue(119).asString());
					// Users built here are marked with state 3 and internal state 2; cached users
					// keep whatever state they already had.
					user.setState(3);
					user.setIState(2);
				}
				users.add(user);
			}
		}
		
		return Collections.enumeration(users);
	}

	public Enumeration enumInactiveWorkGroups() throws FrameworkException, ApiException, ApiServerException {			
			
			if (log.isDebugEnabled())
				log.debug("Session.enumInactiveWorkGroups - enter");
			
			ArrayList allInactiveWGs;
			if (btc != null) {						
				allInactiveWGs = btc.getWorkGroupList(2); // 2: Inactive
				if (allInactiveWGs != null) {
					return Collections.enumeration(allInactiveWGs);
				}
			
			} //end if
			
			
			List workGroups = new ArrayList();
			// Same server function as for inactive users; the additional value for field 36 set
			// below is what distinguishes this request.
			ApiFunction fun = new ApiFunction(this.getApiSystemSave(), "Session", 5105);

			ApiRecord rec = fun.getRecordDefinition();
			rec.addValue(12, -1);
			rec.addValue(36, 1);
			
			fun.addRecord(rec);

			ApiResult res = this.execute(fun);
			if (res != null) {
				ApiRecordSet rs = res.getRecordSet(-1);			
				ApiRecord recResult;
				Enumeration enumR  = rs.enumRecords();

				while (enumR.hasMoreElements()) {

					recResult = (ApiRecord) enumR.nextElement();
					int wgId = recResult.getValue(37).asInt();
					// The cast assumes every cached actor found under this ID is a WorkGroup; a
					// different actor type throws ClassCastException.
					WorkGroup workGroup = (WorkGroup) getCacheActor(wgId);
					if (workGroup == null) {
						workGroup = new WorkGroup(this, wgId, recResult.getValue(38).asString());
						workGroup.setDescription(recResult.getValue(11).asString());
						workGroup.setExtension(recResult.getValue(114).asString());
						workGroup.setEmailAddress(recResult.getValue(113).asString());
						workGroup.setUserFunction(recResult.getValue(14).asString());
						workGroup.setFax(recResult.getValue(115).asString());
						workGroup.setRoom(recResult.getValue(116).asString());
						workGroup.setOffice(recResult.getValue(117).asString());
						workGroup.setJobSpecification(recResult.getValue(118).asString());
						workGroup.setExternalAddress(recResult.getValue(119).asString());
						workGroup.setState(3);
						workGroup.setIState(2);
					}
					workGroups.add(workGroup);
				}
			}
			
			return Collections.enumeration(workGroups);
		}
		
	public Enumeration enumInactiveOrganizations() throws FrameworkException, ApiException, ApiServerException {
		
		if (log.isDebugEnabled())
			log.debug("Session.enumInactiveOrganizations - enter");
		
		ArrayList allActiveORGs;
		
		if (btc != null) {						
			allActiveORGs = btc.getOrganizationList(2); // 2: Inactive
			if (allActiveORGs != null) {
				return Collections.enumeration(allActiveORGs);
			}
				
		} //end if
		
		Organization dummyOrg = new Organization(this);
		// The dummy organization exists only to call searchOrganizations; the filter selects
		// positive IDs in state 2, matching the inactive list asked of the cache.
		Collection foundOrgs = dummyOrg.searchOrganizations(this, "ID > 0 AND State = 2");
		
		return Collections.enumeration(foundOrgs);
	}

	public Enumeration enumInactiveProcesses() throws FrameworkException, ApiException, ApiServerException {
		
		if (log.isDebugEnabled())
			log.debug("Session.enumInactiveProcesses - enter");
		
		ArrayList allProcs;
		
		// Unlike the user, work group and organization lists, process lists also require
		// isCacheAvailable() before the cache is trusted.
		if (btc != null && btc.isCacheAvailable()) {
			allProcs = btc.getProcessList(2);
			if (allProcs != null) {
				return Collections.enumeration(allProcs);
			}	
		}
		
		Process dummyProc = new Process(this);
		return Collections.enumeration(dummyProc.searchProcesses(this, "ID > 0 AND State = 2"));
	}
	
	/**
	 * Enumerates all agents available on the server.
	 * @return a list of {@link Agent} objects
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public Enumeration enumAgents() throws FrameworkException, ApiException, ApiServerException {
		
		if (log.isDebugEnabled())
			log.debug("Session.enumAgents - enter");				
	
		Agent agent = null;
		ApiRecord rec = null;
		ArrayList agents = new ArrayList();
		
		ApiResult res = this.getApiCallDefinitions().executeApiCall5844(this, "ID > 0");
		
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);			
			Enumeration enumR  = rs.enumRecords();

			while (enumR.hasMoreElements()) {

				rec = (ApiRecord) enumR.nextElement();
				agent = new Agent(this, rec.getValue(7).asInt());
				agent.setName(rec.getValue(8).asString());
				agent.setFileName4Server(rec.getValue(9).asString());
				agent.setExtension(rec.getValue(10).asString());
				agent.setInformationText(rec.getValue(11).asString());
				agent.setExecutionLocation(rec.getValue(15).asInt());
				agent.setExecutionType(rec.getValue(16).asInt());
				
				// A value of 1 marks the agent as executable; every other value marks it as a
				// script.
				if (rec.getValue(12).asInt() == 1)
					agent.setExecutable();
				else
					agent.setScript();
								
				agents.add(agent);
			}
		}
		
		return Collections.enumeration(agents);
	}
	
	/**
	 * Enumerates all process objects available on the server.
	 * The appropriate type of the element is found out by calling {@link ProcessObject#getType()}
	 * @return a list of {@link ProcessObject} objects
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public Enumeration enumProcessObjects() throws FrameworkException, ApiException, ApiServerException {
		if (log.isDebugEnabled())
			log.debug("Session.enumProcessObjects - enter");		
		
		ProcessObject processObject = null;
		List objects = new ArrayList();
		ApiFunction fun = new ApiFunction(this.getApiSystemSave(), "Session", 174);

		ApiRecord rec = fun.getRecordDefinition();
		
		fun.addRecord(rec);

		ApiResult res = this.execute(fun);
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);			
			ApiRecord recResult;
			Enumeration enumR  = rs.enumRecords();

			while (enumR.hasMoreElements()) {

				recResult = (ApiRecord) enumR.nextElement();
				
				// object type decides the concrete process object class
				switch (recResult.getValue(67).asInt()) {
					
				  case 1:
					processObject = new ManualActivity(this, recResult.getValue(64).asInt());
					break;
					
				  case 2:
				  case 8:
					processObject = new AutomaticActivity(this, recResult.getValue(64).asInt());
					break;
					
				  case 3:
				  case 4:
				  case 5:
					processObject = new Split(this, recResult.getValue(64).asInt());
					((Split)processObject).setRelationType(recResult.getValue(68).asInt());
					break;
					
				  case 6:
				  case 7:
					processObject = new Join(this, recResult.getValue(64).asInt());
					((Join)processObject).setRelationType(recResult.getValue(68).asInt());
					break;
				}
				
				// If the object type is not one of 1 to 8, no case matches and processObject keeps
				// the value from the previous record, or stays null on the first record, which
				// throws a NullPointerException here.
				processObject.setType(recResult.getValue(67).asInt());
				
				processObject.setName(recResult.getValue(65).asString());
				processObject.setCode(recResult.getValue(66).asString());
				processObject.setVisibility(recResult.getValue(120).asInt());
				
				// Only the value 1 switches auto-start on; any other value leaves the object's
				// default untouched.
				if (recResult.getValue(121).asInt() == 1)
					processObject.setAutoStartable(true);
									
				objects.add(processObject);
			}
		}
		
		return Collections.enumeration(objects);
	}

	/**
	 * Every server round trip made on the session's own SID passes through here; the method is
	 * synchronized so calls from several threads, including the heart-beat, are serialized and the
	 * counter stays consistent.
	 */
	synchronized ApiResult execute(ApiFunction fun) 
		throws ApiException, ApiServerException 
	{				
		if (log.isDebugEnabled())
			log.debug("Session.execute - enter - " + fun.getFunctionCode());	
		
		// The server reference is transient, so after deserialization it is null until set again;
		// calls then fail with an ApiException rather than a NullPointerException.
		if (server == null)
			throw new ApiException(112, "" + this);
			
		// The counter wraps to 0 instead of overflowing: once it holds Integer.MAX_VALUE the next
		// call resets it rather than incrementing, so it never turns negative.
		if (ipCallExecutionCounter >= Integer.MAX_VALUE )
			ipCallExecutionCounter = 0;
		else 
			ipCallExecutionCounter++;
		
		return server.execute(fun, this.sid);		
	}

	/**
	 * Same as execute(ApiFunction) but sends the given SID instead of this.sid; the call still
	 * counts toward ipCallExecutionCounter.
	 */
	synchronized protected ApiResult execute(ApiFunction fun, int heartBeatSid) 
		throws ApiException, ApiServerException 
	{				
		
		if (log.isDebugEnabled())
			log.debug("Session.execute - enter - " + fun + "; " + heartBeatSid);	
		
		if (server == null)
			throw new ApiException(112, "" + this);
		
		if (ipCallExecutionCounter >= Integer.MAX_VALUE )
			ipCallExecutionCounter = 0;
		else 
			ipCallExecutionCounter++;
		
		return server.execute(fun, heartBeatSid);		
	}
		
	
	/**
	 * @return The number of IP calls done 
	 */
	public int getIpCallExecutionCounter() {
		return ipCallExecutionCounter;
	}
	
	/**
	 * Resets the IP call execution counter.
	 */
	public void resetIpCallExecutionCounter() {
		ipCallExecutionCounter = 0;
	}
	
	/**
	 * @return Returns the Session ID as retrieved at log on time.
	 */
	public int getLogonSid() {
		
		if (log.isDebugEnabled())
			log.debug("Session.getLogonSid - enter");
		
		return logOnSid;
	}

	/**
	 * Returns the actual heart-beated SID.
	 * 
	 * @return Returns the Session ID actually associated with the Session.
	 */
	public int getSid() {
		return sid;
	}
	
	public Collection getProducts() throws ApiException, ApiServerException, FrameworkException {    
        
         ArrayList productsList = new ArrayList();
         
         // A null result yields an empty list, not null.
         ApiResult res = this.getApiCallDefinitions().executeApiCall_5000(this);        
            
         if (res != null) {		
             ApiRecordSet rs = res.getRecordSet(-1);			
             Enumeration enumR  = rs.enumRecords();            
            
            while (enumR.hasMoreElements()) {            
            	
                ApiRecord rec = (ApiRecord) enumR.nextElement();   
                int id= rec.getValue(128).asInt();
                String name = rec.getValue(129).asString();
                int inst  = rec.getValue(130).asInt();                               
                int reg = rec.getValue(57).asInt();
                Product aProduct = new Product(id, name, inst, reg);                          
                productsList.add(aProduct);
                
            }
         }
         
         return productsList;    
         
        }
	
	public String getFile(String serverFilename, int dir) 
		throws ApiException, ApiServerException 
	{
		if (log.isDebugEnabled())
			log.debug("Session.getFile - enter - " + serverFilename + "; " + dir);
		// The server file calls use this.sid and bypass execute, so they neither throw the
		// null-server ApiException nor increment the call counter.
		return this.server.getFile(serverFilename, this.sid, dir);
	}
	
	/**
	 * Downloads the file from the server to the specified client file. 
	 * The second parameter <code>localFilename</code> contains a full qualified filename of the 
	 * client file.
	 * @param serverFilename filename of the server file
	 * @param localFilename full qualified filename of the client file
	 * @return the result of the server download
	 * @throws ApiException if a local error occurs.
	 * @throws ApiServerException Error returned from function call.
	 * @see com.sytavia.wfl.framework.obj.Session#setFile(String, String, int)
	 */
	public String getFile(String serverFilename, String localFilename) 
		throws ApiException, ApiServerException 
	{
		if (log.isDebugEnabled())
			log.debug("Session.getFile - enter - " + serverFilename + "; " + localFilename);
		return this.server.getFile(serverFilename, localFilename, this.sid);
	}
	
	public String setFile(String localFilename, String serverFilename, int dir) 
		throws ApiException, ApiServerException 
	{
		if (log.isDebugEnabled())
			log.debug("Session.setFile - enter - " + localFilename + "; " + serverFilename+ "; " + dir);
		return this.server.putFile(localFilename, serverFilename, this.sid, dir);
	}
	
	
		
	/**
	 * Deletes the file from hosting server.
	 * @param serverFilename filename of the server file
	 * @throws ApiException if a local error occurs.
	 * @throws ApiServerException Error returned from function call.
	 */
	protected void delFile(java.lang.String serverFilename) throws ApiException, ApiServerException {
		if (log.isDebugEnabled())
			log.debug("Session.delFile - enter - " + serverFilename);
		server.delFile(serverFilename, this.sid);
	}
		
	/**
	 * @return The host name.
	 */
	public String getHostName() {
		
		if (log.isDebugEnabled())
			log.debug("Session.getHostName - enter");
		
		return server.getHostName();
	}
	
	/**
	 * @return The port number.
	 */
	public int getPortNo () {
		
		if (log.isDebugEnabled())
			log.debug("Session.getPortNo - enter");
		
		return server.getPortNo();
	}
	
	/**
	 * @return Returns true if a deputy user is logged in with this session.
	 */
	public boolean isDeputyMode() {
		
		if (log.isDebugEnabled())
			log.debug("Session.isDeputyMode - enter");
		
		return deputyMode;
	}
	
	public boolean isWorkGroupMode() {			
		
		return workGroupMode;
	}
	
	public String getServerVersion() throws ApiException, ApiServerException {	
		if (log.isDebugEnabled())
			log.debug("Session.getServerVersion - enter");
		return server.getServerVersion();
	}
	
	public String getVersion() {		
		if (log.isDebugEnabled())
			log.debug("Session.getVersion - enter");
		// This is a fixed string for the client framework; getServerVersion asks the server
		// instead.
		return "V 5.1.3.0";
	}
	
	public Enumeration enumHistoryLogEventTypes() throws FrameworkException, ApiException, ApiServerException {
		if (log.isDebugEnabled())
			log.debug("Session.enumHistoryLogEventTypes - enter");
		HistoryLogEventType eventType = new HistoryLogEventType(this, 0);
		return eventType.enumHistoryLogEventTypes();
	}
		
	public Enumeration enumTopLevelProcessClasses() throws FrameworkException, ApiException, ApiServerException {
		if (log.isDebugEnabled())
			log.debug("Session.enumTopLevelProcessClasses - enter");
		
		ProcessClass pc = new ProcessClass(this, 0);
		return pc.enumSubProcessClasses();
	}
	
	public Enumeration enumInactiveTopLevelProcessClasses() throws FrameworkException, ApiException, ApiServerException {
		if (log.isDebugEnabled())
			log.debug("Session.enumInactiveTopLevelProcessClasses - enter");
		
		ProcessClass pc = new ProcessClass(this, 0);
		return pc.enumInactiveSubProcessClasses();
	}
	
	public Enumeration enumProcessClasses() throws FrameworkException, ApiException, ApiServerException {

		if (log.isDebugEnabled())
			log.debug("Session.enumProcessClasses - enter");
		
		// This local variable shadows the field; it comes from getBuildTimeCache() rather than
		// reading the field directly.
		BuildTimeCache btc = this.getBuildTimeCache();
		if (btc != null && btc.isCacheAvailable()) {
			ArrayList allPCs = btc.getProcessClassList(0); // 0: Normal (Active)
			if (allPCs != null) {
				return Collections.enumeration(allPCs);
			}
		}
		
		ProcessClass dummyProcessClass = new ProcessClass(this);
		
		// Process classes use "ID != 0", so unlike processes the filter does not exclude negative
		// IDs; ID 0 is the top-level class passed to ProcessClass elsewhere.
		Collection foundProcessClasses = dummyProcessClass.searchProcessClasses(this, "ID != 0 AND State = 0", false);
		
		return Collections.enumeration(foundProcessClasses);
	}
	
	public Enumeration enumInactiveProcessClasses() throws FrameworkException, ApiException, ApiServerException {

		if (log.isDebugEnabled())
			log.debug("Session.enumInactiveProcessClasses - enter");
		
		BuildTimeCache btc = this.getBuildTimeCache();
		if (btc != null && btc.isCacheAvailable()) {			
			ArrayList allPCs = btc.getProcessClassList(2); // 2: Inactive
			if (allPCs != null) {
				return Collections.enumeration(allPCs);
			}
		}
		
		ProcessClass dummyProcessClass = new ProcessClass(this);
		
		Collection foundProcessClasses = dummyProcessClass.searchProcessClasses(this, "ID != 0 AND State = 2", false);
		
		return Collections.enumeration(foundProcessClasses);
	}
	
	
	
	/**
	 * Enumerates all active processes of the repository
	 * @return a list of {@link Process} objects	 
	 * @throws FrameworkException
	 * @throws ApiException
	 * @throws ApiServerException
	 */
	public Enumeration enumProcesses() throws FrameworkException, ApiException, ApiServerException {
		
		if (log.isDebugEnabled())
			log.debug("Session.enumProcesses - enter");		
		
		if (btc != null && btc.isCacheAvailable()) {
			ArrayList allProcs = btc.getProcessList(0); // 0: Normal (Active)
			if (allProcs != null) {
				return Collections.enumeration(allProcs);
			}	
		}	
		Process dummyProc = new Process(this);		
		return Collections.enumeration(dummyProc.searchProcesses(this, "ID > 0 AND State = 0"));		
	}

	public Enumeration enumDocumentTemplates() throws FrameworkException, ApiException, ApiServerException {
		if (log.isDebugEnabled())
			log.debug("Session.enumDocumentTemplates - enter");
		DocumentTemplate templ = null;
		List templates = new ArrayList();
		ApiFunction fun = new ApiFunction(this.getApiSystemSave(), "Session", 847);

		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(14, "ID >= 0");

		fun.addRecord(rec);

		ApiResult res = this.execute(fun);
		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();

			while (enumR.hasMoreElements()) {
				rec = (ApiRecord) enumR.nextElement();
				int templateId = rec.getValue(53).asInt();
				String name = rec.getValue(54).asString();
				String code = rec.getValue(122).asString();
				int media = rec.getValue(123).asInt();
				String registered = rec.getValue(124).asString();
				// Registration is true only for the string "j" in any case; every other value,
				// including an empty string, counts as not registered.
				boolean isRegistered = registered.equalsIgnoreCase("j");
				String extension = rec.getValue(10).asString();
				String category = rec.getValue(141).asString();
				templ = new DocumentTemplate(this, templateId, name, code, media, isRegistered, extension);
				templ.setCategory(category);
				templ.setType(rec.getValue(12).asInt());
				templates.add(templ);
				
			}
		}
		return Collections.enumeration(templates);
	}
	
	/**
	 * Used by the heart-beat thread to prevent the connection from being shutdown.
	 * @throws ApiException 
	 * @throws ApiServerException 
	 */
	public void setHeartbeat() throws FrameworkException, ApiException, ApiServerException {		
		
		if (log.isDebugEnabled())
			log.debug("Session.setHeartbeat - enter");
			
		// Sent periodically by the heart-beat thread with the product ID so the server keeps the
		// connection open.
		ApiFunction fun = new ApiFunction(this.getApiSystemSave(), "Session", 5);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(3, productId);
		fun.addRecord(rec);

		this.execute(fun);
		
	}	
	
	public LockingStatus setUserDefinedLock(int lockType, int objectId)
			throws FrameworkException, ApiException, ApiServerException {

		Locking userDefLock = new Locking(this);
		// Numeric objects pass -1 as the string-ID slot is empty, while the string variant below
		// passes -1 for the numeric ID; both request a count of 1.
		return userDefLock.setLock(lockType, objectId, -1,
				1, "");
	}
	
	public LockingStatus setUserDefinedLock(int lockType, String objectId)
			throws FrameworkException, ApiException, ApiServerException {

		Locking userDefLock = new Locking(this);
		return userDefLock.setLock(lockType, -1, -1,
				1, objectId);
	}

	public void releaseUserDefinedLock(LockingStatus lockingStatus)
			throws FrameworkException, ApiServerException, ApiException {

		// Nested acquisitions only decrement the counter; the lock is actually released when the
		// count is exactly 1, and nothing happens when the count is 0 or less.
		Locking lock = lockingStatus.getLockObject();

		if (lock.getLockCount() > 1)
			lock.decrementLockCount();
		else if (lock.getLockCount() == 1)
			lock.releaseLock();
	}

	public void setCustomAttributeName(String attrName, int attrNameLength)
			throws ApiException, ApiServerException, FrameworkException {
		
		if (log.isDebugEnabled())
			log.debug("Session.setCustomAttributeName - enter");
		
		ApiFunction fun = new ApiFunction(this.getApiSystemSave(), "Session", 70);

		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(83, attrName);
		rec.addValue(85, attrNameLength);
		
		fun.addRecord(rec);

		// The cache is updated only after the server call returns without an exception, so a
		// failed call leaves the cached names unchanged.
		execute(fun);
		
		if (btc != null && btc.isCacheAvailable()) {
			btc.addCustomAttribute(attrName);
		}
	}

	public Enumeration enumCustomAttributeNames() throws ApiException,
			ApiServerException, FrameworkException {
		if (log.isDebugEnabled())
			log.debug("Session.enumCustomAttributeNames - enter");

		// A cached list is returned without a server call; if the cache is missing or unavailable,
		// names are read from the server.
		if (btc != null && btc.isCacheAvailable()) {
			ArrayList customAttributeNames = btc.getCustomAttributeNames();
			if (customAttributeNames != null)
				return java.util.Collections.enumeration(customAttributeNames);
		}

		List customAttributes = new ArrayList();

		ApiResult res = this.getApiCallDefinitions().executeApiCall71(this);

		if (res != null) {
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			ApiRecord rec;
			while (enumR.hasMoreElements()) {
				rec = (ApiRecord) enumR.nextElement();
				String customAttribute = rec.getValue(142).asString();
				customAttributes.add(customAttribute);
			}
			
		} else {
			// Callers must handle null here: a missing server result gives null rather than an
			// empty enumeration, unlike the other enum methods.
			return null;
		}

		return java.util.Collections.enumeration(customAttributes);
	}

}
