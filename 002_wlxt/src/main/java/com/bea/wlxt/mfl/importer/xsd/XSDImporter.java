package com.bea.wlxt.mfl.importer.xsd;

import com.bea.wlxt.EncodingMap;
import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLComment;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLRoot;
import com.bea.wlxt.mfl.importer.AbstractMFLImporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XSDImporter implements AbstractMFLImporter {
  private JFrame parentFrame;
  private XSDDialog xsdDialog;
  private Node schemaNode;
  /**
   * Stays null until an attribute is met, which is how importMFL decides whether to show the
   * skipped list. It is reset at the start of each import.
   */
  private Vector attributesSkipped = null;
  private Hashtable datatypesTable = new Hashtable();
  // Schema File & Element specified in dialog
  private String xsdFilename = "XSD Filename Not Specified";
  private String rootElement = "Root Element Not Specified";
  private String delimString = "";

  public XSDImporter() {
  }
  public void init(Properties props, JFrame parent) {
    this.parentFrame = parent;
    this.xsdDialog =
        new XSDDialog(parentFrame, "Select XSD File & Root Element");
    attributesSkipped = null;
  }
  public String getDisplayName() {
    return "XML Schema Importer";
  }
  /**
   * Returns null when the dialog is cancelled or no tree could be built.
   */
  public MFLRoot importMFL() {
    MFLRoot mroot = null;
    attributesSkipped = null;

    if (xsdDialog.showDialog() == JOptionPane.OK_OPTION) {
      xsdFilename = xsdDialog.getXSDFilename();
      rootElement = xsdDialog.getRootElement();
      delimString = xsdDialog.getDelimString();
      DefaultMutableTreeNode dmTree = createSchemaTree(xsdFilename, rootElement);
      if (dmTree != null) {
        if (attributesSkipped != null) {
          String str = collectAttributesSkipped(attributesSkipped);
          JOptionPane.showMessageDialog(parentFrame, str, "Attributes Skipped from XSD"
              , JOptionPane.INFORMATION_MESSAGE);
        }
        mroot = createMFLDocument(dmTree, xsdFilename);
      } else {
        JOptionPane.showMessageDialog(parentFrame, "Schema Tree is null", "Error"
            , JOptionPane.ERROR_MESSAGE );
      }
    }
    return mroot;
  }

  // Create MFL root from DefaultMutableTree for XSD
  private MFLRoot createMFLDocument(DefaultMutableTreeNode dmTree, String fname) {
    MFLRoot rootdoc = new MFLRoot();
    rootdoc.setVersion("2.01.01");
    // Add comment (prepend it to message so it appears first) 
    MFLComment cmt = new MFLComment("MFL generated from "+this.xsdFilename);
    cmt.setParent(rootdoc);
    // The comment goes at index 0 and the message at index 1, so the comment comes first in the
    // output.
    rootdoc.insert(cmt,0);
    MFLMessage msg = traverseNodes(dmTree, null);
    msg.setParent(rootdoc);
    rootdoc.insert(msg,1);
    // Parse XML docuemnt to extract encoding setting from header
    rootdoc.setEncoding(extractEncodingFromXMLSource(new File(fname)));
    return rootdoc;
  }

  /**
   * This is the actual functionality of building DMTree
   * It gets the XSD filename and root element and builds a
   * Tree (using DefaultMutableTreeNode) starting from the root element.
   * All nodes be an instance of the class SchemaObject
   * @param xsdfile - the path to the XSD file.
   * @param root_element - the name of the root element from which to start tree.
   * @return the built tree object, or null if nothing could be built.
   */
  private DefaultMutableTreeNode createSchemaTree(String xsdfile, String root_element) {
    org.w3c.dom.Document xmldoc =  null; // The XML Document model
    org.w3c.dom.DocumentType doctype = null;
    DefaultMutableTreeNode top = null;
    Node node = null;

    if (xsdfile == null)
      return null;
    if (root_element == null)
      return null;

    // Kept in fields so createMFLDocument can name the source file in its comment.
    xsdFilename = xsdfile;
    rootElement = root_element;
    try {
      // Blank out datatypes table & (Re)Initialize with XMLS datatypes
      initializeDatatypes();

      // Create W3C Dom Document
      node = XSDUtils.getDocument(new FileInputStream(xsdFilename)).getDocumentElement();

      // Local "node" is now root document node of the XSD file
      schemaNode = node;
      if (!(node.getLocalName().equals("schema")))
        throw new RuntimeException("Document is not well-formed or is not a valid schema document");
      // Create custom object to add to tree (It will act as a template for the tree)
      SchemaObject so = new SchemaObject("Root");
      top = new DefaultMutableTreeNode(so);
      top.removeAllChildren();
      // Will only search top level elements
      node = getGlobalNode(root_element);
      // A root name not found among the global declarations gives null here. buildTree then does
      // nothing and the method returns null.
      buildTree(node, top);

    }
    catch (Exception e) {
      // Parse failures, a non-schema document and non-integer length facets all end here. The
      // error is shown, and whatever tree was built so far is still returned.
      e.printStackTrace();
      JOptionPane.showMessageDialog(parentFrame, e, "SchemaTree Exception"
          , JOptionPane.ERROR_MESSAGE );
    }
    if (top == null || top.getChildCount() == 0)
      return null;
    // Return the first node as the JTree will have root as hidden node
    return (DefaultMutableTreeNode)top.getFirstChild();
  }


  /**
   * Searches for global nodes that have a "name" attribute equal to "cname"
   * @param cname - the name of the content model to be searched for
   * @return - the node that matches the input else returns null
   */
  private Node getGlobalNode(String cname) {
    // The first match in document order wins. Elements, complexTypes and simpleTypes share one
    // lookup, so an element and a type with the same name resolve to whichever comes first.
    Node found_node = null;
    NodeList children = schemaNode.getChildNodes();
    int childcount = (children != null)? children.getLength(): 0;
    for (int i = 0; i < childcount; i++) {
      Node child = children.item(i);
      String nName = child.getLocalName();
      // The node type is tested first, so getLocalName, null for text nodes, is only used on
      // elements.
      if((child.getNodeType() == Node.ELEMENT_NODE) &&
          (nName.equals("element") || nName.equals("complexType") || nName.equals("simpleType"))) {
        String name = ((Element)child).getAttribute("name");
        String type = ((Element)child).getAttribute("type");
        if ((name != null) && (name.equals(cname)))
          return child;
      }
    }
    return found_node;
  }


  /**
   *  This routine really builds the tree. It is called recursively for each node
   * as it adds child DefaultMutableTreeNodes to the tree. Each node in the tree
   * is represnted by the SchemaObject class.
   * @param node the current w3c org.w3c.Node object which has to be added to the tree
   * @param tnode the parent tree node (parent of above node)
   */
  private void buildTree(Node node, DefaultMutableTreeNode tnode) {

    if (node == null)
      return;
    DefaultMutableTreeNode next_node = null;
    boolean insertnode = false;
    String name = node.getLocalName();
    String ns = null;

    // We add next_node to the tree only if it is a DOM_ELEMENT or such through recursive calls

    switch(node.getNodeType()) {
      case Node.COMMENT_NODE:
        //todo - Need to handle comments
        return;

      case Node.CDATA_SECTION_NODE:
      case Node.TEXT_NODE:
        return;

      case Node.ATTRIBUTE_NODE:
        break;

      case Node.DOCUMENT_FRAGMENT_NODE:
      case Node.DOCUMENT_NODE:
      case Node.DOCUMENT_TYPE_NODE:
      case Node.ENTITY_NODE:
      case Node.ENTITY_REFERENCE_NODE:
      case Node.NOTATION_NODE:
      case Node.PROCESSING_INSTRUCTION_NODE:
        return;

      case Node.ELEMENT_NODE:
        {
          Element el = (Element)node;
          // Schema object of the parent tree node
          SchemaObject so = (SchemaObject)tnode.getUserObject();
          // ** Process xml schema definition element ************************
          if (name.equals("annotation"))
            return;

          // If the element is an attribute, return (skip). If other elements encountered,
          // process them
          if (name.equals("attribute")) {
            // Attributes are not mapped. Each one is recorded by name for the notice shown after
            // the import.
            if (attributesSkipped == null)
              attributesSkipped = new Vector();
            String attr_name = "Attribute Skipped = "+el.getAttribute("name");
            attributesSkipped.add(new String(attr_name));
            return;
          }
          // Check for choice element
          if (name.equals("choice")) {
            // so belongs to the parent tree node, i.e. the enclosing element, which thus becomes
            // an alternative message.
            so.setChoiceOfChildren(true);
          }
          if (name.equals("length")) { // StringLength
            // Sets the length on the enclosing element's object. A non-integer value throws and
            // aborts the whole tree.
            so.setLength(Integer.parseInt(el.getAttribute("value")));
            insertnode = false;
          }
          if (name.equals("element")) {
            insertnode = true;
            if (el.hasAttribute("ref")) {
              String ref = el.getAttribute("ref");
              String localref = getRefLocalpart(ref);
              // The node is built from the referencing element, so its minOccurs, maxOccurs and
              // its name (the ref's local part) are the local ones. The global declaration only
              // supplies the type and the children walked below.
              tnode = insertNode(node, tnode);
              so = (SchemaObject)tnode.getUserObject();
              // Access node again
              node = getGlobalNode(localref);
              if (node != null) {
                String type = ((Element)node).getAttribute("type");
                // Is it a base type or custom type?
                if ((type != null))
                  so.setType(type);
              }
              // The node was already inserted above, so the insert after the switch must be
              // skipped. With no matching global declaration the new node stays a leaf.
              insertnode = false;
              if (node == null)
                return;
            }
            if (el.hasAttribute("type")) {
              String type = el.getAttribute("type");
              tnode = insertNode(node, tnode);
              so = (SchemaObject)tnode.getUserObject();
              // Access node again
              node = getGlobalNode(getRefLocalpart(type));
              if (node != null) {
                String baseType = ((Element)node).getAttribute("type");
                // Is it a base type or custom type?
                if ((baseType != null))
                  so.setType(baseType);
              }
              insertnode = false;
              if (node == null)
                return;
            }
          }
        }
        break;

      default:
        break;
    }
    // Only schema elements become tree nodes. Sequence, complexType, choice and other wrappers
    // pass their children to the current tree node, so their content is flattened into the
    // enclosing element.
    next_node = (insertnode)? insertNode(node, tnode): tnode;

    NodeList children = node.getChildNodes();
    int childcount = (children != null)? children.getLength(): 0;
    for (int i = 0; i < childcount; i++) {
      Node child = children.item(i);
      buildTree(child, next_node);
    }
  }

  private static String getRefLocalpart(String ref) {
    if (ref == null)
      return null;
    if (ref.indexOf(":") == -1)
      return ref;
    return ref.substring(ref.indexOf(":")+1, ref.length());
  }


  /**
   * All node insertions happen through this routine
   * @param node the current w3c org.w3c.Node object which has to be added to the tree
   * @param tnode the parent tree node (parent of above node)
   */
  private DefaultMutableTreeNode insertNode(Node node, DefaultMutableTreeNode tnode) {
    SchemaObject so = new SchemaObject(node);
    DefaultMutableTreeNode newnode = new DefaultMutableTreeNode(so);
    tnode.add(newnode);
    return newnode;
  }


  /**
   * traverseNodes - Traverse the tree and adds nodes to MFL.
   * Leaf nodes become MFL fields of the given message, other nodes become messages.
   * @param tnode - The tree node to traverse
   * @param mflmsg - The parent MFL message, or null for the top node
   * @return the MFL message created for tnode, or null if a field was created
   */
  private MFLMessage traverseNodes(DefaultMutableTreeNode tnode, MFLMessage mflmsg) {
    MFLMessage mfllocalmsg = null;

    if (tnode == null)
      return null;
    DefaultMutableTreeNode child;
    Enumeration children;

    try {
      // All nodes will be instances of SchemaObject class, which contains node name and other params
      SchemaObject so = (SchemaObject)tnode.getUserObject();
      // A childless node under a message becomes a field. The top node (mflmsg null) always
      // becomes a message, even with no children, because createMFLDocument needs one.
      if ((mflmsg != null) && tnode.getChildCount() <= 0) {
        String tempMFLfieldtype = lookupType(so.getType());
        MFLField mflfld = new MFLField(tempMFLfieldtype);
        mflfld.setName(so.toString());
        if (so.getMinOccurs() == 0)
          mflfld.setOptional(true);
        if (so.getMaxOccurs().equals("unbounded"))
          mflfld.setRepeatUnbounded(true);
        // A positive length facet gives a fixed-length field; otherwise the field is delimited.
        if (so.getLength() > 0)
          mflfld.setLength(so.getLength());
        else {
          // Set default MFL field delimiter
          try {
            mflfld.setDelim(MFLChildNode.unescapeLiteral(delimString));
          } catch (Exception e) {
            // Used when delimString cannot be unescaped.
            mflfld.setDelim(";");
          }
        }
        mflfld.setParent(mflmsg);
        mflmsg.insert(mflfld, mflmsg.getChildCount());
      }
      // MFLmsg for case when 'mflmsg == null', is created in calling function
      else {
        mfllocalmsg = new MFLMessage();
        mfllocalmsg.setName(so.toString());
        if (so.getMinOccurs() == 0)
          mfllocalmsg.setOptional(true);
        if (so.hasChoiceOfChildren())
          mfllocalmsg.setAlternative(true);
        else
          mfllocalmsg.setAlternative(false);
        if (so.getMaxOccurs().equals("unbounded"))
          mfllocalmsg.setRepeatUnbounded(true);
        // The top message is attached by createMFLDocument instead.
        if (mflmsg != null) {
          mfllocalmsg.setParent(mflmsg);
          mflmsg.insert(mfllocalmsg, mflmsg.getChildCount());
        }
        // Every element encountered is an MFLmsg to which one or more MFLfields may be added
        // We now traverse below fields added to MFLmsg instance
        children = tnode.children();
        while (children.hasMoreElements()) {
          child = (DefaultMutableTreeNode)children.nextElement();
          traverseNodes(child, mfllocalmsg);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(parentFrame, e, "traverseNodes() Exception"
          , JOptionPane.ERROR_MESSAGE );
    }
    return mfllocalmsg;
  }

  /**
   * Only adds entries and never clears them. The keys are fixed, so repeated calls leave the same
   * table.
   */
  private void initializeDatatypes() {
    // String Family
    datatypesTable.put("string", "String");
    datatypesTable.put("normalizedString", "String");
    datatypesTable.put("token", "String");
    //Binary Family
    datatypesTable.put("byte", "TinyInt");
    datatypesTable.put("unsignedByte", "UTinyInt");
    datatypesTable.put("base64Binary", "Binary");
    datatypesTable.put("hexBinary", "BinaryHex");
    //Numeric Family
    datatypesTable.put("integer", "Numeric");
    datatypesTable.put("positiveInteger", "Numeric");
    datatypesTable.put("negativeInteger", "Numeric");
    datatypesTable.put("nonPositiveInteger", "Numeric");
    datatypesTable.put("nonNegativeInteger", "Numeric");
    datatypesTable.put("int", "Numeric");
    datatypesTable.put("unsignedInt", "Numeric");
    datatypesTable.put("long", "Numeric");
    datatypesTable.put("unsignedLong", "Numeric");
    datatypesTable.put("short", "Numeric");
    datatypesTable.put("unsignedShort", "Numeric");
    datatypesTable.put("decimal", "Numeric");
    datatypesTable.put("float", "Numeric");
    datatypesTable.put("double", "Numeric");
    datatypesTable.put("boolean", "Numeric");
    datatypesTable.put("time", "Numeric");
  }

  private String lookupType(String str) {
    // Strip the namespace prefix; unknown types map to String
    String stype = str.substring(str.indexOf(':')+1);
    String s = (String)datatypesTable.get(stype);
    if (s != null)
      return s;
    else return "String";
  }

  // Parse XML source file to extract the encoding from the header
  private String extractEncodingFromXMLSource(File fname) {
    try {
      StringBuffer buf = new StringBuffer();
      int c;
      FileReader fr= new FileReader(fname);
      // Reads characters up to the first '>' (0x3e), i.e. the XML declaration, or the whole file
      // if there is none.
      while (((c = fr.read()) != -1) && (c != 0x3e)) // consume
        buf.append((char)c);
      fr.close();
      String s = buf.toString();
      String value = null;
      int ndx;
      if ((ndx = s.indexOf("encoding")) == -1)
        return "UTF-8";
      // SKip '=' [quote,[single|double]] etc chars & point to 1st loc of encoding string
      StringTokenizer st = new StringTokenizer(s.substring(ndx+8),"\"'");
      // Eat the '=' char or whatever multiple spaces or no spaces there
      st.nextToken();
      String encoding = st.nextToken();
      // Query java API for an encoding equivalent of the found xml encoding
      value = EncodingMap.getJavaEncoding(encoding);
      // A name with no Java mapping, a missing quoted value, or any read error all fall back to
      // UTF-8.
      if (value != null)
        return encoding;	// the MFL keeps the XML name of the encoding
    } catch (Exception e) {} // ignore
    // In case of error, return the default encoding value ...
    return "UTF-8";
  }

  private String collectAttributesSkipped(Vector  v) {
    StringBuffer sbuf = new StringBuffer();
    for (int i=0; i < v.size(); i++) {
      // One line per skipped attribute, each ending in a newline.
      sbuf = sbuf.append((String)v.elementAt(i));
      sbuf.append("\n");
    }
    return sbuf.toString();
  }
}
