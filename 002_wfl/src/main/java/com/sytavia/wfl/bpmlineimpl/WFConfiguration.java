package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFConfiguration;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.framework.obj.Session;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads key/value settings from the bpm_configuration table through the system session.
 */
public class WFConfiguration implements IWFConfiguration {
	/**
	 * Doxis4 Session
	 */
	private Session doxisSession;										
	/**
	 * Flag indicating whether the SQL statement was already executed
	 */
	private boolean execSQLStatement = false;
	/**
	 * Log4j helper
	 */
	private Logger log;	 	
	/**
	 * Mapping table of workbasket IDs and actor types
	 */
	private Map wbMap = new HashMap();	
	/**
	 * Cached BPMLine session object
	 */
	private WFSession wfSession;
	
	/**
	 * Standard Constructor
	 * @param wfSession	cached session object
	 */
	public WFConfiguration( WFSession wfSession ) {
		super();
		this.wfSession = wfSession;
		this.doxisSession = this.wfSession.getDoxisSession();
		this.log = Logger.getLogger(this.getClass());
	}

	
	/**
	* Read the configuration string from bpm_configuration table
	* @param application 
	* @param section
	* @param key
	* @return Value
	*
	* @throws BpmLineException
	*/
	public String read(String application, String section, String key)
	throws BpmLineException {

		String value = null;			
		// A null argument returns null without querying.
		if ((application == null) || (section == null) || (key == null)) return null;

		try {
			// Each single quote is doubled before the value is spliced into the SQL literal, so
			// O'Brien becomes 'O''Brien'.
			String statement = "select myvalue from bpm_configuration where myapplication = '" + application.replace("'", "''") + "' and mysection = '" + section.replace("'", "''") + "' and mykey = '" + key.replace("'", "''") + "'";
    		Vector vect = BpmLineUtil.getSQLResult( wfSession.getDoxisSystemSession(), statement);
    		if( vect.size() > 0 ) {
	    		Vector vectItem = (Vector)vect.get(0);
	    		if( vectItem != null && vectItem.size() > 0 ) {
		    		// Only the first row is used when several rows match; null when none match.
		    		value = (String) vectItem.get(0); 
	    		}
    		} 
			
		} catch (Exception e){
			log.debug(e.getMessage());
			throw new BpmLineException(99, 0, e.getMessage(), e );
    	}
		
		return value;
	}

	
	
	/**
	* Read the configuration string from bpm_configuration table, application 'BPMLINE', section 'WORKBASKETSWITHOUTWBCLASS', return type of actor with same id
	* @param key
	* @return Value
	*
	* @throws BpmLineException
	*/
	public String readWB(String key)
	throws BpmLineException {

		String value = null;			
		if ( key == null) return null;
		
		readWBs();
		// Null when the key is absent and also when its stored value was null, so the two cases
		// cannot be told apart.
		value = (String) wbMap.get(key );
		return value;		
	}
	
	/**
	* Read the configuration strings from bpm_configuration table, application 'BPMLINE', section 'WORKBASKETSWITHOUTWBCLASS'
	*
	* @throws BpmLineException
	*/
	private void readWBs()
		throws BpmLineException {
	
			if( execSQLStatement ) {
				return;
			}
			String application = "BPMLINE";		
			String section = "WORKBASKETSWITHOUTWBCLASS";
			Vector vect; 
			try {
				// The values are constants, so no quote escaping is needed here.
				String statement = "select mykey,myvalue from bpm_configuration where myapplication = '" + application + "' and mysection = '" + section + "'";
				vect = BpmLineUtil.getSQLResult( wfSession.getDoxisSystemSession(), statement);
				if( vect.size() > 0 ) {			    		
					Iterator iter = vect.iterator();
					while (iter.hasNext()) {
						Vector vectItem = (Vector)iter.next();			    		
			    		if( vectItem != null && vectItem.size() > 0 ) {
			    			String key = (String) vectItem.get(0);
			    			// A row with only one column stores the key with a null value.
			    			String value = vectItem.size() > 1 ? (String) vectItem.get(1) : null;
			    			wbMap.put( key, value );
			    		}
					}						    		
				} 
				// Set only after success, so a failed query is retried on the next call; rows
				// added to the table afterwards are not seen.
				execSQLStatement = true;						
			} catch (Exception e){
				log.debug(e.getMessage());
				throw new BpmLineException(99, 0, e.getMessage(), e );
	    	}		
		
	}

}
