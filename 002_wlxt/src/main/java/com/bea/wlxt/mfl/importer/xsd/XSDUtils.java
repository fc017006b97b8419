package com.bea.wlxt.mfl.importer.xsd;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XSDUtils {

  /**
   * Parses an XML Schema document into a DOM tree. The parse is namespace aware, so callers can
   * compare getLocalName() with "schema" or "element" whatever prefix the file uses. The schema is
   * not validated, and the stream is closed afterwards.
   */
  public static Document getDocument(InputStream in) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setValidating(false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    try {
      return builder.parse(in);
    }
    finally {
      in.close();
    }
  }
}
