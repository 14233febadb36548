package com.sytavia.wfl.framework.base;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The Class XMLReader.
 */
public class XMLReader {
  private final static Log log = LogFactory.getLog(XMLReader.class);

  /** The uri. */
  private String uri = null;

  /** The document. */
  private Document document = null;
  
  /**
   * The Constructor.
   * 
   * @param uri the uri
   */
  public XMLReader(String uri) {
    this(uri, (Document) null);
  }
 
  /**
   * Instantiates a new XML reader.
   * 
   * @param document the document
   */
  public XMLReader(Document document) {
    this((String) null, document);
  }

  /**
   * The Constructor.
   * 
   * @param uri the uri
   * @param document the document
   */
  private XMLReader(String uri, Document document) {
    this.uri      = uri;
    this.document = document;
  }

  /**
   * Evaluate attribute.
   * 
   * @param attribute the attribute
   * 
   * @return the string
   * 
   * @throws SAXException the SAX exception
   * @throws IOException Signals that an I/O exception has occurred.
   */
  public String evaluateAttribute(String attribute) throws SAXException, IOException {
    Document     document     = null;
    int          elementCount = 0;
    Element      element      = null;
    NodeList     elements     = null;
    Node         valueNode    = null;

 //    if no document is given, we access an XML file from disk
    if (uri == null)
      document = this.document;
    else 
      document = DOMParser.getInstance().parse(uri);
    
    element = document.getDocumentElement();

    if (element == null) {
      return null;
    }
    else {
      // getElementsByTagName searches all descendants, not only direct children, so nested
      // Attribute elements match too.
      elements = element.getElementsByTagName("Attribute");
    }
    
    elementCount = elements.getLength();
    
    for (int j = 0; j < elementCount; j++) {
      element = (Element) elements.item(j);
      
      // If several Attribute elements share a Name, only the first one in document order is used.
      // A missing Name attribute reads as "", and a null attribute argument throws
      // NullPointerException.
      if (element.getAttribute("Name").compareTo(attribute) == 0) {
        valueNode = element.getFirstChild();
        
        if (valueNode != null)
          return valueNode.getNodeValue();
        else
          return null;
      }
    }
    
    return null;
  }
}
