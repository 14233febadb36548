package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Objekt repräsentiert ein einzelnes App Data in der Datenbank
 * <br> es beinhaltet:
 * <br>	dataID 		- die int ID des Eintrags
 * <br>	appGUID 	- String des App Id
 * <br>	dataGUID 	- String des zugehoerigen Id
 * <br>	dataType 	- String die Art des Eintrags
 * <br>	dataFileContent - String als Text des Dateninhalts
 *
 */

public class ConfDataEntry
{
    private static final Log log = LogFactory.getLog(ConfDataEntry.class);
    
    /**
     * Integer.MIN_VALUE marks an entry not yet read from the server; updates send this id as it
     * stands.
     */
    protected int dataID = Integer.MIN_VALUE;
    protected String appGUID = null;
    protected String dataType = null;
    protected String dataGUID = null;
    protected String dataFileContent = null;

    
    /**
     * Constructor to create ConfDataEntry object for newly created entry
     * @param session Session, das Objekt der Session, in der das Instanz arbeitet
     */
    public ConfDataEntry(Session session)
    {
    }
    
    
    /**
     * Constructor to create ConfDataEntry object using the given parameters
     * @param session Session, das Objekt der Session, in der das Instanz arbeitet
     * @param appGUID das Parameter des App GUID 
     * @param dataType das Parameter der Art des Eintrags 
     * @param dataGUID das Parameter des zugehörigen GUID 
     * @param dataFileContent das Data content String 
     */
    public ConfDataEntry(Session session, String appGUID,  String dataType, String dataGUID, String dataFileContent) throws FrameworkException, ApiException, ApiServerException
    {
        this.appGUID = appGUID;
        this.dataType = dataType;
        this.dataGUID = dataGUID;
        this.dataFileContent = dataFileContent;
    }


    /**
     * Constructor to create ConfDataEntry object using ConfData data
     * @param session Session, das Objekt der Session, in der das Instanz arbeitet
     * @param appDataID ID des Eintrags in der Datenbank
     * @param appGUID das Parameter des App GUID 
     * @param dataType das Parameter der Art des Eintrags 
     * @param dataGUID das Parameter des zugehörigen GUID 
     * @param dataFileContent das Data content String 
     */
    protected ConfDataEntry(Session session, int appDataID, String appGUID, String dataType, String dataGUID, String dataFileContent) throws FrameworkException, ApiException, ApiServerException
    {
        this.dataID = appDataID;
        this.appGUID = appGUID;
        this.dataType = dataType;
        this.dataGUID = dataGUID;
        this.dataFileContent = dataFileContent;
    }
    

    /**
     * Kept protected so that only this package can see or set the server id.
     */
    protected int getDataID() throws FrameworkException, ApiException, ApiServerException
    {
        return this.dataID;
    }
    
    protected void setDataID(int dataID) throws FrameworkException, ApiException, ApiServerException
    {
        this.dataID= dataID;
    }
    

    public String getAppGUID() throws FrameworkException, ApiException, ApiServerException
    {
        return this.appGUID;
    }
    
    public void setAppGUID(String appGUID) throws FrameworkException, ApiException, ApiServerException
    {
        this.appGUID= appGUID;
    }
    

    public String getDataGUID() throws FrameworkException, ApiException, ApiServerException
    {
        return this.dataGUID;
    }
    
    public void setDataGUID(String dataGUID) throws FrameworkException, ApiException, ApiServerException
    {
        this.dataGUID= dataGUID;
    }
    

    public String getDataType() throws FrameworkException, ApiException, ApiServerException
    {
        return this.dataType;
    }
    
    public void setDataType(String dataType) throws FrameworkException, ApiException, ApiServerException
    {
        this.dataType= dataType;
    }
    

    public String getData() throws FrameworkException, ApiException, ApiServerException
    {
        return this.dataFileContent;
    }
    
    public void setData(String dataFileContent) throws FrameworkException, ApiException, ApiServerException
    {
        this.dataFileContent= dataFileContent;
    }
    
}
