package com.sytavia.wfl.framework.base;

import com.sytavia.wfl.framework.api.ApiServer;
import com.sytavia.wfl.framework.api.ApiServers;
import com.sytavia.wfl.framework.obj.Document;
import com.sytavia.wfl.framework.obj.ManualActivity;
import com.sytavia.wfl.framework.obj.ProcessInstance;
import com.sytavia.wfl.framework.obj.Session;
import com.sytavia.wfl.framework.obj.WorkItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Some reusable functionality.
 */
public class CwfUtils {
    private final static Log log = LogFactory.getLog(CwfUtils.class);

    /**
     * This writer will just consume the provided characters. All calls to
     * writer methods will just return without taking any affect.
     */
    public static Writer NULL_WRITER = new Writer() {
            public void close () throws java.io.IOException {}
            public void flush () throws java.io.IOException {}
            public void write (char cbuf[], int off, int len) throws java.io.IOException {}
        };


    // Static-methods

    /**
     * Compare two dot-separated numeric versions part by part.
     * Returns -1 if the first version is lower, 1 if it is higher, otherwise 0.
     */
    public static int compareWorkflowVersions (String p_sSourceVersion, String p_sDestinationVersion) {
        // sourcePos and destinationPos are the start of the next unread part of each version;
        // sourceHasMore and destinationHasMore stay true while that version has parts left.
        int sourcePos = 0;
        int destinationPos = 0;
        int index = 0;
        boolean sourceHasMore = true;
        boolean destinationHasMore = true;
        String sourcePart = null;
        String destinationPart = null;
        // Missing parts count as 0, so "5.1" and "5.1.0" compare equal, while "5.1.4" is higher
        // than "5.1" because 4 > 0.
        do {
            int sourceNumber = 0;
            int destinationNumber = 0;
            if (sourceHasMore) {
                if ((index = p_sSourceVersion.indexOf('.', sourcePos)) != -1) {
                    sourcePart = p_sSourceVersion.substring(sourcePos, index).trim();
                } else {
                    sourcePart = p_sSourceVersion.substring(sourcePos, p_sSourceVersion.length()).trim();
                    sourceHasMore = false;
                }
                // An empty part such as the one in "5..1" or a trailing dot ends that version, so
                // later parts are ignored.
                if (sourcePart.length() > 0) {
                    // A non-numeric part makes Integer.parseInt throw NumberFormatException to the
                    // caller; a null version throws NullPointerException.
                    sourceNumber = Integer.parseInt(sourcePart);
                    // When no dot was found index is -1, so sourcePos becomes 0, but sourceHasMore
                    // is already false and sourcePos is not read again.
                    sourcePos = index + 1;
                } else {
                    sourceHasMore = false;
                }
            }
            if (destinationHasMore) {
                if ((index = p_sDestinationVersion.indexOf('.', destinationPos)) != -1) {
                    destinationPart = p_sDestinationVersion.substring(destinationPos, index).trim();
                } else {
                    destinationPart = p_sDestinationVersion.substring(destinationPos, p_sDestinationVersion.length()).trim();
                    destinationHasMore = false;
                }
                if (destinationPart.length() > 0) {
                    destinationNumber = Integer.parseInt(destinationPart);
                    destinationPos = index + 1;
                } else {
                    destinationHasMore = false;
                }
            }

            // The first part that differs decides, e.g. "5.10" against "5.9" gives 1 because 10 >
            // 9 as numbers, not as text.
            if (sourceNumber < destinationNumber) {
                return -1;
            }
            if (sourceNumber > destinationNumber) {
                return 1;
            }
        } while (sourceHasMore || destinationHasMore);

        return 0;
    }


  /**
   * Fabricate an <code>Enumeration</code> with exactly one element. The resulting
   * Enumeration is not thread safe.
   */
    public static Enumeration singleElementEnumeration (final Object singleObject)
      {
        return new Enumeration() {
                boolean consumed = false;

                public boolean hasMoreElements() {
                    return ! consumed;
                }

                public Object nextElement() {
                    if (consumed)
                        throw new NoSuchElementException();
                    else {
                        consumed = true;
                        return singleObject;
                    }
                }
            };
    }


