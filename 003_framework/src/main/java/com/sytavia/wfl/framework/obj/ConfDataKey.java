package com.sytavia.wfl.framework.obj;

import com.sytavia.wfl.framework.base.ApiException;
import com.sytavia.wfl.framework.base.ApiServerException;
import com.sytavia.wfl.framework.base.FrameworkException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Diese Klasse wird benutzt beim Abfrage von einem oder mehreren AppData Objekten
 * Mit dieser Klasse wird festgestellt, wie die Abfrage stattfinden soll
 *
 */

public class ConfDataKey
{
    private static final Log log = LogFactory.getLog(ConfDataKey.class);
    protected String appGUID = null;
    protected String dataType = null;
    protected String dataGUID = null;

    
    /**
     * Constructor to create ConfData key 
     * @param session Session, das Objekt of the session the ConfData key in 
     */
    public ConfDataKey(Session session)
    {
    }
    
    
    /**
     * Constructor to init ConfData key 
     * @param session Session, das Objekt of the session the ConfData key in 
     * @param appGUID das Parameter des App-GUID
     * @param dataType DataType value
     * @param dataGUID das Parameter des zugehörigen GUIDs
     */
    public ConfDataKey(Session session, String appGUID, String dataType, String dataGUID)
    {
        this.appGUID = appGUID;
        this.dataType = dataType;
        this.dataGUID = dataGUID;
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
}
