package com.sytavia.wfl.framework.obj;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.api.ApiServers;
import com.sytavia.wfl.framework.api.ApiSystem;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;
import com.sytavia.wfl.framework.base.Password;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Eine WFM-User-Session.<br/>
 * <br/>
 * Ueber die Session werden die Rechte des angemeldeten Benutzers abgefragt,
 * Benutzer, Gruppenarbeitsplaetze, Organisationen, Prozessklassen und Prozesse
 * gesucht sowie Zaehler und Archiv-Datenpools abgefragt.
 */
public class Session implements Serializable
{
	private static final Log log = LogFactory.getLog(Session.class);

	private transient ApiCallDefinitions acd = new ApiCallDefinitions();

	private transient BuildTimeCache btc =null;

	private transient Actor currentActor =null;
    /**
     * steuert, ob beim Anlegen der Rechte die Rechteliste geladen wird
     */
    private boolean loadRights=true;

	private transient java.util.ArrayList processClassIsAppliableList = new ArrayList();
	private transient java.util.ArrayList processIsAppliableList = new ArrayList();

	private transient ApiServer server = null;


	/**
	 * Liefert eine Aufzählung der momentan gültigen aufgelösten Funktionsrechte des
	 * angemeldeten Benutzers als Objekte der Klasse RightEntry.<br/>
	 * <br/>
	 * Die Zugriffsart jedes Funktionsrechts wird aus der Bit-Darstellung
	 * (intern bzw. extern) gelesen.
	 * Objektrechte werden nicht aufgelöst.
	 *
	 * @return Aufzählung von RightEntry
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	public Enumeration enumResolvedFunctionRightEntries() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumResolvedFunctionRightEntries - enter");
		return getCurrentRights().enumResolvedFunctionRightEntries();
	}

	/**
	 * Liefert eine Aufzählung der momentan gueltigen Rechte des angemeldeten
	 * Benutzers als Objekte der Klasse Right.
	 *
	 * @return Aufzaehlung von Right
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	protected Enumeration enumCurrentRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumCurrentRights - enter");
		return getCurrentRights().enumRights();
	}

	/**
	 * Setzt die Liste der momentan gueltigen Rechte. Diese Liste enthaelt
	 * Objekte der Klasse Right.
	 * Die alte Liste wird ersetzt.
	 * Falls <code>inputRights</code> null ist, wird eine leere Liste gesetzt.
	 *
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	protected void setCurrentRights(List inputRights) throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.setCurrentRights - enter - "+inputRights);
		getCurrentRights().setRights(inputRights);
	}

	/**
	 * Holt sich alle User aus dem zugehörigem AP Server, die dem übergebenen Statement
	 * entsprechen.
	 * @param sql String;
	 * @return Collection Alle gefundenen User als Collection
	 * @throws FrameworkException
	 * @throws ApiServerException
	 */
	public Collection searchUsers(String sql) throws ApiException, ApiServerException, FrameworkException
	{
		Collection users = new ArrayList();
		User user = new User(this);
		users = user.searchUsers(this,sql);
		return users;
	}

	/**
	 * Holt sich alle Workgroups, die dem übergebenen Statement
	 * entsprechen.
	 * @param sql String;
	 *
	 * @return Collection  Alle gefundenen Workgroups
	 * @throws FrameworkException
	 * @throws ApiServerException
	 */
	public Collection searchWorkGroups(String sql) throws FrameworkException, ApiException, ApiServerException
	{
		WorkGroup workgroup = new WorkGroup(this);
		return workgroup.searchWorkGroups(this, sql);
	}
	/**
	 * Holt sich alle Organisationen, die dem übergebenen Statement
	 * entsprechen.
	 * @param sql String;
	 *
	 * @return Collection  Alle gefundenen Organisationen
	 */
	public Collection searchOrganizations(String sql) throws FrameworkException, ApiException, ApiServerException
	{
		final Organization organization = new Organization(this);
		return organization.searchOrganizations(this, sql);
	}
	/**
	 * Holt sich alle Prozessklassen, die dem übergebenen Statement
	 * entsprechen.
	 * @param sql String;
	 *
	 * @return Collection  Alle gefundenen Prozessklassen
	 */
	public Collection searchProcessClasses(String sql)throws FrameworkException, ApiException, ApiServerException
	{
		ProcessClass processClass = new ProcessClass(this);
		return processClass.searchProcessClasses(this,sql,false);
	}
	/**
		 * Holt sich alle Prozesse, die dem übergebenen Statement
		 * entsprechen.
			 * @param sql String;
		 *
		 * @return Collection  Alle gefundenen Prozesse
		 */
		public Collection searchProcesses(String sql) throws FrameworkException, ApiException, ApiServerException
		{
			Process process = new Process(this);
			return process.searchProcesses(this,sql);
		}

