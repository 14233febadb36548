/*
 * Holds the workflow descriptor definitions for one WFSession in an OrderedMap keyed by GUID, and
 * answers lookups by GUID, by index and by filter. Loading goes through initFromDB, which first
 * registers a fixed set of PI_ and WI_ definitions built in code and then appends every
 * bpm_descriptors row with status 2 and a fetchmode other than 1. clone walks the stored
 * definitions and keeps those that selected accepts for a given access mode, retrieve mode and
 * metatype, where the value 4 widens the match. addInternal is a second way in that stores an
 * already built definition directly. Every definition created here gets the same WFSession, and
 * reader methods wrap any failure in a BpmLineException.
 */
package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinition;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinitions;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;
import com.sytavia.wfl.bpmlineimpl.util.OrderedMap;
import com.sytavia.wfl.framework.obj.Session;

import java.util.Vector;

import org.apache.log4j.Logger;

public class WFDescriptorDefinitions implements IWFDescriptorDefinitions {
	private boolean bDirty;
	/**
	 * Single store shared by both loading paths (init, initFromDB, addInternal) and by every
	 * reader (clone, getCount, getItemByGUIDWF, getItemWF); entries are WFDescriptorDefinition
	 * objects keyed by their GUID.
	 */
	private OrderedMap descriptorDefinitionBase;
	private OrderedMap descriptorDefinitionRemove;
	
	private Session doxisSession;
	private boolean inited;
	
	private Logger	log;
	
	/**
	 * Session passed to each WFDescriptorDefinition built here; it also supplies the system
	 * session for the SQL query and the workflow version check in init.
	 */
	private WFSession wfSession;
	
	/**
	 * WFDescriptorDefinitions Constructor.
	 * 
	 * @param wfSession WFSession
	 */
	public WFDescriptorDefinitions(WFSession wfSession) {
		this.wfSession = wfSession;
		// wfSession must not be null, because getDoxisSession is called on it before anything else
		// happens.
		this.doxisSession = wfSession.getDoxisSession();
		log = Logger.getLogger(this.getClass());

		bDirty = false;
		inited = false;
		descriptorDefinitionBase = new OrderedMap();
		descriptorDefinitionRemove = new OrderedMap();
	}
	
	/**
	 * Fügt eine Descripotrdefinition direkt ein, ohne Dirty-Flag zu setzen.
	 * 
	 * @param dd WFDescriptorDefinition
	 * @throws BpmLineException
	 */
	public void addInternal(WFDescriptorDefinition dd) throws BpmLineException {
		// Keys the entry by the definition's own GUID, so dd must already have its GUID set; the
		// dirty flag of this collection is left untouched.
		descriptorDefinitionBase.add(dd.getGUID(), dd);
	}
	
	/**
	 * Fügt einen <code>IWFDescriptor</code> hinzu (nicht implementiert).
	 * 
	 * @return <code>IWFDescriptor</code>.
	 */
	public IWFDescriptorDefinition addNewWF() throws BpmLineException {
		//TODO: not implemented
		BpmLineUtil.methodNotImplemented();
		return null;
	}
	
