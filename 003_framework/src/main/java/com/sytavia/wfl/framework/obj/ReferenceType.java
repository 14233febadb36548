/*
 * Maps a reference type, a name plus a link type, to server API calls. A static block registers
 * the send and receive slot layouts for six function numbers. The constructors and getDB and
 * createDB each build an ApiFunction from the session's API system, fill one record from its
 * record definition, execute it and read the first record of the unnamed result set. updateDB and
 * deleteDB send a record without reading one back. The name and linkType fields are shared by all
 * these paths; getters go through the inherited accessor and setName through mutator.
 */
package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiBlock;
import com.sytavia.wfl.framework.api.ApiDefinition;
import com.sytavia.wfl.framework.api.ApiFunction;
import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.api.ApiSlot;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ReferenceType is a class used for the definition of a reference.
 */
public class ReferenceType extends WriteableObject {

	private static final Log log = LogFactory.getLog(ReferenceType.class);
	
	/** PI_REFERENCE: Reference with link_type 1 */
    public static final int PI_REFERENCE	= 1;
    /** DOC_REFERENCE: Reference with link_type 2 */
    public static final int DOC_REFERENCE	= 2;

    // API function numbers
    private static final int REFERENCE_GET		= 854;
    /**
     * Each function number is both the key of one ApiDefinition registered in the static block and
     * the number given to ApiFunction, so the two must stay in step.
     */
    private static final int REFERENCE_SEARCH	= 884;
    private static final int REFERENCE_SEARCH2	= 846;
    private static final int REFERENCE_CREATE	= 5210;
    private static final int REFERENCE_DELETE	= 5212;
    private static final int REFERENCE_UPDATE	= 5214;

    // Record set and slot identifiers
    private static final int UNNAMED			= -1;
    /**
     * These ids name slots in the static definitions and are also the keys for addValue and
     * getValue on records; UNNAMED selects the unnamed block or record set.
     */
    private static final int REFERENCE_ID		= 1;
    private static final int STATE				= 2;
    private static final int DOMAIN_ID			= 3;
    private static final int NAME				= 4;
    private static final int FILE_NAME			= 5;
    private static final int REVERSE			= 6;
    private static final int DUMMY				= 7;
    private static final int LINK_TYPE			= 8;
    private static final int REVERSE_NR		= 9;
    private static final int FLAG				= 10;
    private static final int SEARCH_EXPRESSION	= 11;
    
    /**
     * name stays null and linkType Integer.MIN_VALUE until set or loaded; getDB treats these
     * values as not yet known when an update is pending, and createDB refuses a null name.
     */
    private String   name	= null;
    private int linkType	= Integer.MIN_VALUE;
    
    
    public ReferenceType(Session session) 
    {
        super(session);
    }

    
    /**
     * Wraps a known id without calling the server; this sets state 2, while the loading
     * constructors, getDB and createDB set 3.
     */
    public ReferenceType(Session session, int referenceId)
    {
    	super(session);
    	this.setId(referenceId);
        setState(2);
    }

    
    /**
     * Looks up a reference type by name with REFERENCE_SEARCH and takes the id, name and link type
     * from the first record returned; a null result ends in throwInvalidObjectName.
     */
    public ReferenceType(Session session, String name) throws FrameworkException, ApiException, ApiServerException
    {
    	super(session);
		ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ReferenceType", REFERENCE_SEARCH);
	
		ApiRecordSet rs;
		ApiRecord rec;
	
		rec = fun.getRecordDefinition();
		rec.addValue(NAME, name);
		fun.addRecord(rec);
	
		ApiResult res = execute(fun);
	
		if (res != null) {
		    rs = res.getRecordSet(UNNAMED);
		    Enumeration enumR = rs.enumRecords();
			// Only the first record is read, so any further matches are ignored.
			rec = (ApiRecord) enumR.nextElement();
	
			this.setId(rec.getValue(REFERENCE_ID).asInt());
			this.name = rec.getValue(NAME).asString();
			this.setLinkType(rec.getValue(LINK_TYPE).asInt());
		    setState(3);
		} else {
			throwInvalidObjectName(name);
		}
    }

    
    /**
     * Keeps the given name and link type as passed and searches with a text expression through
     * REFERENCE_SEARCH2. For the name O'Neil and link type 1 the expression is linkbez='O''Neil'
     * and link_type=1; a null name becomes the text null through String.valueOf.
     */
    public ReferenceType(final Session session, final String name, final int linkType) 
	   throws ApiException, ApiServerException, FrameworkException
    {
    	super(session);
    	this.name = name;
    	this.linkType = linkType;
    	
    	ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ReferenceType", REFERENCE_SEARCH2);
	
		ApiRecordSet rs;
		ApiRecord rec;

		rec = fun.getRecordDefinition();
		// quotes in the name are doubled so they cannot end the literal
		rec.addValue(SEARCH_EXPRESSION, "linkbez='" + String.valueOf(name).replace("'", "''") + "' and link_type=" + linkType);
		fun.addRecord(rec);
	
		ApiResult res = execute(fun);
	
		// As in the name-only constructor, a null result ends in the invalid-name exception.
		if (res == null) {
			throwInvalidObjectName(name);
		}
		rs = res.getRecordSet(UNNAMED);
		
		Enumeration enumR = rs.enumRecords();
		rec = (ApiRecord) enumR.nextElement();
	
		// Unlike the name-only constructor, only the id is taken from the record; name and link
		// type are not read back.
		this.setId(rec.getValue(REFERENCE_ID).asInt());
		
		setState(3);
    }
    
    
    
