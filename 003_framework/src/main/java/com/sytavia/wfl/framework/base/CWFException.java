package com.sytavia.wfl.framework.base;

import java.io.PrintStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Basis class for all framework exceptions. An exception carries an error code, an
 * exception type, an optional message and an optional nested exception.
 */

public class CWFException extends Exception {
    private final static Log log = LogFactory.getLog(CWFException.class);
    
    private int errno;
    /**
     * Every constructor sets this field, so Integer.MIN_VALUE is never seen on a constructed
     * instance.
     */
    private int exceptionType = Integer.MIN_VALUE;
    private String message = null;
    private Throwable exception = null;
    protected static final int FRAMEWORK_EXCEPTION = 0;
    protected static final int API_EXCEPTION = 1;
    protected static final int API_SERVER_EXCEPTION = 2;


    protected CWFException (int p_iErrno, int p_iExceptionType) {
        errno = p_iErrno;
        exceptionType = p_iExceptionType;
    }


    protected CWFException (int p_iErrno, int p_iExceptionType, String p_sMessage) {
        errno = p_iErrno;
        exceptionType = p_iExceptionType;
        message = p_sMessage;
    }


    protected CWFException (int p_iErrno, int p_iExceptionType, String p_sMessage, Throwable p_oExceptionObj) {
        errno = p_iErrno;
        exceptionType = p_iExceptionType;
        message = p_sMessage;
        exception = p_oExceptionObj;
    }


    /**
     * Returns the value defined by the framework authors to identify the error happened.
     * The meaning of the error codes differs for each class (subclass) due to the fact that
     * the codes are defined by the class as static fields in this class. For that reason
     * users should not check for error code values.
     *
     * @return  error code that describes the error occurred
     */
    public int getErrno () {
        return errno;
    }


    /**
     * Returns a description of the error as returned by {@link #getErrorText(int)}
     * for the error code of this exception.
     *
     * @return description of the error
     */
    public String getErrorText () {
        return getErrorText (errno);
    }


    /**
     * Returns a description of the error identified by the error code. This base
     * implementation returns an empty string; subclasses provide the descriptions.
     *
     * @param   errnoActual     error code that identifies an error
     * @return  description of the error identified by the error code
     */
    public String getErrorText (int errnoActual) {
        // Subclasses override this; a direct CWFException shows "errno - " with nothing after the
        // dash.
        String value = "";

        return (value);
    }


    /**
     * Returns a description of the error caused. The description contains the error
     * code and its meaning. In addition it shows the error text from the 
     * nested exception.
     *
     * @return  error description
     */
    public String getMessage() {
        String s = "";

        // An empty message is treated like null, so no empty "<>" is appended.
        if (message == null || message.length() == 0)
            s += errno + " - " + getErrorText(errno);
      else
          s += errno + " - " + getErrorText(errno) + " <"  + message+ ">";

        // The nested exception adds only its class and message here; its stack trace is printed
        // only by printStackTrace.
        if (exception != null)
            s += " :: " + exception.getClass().toString() + " :: " +
                 exception.getMessage() ;

        return s;
    }


    /**
     * Prints trace of exception.
     */
    public void printStackTrace () {
        printStackTrace(System.err);
    }


    /**
     * Prints to the stream stack trace of exception if existent. In addition it shows the error text from the 
     * nested exception.
     *
     * @param s stream to print the stack trace of the exception
     */
    public void printStackTrace (PrintStream s) {
        // Locking the stream keeps the header line and the nested trace together when other
        // threads print to the same stream.
        synchronized (s) {
            if (exception != null) {
                String m = "";
                // The header is written as bytes in the platform default encoding.
                m += getClass () + ": ";

                if (message == null || message.length() == 0)
                    m += errno + " - " + getErrorText(errno);
                else
                    m += errno + " - " + getErrorText(errno) + " <"  + message+ ">";

                m += "\n";
                try {
                    s.write(m.getBytes ());
                    s.flush();
                } catch (Exception e) {
                    // ignore write errors
                }

                // With a nested exception only its trace is printed, not the trace of this
                // exception; without one the normal trace is used.
                exception.printStackTrace(s);
            } else {
                super.printStackTrace(s);
            }
        }
    }


}
