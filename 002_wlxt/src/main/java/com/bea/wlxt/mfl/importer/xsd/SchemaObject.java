/*
 * Holds one XML Schema node's name, occurrence bounds, type, length, base type, namespace and
 * choice flag. An instance is built from a bare name or from a DOM element's attributes, and
 * setters then refine it; any attribute that is absent keeps its field default.
 */
package com.bea.wlxt.mfl.importer.xsd;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

// Matches elements,sequences,complextypes or attributes of XML Schemas
public class SchemaObject implements Serializable {

  private String elementName = "Unknown";
  private String namespaceURI;
  private int minOccurs = 1;
  /**
   * Kept as a String so that the schema value "unbounded" can be stored next to numeric bounds.
   */
  private String maxOccurs = "1";
  private int length = 0;
  private String type = "String";
  private String baseType;

  // Has choice of children in case of complex type.
  private boolean choiceOfChildren = false;

  public SchemaObject(String name) {
    elementName = name;
  }

  /**
   * A null or non-element node leaves every default in place. Because "ref" is read after "name",
   * a ref overrides the name. A non-numeric minOccurs makes parseInt throw NumberFormatException
   * out of the constructor.
   */
  public SchemaObject(Node node) {

    if (node == null)
      return;
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      NamedNodeMap attrs = node.getAttributes();
      if (attrs != null) {
        System.out.println("Came in attributes for Element");
        Node n = attrs.getNamedItem("name");
        if (n != null) {
          setElementName(n.getNodeValue());
        }
        n = attrs.getNamedItem("ref");
        if (n != null) {
          setElementName(getRefLocalpart(n.getNodeValue()));
        }
        n = attrs.getNamedItem("minOccurs");
        if (n != null) {
          setMinOccurs(Integer.parseInt(n.getNodeValue()));
        }
        n = attrs.getNamedItem("maxOccurs");
        if (n != null) {
          setMaxOccurs(n.getNodeValue());
        }
        n = attrs.getNamedItem("type");
        if (n != null) {
          setType(n.getNodeValue());
        }
      }
    }
  }

  /**
   * Cuts at the first colon only: "tns:Order" gives "Order", "a:b:c" gives "b:c", and text with no
   * colon is returned unchanged.
   */
  private static String getRefLocalpart(String ref) {
    if (ref == null)
      return null;
    if (ref.indexOf(":") == -1)
      return ref;
    return ref.substring(ref.indexOf(":") + 1, ref.length());
  }

  public String toString() {
    return elementName;
  }

  public String getType() {
    return type;
  }
  public void setType(String str) {
    type = str;
  }
  public String getElementName() {
    return elementName;
  }
  public void setElementName(String str) {
    elementName = str;
  }
  public int getLength() {
    return length;
  }
  public void setLength(int l) {
    length = l;
  }
  public String getMaxOccurs() {
    return maxOccurs;
  }
  public void setMaxOccurs(String str) {
    maxOccurs = str;
  }
  public int getMinOccurs() {
    return minOccurs;
  }
  public void setMinOccurs(int i) {
    minOccurs = i;
  }
  public String getNamespaceURI() {
    return namespaceURI;
  }
  public void setNamespaceURI(String str) {
    namespaceURI = str;
  }
  public String getBaseType() {
    return baseType;
  }
  public void setBaseType(String str) {
    baseType = str;
  }
  public boolean hasChoiceOfChildren() {
    return choiceOfChildren;
  }
  public void setChoiceOfChildren(boolean b) {
    choiceOfChildren = b;
  }
}
