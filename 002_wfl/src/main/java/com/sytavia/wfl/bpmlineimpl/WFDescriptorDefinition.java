package com.sytavia.wfl.bpmlineimpl;

import com.sytavia.wfl.bpmline.BpmLineException;
import com.sytavia.wfl.bpmline.api.IWFDescriptorDefinition;
import com.sytavia.wfl.bpmlineimpl.util.BpmLineUtil;

import org.apache.log4j.Logger;

/**
 * Holds the metadata of one descriptor as loaded by initFromDB. It maps the raw type to the
 * descriptor type codes and builds the list of allowed query operators.
 */
public class WFDescriptorDefinition implements IWFDescriptorDefinition {
    int accessMode;

    // Transaktionsflag
    private boolean bDirty;

    // Antwortmodus
    int fetchMode;

    String GUID;

    private int length;

    // Logger
    private Logger log;

    // Konstanten
    private final String mc_DOCID = "DOC_ID";
    private final String mc_PIID = "PI_ID";
    // Metatyp des Deskriptors
    int metaType;

    // Deskriptornamen
    String name;

    String[] newQueryOperators;
    // Konstanten
    private final String OP_EQUAL = "=";
    private final String OP_GREATER = ">";
    private final String OP_GREATEREQUAL = ">=";
    private final String OP_LIKE = "LIKE";
    private final String OP_NULL = "IS NULL";
    private final String OP_NOTNULL = "IS NOT NULL";
    private final String OP_LOWER = "<";
    private final String OP_LOWEREQUAL = "<=";
    private final String OP_UNEQUAL = "<>";
    // diese Variable enthält alle Queryoperatoren für diesen Deskriptor
    String[] origQueryOperators;

    // QueryLiteral für Schlüssel
    String  queryLiteral;

    // Retrieve-Modus
    int  retrieveMode;

    // Deskriptortyp
    int  type;

    // evtl. Wertetyp
    String valueType;
   
    /**
     * Die Session
     */
    private WFSession wfSession;

    /**
     * Vorgang:  Konstruktor der Klasse
     */
    public WFDescriptorDefinition (WFSession wfSession){
        this.wfSession  = wfSession;
        log             = Logger.getLogger (this.getClass ());
        bDirty          = false;
    }

    /**
     * Vorgang: schreibt eine Transaktion fest
     */
    public void commit () throws BpmLineException {
    	BpmLineUtil.methodNotImplemented ();    	
    }

    /**
     * Vorgang: holt den Zugriffsmodus der Klasse
     * @return Zugriffsmodus
     */
    public int getAccessMode () throws BpmLineException {
        return accessMode;
    }

    /**
     * Vorgang: Erzeugt einen neuen Deskriptortyp entsprechend der Vorgaben
     * @return Der generierte Deskriptortyp
     */
    public int getDescriptorType () throws BpmLineException { 
        int retVal = 0;        
         
        /* Makroverteilung */        
        switch (this.type) {            
            // Raw type 12 maps to 10, 1 to 3 and 14 to 8. Every other raw type also yields 10, so
            // unknown types are treated as strings.
            case 12:                                        retVal = 10;
                                                            break;
            case 1:                                         retVal = 3;
                                                            break;
            case 14:                                        retVal = 8;
                                                            break;
            default:                                            retVal = 10;
        }                
        return retVal;
    }

    /**
     * Vorgang: ermittelt den Fetchmode
     * @return Mode des Antwortfetch
     */
    public int getFetchMode () throws BpmLineException {
        return fetchMode;
    }

    /**
     * Vorgang: ermittelt die interne Deskriptornummer
     * @return Deskriptornummer
     */
    public String getGUID () throws BpmLineException {
        return GUID;
    }

    /**
     * Vorgang:   gibt die maximale L?nge f?r Descriptoren des Typs STRING zur?ck
     * @return  maximale L?nge
     */
    public int getLength() {	  	
        return this.length;	  
    }

    
    /**
     * Vorgang: Ermittelt den Metatyp f?r den Deskriptor  
     * @return   Metatyp f?r den Deskriptor
     */
    public int getMetaType() throws BpmLineException {	    	  	
    	return this.metaType;	  
    }
    
    
    
