package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.api.ApiRecord;
import com.sytavia.wfl.framework.api.ApiRecordSet;
import com.sytavia.wfl.framework.api.ApiResult;
import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Agent extends WriteableObject {
    private static final Log log = LogFactory.getLog(Agent.class);

    /**
     * Integer.MIN_VALUE marks an int field that is not yet loaded or set; processResultOf5844
     * fills only those fields while an update is pending.
     */
    private int type = Integer.MIN_VALUE;
    private String name = null,
            fileName = null,
            serverFileName = null,
            extension = null,
            informationText = null;
    private int     sequenceNumber = Integer.MIN_VALUE;
    private int executionLocation = Integer.MIN_VALUE,
            executionType = Integer.MIN_VALUE;
    /**
     * 1 is the only file location this class ever sets.
     */
    private int fileLocation = 1;
    /**
     * Paths to delete in cleanUp; cleanUp sets this to null, so a later load that adds a path
     * fails.
     */
    private ArrayList filePathList = new ArrayList();

    
    public static final int EXECUTABLE = 1;
    public static final int SCRIPT = 2;
         
    public static final int SERVER_AND_CLIENT_AGENT = 0;  
    public static final int SERVER_AGENT = 1;
    public static final int CLIENT_AGENT = 2;
    public static final int SERVER_TIMER_AGENT = 3;
    public static final int SERVER_AGENT_ONLY = 4;
    
    public static final int UNDEFINED_EXEC_TYPE = 0;
    public static final int WIN32_AGENT = 1;
    public static final int JAVA_AGENT = 2;

    /**
     * Create a new Agent.
     * 
     * @param session
     */
    public Agent(Session session) {
        super(session);
    }

    /**
     * Initialise an Agent with a given agentId
     * 
     * @param session
     * @param agentId
     */
    public Agent(Session session, int agentId) {
        super(session);
        setId(agentId);
    }

    /**
     * Load an existing Agent by name from the server.
     * 
     * @param session
     * @param agentName
     * 
     * @throws FrameworkException
     *             message
     * @throws ApiException
     * @throws ApiServerException
     * 
     */
    public Agent(Session session, String agentName) throws FrameworkException,
            ApiException, ApiServerException {
        super(session);

        try {
            // Single quotes are doubled so the name stays one SQL-style string literal;
            // String.valueOf turns a null name into the text "null".
            ApiResult res = session.getApiCallDefinitions().executeApiCall5844(
                    getSession(), "Name = '" + String.valueOf(agentName).replace("'", "''") + "'");
            ApiRecord rec = null;
            ApiRecordSet rs = null;
            if (res == null) {
                // A null result means no agent has this name.
                throwInvalidObjectName(agentName);
            } else {
                rs = res.getRecordSet(-1);
                Enumeration enumR = rs.enumRecords();
                // Only the first record is read; an empty record set throws from nextElement.
                rec = (ApiRecord) enumR.nextElement();
                setId(rec.getValue(7).asInt());
                setName(rec.getValue(8).asString());
                setIState(0);
                // The stored server file name goes to serverFileName, not fileName, so getFileName
                // stays unset after this constructor.
                setFileName4Server(rec.getValue(9).asString());
                extension = rec.getValue(10).asString();
                informationText = rec.getValue(11).asString();
                type = rec.getValue(12).asInt();
                executionLocation = rec.getValue(15).asInt();
                executionType = rec.getValue(16).asInt();
                // State 3 marks the object as loaded, so later changes go through updateDB.
                setState(3);
            }
        } catch (ApiException apiExceptionObj) {
            throw new FrameworkException(
                    6,
                    "More than one agent-object with name: "
                            + agentName);
        }
    }

    protected void setFileLocation( int location ) {
        this.fileLocation = location;
    }

    @Override
    public String toString() {
        try {
            // getId can throw for an unloaded object; the fallback keeps toString from failing.
            return getClass().getName() + "-" + getId();
        } catch (Exception ex) {
            return getClass().getName() + '@'
                    + Integer.toHexString(hashCode());
        }
    }


    // internal API methods - overriden from WriteableObject -------------------

    /**
     * Internal method Read all information for this Agent from the server.
     * 
     * @param agentId
     *            Id of the Agent
     * @throws ApiException
     * @throws ApiServerException
     * @throws FrameworkException
     */
    @Override
    void getDB(int agentId) throws ApiException, ApiServerException, FrameworkException {
        testForValidKey();
        ApiResult res = null ;
        String selectString = null;
        // 0 and Integer.MIN_VALUE both count as no id, so the lookup falls back to the name and
        // fails only when the name is also empty.
        if (agentId == Integer.MIN_VALUE || agentId == 0)
        {
            // if no id, look for name
            if (name != null && name.length() != 0) {
                selectString = "Name='" + name.replace("'", "''") + "'";
            } else {
                throwInvalidObjectId();
            }
        } else {
            selectString = "ID=" + agentId; 
        }
        res = getSession().getApiCallDefinitions().executeApiCall5844(
                getSession(), selectString);
        ApiRecordSet rs = null ;
        ApiRecord rec = null ;
        processResultOf5844(res);

    }

    /**
     * Proccesses the result of ApiCall5844 to overwrite the attributes of this Agent.
     * 
     * @param res
     * 
     * @throws FrameworkException
     *             message
     * @throws ApiException
     * @throws ApiServerException
     * 
     */
    private void processResultOf5844(ApiResult res) throws FrameworkException,
            ApiException, ApiServerException {
        ApiRecordSet rs;
        ApiRecord rec;
        if (res == null) {
            throwInvalidObjectId();
        } else {
            rs = res.getRecordSet(-1);
            Enumeration enumR = rs.enumRecords();
            rec = (ApiRecord) enumR.nextElement();
            setId(rec.getValue(7).asInt());
            setIState(0);
            // While an update is pending, local edits are kept and only fields still unset are
            // filled from the server.
            if(isUpdatePending()) {
                if(name == null) {
                    name = rec.getValue(8).asString();
                }
                if(fileName == null) {
                    this.fileName = rec.getValue(9).asString();
                }
                if(extension == null) {
                    extension = rec.getValue(10).asString();
                }
                if(informationText == null) {
                    informationText = rec.getValue(11).asString();
                }
                if(type == Integer.MIN_VALUE) {
                    type = rec.getValue(12).asInt();
                }
                if(executionLocation == Integer.MIN_VALUE) {
                    executionLocation = rec.getValue(15).asInt();
                }
                if(executionType == Integer.MIN_VALUE) {
                    executionType = rec.getValue(16).asInt();
                }
            } else {
                // setName and setFileName call mutator(), so they run before the fields below;
                // setFileName also derives extension, which is then overwritten from column 10.
                setName(rec.getValue(8).asString());
                setFileName(rec.getValue(9).asString());
                setFileLocation(1);
                // The loaded file path is recorded so cleanUp can delete it later; each load adds
                // one more entry.
                filePathList.add(rec.getValue(9).asString());
                extension = rec.getValue(10).asString();
                informationText = rec.getValue(11).asString();
                type = rec.getValue(12).asInt();
                executionLocation = rec.getValue(15).asInt();
                executionType = rec.getValue(16).asInt();
            }
        }
    }

    @Override
    void createDB() throws FrameworkException, ApiException, ApiServerException {
        // Name and type are required for the create call; executionLocation and executionType are
        // sent even when they are still Integer.MIN_VALUE.
        if (getName() == null) {
            throw new ApiException(107, "name is required!");
        } else if (type == Integer.MIN_VALUE) {
            throw new ApiException(107, "type is required!");
        } else {
            ApiRecord rec = getSession().getApiCallDefinitions()
                    .executeApiCall5845(getSession(), getName(),
                            informationText, fileName, type, extension,executionLocation,executionType);
            // The new id is taken only if the call returns a record; otherwise the object has no
            // id.
            if (rec != null) {
                setId(rec.getValue(7).asInt());
                setIState(0);
            }
        }
    }

    @Override
    boolean deleteDB() throws FrameworkException, ApiException, ApiServerException {
        testForValidKey();
        getSession().getApiCallDefinitions().executeApiCall5846(getSession(),
                getId());
        // True is returned to the WriteableObject base after the server delete call.
        return true;
    }

    @Override
    void updateDB() throws FrameworkException, ApiException, ApiServerException {
        testForValidKey();
        getSession().getApiCallDefinitions().executeApiCall5847(getSession(),
                                                            getId(),
                                                            getName(),
                                                            informationText,
                                                            getFileName(),
                                                            type,
                                                            extension,
                                                            executionLocation,
                                                            executionType);
    }

    @Override
    void undeleteDB() throws FrameworkException {
        // Agents cannot be undeleted; this always throws.
        throwMethodNotImplemented("undeleteDB()");
    }

    // Public API methods ------------------------------------------------------


    /**
     * Returns whether this object represents an executable or not
     * 
     * @return true if this Agent represents an executable
     * 
     * @throws ApiException
     * @throws FrameworkException 
     */
    public boolean isExecutable() throws ApiException, ApiServerException, FrameworkException {
        accessor(type);
        return type == EXECUTABLE;
    }

    /**
     * Returns whether this object represents a script or not
     * 
     * @return true if the object represents a script
     * 
     * @throws ApiException
     * @throws FrameworkException 
     */
    public boolean isScript() throws ApiException, ApiServerException, FrameworkException {
        accessor(type);
        return type == SCRIPT;
    }

    /**
     * Sets this object to represent an executable
     * 
     * @throws FrameworkException 
     */
    public void setExecutable() throws FrameworkException {
        mutator();
        type = EXECUTABLE;
    }

    /**
     * Sets this object to represent a script
     * 
     * @throws FrameworkException 
     */
    public void setScript() throws FrameworkException {
        mutator();
        type = SCRIPT;
    }

    /**
     * Returns the name of the Agent.
     * 
     * @return agent name
     * 
     * @throws ApiException
     * @throws FrameworkException 
     * 
     */
    public String getName() throws ApiException, ApiServerException, FrameworkException {
        accessor(name);
        return name;
    }

    /**
     * Sets the name of the Agent.
     * 
     * @param name
     *            agent name
     * @throws FrameworkException 
     * 
     */
    public void setName(String name) throws FrameworkException {
        mutator();
        this.name = name;
    }

    /**
     * Returns the name of the main file attached to the Agent.
     * 
     * @return file name
     * @throws FrameworkException 
     * 
     * @throws ApiException
     * @throws ApiServerException
     */
    public String getFileName() throws ApiException, ApiServerException, FrameworkException {
        // A set fileName is returned directly without accessor(), so it works before the object is
        // loaded.
        if(fileName != null) {
           return fileName;
        }
        accessor(fileName);
        return fileName;
    }

    /**
     * Sets the name of the main file attached to the Agent and derives the extension from it.
     * 
     * @param fileName
     *            of the file containing the Agent
     * @throws FrameworkException 
     */
    public void setFileName(String fileName) throws FrameworkException  {
        mutator();
        this.fileName = fileName;
        // The extension is the text after the last dot: "run.cmd" gives "cmd"; a name with no dot
        // gives the whole name. Null throws, and an empty name keeps the old extension.
        if(fileName.length() != 0) {
            extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        }
    }
    /**
     * Set the Name of a File attached to the agent as it is stored in the database.
     * 
     * @param fileName
     *            of the file containing the Agent
     */
    protected void setFileName4Server(String fileName){
        this.serverFileName = fileName;
    }    
    /**
     * Returns the extension of the main file appended to the Agent.
     * 
     * @return extension
     * 
     * @throws ApiException
     * @throws FrameworkException 
     * 
     */
    public String getExtension() throws ApiException, ApiServerException, FrameworkException {
        accessor(extension);
        return extension;
    }

    /**
     * Sets the extension of the main file appended to the Agent.
     * 
     * @param extension
     *            of the file
     * @throws FrameworkException 
     * 
     */
    protected void setExtension(String extension) throws FrameworkException {
        // No mutator() call here, unlike the public setters, so this works in any state.
        this.extension = extension;
    }

    /**
     * Returns the information text of the Agent.
     * 
     * @return informationText
     * 
     * @throws ApiException
     * @throws FrameworkException 
     * 
     */
    public String getInformationText() throws ApiException, ApiServerException, FrameworkException {
        accessor(informationText);
        return informationText;
    }

    /**
     * Sets the information text of the Agent.
     * 
     * @param informationText
     *            of the Agent to be set
     * @throws FrameworkException 
     * 
     */
    public void setInformationText(String informationText) throws FrameworkException {
        mutator();
        this.informationText = informationText;
    }
    
    /**
     * Set the ExecutionLocation of this Agent.
     * @param executionLocation : SERVER_AGENT / CLIENT_AGENT / SERVER_AND_CLIENT_AGENT / SERVER_TIMER_AGENT 
     * @throws FrameworkException 
     */
    public void setExecutionLocation(int executionLocation) throws FrameworkException {
        mutator();
        this.executionLocation = executionLocation;
    }
    
    /**
     * Gets the ExecutionLocation of this Agent.
     * 
     * @return executionLocation SERVER_AGENT / CLIENT_AGENT / SERVER_AND_CLIENT_AGENT / SERVER_TIMER_AGENT
     * @throws FrameworkException 
     */
    public int getExecutionLocation() throws FrameworkException, ApiException, ApiServerException {
        accessor(executionLocation);
        return executionLocation;
    }

    public void setExecutionType(int executionType) throws FrameworkException {
        mutator();
        this.executionType = executionType;
    }
    
    /**
     * Gets the ExecutionType of this Agent.
     * 
     * @return executionType
     * @throws FrameworkException 
     */
    public int getExecutionType() throws FrameworkException, ApiException, ApiServerException {
        accessor(executionType);
        return executionType;
    }

    /**
     * Cleanup method to delete all temporary files of this object.
     * 
     */
    public void cleanUp(){
        File aFile = null;
        // Only files that exist are deleted; failed deletes are ignored. After this the object
        // must not load again.
        for(int i=0; i<filePathList.size(); i++) {
          aFile = new File((String) filePathList.get(i));
          if(aFile.exists()){
              aFile.delete();
          }
        }
        aFile = null;
        filePathList = null;
    }

}
