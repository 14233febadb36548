package com.sytavia.wfl.framework.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The class ApiException is used to subclass the class CWFException to cover api specific errors.
 * 
 * The class is defined in the base-package so that it can be used by classes in the
 * com.sytavia.wfl.framework.api and com.sytavia.wfl.framework.obj package.
 * 
 * A single instance of ApiException can have a nested exception. The error text get by the
 * method getMessage() contains the error code and its meaning (defined below) and the error
 * text plus the class name and error text of the nested exception.
 */
public class ApiException extends CWFException {
    private final static Log log = LogFactory.getLog(ApiException.class);
    
    // Errors for general http/xml usage
    /** Communication failed (socket error) */
    public final static int ERR_IO      =  1;

    /** Error in WFStream processing */
    public final static int ERR_WFIO    =  2;

    /** Error add connection to the connection-factory */
    public final static int ERR_CON_ADD =  3;

    // Error codes of the API-layer
    /** Connection parameter does not match connection of object */
    public final static int ERR_WRONG_CONNECTION = 100;

    /** Function requires valid login */
    public final static int ERR_NO_SESSION       = 101;

    /** Function was not declared */
    public final static int ERR_NO_FUN_DEF       = 102;

    /** Slot was not declared for function */
    public final static int ERR_NO_SLOT          = 103;

    /** Missing argument */
    public final static int ERR_VAL_REQ          = 104;

    /** Specified datatype does not match declared datatype  */
    public final static int ERR_WRONG_TYPE       = 105;

    /** Value of this types was not declared in the slot */
    public final static int ERR_WRONG_VTYPE      = 106;

    /** Mandatory field not set */
    public final static int ERR_MANDATORYFIELD_NOT_SET  = 107;

    /** Either document file or external document reference has to be set */
    public final static int ERR_NEITHER_DOCUMENT_NOR_EXT_DOC_REFERENCE_SET = 108;

    /** Document cannot become an external referenced document.
        DOXiS document already exists. */
    public final static int ERR_EXTERNAL_DOCUMENT_REFERENCE_EXISTS = 109;

    /** External document reference- or type cannot be set. DOXiS document file already exists. */
    public final static int ERR_EXTERNAL_DOCUMENT_REFERENCE_CANNOT_SET = 110;

    /** No template set ! mandatory for creation of an electronic DOXiS document. */
    public final static int ERR_NO_DOC_TEMPLATE_SET = 111;

    /** No valid login for this session! */
    public final static int ERR_INV_SESSION_LOGIN = 112;

    /** This function requires an open connection to the server */
    public final static int ERR_NOT_CONNECTED     = 113;

    /** For a wfs-operation must at least and at most one of a local file or a stream be defined */
    public final static int ERR_ONE_OF_FILE_OR_STREAM     = 114;

    /** The actual server does not support streams for document-transmissions */
    public final static int ERR_NO_STREAM_SUPPORT     = 115;


    // ***** constructor & base-methods *************************************************

    /** constructor */
    public ApiException (int p_iErrno)
      {
        // Without a message or nested exception, getMessage() yields only the code and its text,
        // e.g. "113 - this function requires an open connection to the server!".
        super (p_iErrno,
               CWFException.API_EXCEPTION);
      }

    /**
     *  constructor with nested exception.
     *  @param p_iErrno         int            error number
     *  @param p_oExceptionObj  Throwable      nested exception
     */
    public ApiException (int p_iErrno,  Throwable p_oExceptionObj)
      {
        // The message is passed as null so getMessage() shows the code text followed by the nested
        // exception's class and message, with no "<...>" part.
        super (p_iErrno,
               CWFException.API_EXCEPTION,
               null,  // Message
               p_oExceptionObj);
      }   

    /**
     *
     @param p_iErrno         int        error number
     @param p_sChoice        String     additional information
     */
    public ApiException (int p_iErrno, String p_sChoice)
      {
        // The choice string is stored as the message and appears in angle brackets after the error
        // text, e.g. "115 - ... <actual compatibility-level: 7>".
        super (p_iErrno,
               CWFException.API_EXCEPTION,
               p_sChoice);
      }

    /**
     *
     @param  p_iErrno  int    error number
     @return String   error description
     */
    public String getErrorText (int p_iErrno)
      {
        String sReturn;
        
        // Any code without a case here falls through to the default and is shown as its plain
        // number, so a new ERR_ constant needs a matching case to get readable text.
        switch (p_iErrno)
          {
            
            case ERR_IO:
                sReturn = "general io error!";
                break;
    
            case ERR_WFIO:
                sReturn = "io error in IOStream and its subclasses!";
                break;
    
            case ERR_CON_ADD:
                sReturn = "adding a new connection to server failed!";
                break;
    
            case ERR_WRONG_CONNECTION:
                sReturn = "function call on the wrong connection!";
                break;
    
            case ERR_NO_SESSION:
                sReturn = "no session open!";
                break;
    
            case ERR_NO_FUN_DEF:
                sReturn = "function not defined!";
                break;
    
            case ERR_NO_SLOT:
                sReturn = "slot not defined!";
                break;
    
            case ERR_VAL_REQ:
                sReturn = "value missing!";
                break;
    
            case ERR_WRONG_TYPE:
                sReturn = "type of value does not match type of slot!";
                break;
    
            case ERR_WRONG_VTYPE:
                sReturn = "value type mismatch!";
                break;
    
            case ERR_MANDATORYFIELD_NOT_SET:
                sReturn = "Mandatory field not set!";
                break;
    
            case ERR_NEITHER_DOCUMENT_NOR_EXT_DOC_REFERENCE_SET:
                sReturn = "Either document file "
                              + "or external document reference has to be set!";
                break;
    
            case ERR_EXTERNAL_DOCUMENT_REFERENCE_EXISTS:
                sReturn = "Document cannot become an external referenced document. "
                              + "DOXiS document already exists!";
                break;
    
            case ERR_EXTERNAL_DOCUMENT_REFERENCE_CANNOT_SET:
                sReturn = "External document reference- or type cannot be set, "
                              + "document file already exists!";
                break;
    
            case ERR_NO_DOC_TEMPLATE_SET:
                sReturn = "No template set ! "
                          + "Mandatory for creation of electronic DOXiS document!";
                break;
    
            case ERR_INV_SESSION_LOGIN:
                sReturn = "No valid login for this session!";
                break;
            case ERR_NOT_CONNECTED:
                sReturn = "this function requires an open connection to the server!";
                break;
            case ERR_ONE_OF_FILE_OR_STREAM:
                sReturn = "for the WFS-operation must at least and at most one of a local file or a stream be defined";
                break;
            case ERR_NO_STREAM_SUPPORT:
                // The version named in this text is only wording; checkStreamSupport decides by
                // compatibility level, not by parsing a version string.
                sReturn = "The actual server-version doesn't support streams for document-content-transmissions. The first server-version supporting this feature is 5.1.4.0.";
                break;
            default:
                sReturn = String.valueOf(p_iErrno);
          }
    
        return sReturn;
     }
    

}
