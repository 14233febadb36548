package com.sytavia.wfl.framework.base;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The Class XMLWriter.
 */
public class XMLWriter {
  private final static Log log = LogFactory.getLog(XMLWriter.class);

  /**
   * The name of a system property giving the class name of the <tt>TransformerFactory</tt> used to print XML data
   * (in {@link #print(Writer)}).
   */
  public static final String TRANSFORMER_FACTORY_PROPERTY = "ser.doxis.cwf.xml.transformerFactory";

  /** The uri. */
  private String uri = null;

  /** The document. */
  private Document document = null;
  
  /**
   * The Constructor.
   * 
   * @param uri the uri
   */
  public XMLWriter(String uri) {
    this(uri, (Document)null);
  }
 
  /**
   * The Constructor.
   * 
   * @param document the document
   */
  public XMLWriter(Document document) {
    this((String)null, document);
  }

  /**
   * The Constructor.
   * 
   * @param uri the uri
   * @param document the document
   */
  private XMLWriter(String uri, Document document) {
    this.uri = uri;
    this.document = document;
  }

  /**
   * Write attribute and save the document to the file given by the uri.
   * 
   * @param attribute the attribute
   * @param value the value
   * @param create not evaluated
   * 
   * @throws IOException Signals that an I/O exception has occurred.
   * @throws SAXException the SAX exception
   */
  public void writeAttribute(String attribute, String value,
      boolean create) throws IOException, SAXException {
    updateXMLDocument(attribute, value);
    
    // The document is updated in memory before the file is opened. If opening the file fails, the
    // change is kept only in memory. The file is written in the encoding declared by print.
    Writer writer = new OutputStreamWriter(new FileOutputStream(uri), DOMParser.FILE_ENCODING);

    try {
      this.print(writer);
    }
    finally {
      // The writer is closed even if printing fails. Any IOException from close is only logged and
      // not passed on.
      CwfUtils.quietClose(writer);
    }
    
    return;
  }

  /**
   * Write attribute.
   * 
   * @param attribute the attribute
   * @param value the value
   * @param writer the writer
   * 
   * @throws IOException Signals that an I/O exception has occurred.
   * @throws SAXException the SAX exception
   */
  public void writeAttribute(String attribute, String value,
      Writer writer) throws IOException, SAXException {
    updateXMLDocument(attribute, value);
    this.print(writer);
    
    return;
  }

  /**
   * Write attribute.
   * 
   * @param attribute the attribute
   * @param value the value
   */
  public void writeAttribute(String attribute, String value) throws IOException, SAXException {
    // Only the in-memory document is changed; nothing is written out. When uri is set, the file is
    // re-parsed first, so any change made by an earlier call without a save is discarded.
    updateXMLDocument(attribute, value);
    return;
  }

  /** A factory used to create <tt>Transformer</tt> objects. The actual <tt>TransformerFactory</tt> type is initialized
   * from a system property {@link #TRANSFORMER_FACTORY_PROPERTY}, if present. The property value must denote a class
   * with a public parameterless constructor, extending <tt>TransformerFactory</tt>. If the property is not present,
   * the <tt>TransformerFactory</tt> provided by <tt>TransformerFactory.newInstance()</tt> will be used.
   */
  private static ThreadLocal transformerFactory = new ThreadLocal() {
    protected Object initialValue() {
      String s = System.getProperty(TRANSFORMER_FACTORY_PROPERTY);
      if (s != null && s.length() > 0)
        try {
          return (TransformerFactory)Class.forName(s).newInstance();
        }
        catch (Exception e) {
          // An invalid property value fails only when a thread first calls get(), not when the
          // class is loaded. A failing thread keeps no value, so its next call retries.
          throw new IllegalArgumentException("invalid class-name \"" + s + "\" in the system-property " +
            TRANSFORMER_FACTORY_PROPERTY + " (" + e + "); " + "expected an existing class " +
            "implementing " + TransformerFactory.class.getName() + " having a public " +
            "parameterless constructor");
        }
      else // the default factory
        return TransformerFactory.newInstance();
    }
  };


  /**
   * Print the XML data to a <tt>java.io.Writer</tt>.
   * @param writer target of the output, must not be <tt>null</tt>
   * @throws IOException
   */
  public void print(Writer writer) throws IOException {
    PrintWriter out = new PrintWriter(writer);
    // This header declares ISO-8859-15, but the bytes are encoded by the caller's writer. The two
    // have to agree, or non-ASCII text will be misread.
    out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-15\" standalone=\"yes\"?>");
    out.println();
    DocumentType dtd = document.getDoctype();
    if (dtd != null) {
      // Only the name of the original DOCTYPE is kept. A fixed internal subset for AttributeList
      // is always written in its place.
      out.println("<!DOCTYPE " + dtd.getName() + " [");
      out.println("<!ELEMENT AttributeList (Attribute)*>");
      out.println("<!ELEMENT Attribute (#PCDATA)>");
      out.println("<!ATTLIST Attribute Name CDATA #REQUIRED>");
      out.println("]>");
      out.println();
    }
    out.flush(); // we directly write to the writer, so we have to flush the PrintWriter 

    // now, the actual XML data
    try {
      Transformer transformer = ((TransformerFactory)transformerFactory.get()).newTransformer();
      // The XML declaration has already been written above,
      // so the transformer must not write its own one.
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.transform(new DOMSource(document), new StreamResult(writer));
    } catch (TransformerException e) {
      // An IOException wrapped by the transformer is unwrapped, so callers see the real I/O
      // failure. Any other transform error is rethrown unchecked.
      if (e.getCause() instanceof IOException)
        throw (IOException)e.getCause();
      else
        throw new RuntimeException(e);
    }
  }

  /**
   * Update xml document.
   * 
   * @param attr the attr
   * @param value the value
   * 
   * @throws IOException Signals that an I/O exception has occurred.
   * @throws SAXException the SAX exception
   */
  private void updateXMLDocument(String attr, String value) throws IOException, SAXException {
    Element      attribute      = null;
    Element      attributeList  = null;
    NodeList     elements       = null;
    Node         valueNode      = null;
    int          elementCount   = 0;
    boolean      found          = false;
 
    if (uri != null) {
      document = DOMParser.getInstance().parse(uri);
    }
    
    attributeList = document.getDocumentElement();
    
    
    // With an empty document, a new AttributeList root is created. An existing root is used
    // whatever its name.
    if (attributeList == null) {
      attributeList = document.createElement("AttributeList");
      document.appendChild(attributeList);
    }
    
    elements = attributeList.getElementsByTagName("Attribute");
    elementCount = elements.getLength();
    
    for (int j = 0; j < elementCount; j++) {
      attribute = (Element) elements.item(j);
      
      // Every Attribute element with a matching Name is updated, not only the first one.
      if (attribute.getAttribute("Name").compareTo(attr) == 0) {
        found = true;
        valueNode = attribute.getFirstChild();
        
        // An empty element gets a text node, which is then set again by the next statement, which
        // is harmless.
        if (valueNode == null) {
          valueNode = attribute.appendChild(document.createTextNode(value));
        }

        valueNode.setNodeValue(value);
      }
    }
    
    // When there is no match, a new Attribute is appended at the end of the root element.
    if (!found) {
      attribute = document.createElement("Attribute");
      attribute.setAttribute("Name", attr);
      attributeList.appendChild(attribute);
      attribute.appendChild(document.createTextNode(value));
    }
  }
}