    /**
     * Vorgang: ermittelt den Deskriptornamen
     * @return Der Name des Deskriptors
     */
    public String getName () throws BpmLineException {
        return name;
    }

    /**
     * Vorgang: ermittelt das Query Literal
     * @return entsprechendes QueryLiteral
     */
    public String getQueryLiteral () throws BpmLineException {
        // A query literal exists only from retrieve mode 2 upward.
        if (this.retrieveMode < 2) {
            throw new BpmLineException (525, 99);
        }
        return this.queryLiteral;
    }

    /**
     * Vorgang: ermittelt eine Liste von m?glichen Queryoperatoren
     * @return Array mit Queryoperatoren
     */
    public String[] getQueryOperators () throws BpmLineException {
        // The list is rebuilt on every call, so it always follows the current type and GUID.
        // Operators set with setQueryOperators do not enter this list.
        makeQueryOperators ();
        return origQueryOperators;
    }

    /**
     * Vorgang: ermittelt den int. Retrieve Modus
     * @return Retrieve Modus
     */
    public int getRerieveMode () throws BpmLineException {
        return retrieveMode;
    }

    /**
     * Vorgang: ermittelt den Wertetyp des Deskriptors
     * @return Wertetyp des Deskriptors
     */
    public int getValueType () throws BpmLineException {
        /* Standard: 'vt_any' */
        int retVal = 10;
        // This throws a NullPointerException when no value type was loaded. A name that is not
        // recognised yields 10.
        if (valueType .compareToIgnoreCase ("vt_free") == 0)    retVal = 16;
        else if (valueType .compareToIgnoreCase ("vt_number") == 0)                            retVal = 5;
        else if (valueType .compareToIgnoreCase ("vt_numberleadingzero") == 0)                            retVal = 6;
        else if (valueType .compareToIgnoreCase ("vt_itadate") == 0)                            retVal = 1;
        else if (valueType .compareToIgnoreCase ("vt_alpha") == 0)                              retVal = 11;
        else if (valueType .compareToIgnoreCase ("vt_alphauppercase") == 0)                              retVal = 12;
        else if (valueType .compareToIgnoreCase ("vt_alphalowercase") == 0)                              retVal = 13;
        else if (valueType .compareToIgnoreCase ("vt_alphanumuppercase") == 0)                              retVal = 14;
        else if (valueType .compareToIgnoreCase ("vt_alphanumlowercase") == 0)                              retVal = 15;
        else if (valueType .compareToIgnoreCase ("vt_alphanum") == 0)                            retVal = 0;
        else if (valueType .compareToIgnoreCase ("vt_any") == 0)                            retVal = 10;
        else if (valueType .compareToIgnoreCase ("vt_anyuppercase") == 0)                              retVal = 3;
        else if (valueType .compareToIgnoreCase ("vt_anylowercase") == 0)                              retVal = 2;
        else if (valueType .compareToIgnoreCase ("vt_digit") == 0)                              retVal = 7;
        else if (valueType .compareToIgnoreCase ("vt_digitleadingzero") == 0)                              retVal = 8;
        else if (valueType .compareToIgnoreCase ("vt_currency") == 0)                              retVal = 4;
        else if (valueType .compareToIgnoreCase ("vt_wfdatetime") == 0)                              retVal = 9;
        else if (valueType .compareToIgnoreCase ("vt_signeddigitleadingzero") == 0)                              retVal = 18;
        else if (valueType .compareToIgnoreCase ("vt_signedcurrency") == 0)                              retVal = 19;
        else if (valueType .compareToIgnoreCase ("vt_signednumberleadingzer") == 0)                              retVal = 17;
        return retVal;
    }

