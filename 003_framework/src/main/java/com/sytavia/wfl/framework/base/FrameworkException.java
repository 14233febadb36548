/*
 * Carries a numeric framework error code, an optional message or cause, and an optional free-text
 * extra field. The codes are consecutive int constants from 0 upward, with short aliases for some.
 * getErrorText turns a number into default English text by matching literal case values that must
 * stay aligned with those constants. Construction passes the number on to the superclass
 * CWFException, which is not shown here, and callers such as ExceptionDialog read it back with
 * getErrno() and pass it to getErrorText.
 */
package com.sytavia.wfl.framework.base;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Framework Exception thrown by the Framework if a serious problem
 * occured. These errornumbers are framework errors! All other errors
 * are produced by the DOXiS Server.
 * 
 * 
 */
@SuppressWarnings("serial")
public class FrameworkException extends CWFException
{
  private static final Log log = LogFactory.getLog(FrameworkException.class);
  /**
   * Each code is the previous one plus 1, so ERR_INVALID_TRANSITION is 0, ERR_INVALID_OBJECTSTATE
   * 1, ERR_INVALID_OBJECTID 2, and so on. Inserting or removing a constant in the middle renumbers
   * every later one and breaks the literal cases in getErrorText.
   */
  public static final int ERR_INVALID_TRANSITION = 0;
  public static final int ERR_INVALID_OBJECTSTATE = ERR_INVALID_TRANSITION + 1;
  public static final int ERR_INVALID_OBJECTID = ERR_INVALID_OBJECTSTATE + 1;
  public static final int ERR_NO_METHOD = ERR_INVALID_OBJECTID + 1;
  public static final int ERR_INVALID_LOGINUSER = ERR_NO_METHOD + 1;
  public static final int ERR_NO_DOCFILE = ERR_INVALID_LOGINUSER + 1;
  public static final int ERR_INVALID_OBJECTNAME = ERR_NO_DOCFILE + 1;
  public static final int ERR_INIT_ACT_ALREADY_PD = ERR_INVALID_OBJECTNAME + 1;
  public static final int ERR_NO_START_OBJ_IN_PD = ERR_INIT_ACT_ALREADY_PD + 1;
  public static final int ERR_NO_FROM_OBJ_IN_PD = ERR_NO_START_OBJ_IN_PD + 1;
  public static final int ERR_INVALID_PROCESS_DEFINITION = ERR_NO_FROM_OBJ_IN_PD + 1;
  public static final int ERR_NO_FINAL_OBJ_IN_PD = ERR_INVALID_PROCESS_DEFINITION + 1;
  public static final int ERR_NO_ACTIV_DATE_IN_PD = ERR_NO_FINAL_OBJ_IN_PD + 1;
  public static final int ERR_NOT_AVAILABLE_FOR_DOMAIN = ERR_NO_ACTIV_DATE_IN_PD + 1;
  public static final int ERR_INVALID_POSITION_ID = ERR_NOT_AVAILABLE_FOR_DOMAIN + 1;
  public static final int ERR_INVALID_POSITION_TYPE = ERR_INVALID_POSITION_ID + 1;
  public static final int ERR_ONLY_ONE_STEP = ERR_INVALID_POSITION_TYPE + 1;
  public static final int ERR_ONLY_PREDEFINED = ERR_ONLY_ONE_STEP + 1;
  public static final int ERR_NO_RIGHT_PRIVILEGE = ERR_ONLY_PREDEFINED + 1;
  public static final int ERR_NO_WORK_ITEM = ERR_NO_RIGHT_PRIVILEGE + 1;
  public static final int ERR_NO_PROCESS_INSTANCE = ERR_NO_WORK_ITEM + 1;
  public static final int ERR_NOT_IMPLEMENTED = ERR_NO_PROCESS_INSTANCE + 1;
  public static final int ERR_NO_SOFT_LINK_DELETED = ERR_NOT_IMPLEMENTED + 1;
  public static final int ERR_INVALID_ATTRIBUT = ERR_NO_SOFT_LINK_DELETED + 1;
  public static final int ERR_NO_DIRECTORY = ERR_INVALID_ATTRIBUT + 1;
  public static final int ERR_INVALID_OBJECT_TYPE = ERR_NO_DIRECTORY + 1;
  public static final int ERR_NECCESSARY_OBJECT_NOT_SET = ERR_INVALID_OBJECT_TYPE + 1;
  public static final int ERR_UNKNOWN_FRAMEWORK_EXCEPTION = ERR_NECCESSARY_OBJECT_NOT_SET + 1;
  public static final int ERR_INVALID_ACTION = ERR_UNKNOWN_FRAMEWORK_EXCEPTION + 1;
  public static final int ERR_NOT_ALLOWED_FOR_THAT_ID = ERR_INVALID_ACTION + 1;
  public static final int ERR_NO_VALID_API_SERVER = ERR_NOT_ALLOWED_FOR_THAT_ID + 1;
  public static final int ERR_NO_PAPER_TEMPLATE_ALLOWED = ERR_NO_VALID_API_SERVER + 1;
  public static final int ERR_NO_ELECTRONIC_TEMPLATE_ALLOWED = ERR_NO_PAPER_TEMPLATE_ALLOWED + 1;
  public static final int ERR_INVALID_ATTRIBUTE_CONTAINER = ERR_NO_ELECTRONIC_TEMPLATE_ALLOWED + 1;
  public static final int ERR_WI_SEARCH_REQUEST = ERR_INVALID_ATTRIBUTE_CONTAINER + 1;
  public static final int ERR_PROT_STATE_NOT_CHANGEABLE = ERR_WI_SEARCH_REQUEST + 1;
  public static final int ERR_PROT_STATE_NOT_ALLOWED = ERR_PROT_STATE_NOT_CHANGEABLE + 1;
  public static final int ERR_CWF_TOO_OLD = ERR_PROT_STATE_NOT_ALLOWED + 1;
  public static final int ERR_CWF_TOO_NEW = ERR_CWF_TOO_OLD + 1;
  public static final int ERR_INVALID_PWD_SYNTAX = ERR_CWF_TOO_NEW + 1;
  public static final int ERR_INVALID_PARAMETER = ERR_INVALID_PWD_SYNTAX + 1;
  public static final int ERR_CANNOT_LOCK = ERR_INVALID_PARAMETER + 1;
  public static final int ERR_FOREIGN_WORKITEM = ERR_CANNOT_LOCK + 1;
  public static final int ERR_NO_FILEOBJECT_ALLOWED = ERR_FOREIGN_WORKITEM + 1;
  public static final int ERR_INVALID_DOCUMENT_STRUCTURE = ERR_NO_FILEOBJECT_ALLOWED + 1;
  public static final int ERR_XML_PROCESSING_ERROR = ERR_INVALID_DOCUMENT_STRUCTURE + 1;
  public static final int ERR_NOT_IMPLEMENTED_BY_SERVER = ERR_XML_PROCESSING_ERROR + 1;
  public static final int ERR_INVALID_CONFIDENTIAL_LEVEL = ERR_NOT_IMPLEMENTED_BY_SERVER + 1;
  public static final int ERR_NOT_VALID_FOR_CLONE = ERR_INVALID_CONFIDENTIAL_LEVEL + 1;
  public static final int ERR_NO_BUILD_TIME = ERR_NOT_VALID_FOR_CLONE + 1;
  public static final int ERR_INPUT_STREAM_CONSUMED = ERR_NO_BUILD_TIME + 1;
  public static final int ERR_PARAMETER_TASK_NAME_TOO_LONG = ERR_INPUT_STREAM_CONSUMED + 1;
  public static final int ERR_ADHOC_TEMPLATES_EXISTS = ERR_PARAMETER_TASK_NAME_TOO_LONG + 1;
  public static final int ERR_NO_ADHOC_POSSIBLE = ERR_ADHOC_TEMPLATES_EXISTS + 1;
  public static final int ERR_NO_RUNTIME_OBJECT = ERR_NO_ADHOC_POSSIBLE + 1;
  /**
   * The highest code, 55. A new code belongs after this line, with a matching case added to
   * getErrorText.
   */
  public static final int ERR_INVALID_FOLDER_ID = ERR_NO_RUNTIME_OBJECT + 1;