 /**
  * Close ei if it is not null. Log any IOException.
  */
    public static void quietClose (InputStream ei)
      {
        if (ei != null) {
            try {
                ei.close();
            } catch (java.io.IOException exception) {
                log.warn (exception, exception);
            }
        }
    }

 /**
  * Close eo if it is not null. Log any IOException.
  */
    public static void quietClose (OutputStream eo) {
        if (eo != null) {
            try {
                eo.close();
            } catch (java.io.IOException exception) {
                log.warn (exception, exception);
            }
        }
    }

    public static void quietClose (Reader rd) {
        if (rd != null) {
            try {
                rd.close();
            } catch (java.io.IOException exception) {
                log.warn (exception, exception);
            }
        }
    }


    public static void quietClose (Writer wr) {
        if (wr != null) {
            try {
                wr.close();
            } catch (java.io.IOException exception) {
                log.warn (exception, exception);
            }
        }
    }


    public static void quietClose (Session s) {
        if (s != null) {
            try {
                s.logout();
            } catch (Throwable e) {
                // Throwable is caught so a failing logout cannot hide an exception already being
                // handled by the caller.
                log.warn (null, e);
            }
        }
    }


    public static void quietStopWorkGroup (Session s) {
        if (s != null) {
            try {
                s.stopWorkGroup();
            } catch (Throwable e) {
                log.warn (null, e);
            }
        }
    }


    public static void quietStopDeputy (Session s) {
        if (s != null) {
            try {
                s.stopDeputy();
            } catch (Throwable e) {
                log.warn (null, e);
            }
        }
    }


    public static void quietClose (ApiServer s) {
        if (s != null) {
            try {
                s.disconnectServer();
            } catch (Throwable e) {
                log.warn (null, e);
            }
        }
    }


    public static void quietClose (ApiServers s) {
        if (s != null) {
            try {
                s.disconnect();
            } catch (Throwable e) {
                log.warn (null, e);
            }
        }
    }


    public static void quietDelete (File f) {
        if (f != null && !f.delete()) {
            log.warn ("failed to delete " + f.getAbsolutePath());
        }
    }


    public static void quietJoin (Thread t) {
        if (t != null) {
            try {
                // The wait has no timeout; an interrupt is logged and the interrupt status is not
                // restored.
                t.join();
            } catch (Throwable exception) {
                log.warn (exception, exception);
            }
        }
    }


    /**
     * Release the current lock on the provided object. If an error occurs the error
     * will just be logged and there is no further action.
     */
    public static void quietReleaseLock (WorkItem o) {
        if (o != null) {
            try {
                o.releaseLock();
            } catch (Throwable exception) {
                log.warn (null, exception);
            }
        }
    }


    /**
     * Release the current lock on the provided object. If an error occurs the error
     * will just be logged and there is no further action.
     */
    public static void quietReleaseLock (WorkItem o, int lockType) {
        if (o != null) {
            try {
                o.releaseLock(lockType);
            } catch (Throwable exception) {
                log.warn (null, exception);
            }
        }
    }


    /**
     * Release the current lock on the provided object. If an error occurs the error
     * will just be logged and there is no further action.
     */
    public static void quietReleaseLock (Document o) {
        if (o != null) {
            try {
                o.releaseLock();
            } catch (Throwable exception) {
                log.warn (null,exception);
            }
        }
    }


    /**
     * Release the current lock on the provided object. If an error occurs the error
     * will just be logged and there is no further action.
     */
    public static void quietReleaseLock (Document o, int lockType) {
        if (o != null) {
            try {
                o.releaseLock(lockType);
            } catch (Throwable exception) {
                log.warn (null, exception);
            }
        }
    }


    /**
     * Release the current lock on the provided object. If an error occurs the error
     * will just be logged and there is no further action.
     */
    public static void quietReleaseLock (ProcessInstance o) {
        if (o != null) {
            try {
                o.releaseLock();
            } catch (Throwable exception) {
                log.warn (null, exception);
            }
        }
    }


    /**
     * Release the current lock on the provided object. If an error occurs the error
     * will just be logged and there is no further action.
     */
    public static void quietReleaseLock (ProcessInstance o, int lockType) {
        if (o != null) {
            try {
                o.releaseLock(lockType);
            } catch (Throwable exception) {
                log.warn (null, exception);
            }
        }
    }