    /**
     * Vorgang: initialisiert das Objekt aus der DB
     * @param ddGUID Schlüssel
     * @param ddName Name des Deskriptors
     * @param ddType Typ des Deskriptors
     * @param ddAccessMode Zugriffsmodus für den Deskriptor
     * @param ddRetrieveMode Retrieve-Modus
     * @param ddFetchMode Fetchmodus der Antwort
     * @param ddValueType Wertetyp des Deskriptors
     * @param ddQueryLiteral Query-Literal
     * @throws BpmLineException Fehler bei der Initialisierung
     */
    public void initFromDB (
    	String ddGUID,
        String ddName,
        int ddType,
        int ddAccessMode,
        int ddRetrieveMode,
        int ddState,
        int ddMetaType,
        int ddFetchMode,
        int ddLength,
        String ddValueType,
        String ddQueryLiteral) throws BpmLineException {
       
        // Parameter zuweisen
        type       = ddType;
        accessMode = ddAccessMode;
        fetchMode  = ddFetchMode;
        metaType   = ddMetaType;
        retrieveMode = ddRetrieveMode;
        GUID = ddGUID;
        name = ddName ;
        valueType = ddValueType;
        queryLiteral = ddQueryLiteral;
        length = ddLength;      
        
        /* Query-Literal ermitteln: Präfix "BPMPCA." durch "ca." ersetzen */
        if (ddQueryLiteral != null && 
        	ddQueryLiteral .trim () .toLowerCase () .startsWith (new String ("BPMPCA.") .toLowerCase ()))
            queryLiteral	= new StringBuffer ("ca.") .append (ddQueryLiteral .substring ("BPMPCA." .length ())).toString ();            
        else            	
         	queryLiteral = ddQueryLiteral;        	        
   }

    /**
     * Vorgang: ?berpr?ft, ob das Objekt ver?ndert wurde?
     * @return true oder false, in Abh?ngigkeit ver?ndert oder nicht
     */
    public boolean isDirty () throws BpmLineException {
        return bDirty;
    }

    /**
     * Vorgang: pr?ft, ob der Deskriptor nur lesbar ist?
     * @return true oder false, in Abh?ngigkeit der Schreibf?higkeit
     */
    public boolean isReadOnly () throws BpmLineException {
        // Only access mode 2 counts as read-only. Writes elsewhere require mode 3, so other modes
        // are neither read-only nor writable.
        if (2 == this.accessMode) return true;
        else                                             return false;
    }

    /**
     * Vorgang: setzt den Query-Operator
     */
    private void makeQueryOperators () throws BpmLineException {
        /* Keine g?ltige Retrievemode */
        if (this.retrieveMode < 2) {        
            // Descriptors that cannot be queried (retrieve mode below 2) have no operator list.
            throw new BpmLineException (99, 525, "", null);
        }
       
        int bounds = 0;
        /* Die Operatoren müssen wir nur setzen, wenn es sich um einen QuerybasierendenTyp handelt und nicht um einen
         * internen (DOC_ID und PI_ID,...) */
        if (type != 12 || mc_DOCID.equals (GUID) || mc_PIID.equals (GUID)) {
            bounds = 6;
        } else {        
            bounds = 9;
        }        
        origQueryOperators = new String[bounds];

        /* Die vorgegebenen Operatoren setzen */
        origQueryOperators [0] = OP_EQUAL;
        origQueryOperators [1] = OP_UNEQUAL; 
        origQueryOperators [2] = OP_GREATEREQUAL;
        origQueryOperators [3] = OP_LOWEREQUAL;
        origQueryOperators [4] = OP_GREATER;
        origQueryOperators [5] = OP_LOWER;
        
        /* Zusätzliche Operatoren für String-Deskriptoren */
        if (bounds > 6) {
            origQueryOperators [6] = OP_LIKE;
            origQueryOperators [7] = OP_NULL;
            origQueryOperators [8] = OP_NOTNULL;
        }
    }

    /**
     * Vorgang: holt den letzten g?ltigen Zustand zur?ck
     */
    public void rollback () throws BpmLineException {
    	BpmLineUtil.methodNotImplemented ();    	
    }

    /**
     * Vorgang:  setzt den QueryOperator exklusiv für diesen Deskriptor
     * @param  queryOperators Array von request. operators
     */
    public void setQueryOperators( String[] queryOperators ) throws BpmLineException {
        // Only the array reference is stored and no check is made. The operators returned by
        // getQueryOperators stay unaffected.
        this.newQueryOperators = queryOperators;        
        this.bDirty = true;
    }

}