  // shortcuts
  public static final int ERR_INV_TRANSITION           = ERR_INVALID_TRANSITION;
  /**
   * These aliases hold the same int values as the long names, so a check against either name
   * matches the same exception; e.g. ERR_INV_PARAMETER is 40.
   */
  public static final int ERR_INV_OBJECTSTATE          = ERR_INVALID_OBJECTSTATE;
  public static final int ERR_INV_OBJECTID             = ERR_INVALID_OBJECTID;
  public static final int ERR_INV_LOGINUSER            = ERR_INVALID_LOGINUSER;
  public static final int ERR_INV_PARAMETER            = ERR_INVALID_PARAMETER;
  public static final int ERR_INV_PWD_SYNTAX           = ERR_INVALID_PWD_SYNTAX;
  public static final int ERR_INV_ATTRIBUT             = ERR_INVALID_ATTRIBUT;
  public static final int ERR_INV_ATTRIBUTE_CONTAINER  = ERR_INVALID_ATTRIBUTE_CONTAINER;
  public static final int ERR_INV_PROCDEF              = ERR_INVALID_PROCESS_DEFINITION;
  public static final int ERR_INV_OBJECTNAME    = ERR_INVALID_OBJECTNAME;

  // add additional information field
  private String additionalInformation = null;

  // constructor
  public FrameworkException(int errno)
  {
    // Each constructor hands errno on with a fixed 0 as the second superclass argument; this one
    // sets no message and no cause.
    super(errno, 0);
  } // end constructor