    /**
     * Release the current lock on the provided object. If an error occurs the error
     * will just be logged and there is no further action.
     */
    public static void quietReleaseLock (ManualActivity o) {
        if (o != null) {
            try {
                o.releaseLock();
            } catch (Throwable exception) {
                log.warn (null, exception);
            }
        }
    }


    /**
     * Copy the content of the provided reader to the provided writer.
     * Uses a buffer by default.
     * throws IOException if reading or writing fails
     */
    public static void copyData (Reader rd, Writer wr) throws IOException {
        copyData (rd, wr, 1024);
    }


    /**
     * Copy the content of the provided reader to the provided writer
     * using a buffer of the given size.
     * throws IOException if reading or writing fails
     */
    public static void copyData (Reader rd, Writer wr, int bufferSize) throws IOException {
        char[] buff = new char[bufferSize];
        int num;
        // Stops on -1 at end of input; a read of 0 would also stop, so bufferSize must be at least
        // 1.
        while ((num = rd.read (buff)) > 0)
            wr.write (buff, 0, num);
    }


    /**
     * True if both o1 and o2 are null or
     * if both object are non-null and equal according to their equals()
     * methods.
     */
    public static boolean equals (Object o1, Object o2) {
        if (o1 == null)
            return o2 == null;
        else
            return o2 != null && o2.equals(o1);
    }


    /**
     * Only "on", "true" or "1" count as true, ignoring case and surrounding blanks; null and
     * anything else give false.
     */
    public static boolean booleanServerParameterIsTrue (String p_sValue) {
        if (p_sValue == null) return false;
        p_sValue = p_sValue.trim();
        return p_sValue.equalsIgnoreCase ("on") ||
            p_sValue.equalsIgnoreCase ("true") ||
            p_sValue.equalsIgnoreCase ("1");
    }


    /**
     * This is not the negation of booleanServerParameterIsTrue: null or an unknown value is
     * neither true nor false.
     */
    public static boolean booleanServerParameterIsFalse (String p_sValue) {
        if (p_sValue == null) return false;
        p_sValue = p_sValue.trim();
        return p_sValue.equalsIgnoreCase ("off") ||
            p_sValue.equalsIgnoreCase ("false") ||
            p_sValue.equalsIgnoreCase ("0");
    }


    public static String getLineSeparator () {
        return System.getProperty ("line.separator");
    }


    /**
     * An instance of a fourth CWFException subclass is wrapped in a RuntimeException so this
     * method never returns normally.
     */
    public static void throwConcreteCWFException (CWFException p_oException) throws ApiException, ApiServerException, FrameworkException {
        if (p_oException instanceof ApiException)
            throw (ApiException)p_oException;
        else
          if (p_oException instanceof ApiServerException)
            throw (ApiServerException)p_oException;
          else
            if (p_oException instanceof FrameworkException)
              throw (FrameworkException)p_oException;
            else
              throw new RuntimeException (p_oException);
    }


  /**
   * Check if a server supports streaming.
   * @param p_oSession The session object.
   * @throws ApiException If the used server doesn't support streams for documentcontent-transmission.
   */
    public static void checkStreamSupport (Session p_oSession) throws ApiException {
        int iLevel = p_oSession.getApiServer().getCurrentCompatibilityLevel();
        // Levels below 8 are taken as servers without stream support for document content.
        if (iLevel < 8)
            throw new ApiException (ApiException.ERR_NO_STREAM_SUPPORT,
                                    "actual compatibility-level: "+iLevel);
    }


    public static String parseCwfVersion ()
      {
        return parseWflVersion("wfl-cwf-version");
    }


    public static String parseWflVersion (String p_sBundle)
      {
        String sVersion = "UNKNOWN version";

        try
          {
            // Using the context class loader lets the bundle be found in the caller's class path
            // and not only this class's.
            ClassLoader oClassLoader = Thread.currentThread().getContextClassLoader();
            ResourceBundle oBundle = ResourceBundle.getBundle (p_sBundle,
                                                               Locale.getDefault(),
                                                               oClassLoader);
            // Any failure, including a missing bundle or key, leaves "UNKNOWN version" and logs an
            // error instead of throwing.
            sVersion = oBundle.getString ("version");
          }
        catch (Exception exception)
          {
            log.error ("No valid wfl version information found");
          }

        return sVersion;
    }

}