	/**
	 * Holt sich alle User, Workgroups und Organisationen, die dem übergebenen
	 * Statement entsprechen, und schreibt sie in eine Liste.
	 * Fehler mit der Fehlernummer 6 werden dabei uebergangen.
	 * @param sql - String mit einem Statement
	 * @return Collection  Alle gefundenen Workgroups/User/Orgs
	 * @throws FrameworkException
	 * @throws ApiServerException
	 */
	public Collection searchParticipants (String sql) throws FrameworkException, ApiException, ApiServerException
	{
		Collection searchedParticipants = new ArrayList();

		User user = new User(this);
		try
		{
			Collection users = user.searchUsers(this, sql);
			searchedParticipants.addAll(users);
		}
		catch (FrameworkException e)
		{
			if (e.getErrno() != 6)
				throw (FrameworkException)e.fillInStackTrace();  
		}

		WorkGroup workGroup = new WorkGroup(this);
		try
		{
			Collection gruppen = workGroup.searchWorkGroups(this, sql);
			searchedParticipants.addAll(gruppen);
		}
		catch (FrameworkException e)
		{
			if (e.getErrno() != 6)
				throw (FrameworkException)e.fillInStackTrace();
		}

		Organization org = new Organization(this);
		try
		{
			Collection orgs = org.searchOrganizations(this, sql);
			searchedParticipants.addAll(orgs);
		}
		catch (FrameworkException e)
		{
			if (e.getErrno() != 6)
				throw (FrameworkException)e.fillInStackTrace();
		}
		return searchedParticipants;
	}