  // constructor
  public FrameworkException(int errno, String message)
  {
    // Same as above, with a message passed to the superclass.
    super(errno, 0, message);
  } // end constructor

  // constructor
  public FrameworkException(int errno, Throwable exception)
  {
    // Passes a null message together with the cause, so only the error number and the wrapped
    // throwable are supplied.
    super(errno, 0, null, exception);
  } // end constructor

  // constructor
  public FrameworkException(int errno, String message, Throwable exception)
  {
    // Supplies number, message and cause together.
    super(errno, 0, message, exception);
  } // end constructor

  /**
   * set the additional information string
   * @param additionalInfo the additional information
   */
  public void setAdditionalInformation(String additionalInfo) {
    // Separate from the message and from getErrorText; it stays null until this setter is called
    // and can be replaced later.
    this.additionalInformation = additionalInfo;
  }

  /**
   * get the additional information string
   * @return the additional information
   */
  public String getAdditionalInformation() {
    // Returns null when setAdditionalInformation was never called.
    return (this.additionalInformation);
  }

  /**
   * get the default message for a errno
   * @param errno
   * @return default message text
   */
  public String getErrorText (int errno)
  {
    // Works on the errno argument, not on this exception's own number, so callers pass getErrno()
    // themselves. The cases are numeric literals rather than the constant names, so they only
    // agree with the constants while the +1 chain stays in its present order; e.g. case 40 is the
    // text for ERR_INVALID_PARAMETER.
    switch(errno){
        case 0: return("invalid transition!");
        case 1: return("invalid object state!");
        case 2: return("invalid object ID!");
        case 3: return ("method not implemented!");
        case 4: return ("invalid log on user or password!");
        case 5: return ("document contains no data file!");
        case 6:  return ("invalid unique object name!");
        case 7:  return ("the start activity is already in the process definition!");
        case 8:  return ("invalid process definition: no start activity!");
        case 9:  return ("the from - activity is not part of the process definition!");
        case 10: return ("invalid process definition");
        case 11: return ("invalid process definition: no final activity!");
        case 12: return ("invalid process definition: no activation date!");
        case 13: return ("method not available for an external domain search result!");
        case 14: return ("invalid position id for the provided object!");
        case 15: return ("invalid position type, only organization related positions are allowed!");
        case 16: return ("only one step (one single participant or a set of parallel participants) "
                         + "is allowed to be inserted at runtime!");
        case 17: return ("only predefined participants are allowed for this activity!");
        case 18: return ("no right to change privileges!");
        case 19: return ("active workitem has to be set!");
        case 20: return ("process instance id has to be set!");
        case 21: return ("provided method not implemented !");
        case 22: return ("No softlink deleted !");
        case 23: return ("Invalid name of attribut!");
        case 24: return ("Couldn't create working directory");
        case 25: return ("Wrong object type specified! can't proceed! aborting immediately");
        case 26: return ("Neccessary parameter object is invalid: ");
        case 27: return ("Unknown framework exception");
        case 28: return ("This action is not allowed in that case");
        case 29: return ("A getDB() for a main-folder is not allowed!");
        case 30: return ("No valid workflow server connection available! (maybe session logged out)");
        case 31: return ("No DocumentTemplate with medium-id PAPER is allowed here!");
        case 32: return ("No DocumentTemplate with medium-id ELECTRONIC is allowed here!");
        case 33: return ("AttributeContainer could not be loaded!");
        case 34: return ("Could not start SearchRequest!");
        case 35: return ("Prot_state for event desc not changeable (internal event desc)");
        case 36: return ("This loggingStatus is not allowed");
        case 37: return ("Incompatible framework and server-versions. (CWF/J is older than the server)");
        case 38: return ("Incompatible framework and server-versions. (CWF/J is newer than the server)");
        case 39: return ("Error while checking the pwd-syntax!");
        case 40: return ("Wrong parameter value");
        case 41: return ("An attempt to lock a workitem, a processinstance or a document internally by the framework failed");
        case 42: return ("the workitem doesn't belong to the actual process-instance");
        case 44: return ("the document has an invalid logical structure");
        case 45: return ("XML processing error");
        case 46: return ("Feature/Method is not implemented in this workflow server version!");
        case 47: return ("invalid confidential level !");
        case 49: return ("Build time features are not supported yet.");
        case 50: return ("Attempted to use an input stream which has already been consumed in a previous call.");
        case 51: return ("taskName too long. Only 30 chars are allowd for taskName");
        case 52: return ("AdHocTemplatesDefinition is existing!");
        case 53: return ("This Activity is not enabled for AdHocTasks!");
        case 54: return ("This ProcessObject has no link to a ProcessInstance or a Process!");
        case 55: return ("This workListId does not exist!");
    }
    // A number with no case, for example 56 or -1, returns its decimal digits as text, so the
    // result is never null.
    return (String.valueOf(errno));
  }
}