	/*
	 * 
	 * BEGIN SYSTEM METHODS 
	 * 
	 * 
	 */
    static
    {
		// Runs once when the class loads and registers, for each function number, the slots sent
		// and received. The constructors and the DB methods read and write values only by the slot
		// ids defined here.
		List <ApiSlot> sndSlots,
				   rcvSlots;
		
		List <ApiBlock> sndBlocks,
					rcvBlocks;
	
		// tab types: 1 = string, 3 = integer
		sndSlots = new ArrayList<ApiSlot>();
		sndSlots.add(new ApiSlot(REFERENCE_ID, null, 3, false));
	
		rcvSlots = new ArrayList<ApiSlot>();
		rcvSlots.add(new ApiSlot(NAME, null, 1, false));
		rcvSlots.add(new ApiSlot(LINK_TYPE, null, 3, false));
		rcvSlots.add(new ApiSlot(REVERSE_NR, null, 3, false));
	
		// REFERENCE_GET sends only the id and receives name, link type and REVERSE_NR; getDB reads
		// the first two.
		ApiDefinition ad = new ApiDefinition(2, "ReferenceType", REFERENCE_GET, sndSlots, rcvSlots);
		addDefinition(ad);
	
		sndSlots = new ArrayList<ApiSlot>();
		sndSlots.add(new ApiSlot(STATE, "0", 3, false));
		sndSlots.add(new ApiSlot(DOMAIN_ID, "-1", 3, false));
		sndSlots.add(new ApiSlot(NAME, null, 1, false));

		sndBlocks = new ArrayList<ApiBlock>();
		// The search layouts wrap their slots in ApiBlock lists under UNNAMED, the same id the
		// constructors use to fetch the result record set.
		sndBlocks.add(new ApiBlock(UNNAMED, 1, (char) 0, sndSlots));
	
		rcvSlots = new ArrayList<ApiSlot>();
		rcvSlots.add(new ApiSlot(REFERENCE_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(NAME, null, 1, false));
		rcvSlots.add(new ApiSlot(REVERSE, null, 3, false));
		rcvSlots.add(new ApiSlot(STATE, null, 3, false));
		rcvSlots.add(new ApiSlot(DOMAIN_ID, "0", 3, false));
		// LINK_TYPE is the last receive slot and the only one given the extra "\r\n" argument; the
		// REFERENCE_SEARCH2 layout below does the same.
		rcvSlots.add(new ApiSlot(LINK_TYPE, null, 3, "\r\n", false));
		
		rcvBlocks = new ArrayList<ApiBlock>();
		rcvBlocks.add(new ApiBlock(UNNAMED, 0, (char) 0, rcvSlots));
	
		ad = new ApiDefinition(2, "ReferenceType", REFERENCE_SEARCH, false, sndBlocks, rcvBlocks);
		addDefinition(ad);
	
		sndSlots = new ArrayList<ApiSlot>();
		// The REFERENCE_SEARCH2 request carries FLAG and the SEARCH_EXPRESSION built in the
		// name-and-link-type constructor; its reply has the REFERENCE_SEARCH fields plus DUMMY
		// before DOMAIN_ID.
		sndSlots.add(new ApiSlot(FLAG, "1", 3, false));
		sndSlots.add(new ApiSlot(SEARCH_EXPRESSION, null, 1, false));

		sndBlocks = new ArrayList<ApiBlock>();
		sndBlocks.add(new ApiBlock(UNNAMED, 1, (char) 0, sndSlots));
	
		rcvSlots = new ArrayList<ApiSlot>();
		rcvSlots.add(new ApiSlot(REFERENCE_ID, null, 3, false));
		rcvSlots.add(new ApiSlot(NAME, null, 1, false));
		rcvSlots.add(new ApiSlot(REVERSE, null, 3, false));
		rcvSlots.add(new ApiSlot(STATE, null, 3, false));
		rcvSlots.add(new ApiSlot(DUMMY, null, 3, false));
		rcvSlots.add(new ApiSlot(DOMAIN_ID, "0", 3, false));
		rcvSlots.add(new ApiSlot(LINK_TYPE, null, 3, "\r\n", false));
		
		rcvBlocks = new ArrayList<ApiBlock>();
		rcvBlocks.add(new ApiBlock(UNNAMED, 0, (char) 0, rcvSlots));
	
		ad = new ApiDefinition(2, "ReferenceType", REFERENCE_SEARCH2, false, false, sndBlocks, rcvBlocks);
		addDefinition(ad);
	
		sndSlots = new ArrayList<ApiSlot>();
		sndSlots.add(new ApiSlot(NAME, null, 1, false));
	
		rcvSlots = new ArrayList<ApiSlot>();
		rcvSlots.add(new ApiSlot(REFERENCE_ID, null, 3, false));
	
		// REFERENCE_CREATE sends just the name and returns the new id, which createDB stores.
		ad = new ApiDefinition(2, "ReferenceType", REFERENCE_CREATE, sndSlots, rcvSlots);
		addDefinition(ad);
	
		sndSlots = new ArrayList<ApiSlot>();
		sndSlots.add(new ApiSlot(REFERENCE_ID, null, 3, false));

		rcvSlots = new ArrayList<ApiSlot>();
	
		// REFERENCE_DELETE has an empty receive list, and deleteDB does not read the result.
		ad = new ApiDefinition(2, "ReferenceType", REFERENCE_DELETE, sndSlots, rcvSlots);
		addDefinition(ad);
	
		sndSlots = new ArrayList<ApiSlot>();
		sndSlots.add(new ApiSlot(REFERENCE_ID, null, 3, false));
		sndSlots.add(new ApiSlot(NAME, null, 1, false));
		// updateDB fills only the id and name of this layout.
		sndSlots.add(new ApiSlot(DUMMY, "-1", 3, false));

		rcvSlots = new ArrayList<ApiSlot>();
		rcvSlots.add(new ApiSlot(REFERENCE_ID, null, 3, false));
	
		ad = new ApiDefinition(2, "ReferenceType", REFERENCE_UPDATE, sndSlots, rcvSlots);
		addDefinition(ad);
    }


	/** String for debug issues. */
    public String toString()
    {
        try {
            return getClass().getName() + "-" + getId();
            
        } catch (Exception ex) {

        	return getClass().getName() + '@' + Integer.toHexString(hashCode());
        }
    }

    
    /**
     * Get a new or additional Object from the DB.
     * 
     * @param key	The key
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    void getDB(final int key) throws ApiException, ApiServerException, FrameworkException 
    {
        // Loads the reference type with the given id through REFERENCE_GET. When an update is
        // pending, a name already set locally is kept and only a null name is filled from the
        // server; otherwise the server name replaces it. The link type is then taken from the
        // record, the id set to key and the state to 3. A null result throws through
        // throwInvalidObjectId.
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ReferenceType", REFERENCE_GET);

        ApiRecordSet rs;
        ApiRecord rec;

        rec = fun.getRecordDefinition();
        rec.addValue(REFERENCE_ID, key);
        fun.addRecord(rec);

        ApiResult res = execute(fun);

        if (res != null) {
            rs = res.getRecordSet(UNNAMED);
            Enumeration enumR = rs.enumRecords();
            rec = (ApiRecord) enumR.nextElement();

            if (isUpdatePending()) {
                if (this.name == null) {
					this.name = rec.getValue(NAME).asString();
					}
                if (this.linkType == Integer.MIN_VALUE) {
					this.linkType = rec.getValue(LINK_TYPE).asInt();	    
					}
            } else {
				this.name = rec.getValue(NAME).asString();
			}
			this.linkType = rec.getValue(LINK_TYPE).asInt();

            this.setId(key);
            setState(3);
        } else {
            throwInvalidObjectId();
		}
    }

    
    void createDB() throws ApiException, ApiServerException, FrameworkException 
    {
        // A missing name fails with ApiException code 107 before any server call is made.
        if (this.name == null) {
            throw new ApiException(107, "name is required!");
		}
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ReferenceType", REFERENCE_CREATE);

        ApiRecordSet rs;
        ApiRecord rec;

        rec = fun.getRecordDefinition();
        rec.addValue(NAME, this.name);
        fun.addRecord(rec);

        ApiResult res = execute(fun);

        if (res != null) {
            rs = res.getRecordSet(UNNAMED);
            Enumeration enumR = rs.enumRecords();
            rec = (ApiRecord) enumR.nextElement();

            // The id returned by REFERENCE_CREATE becomes this object's id; the link type is not
            // sent on create.
            this.setId( rec.getValue(REFERENCE_ID).asInt());
            setState(3);
        } else {
            throwInvalidObjectId();
	}
    }

    boolean deleteDB() throws ApiException, ApiServerException, FrameworkException 
    {
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ReferenceType", REFERENCE_DELETE);

        ApiRecord rec;

        rec = fun.getRecordDefinition();
        // Sends the current id and returns true once execute returns; the result is not inspected,
        // so true says no more than that execute came back.
        rec.addValue(REFERENCE_ID, this.getId());
        fun.addRecord(rec);

        execute(fun);
        
        return true;
    }

    void updateDB() throws ApiException, ApiServerException, FrameworkException 
    {
        ApiFunction fun = new ApiFunction(getSession().getApiSystemSave(), "ReferenceType", REFERENCE_UPDATE);

        ApiRecord rec;

        rec = fun.getRecordDefinition();
        // Sends the current id and name; the link type is not sent and the returned id is not
        // read.
        rec.addValue(REFERENCE_ID, this.getId());
        rec.addValue(NAME, this.name);
        fun.addRecord(rec);
        execute(fun);
    }
    
    void undeleteDB() throws FrameworkException 
    {
        throwMethodNotImplemented("undeleteDB()");
    }

    
	/*
	 * 
	 * BEGIN CUSTOM METHODS 
	 * 
	 * 
	 */
    /**
     * @param linkType The linkType to set.
     */
	protected void setLinkType(int linkType) 
	{
		// Assigns without calling mutator, unlike setName; the name-only search constructor uses
		// it while filling the object from the server record.
		this.linkType = linkType;
	}

	

	/*
	 * 
	 * BEGIN ACCESSOR METHODS 
	 * 
	 * 
	 */
    /**
     * This method returns the link type.
     * Note that a value of <code>getLinkType == PI_REFERENCE</code>
     * means a ProcessInstance, a value of <code>getLinkType == DOC_REFERENCE</code>
     * means a Document.
     */
    public int getLinkType() throws ApiException, ApiServerException, FrameworkException {
		accessor(this.linkType);
	return this.linkType;
    }


    public String getName() throws ApiException, ApiServerException, FrameworkException {
		accessor(this.name);
	return this.name;
    }
	
	/*
	 * 
	 * BEGIN MUTATOR METHODS 
	 * 
	 * 
	 */
	public void setName(String name) throws FrameworkException 
	{
	    // mutator runs before the assignment; updateDB later sends this name to the server.
	    mutator();
	    this.name = name;
	}

}
