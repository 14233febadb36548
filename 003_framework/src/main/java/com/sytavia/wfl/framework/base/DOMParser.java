package com.sytavia.wfl.framework.base;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * DOMParser is a wrapper for the document-builder of the XML-parser that is used.
 * 
 * The builder that is used can be specified by the jvm-property
 * ser.doxis.cwf.xml.documentBuilderFactory. If this system-property exists
 * it will be interpreted as the name of a class that implements the
 * javax.xml.parsers.DocumentBuilderFactory. This class will be instantiated
 * by its parameterless constructor.
 * 
 * If we do not specify any class (either by system-property "ser.doxis.cwf.xml.documentBuilderFactory"
 * or by META-INF/services/javax.xml.parsers.DocumentBuilderFactory) then the jvm
 * will use the default-provider-algorithm. (=look for some files in META-INF/services
 * or just take the default parser with the rt.jar)
 */
public class DOMParser
  implements ErrorHandler
  {
    private final static Log log = LogFactory.getLog(DOMParser.class);

    /**
     * The character-encoding that is used to read and write files
     * containing document-definitions.
     */
    public final static String FILE_ENCODING = "ISO-8859-15";

    private final static String DOCUMENT_BUILDER_PROPERTY = "ser.doxis.cwf.xml.documentBuilderFactory";

    private DocumentBuilder docBuilder;

    /**
     * Create and configure a new DOMParser.
     */
    public DOMParser ()
      {
        this (false);
      }

    /**
     * Create and configure a new DOMParser. The parser may be nonvalidating 
     * or validating.
     */
    public DOMParser (boolean p_bValidating) {
        DocumentBuilderFactory docBuilderFactory = null;

        String sClassName = System.getProperty (DOCUMENT_BUILDER_PROPERTY);
        // An empty property counts as unset and the standard provider lookup is used.
        if (sClassName != null && sClassName.length() != 0)
          {
            try
              {
                // *** load the class
                docBuilderFactory = (DocumentBuilderFactory)Class.forName (sClassName).newInstance();
              }
            catch (Throwable exception)
              {
                log.error (exception, exception);
                // A class that cannot be loaded, built or cast to DocumentBuilderFactory aborts
                // construction instead of falling back to the default.
                throw new IllegalArgumentException ("invalid class-name \""+sClassName+"\" in the system-property "
                    +DOCUMENT_BUILDER_PROPERTY+" ("+exception+"); "
                    +"expected an existing class implementing "
                    +DocumentBuilderFactory.class.getName()
                    +" having a public parameterless constructor");
              }
          }
        else
          docBuilderFactory = DocumentBuilderFactory.newInstance();

        // Load external DTDs only when validating; the attribute is ignored
        // if the factory does not support it.
        try {
            docBuilderFactory
              .setAttribute ("http://apache.org/xml/features/nonvalidating/load-external-dtd",
                             p_bValidating? Boolean.TRUE : Boolean.FALSE);
        } catch (IllegalArgumentException exc) {
        }

        // Do not resolve external entities; ignored if the factory does not support it.
        try {
            // Both features are set in one try, so if the first is unsupported the second is not
            // attempted.
            docBuilderFactory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException exc) {
        }
        // Entity references are kept as nodes and not replaced by their content.
        docBuilderFactory.setExpandEntityReferences (false);
         
        docBuilderFactory.setValidating (p_bValidating);

        try {
            docBuilder = docBuilderFactory.newDocumentBuilder ();
            // Registering this object makes warnings and recoverable errors abort parsing as well
            // as fatal ones.
            docBuilder.setErrorHandler (this);
        } catch (ParserConfigurationException exc) {
            throw new RuntimeException (exc);
        }
    }   

    /**
     * Create a new W3C DOM document.
     */
    public Document newDocument () {
        return docBuilder.newDocument ();
    }

    /**
     * Parse the URI given by resourceName into a newly 
     * allocated document.
     */
    public Document parse (String resourceName)
      throws SAXException, IOException {
        return docBuilder.parse (resourceName);
    }

    /**
     * Parse the Reader into a newly allocated document.
     */
    public Document parse (Reader r)
      throws IOException, SAXException {
        return docBuilder.parse (new InputSource (r));
    }

  // *** MEMBERS FROM INTERFACE ErrorHandler **************************************************

    /**
     * Logs warnings and aborts parsing.
     */
    public void warning (SAXParseException ex) throws SAXParseException {
      log.warn (getLocationString (ex) + ": " + ex.getMessage(), ex);
      // Rethrowing turns even a warning into a parse failure for the caller.
      throw ex;
    }

    /**
     * Logs recoverable errors and aborts parsing.
     */
    public void error (SAXParseException ex) throws SAXParseException {
      log.error (getLocationString (ex) + ": " + ex.getMessage(), ex);
      throw ex;
    }

    /**
     * Reports non-recoverable errors.
     */
    public void fatalError (SAXParseException ex) throws SAXParseException {
      log.fatal (getLocationString (ex) + ": " + ex.getMessage(), ex);
      throw ex;
    }


    private String getLocationString (SAXParseException ex)
      {
        StringBuffer location = new StringBuffer();
        String fileName = ex.getSystemId();
        if (fileName != null)
          {
            // Only the last path part of the system id is kept, e.g. "file:/a/b/def.xml" gives
            // "def.xml:12:5".
            int index = fileName.lastIndexOf ('/');
            if (index != -1)
                  fileName = fileName.substring(index + 1);
            location.append (fileName);
          }
        location.append (':');
        location.append (ex.getLineNumber());
        location.append (':');
        location.append (ex.getColumnNumber());
        return location.toString();
    }

    /**
     * DocumentBuilder is not required to be thread-safe, so each thread gets its own
     * non-validating parser.
     */
    private static ThreadLocal instance = new ThreadLocal()
      {
        protected Object initialValue()
          {
            return new DOMParser();
        }
      };

    /**
     * Return the DOMParser for the current thread. If this is the first
     * call for the current thread the instance returned is created and
     * associated with the current thread.
     */
  public static DOMParser getInstance ()
      {
        return (DOMParser)instance.get();
    }
}