	/**
	 * Nimmt einen Descriptordefinitionenen Vector nach access-, retrive-, und metatyp auf.
	 * Bei access- und retrievemode 4 werden die Werte 2 und 3 akzeptiert, beim Metatyp 4
	 * die Werte 3 und 4.
	 * 
	 * @param accessMode Zugriffsmode (1 = read only, 2 = read/write, 3 = write only, 4 = 2 oder 3).
	 * @param retrieveMode Retrivemode (1 = nicht retrivebar, 2 = direklt retrivebar, 3 = vor
	 *         retrive fetchebar, 4 = 2 oder 3).
	 * @param mType Metatyp (4 = Metatyp 3 oder 4).
	 * @return Vector von <code>WFDescriptorDefinition</code>s.
	 * @throws BpmLineException
	 */
	public Vector clone(int accessMode, int retrieveMode, int mType) throws BpmLineException {
		// Collects the matches into a fresh Vector, but the elements are the same definition
		// objects held in the map, not copies, so changes made through the result affect this
		// collection.
		Vector ddVect = new Vector();
		try {
			// Walks the map's object vector by position, so the result keeps that order; if the
			// map is empty the loop does not run and an empty Vector is returned.
			for (int i = 0; i < descriptorDefinitionBase.getObjectVector().size(); i++) {
				WFDescriptorDefinition dd = (WFDescriptorDefinition) descriptorDefinitionBase
						.getObjectVector().elementAt(i);
				// Null slots are skipped here, before selected is even asked; selected repeats the
				// null check on its own.
				if (dd != null && selected(accessMode, retrieveMode, mType, dd)) {
					ddVect.add(dd);
				}
			}
			return ddVect;
		} catch (Exception e) {
			log.debug(e.getMessage());
			BpmLineUtil.printStackTrace(e);
			
			// Any runtime failure during the scan, such as a ClassCastException from an entry of
			// another type, is logged and rethrown as a BpmLineException that keeps the original
			// cause.
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}
	
	/**
	 * Schreibt die Descriptordefinitions Werte (nicht implementiert).
	 * 
	 * @throws BpmLineException
	 */
	public void commit() throws BpmLineException {
		BpmLineUtil.methodNotImplemented();
	}
	
	/**
	 * Liefert die Anzahl der Descriptoren.
	 * 
	 * @return Anzahl der Descripotren.
	 */
	public long getCount() throws BpmLineException {
		// Counts every stored entry, both the built-in definitions from init and those read from
		// the database, with no filtering.
		return descriptorDefinitionBase.getCount();
	}
	
	/**
	 * Liefert den <code>IWFDescriptorDefinition</code> zur angegeben GUID.
	 * 
	 * @param GUID GUID der Descriptordefinition.
	 * @return den <code>WFDescriptor</code> zur angegeben GUID oder null.
	 */
	public IWFDescriptorDefinition getItemByGUIDWF(String GUID) throws BpmLineException {
		try {
			// The cast assumes every stored value is a WFDescriptorDefinition; a lookup failure or
			// wrong type surfaces as the BpmLineException below rather than as a raw runtime
			// exception.
			return (WFDescriptorDefinition) descriptorDefinitionBase.getItem(GUID);
		} catch (Exception e) {
			log.debug("getItemByGUIDWF Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}
	
	/**
	 * Liefert den <code>WFDescriptor</code> zum angegeben Index.
	 * 
	 * @param index Index des Descriptors, der Index darf nicht größer sein als
	 *            <code>WFDescriptors.getCount()</code>.
	 * @return <code>WFDescriptor</code>.
	 */
	public IWFDescriptorDefinition getItemWF(long index) throws BpmLineException {
		try {
			// Index-based access delegates range handling to OrderedMap.getItem; whatever it
			// throws for a bad index is caught and wrapped below.
			return (WFDescriptorDefinition) descriptorDefinitionBase.getItem(index);
		} catch (Exception e) {
			log.debug("getItemWF Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}
	
	/**
	 * Füllt den Descriptordefinition Vector.
	 * 
	 * @throws BpmLineException
	 */
	private void init() throws BpmLineException {
		// Builds the built-in descriptor definitions in code, in a fixed order, using the same
		// initFromDB call as rows loaded from the database; each block reassigns the shared
		// locals, creates a new definition and stores it under its GUID.
		String ddGUID = new String("PI_COPYOF");
		String ddNAME = new String("PI_COPYOF");
		long ddTYPE = (long) 1;
		long ddACCESSMODE = (long) 2;
		long ddRETRIEVEMODE = (long) 3;
		long ddSTATUS = (long) 2;
		long ddMETATYPE = (long) 3;
		long ddLENGTH = (long) 0;
		String ddVALUETYPE = new String("vt_any");
		String ddQUERYLITERAL = new String("g.ccflag");
		// Every built-in definition uses fetchmode 1, which the SQL in initFromDB excludes, so
		// database rows are never read for that fetchmode.
		long ddFETCHMODE = (long) 1;
		
		// Hinzufügen wobei die Reihenfolge GUID, NAME, TYPE, ACCESSMODE,
		// RETRIVEMODE, STATUS, METATYPE, FETCHMODE,
		// LENGTH, VALUETYPE, QUERYLITERAL lauten muss
		WFDescriptorDefinition dd = new WFDescriptorDefinition(wfSession);
		// The long locals are narrowed to int here; the values used (at most 500) fit without
		// loss.
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		// The GUID and the name are the same string for each built-in entry, and the GUID is the
		// map key used by getItemByGUIDWF.
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("PI_COUNTOFDOC");
		ddNAME = new String("PI_COUNTOFDOC");
		ddTYPE = (long) 1;
		ddACCESSMODE = (long) 2;
		ddRETRIEVEMODE = (long) 3;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 3;
		ddLENGTH = (long) 0;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("g.anz_sst");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("PI_CREATEDAT");
		ddNAME = new String("PI_CREATEDAT");
		// Entries with type 14 in this table all use length 19, while the type 1 entries use
		// length 0.
		ddTYPE = (long) 14;
		ddACCESSMODE = (long) 2;
		ddRETRIEVEMODE = (long) 3;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 3;
		ddLENGTH = (long) 19;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("g.prot_datum");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("PI_CREATORNAME");
		ddNAME = new String("PI_CREATORNAME");
		ddTYPE = (long) 12;
		ddACCESSMODE = (long) 2;
		// PI_CREATORNAME differs from the PI_ entries around it in its retrieve mode of 2 rather
		// than 3, so a clone filter asking for retrieve mode 3 skips it while mode 4 still
		// includes it.
		ddRETRIEVEMODE = (long) 2;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 3;
		ddLENGTH = (long) 100;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("bpmmapi.username");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("PI_ID");
		ddNAME = new String("PI_ID");
		ddTYPE = (long) 1;
		ddACCESSMODE = (long) 2;
		ddRETRIEVEMODE = (long) 3;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 3;
		ddLENGTH = (long) 0;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("g.igz");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("PI_NAME");
		ddNAME = new String("PI_NAME");
		ddTYPE = (long) 12;
		// PI_NAME and PI_COMMENT are the PI_ entries with access mode 3; clone(2, …) leaves them
		// out, and clone(4, …) keeps them.
		ddACCESSMODE = (long) 3;
		ddRETRIEVEMODE = (long) 3;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 3;
		ddLENGTH = (long) 100;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("g.gz");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("PI_COMMENT");
		ddNAME = new String("PI_COMMENT");
		ddTYPE = (long) 12;
		ddACCESSMODE = (long) 3;
		ddRETRIEVEMODE = (long) 3;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 3;
		ddLENGTH = (long) 250;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("g.anmerkungen");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("PI_PROCESSDEFINITION");
		ddNAME = new String("PI_PROCESSDEFINITION");
		ddTYPE = (long) 12;
		ddACCESSMODE = (long) 2;
		ddRETRIEVEMODE = (long) 2;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 3;
		ddLENGTH = (long) 35;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("bpmakk.aktklbez");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("WI_CURRENTPROCESSSTEP");
		ddNAME = new String("WI_CURRENTPROCESSSTEP");
		ddTYPE = (long) 12;
		ddACCESSMODE = (long) 2;
		ddRETRIEVEMODE = (long) 2;
		ddSTATUS = (long) 2;
		// From WI_CURRENTPROCESSSTEP on, entries use metatype 4, while the PI_ entries above use
		// 3; a clone call with mType 3 returns only the PI_ group, and one with mType 4 returns
		// both groups.
		ddMETATYPE = (long) 4;
		ddLENGTH = (long) 30;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("obj.object_name");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("WI_CURRENTWORKBASKET");
		ddNAME = new String("WI_CURRENTWORKBASKET");
		ddTYPE = (long) 12;
		ddACCESSMODE = (long) 2;
		ddRETRIEVEMODE = (long) 2;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 4;
		ddLENGTH = (long) 100;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("bpmmawi.username");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("WI_ID");
		ddNAME = new String("WI_ID");
		ddTYPE = (long) 12;
		ddACCESSMODE = (long) 2;
		ddRETRIEVEMODE = (long) 3;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 4;
		ddLENGTH = (long) 40;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("ab.wi_id");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("WI_INFOTEXT");
		ddNAME = new String("WI_INFOTEXT");
		ddTYPE = (long) 12;
		ddACCESSMODE = (long) 2;
		ddRETRIEVEMODE = (long) 3;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 4;
		ddLENGTH = (long) 500;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("ab.userinfo");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("WI_RECEIVEDAT");
		ddNAME = new String("WI_RECEIVEDAT");
		ddTYPE = (long) 14;
		ddACCESSMODE = (long) 2;
		ddRETRIEVEMODE = (long) 3;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 4;
		ddLENGTH = (long) 19;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("ab.received_date");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("WI_RESUMEDATE");
		ddNAME = new String("WI_RESUMEDATE");
		ddTYPE = (long) 14;
		ddACCESSMODE = (long) 2;
		ddRETRIEVEMODE = (long) 3;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 4;
		ddLENGTH = (long) 19;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("ab.resume_date");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("WI_CREATEDAT");
		ddNAME = new String("WI_CREATEDAT");
		ddTYPE = (long) 14;
		ddACCESSMODE = (long) 2;
		ddRETRIEVEMODE = (long) 3;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 4;
		ddLENGTH = (long) 19;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("ab.creation_date");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("WI_SUSPENDINFO");
		ddNAME = new String("WI_SUSPENDINFO");
		ddTYPE = (long) 12;
		ddACCESSMODE = (long) 2;
		ddRETRIEVEMODE = (long) 3;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 4;
		ddLENGTH = (long) 500;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("ab.suspendinfo");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);
		
		ddGUID = new String("WI_WORKINGSTATUS");
		ddNAME = new String("WI_WORKINGSTATUS");
		ddTYPE = (long) 1;
		ddACCESSMODE = (long) 2;
		ddRETRIEVEMODE = (long) 3;
		ddSTATUS = (long) 2;
		ddMETATYPE = (long) 4;
		ddLENGTH = (long) 0;
		ddVALUETYPE = new String("vt_any");
		ddQUERYLITERAL = new String("ab.working_status");
		ddFETCHMODE = (long) 1;
		dd = new WFDescriptorDefinition(wfSession);
		dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
				ddQUERYLITERAL);
		descriptorDefinitionBase.add(ddGUID, dd);

		// Ab Workflow-Version 5.1.2.0 kommt der Descriptor WI_SENTBY hinzu
		if (wfSession.compareWorkflowVersion("5.1.2.0") >= 0 && wfSession.compareWorkflowVersion("5.1.2.0") != 99) {
			ddGUID = new String("WI_SENTBY");
			ddNAME = new String("WI_SENTBY");
			ddTYPE = (long) 12;
			ddACCESSMODE = (long) 2;
			ddRETRIEVEMODE = (long) 2;
			ddSTATUS = (long) 2;
			ddMETATYPE = (long) 4;
			ddLENGTH = (long) 255;
			ddVALUETYPE = new String("vt_any");
			ddQUERYLITERAL = "";
			ddFETCHMODE = (long) 1;
			dd = new WFDescriptorDefinition(wfSession);
			dd.initFromDB(ddGUID, ddNAME, (int) ddTYPE, (int) ddACCESSMODE, (int) ddRETRIEVEMODE, (int) ddSTATUS, (int) ddMETATYPE, (int) ddFETCHMODE, (int) ddLENGTH, ddVALUETYPE,
					ddQUERYLITERAL);
			// Being added last, WI_SENTBY comes after all other built-in entries and before any
			// database rows.
			descriptorDefinitionBase.add(ddGUID, dd);
		}
	}
	
	/**
	 * Füllt den Descriptordefinition Vector.
	 * 
	 * @throws BpmLineException
	 */
	public void initFromDB() throws BpmLineException {
		
		// The built-in definitions are stored first, so they sit ahead of the database rows in the
		// map; calling initFromDB again on the same object runs both steps again on the same map.
		init();
		
		// Guid, Name, Type, AccessMode, RetrieveMode, State, MetaType, Length,
		// ValueType, QueryLiteral, FetchMode
		String sqlStatement = "select guid, name, datatype, accessmode, retrievemode, status, metatype, length, valuetype, queryliteral, fetchmode from bpm_descriptors where status = 2 and fetchmode <> 1 order by guid asc";
		try {
			// The query runs on the Doxis system session from wfSession, not on the session stored
			// in the constructor.
			Vector result = BpmLineUtil.getSQLResult(wfSession.getDoxisSystemSession(), sqlStatement);
			if (result == null) {
				// A null result is treated as an error. This exception is thrown inside the try
				// block, so the catch below wraps it again as a BpmLineException with code 99.
				throw new BpmLineException(523, 99);
			}
			
			// An empty result adds nothing beyond the built-in entries. Null rows are skipped
			// rather than treated as an error.
			for (int vRow = 0; vRow < result.size(); vRow++) {
				Vector row = (Vector) result.get(vRow);
				if (row != null) {
					WFDescriptorDefinition dd = new WFDescriptorDefinition(wfSession);
					
					String ddGUID = (String) row.get(0);
					String ddName = (String) row.get(1);
					// Numeric columns arrive as strings and are parsed as double, then truncated
					// to int when passed on; for example "2" or "2.0" both become 2. A null or
					// non-numeric cell throws here, and the catch below turns that into a
					// BpmLineException.
					double ddType = new Double((String) row.get(2)).doubleValue();
					double ddAccessMode = new Double((String) row.get(3)).doubleValue();
					double ddRetrieveMode = new Double((String) row.get(4)).doubleValue();
					double ddState = new Double((String) row.get(5)).doubleValue();
					double ddMetaType = new Double((String) row.get(6)).doubleValue();
					// Fetchmode is read from column 10 before length from column 7, because
					// initFromDB on the definition expects fetchmode ahead of length, unlike the
					// select list.
					double ddFetchMode = new Double((String) row.get(10)).doubleValue();
					double ddLength = new Double((String) row.get(7)).doubleValue();
					String ddValueType = (String) row.get(8);
					String ddQueryLiteral = (String) row.get(9);
					
					// Hinzufügen wobei die Reihenfolge GUID, NAME, TYPE,
					// ACCESSMODE, RETRIVEMODE, STATUS, METATYPE, FETCHMODE,
					// LENGTH, VALUETYPE, QUERYLITERAL lauten muss
					dd.initFromDB(ddGUID, ddName, (int) ddType, (int) ddAccessMode, (int) ddRetrieveMode, (int) ddState, (int) ddMetaType, (int) ddFetchMode, (int) ddLength,
							ddValueType, ddQueryLiteral);
					// Database rows are keyed by their guid column in the same map as the built-in
					// entries.
					descriptorDefinitionBase.add(ddGUID, dd);
				}
			}
		} catch (Exception e) {
			log.debug("initFromDB Error:" + e.getMessage());
			BpmLineUtil.printStackTrace(e);
			
			// Every failure, including the null-result exception above, leaves behind whatever
			// entries were stored before the error.
			throw new BpmLineException(99, 0, e.getMessage(), e);
		}
	}
	
	/**
	 * Liefert einen boolschen Wert, ob etwas am Ojekt geändert wurde.
	 * 
	 * @return <b>true</b> falls geändert.
	 */
	public boolean isDirty() throws BpmLineException {
		boolean result = true;
		// PRUEFEN: Wann ist ein Objekt dYrty ?
		if (bDirty == false) {
			for (int i = 0; i < descriptorDefinitionBase.getCount(); i++) {
				if (descriptorDefinitionBase.getItem(i) != null) {
					WFDescriptorDefinition wd = (WFDescriptorDefinition) descriptorDefinitionBase
							.getItem(i);
					if (wd.isDirty() == true) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Entfernt den Descriptordefinitionen nach Index (nicht implementiert).
	 * 
	 * @param index Index des zu entfernenden Objektes.
	 * @throws BpmLineException
	 */
	public void remove(long index) throws BpmLineException {
		// TODO: Kontrolle ob Descriptor-Dirty dann auf False setzen
		BpmLineUtil.methodNotImplemented();
	}
	
	/**
	 * Entfernt alle Descriptordefinitionen aus dem Vector (nicht implementiert).
	 * 
	 * @throws BpmLineException
	 */
	public void removeAll() throws BpmLineException {
		BpmLineUtil.methodNotImplemented();
	}
	
	/**
	 * Entfernt eine Descriptordefinition nach deren GUID (nicht implementiert).
	 * 
	 * @param GUID GUID der zu entfernenden Descriptordefinition.
	 * @throws BpmLineException
	 */
	public void removeByGUID(String GUID) throws BpmLineException {
		BpmLineUtil.methodNotImplemented();
	}
	
	/**
	 * Öffnet den Descriptor Definition Vector neu (nicht implementiert).
	 * 
	 * @throws BpmLineException
	 */
	public void rollback() throws BpmLineException {
		BpmLineUtil.methodNotImplemented();
	}
	
	/**
	 * Selection nach access-, retrive-, und metatyp.
	 * Bei access- und retrievemode 4 werden die Werte 2 und 3 akzeptiert, beim Metatyp 4
	 * die Werte 3 und 4.
	 * 
	 * @param accessMode
	 *            Zugriffsmode (1 = read only, 2 = read/write, 3 = write only, 4 = 2 oder 3).
	 * @param retrieveMode
	 *            Retrivemode (1 = nicht retrivebar, 2 = direklt retrivebar, 3 = vor retrive
	 *            fetchebar, 4 = 2 oder 3).
	 * @param mType
	 *            Metatyp (4 = Metatyp 3 oder 4).
	 * @param dd die Descriptordefinition die getestet werden soll.
	 * @return <b>true</b> falls die Descriptordefinition der Auswahl entspricht.
	 * @throws BpmLineException
	 */
	private boolean selected(int accessMode, int retrieveMode, int mType,
			WFDescriptorDefinition dd) throws BpmLineException {
		
		// A null definition never matches.
		if (dd == null) {
			return false;
		}
		
		int am = dd.getAccessMode();
		// The row is rejected unless the access mode equals the requested one or the request is 4
		// and the mode is 2 or 3. For example, accessMode 4 with am 3 passes because the second
		// condition fails, accessMode 2 with am 3 is rejected, and accessMode 4 with am 1 is
		// rejected.
		if (am != accessMode && ((accessMode == 4) == false || am != 2 && am != 3)) {
			return false; // nicht gefragt
		}
		
		int rm = dd.getRerieveMode();
		// The retrieve mode follows the same rule as the access mode: an exact match, or a request
		// of 4 with a stored mode of 2 or 3. The getter used here is getRerieveMode.
		if (rm != retrieveMode && ((retrieveMode == 4) == false || rm != 2 && rm != 3)) {
			return false; // nicht gefragt
		}
		
		int type = dd.getMetaType();
		// Unlike the two checks above, the wildcard 4 here accepts metatype 3 besides an exact
		// match on 4. For example, mType 4 with type 3 or 4 passes, mType 3 with type 4 is
		// rejected, and mType 4 with type 2 is rejected.
		if (type != mType && ((mType == 4) == false || ((type == 3) == false))) {
			return false;
		}
		
		// All three criteria must hold, so clone returns only definitions that pass the access,
		// retrieve and metatype checks together.
		return true;
	}
}
