/*
 * Loads the object links of a process step or process definition version from the bpm_objectlinks
 * table, then serves them by index together with a per-type filter value. A parent is set through
 * setParent and a session through setWFSession. The first call to getCount, getFilter or getItem
 * runs initialize, which runs the query and fills the saved list and the filter array. Items are
 * indexed across the saved list first and then the added list.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;

import java.util.Vector;

import org.apache.log4j.Logger;

public class WFObjectLinks implements IWFObjectLinks
{
	private Logger log = Logger.getLogger(this.getClass());
	
	/**
	 * Link types run from 1 to 5, and type t is stored in the filter arrays at index t-1.
	 */
	private static final int N_OBJECTLINKTYPES = 5;
	private static final int LAST_OBJECTLINKTYPE = N_OBJECTLINKTYPES;
	private static final int FIRST_OBJECTLINKTYPE = 1;
	private static final String OLF_NONE = "NONE";
	private static final String OLF_USEALL = "USEALL";
	private boolean bInitialized = false;
	private int[] m_filter = new int[N_OBJECTLINKTYPES]; 
	private int[] m_filterOrg = new int[N_OBJECTLINKTYPES]; 
	private WFProcessDefinitionVersion pProcDefVer = null; 
	private WFProcessStep pStep = null;
	
	private Vector vAdded = new Vector(); 
	private Vector vSaved = new Vector(); 
	private WFSession wfSession = null;

	
	private void checkObjectLinkType(long type) throws BpmLineException 
	{
		if(FIRST_OBJECTLINKTYPE <= type && type <= LAST_OBJECTLINKTYPE)
			return; 
		// Any type outside 1..5 is rejected before it is used as an array index.
		throw new BpmLineException(99, 767);
	}
	
	private void checkSession() throws BpmLineException
	{
		if(wfSession == null)
			throw new BpmLineException(99, 553); 
	}
	
	public long getCount() throws BpmLineException 
	{
		initialize();
		return internalGetCount();
	}

	public int getFilter(long type) throws BpmLineException 
	{
		checkObjectLinkType(type);
		initialize();		
		return m_filter[(int)(type-1)];
	}

	/**
	 * The index covers saved entries first, then added ones. For example, with 3 saved and 2
	 * added, index 4 becomes 4-3=1 and reads vAdded[1]; an index of 5 or more, or below 0, throws.
	 */
	public String getItem(long index) throws BpmLineException 
	{
		initialize();
		int type = -1;
		String id = "";		
		int Index = (int)index;
		long saved = vSaved.size(); 
		long count = saved + vAdded.size(); 
		if(Index >= 0 && Index < count)
		{
			WFObjectLinks.ObjectLinkPair olp;
			if(Index < saved)
			{
				olp = (WFObjectLinks.ObjectLinkPair)vSaved.elementAt(Index);
				type = (int)olp.objType;
				id = olp.objId;
			}
			else 
			{
				Index -= saved;
				olp = (WFObjectLinks.ObjectLinkPair)vAdded.elementAt(Index);
				type = (int)olp.objType;
				id = olp.objId;
			}
			return id;				
		}
		throw new BpmLineException(99, 9999);
	}

	/**
	 * Uses the same index mapping as getItem but returns the stored type instead of the id.
	 */
	public int getItemType(long index) throws BpmLineException
	{
		int type = -1;
		String id = "";		
		int Index = (int)index;
		long saved = vSaved.size(); 
		long count = saved + vAdded.size(); 
		if(Index >= 0 && Index < count)
		{
			WFObjectLinks.ObjectLinkPair olp;
			if(Index < saved)
			{
				olp = (WFObjectLinks.ObjectLinkPair)vSaved.elementAt(Index);
				type = (int)olp.objType;
				id = olp.objId;
			}
			else 
			{
				Index -= saved;
				olp = (WFObjectLinks.ObjectLinkPair)vAdded.elementAt(Index);
				type = (int)olp.objType;
				id = olp.objId;
			}
			return type;
		}
		throw new BpmLineException(99, 9999);
	}
	
	/**
	 * Works out the step, version and definition ids from the step if one is set, or else from the
	 * version; missing parts stay as empty strings in the query. bInitialized is set only when the
	 * query returns a non-null result, so a null result makes the next call query again.
	 */
	private void initialize() throws BpmLineException
	{
		if(bInitialized) return; 
		vAdded.clear();
		vSaved.clear();
		String pdId = "";
		String pdvId = "";
		String psId = "";
		if(pStep != null)
		{
			psId = pStep.getId();
			WFProcessDefinitionVersion pdv = pStep.getPDV();
			if(pdv != null)
			{
				pdvId = pdv.getId(); 
				WFProcessDefinition pd = pdv.getPD();
				
				if(pd != null) 
					pdId = pd.getId();
			}			
		}
		else if(pProcDefVer != null)
		{
			pdvId = pProcDefVer.getId();
			WFProcessDefinition pd = pProcDefVer.getPD();
			if(pd != null)
				pdId = pd.getId();
		}
		checkSession();
		initializeFilter(); 
		String sqlStatement = 
			new StringBuffer().append("select object_id, object_type from bpm_objectlinks where ps_id = '")
										.append(escapeSql(psId))
										.append("' and pd_id = '")
										.append(escapeSql(pdId))
										.append("' and pdv_id = '")
										.append(escapeSql(pdvId))
										.append("'")
									.toString();
		log.info(sqlStatement);
		// Sets the default filter before reading rows: 2 for every type when a step is set,
		// otherwise 3.
		for (int i = 0; i < N_OBJECTLINKTYPES; i++) 
		{		
			m_filterOrg[i] = (pStep != null) ? 2 : 3;
		}

		try 
		{	
        	Vector result = BpmLineUtil.getSQLResult(wfSession.getDoxisSystemSession(), sqlStatement);
			if (result != null)
			{
				for (int vRow = 0; vRow < result.size(); vRow++) 
				{
					Vector row = (Vector) result.get(vRow);
					if(row != null)
					{
						String objId = (String)row.get(0);
						// The type in the row becomes an index, so a value outside 1..5 throws
						// inside the try and is rethrown as a BpmLineException.
						int objType = Integer.parseInt((String)row.get(1));
						// NONE and USEALL rows only set the filter of the object type, other rows name a linked object
						if (OLF_NONE.equals(objId))
							m_filterOrg[objType - 1] = 1;
						else if (OLF_USEALL.equals(objId))
							m_filterOrg[objType - 1] = 3;
						else 
						{
							vSaved.add(new ObjectLinkPair((long) objType, objId));
							m_filterOrg[objType - 1] = 3;
						}
					}					
				}
				// The loaded values become the current filter only after every row has been read.
				System.arraycopy(m_filterOrg,0, m_filter,0, N_OBJECTLINKTYPES);
				bInitialized = true;
			}
		} 
		catch (Exception e) 
		{
			log.debug("initFromDB Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e); 
			throw new BpmLineException(99, 0, e.getMessage(), e);
		} 	
	}
	
	// Doubles single quotes so a value cannot end the SQL string literal
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Resets both filter arrays to the parent default, 2 for a step or 3 for a version. When
	 * neither parent is set, m_filterOrg keeps its earlier values and only m_filter is copied from
	 * it.
	 */
	private void initializeFilter() throws BpmLineException 
	{
		for (int i = 0; i < N_OBJECTLINKTYPES; i++) 
		{
			if(pStep != null)
				m_filterOrg[i] = 2;
			else if(pProcDefVer != null) 
				m_filterOrg[i] = 3;
			m_filter[i] = m_filterOrg[i];
		}
	}
	
	private long internalGetCount() throws BpmLineException 
	{
		return vSaved.size() + vAdded.size();
	}
	
	public int lookup(int type, String id) throws BpmLineException 
	{		
		return 0;
	}
	
	/**
	 * Setting a parent refreshes the filter defaults right away, before any query runs.
	 */
	public void setParent(WFProcessDefinitionVersion pdv) throws BpmLineException 
	{
		pProcDefVer = pdv; 
		initializeFilter();
	}
	
	public void setParent(WFProcessStep step) throws BpmLineException 
	{
		pStep = step; 
		initializeFilter();
	}

	public void setWFSession(WFSession session)
	{
		wfSession  = session;
	}

	private class ObjectLinkPair
	{
		String objId;
		long objType;
		
		public ObjectLinkPair(long objType, String objId)
		{
			this.objId = objId;
			this.objType = objType;
		}
	}

}