	/**
	 * Liefert eine Aufzaehlung der momentan gueltigen Funktionsrechte des angemeldeten
	 * Benutzers als Objekte der Klasse Right.<br/>
	 * <br/>
	 * Interne und externe Rechte werden auf ein und dieselbe Liste abgebildet.
	 * Objektrechte werden in diesem Aufruf nicht beruecksichtigt.
	 *
	 * @return Aufzaehlung von Right
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	public Enumeration enumFunctionRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumFunctionRights - enter");
		List rights = new ArrayList();
		//Funktionsrechte rausholen...
		Enumeration enumCurrentRights = getCurrentRights().enumRights();
		while (enumCurrentRights.hasMoreElements())
		{
			Right right = (Right)enumCurrentRights.nextElement();
			if (right.isFunctionRight())
				rights.add(right);
		}
		return Collections.enumeration(rights);
	}

	/**
	 * Liefert eine Aufzaehlung der momentan gueltigen internen Funktionsrechte des
	 * angemeldeten Benutzers als Objekte der Klasse Right.<br/>
	 * <br/>
	 * In diesem Aufruf werden ausschliesslich interne Rechte beruecksichtigt.
	 * Objektrechte werden hier nicht beruecksichtigt.
	 *
	 * @return Aufzaehlung von Right
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	public Enumeration enumInternalFunctionRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumInternalFunctionRights - enter");
		List rights = new ArrayList();
		//Interne Funktionsrechte rausholen...
		Enumeration enumCurrentRights = getCurrentRights().enumRights();
		while (enumCurrentRights.hasMoreElements())
		{
			Right right = (Right)enumCurrentRights.nextElement();
			if (right.isFunctionRight() && right.isInternal())
			{
				rights.add(right);
			}
		}
		return Collections.enumeration(rights);
	}

	/**
	 * Liefert eine Aufzaehlung der momentan gueltigen externen Funktionsrechte des
	 * angemeldeten Benutzers als Objekte der Klasse Right.<br/>
	 * <br/>
	 * In diesem Aufruf werden ausschliesslich externe Rechte beruecksichtigt.
	 * Objektrechte werden hier nicht beruecksichtigt.
	 *
	 * @return Aufzaehlung von Right
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	public Enumeration enumExternalFunctionRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumExternalFunctionRights - enter");
		List rights = new ArrayList();
		//Externe Funktionsrechte rausholen...
		Enumeration enumCurrentRights = getCurrentRights().enumRights();
		while (enumCurrentRights.hasMoreElements())
		{
			Right right = (Right)enumCurrentRights.nextElement();
			if (right.isFunctionRight() && ! right.isInternal())
			{
				rights.add(right);
			}
		}
        return Collections.enumeration(rights);
	}

	/**
	 * Liefert eine Aufzaehlung der momentan gueltigen Objektrechte des angemeldeten
	 * Benutzers als Objekte der Klasse Right.<br/>
	 * <br/>
	 * Interne und externe Rechte werden auf ein und dieselbe Liste abgebildet.
	 * Funktionsrechte werden hier nicht beruecksichtigt.
	 *
	 * @return Aufzaehlung von Right
	 * @throws FrameworkException
	 * @throws ApiException 
	 * @throws ApiServerException 
	 */
	public Enumeration enumObjectRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumObjectRights - enter");
		List rights = new ArrayList();
		//Objektrechte rausholen...
		Enumeration enumCurrentRights = getCurrentRights().enumRights();
		while (enumCurrentRights.hasMoreElements())
		{
			Right right = (Right)enumCurrentRights.nextElement();
			if (right.isObjectRight())
			{
				rights.add(right);
			}
		}
		return Collections.enumeration(rights);
	}

	/**
	 * Liefert eine Aufzaehlung der momentan gueltigen internen Objektrechte des
	 * angemeldeten Benutzers als Objekte der Klasse Right.<br/>
	 * <br/>
	 * In diesem Aufruf werden ausschliesslich interne Rechte beruecksichtigt.
	 * Funktionsrechte werden hier nicht beruecksichtigt.
	 *
	 * @return Aufzaehlung von Right
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	public Enumeration enumInternalObjectRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumInternalObjectRights - enter");
		List rights = new ArrayList();
		//Interne Objektrechte rausholen...
		Enumeration enumCurrentRights = getCurrentRights().enumRights();
		while (enumCurrentRights.hasMoreElements())
		{
			Right right = (Right)enumCurrentRights.nextElement();
			if (right.isObjectRight() && right.isInternal())
			{
				rights.add(right);
			}
		}
        return Collections.enumeration(rights);
	}

	/**
	 * Liefert eine Aufzaehlung der momentan gueltigen externen Objektrechte des
	 * angemeldeten Benutzers als Objekte der Klasse Right.<br/>
	 * <br/>
	 * In diesem Aufruf werden ausschliesslich externe Rechte beruecksichtigt.
	 * Funktionsrechte werden hier nicht beruecksichtigt.
	 *
	 * @return Aufzaehlung von Right
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public Enumeration enumExternalObjectRights() throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumExternalObjectRights - enter");
		List rights = new ArrayList();
		//Externe Objektrechte rausholen...
		Enumeration enumCurrentRights = getCurrentRights().enumRights();
		while (enumCurrentRights.hasMoreElements())
		{
			Right right = (Right)enumCurrentRights.nextElement();
			if (right.isObjectRight() && ! right.isInternal())
			{
				rights.add(right);
			}
		}
        return Collections.enumeration(rights);
	}

	/**
	 * Sucht alle dem optionalen SQL Filter zutreffenden Rechte und liefert sie
	 * als Objekte der Klasse Right.
	 *
	 * @return Aufzaehlung von Right
	 * @throws FrameworkException
	 * @throws ApiServerException 
	 * @throws ApiException 
	 */
	public Enumeration findRights(String sqlFilter) throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.findRights - enter - "+sqlFilter);

		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 6030);
		ApiRecord rec = fun.getRecordDefinition();
		if (sqlFilter == null)
		{
			rec.addValue(46, "State = 0");
		}
		else
		{
			rec.addValue(46, "State = 0"+" AND ("+sqlFilter+")");
		}
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		List rights = new ArrayList();
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord)enumR.nextElement();
				String id = rec.getValue(102).asString();
				String name = rec.getValue(25).asString();
				String description = rec.getValue(76).asString();
				int intFlag = rec.getValue(103).asInt();
				boolean isInternal = (intFlag == 1);
				int functionRightPosition = rec.getValue(104).asInt();
				int objectRightPosition = rec.getValue(105).asInt();
				Right right = new Right(this,id,name,description,isInternal,functionRightPosition,objectRightPosition);
				rights.add(right);
			}
		}
		return Collections.enumeration(rights);
	}

	/**
	 * Sucht alle dem optionalen SQL Filter zutreffenden Profile und liefert sie
	 * als Objekte der Klasse Profile.
	 *
	 * @return Aufzaehlung von Profile
	 * @throws FrameworkException
	 * @throws ApiException 
	 * @throws ApiServerException 
	 */
	public Enumeration findProfiles(String sqlFilter) throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.findProfiles - enter");

		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 6040);
		ApiRecord rec = fun.getRecordDefinition();
		if (sqlFilter == null)
		{
			rec.addValue(46, "State = 0");
		}
		else
		{
			rec.addValue(46, "State = 0"+" AND ("+sqlFilter+")");
		}
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		List profiles = new ArrayList();
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord)enumR.nextElement();
				int id = rec.getValue(108).asInt();
				String name = rec.getValue(25).asString();
				String description = rec.getValue(76).asString();
				String internalBitStr = rec.getValue(100).asString();
				String externalBitStr = rec.getValue(101).asString();
				int intFlag = rec.getValue(109).asInt();
				boolean isObjectProfile = (intFlag == 1);
				Profile profile = new Profile(this,id,name,description,isObjectProfile,internalBitStr,externalBitStr);
				profiles.add(profile);
			}
		}
		return Collections.enumeration(profiles);
	}

	/**
	 * Liefert für eine Session einen Enumerator auf die verfügbaren Datenpools für das Archivieren zurück.
	 * 
	 * @return Enumeration Alle verfügbaren Datenpools
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public Enumeration enumArchiveDataPools( ) throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.enumArchiveDataPools - enter");
		List archiveDataPool = new ArrayList();
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 550);
		ApiRecord rec = fun.getRecordDefinition();
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			while (enumR.hasMoreElements())
			{
				rec = (ApiRecord)enumR.nextElement();
				String entry = rec.getValue(122).asString();
				archiveDataPool.add(entry);
			}
		}
		return Collections.enumeration(archiveDataPool);
	}

	/**
	 * Liefert für eine Session einen Datenpool für das Archivieren 
	 * zurück. 
	 * 
	 * @return String Datenpool
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public String getArchiveDataPool( int objId) throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.getArchiveDataPool - enter");
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 550);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(135, objId );
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		String entry=null;
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord)enumR.nextElement();
			entry = rec.getValue(122).asString();
		}
		return entry;
	}

	/**
	 * Liefert den nächsten automatisch aktualisierten Zählerwert zum Zeitpunkt der Abfrage zurück. 
	 * 
	 * @param counterId ID des Zählers
	 * @param counterStartValue Startwert des Zählers
	 * @param incrementValue Schrittweite
	 * @param objectName Objektname
	 * @return Zählerwert 
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public int getNextCounterValue(  int counterId, int counterStartValue, int incrementValue, String objectName )  throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.getNextCounterValue - enter - "+counterId+"; "+counterStartValue+"; "+incrementValue+"; "+objectName);
		int nextCounterValue=Integer.MIN_VALUE;
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 86);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(125, counterId );
		rec.addValue(126, counterStartValue);
		rec.addValue(127, incrementValue);
		rec.addValue(128, objectName);
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord)enumR.nextElement();
			nextCounterValue = rec.getValue(129).asInt();
		}
		return nextCounterValue;
	}

	/**
	 * Liefert den nächsten manuell aktualisierten Zählerwert zum Zeitpunkt der Abfrage zurück. 
	 * 
	 * @param counterId ID des Zählers
	 * @param inputValue Zählerwert
	 * @param ascending true = aufsteigend; false = absteigend
	 * @param objectName Objektname
	 * @return Zählerwert 
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public int getNextManualCounterValue( int counterId,  int inputValue, boolean ascending, String objectName )  throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.getNextManualCounterValue - enter - "+counterId+"; "+inputValue+"; "+ascending+"; "+objectName);
		int nextCounterValue=Integer.MIN_VALUE;
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 85);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(125, counterId );
		rec.addValue(130, inputValue);
		rec.addValue(131, (ascending?1:0));
		rec.addValue(128, objectName);
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord)enumR.nextElement();
			nextCounterValue = rec.getValue(129).asInt();
		}
		return nextCounterValue;
	}

	/**
	 * Fuehrt eine Pruefung des uebergebenen Statements aus.<br/>
	 * <br/>
	 * @return Fehlertext des Servers, null wenn keiner geliefert wurde
	 * @throws ApiException
	 * @throws ApiServerException
	 * @throws FrameworkException
	 */
	public String processDecisionQueryCheck (String queryStr)  throws ApiException, ApiServerException, FrameworkException
	{
		if (log.isDebugEnabled())
			log.debug("Session.processDecisionQueryCheck - enter - "+queryStr);
		String errorText=null;
		ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 6120);
		ApiRecord rec = fun.getRecordDefinition();
		rec.addValue(46, queryStr );
		fun.addRecord(rec);
		ApiResult res = execute(fun);
		if (res != null)
		{
			ApiRecordSet rs = res.getRecordSet(-1);
			Enumeration enumR = rs.enumRecords();
			rec = (ApiRecord)enumR.nextElement();
			errorText = rec.getValue(132).asString();
		}
		return errorText;
	}

	/**
	 * Returns sub processes using a separate session on the root server,
	 * which is logged out afterwards.
	 */
	public void returnSubProcess() throws FrameworkException, ApiServerException, ApiException {
		Password pwd = new Password("<PASSWORD>");
		ApiServer srv = getApiServer().getRootApiServer();
		Session ses = null;
		try {
			ses = new Session(srv, 0, pwd);
			PIRelationElement.returnSubProcess(ses);
		} finally {
			if(ses != null) {
				try {
					ses.logout();
				} catch(Exception e) {
					//quiet
				}
			}
		}
	}
    
	private class Rights implements Serializable
	{
		/**
		 * binaere Rechte
		 */
		private String internalBitStr;
		private String externalBitStr;
		/**
		 * alle Rechte, ueber die die Positionen in den Bit-Strings gefunden werden
		 */
		private List rights;

		public Rights(ApiRecord rec) throws ApiException, ApiServerException, FrameworkException
		{
			internalBitStr = rec.getValue(100).asString();
			externalBitStr = rec.getValue(101).asString();
           
			if(log.isInfoEnabled()) {
				log.info("load rights = "+loadRights);
			}
			if(loadRights) {
			// Rechte laden...
				ApiFunction fun = new ApiFunction(getApiSystemSave(), "Session", 6030);
				rec = fun.getRecordDefinition();
				rec.addValue(46, "State = 0 AND Name like '%'");
				fun.addRecord(rec);
				ApiResult res = execute(fun);
				if (res != null)
				{
					ApiRecordSet rs = res.getRecordSet(-1);
					Enumeration enumR = rs.enumRecords();
					rights = new ArrayList();
					while (enumR.hasMoreElements())
					{
						rec = (ApiRecord)enumR.nextElement();
						String rightId = rec.getValue(102).asString();
						String name = rec.getValue(25).asString();
						String description = rec.getValue(76).asString();
						int intFlag = rec.getValue(103).asInt();
						boolean isInternal = (intFlag == 1);
						int functionRightPosition = rec.getValue(104).asInt();
						int objectRightPosition = rec.getValue(105).asInt();
						Right right = new Right(Session.this,rightId,name,description,isInternal,functionRightPosition,objectRightPosition);
						rights.add(right);
					}
				}
			}
		}
       
		public Enumeration enumResolvedFunctionRightEntries() throws ApiException, ApiServerException, FrameworkException
		{
			List resolvedFunctionRightEntries = new ArrayList();
			if ( rights == null )
				return Collections.enumeration(Collections.EMPTY_LIST);

			Iterator i = rights.iterator();
			while(i.hasNext())
			{
				Right right = (Right)i.next();
				if (right.isFunctionRight())
				{
					char accessType;
					RightEntry rightEntry;

					if (right.isInternal())
					{
						// interne Rechte...
						accessType = this.internalBitStr.charAt(right.getFunctionRightPosition() - 1);
						rightEntry = new RightEntry(Session.this,right,accessType);
						resolvedFunctionRightEntries.add(rightEntry);
					}
					else
					{
						// externe Rechte...
						accessType = this.externalBitStr.charAt(right.getFunctionRightPosition() - 1);
						rightEntry = new RightEntry(Session.this,right,accessType);
						resolvedFunctionRightEntries.add(rightEntry);
					}
				}
			}
			return Collections.enumeration(resolvedFunctionRightEntries);
		}
		public Enumeration enumRights()
		{
			return Collections.enumeration( rights == null ?
				Collections.EMPTY_LIST : rights);
		}

		public void setRights(List currentRights)
		{
			this.rights = new ArrayList( currentRights == null ?
				Collections.EMPTY_LIST : currentRights);
		}    
	}    
    

	/**
	 * Liefert das ApiSystem des ApiServers dieser Session.<br/>
	 *<br/>
	 *@return Das ApiSystem des ApiServers.
	 *@exception FrameworkException falls die Session keinen ApiServer hat.
	 */
	public ApiSystem getApiSystemSave() throws FrameworkException
	{
		ApiSystem apiSystem = null;
		ApiServer apiServer = this.getApiServer();
		if (apiServer != null)
		{
			apiSystem = apiServer.getApiSystem();
			return apiSystem;
		}
		throw new FrameworkException(30);
	}

	static void quietLogout(Session ses) {
		if(ses != null) {
			try {
				ses.logout();
			} catch(Throwable t) {
				log.warn(t, t);
			}
		}
	}
    


	/**
	 * Liest ein Stream-Objekt ein, welches ein Session-Objekt enthalten muss.
	 * Mit dem uebergebenen ApiServer werden die Attribute gesetzt, die
	 * nicht serialisiert werden.
	 *@param server ApiServer, der ab sofort fuer diese Session zustaendig
	 * ist.
	 *@param oin ObjectInputStream 
	 *@return Session
	 */
	public static Session readObject(ApiServer server, ObjectInputStream oin) throws IOException, ClassNotFoundException, ApiServerException, ApiException
	{
		java.lang.Object obj = oin.readObject();
		if(!(obj instanceof Session))
			throw new IllegalArgumentException("the object-input-stream doesn't contain a Session, but "+
				(obj == null ? "null" : "a \""+obj.getClass()+"\""));
		Session ses = (Session) obj;
		ses.server = server;
		ses.acd = server.getCallDefinitions();
		ses.btc = server.getBuildTimeCache();
		ses.currentActor = null;
		ses.processClassIsAppliableList=null;
		ses.processIsAppliableList=null;
		server.registerSession(ses);
		return ses;
	}
    
    
	/**
	 * Bequemlichkeitsmethode, liest die Session ein und ordnet sie einem
	 * verfuegbaren ApiServer-Clone zu.
	 *
	 *@return Session 
	 */
	public static Session readObject(ApiServers servers, ObjectInputStream oin) throws IOException, ApiServerException, ApiException, ClassNotFoundException, FrameworkException
	{
		return readObject(servers.getAvailableServerClone(), oin);
	}

	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
		}
	}
}
