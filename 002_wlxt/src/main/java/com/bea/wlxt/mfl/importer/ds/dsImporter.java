/*
 * Builds an MFL message description from a sample file by reading its text as alternating
 * field-name and delimiter tokens. importMFL clears the file, runs the modal dsDialog that fills
 * file, delimiters and createXML through the setters, and converts only if a file was set. The
 * conversion builds MFL objects directly, or writes MFL XML text and parses it with MFLParser. The
 * createXML flag is written back into the Properties object given to init, so init must run before
 * importMFL.
 */
package com.bea.wlxt.mfl.importer.ds;

import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;
import com.bea.wlxt.mfl.importer.AbstractMFLImporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class dsImporter implements AbstractMFLImporter {

  /**
   * Key read by init and written after each import; the value is the text of a Boolean.
   */
  public static final String DSI_USEXML_PROPERTY = "DSI_USEXML";
  public static final String DSI_USEXML_DEFAULT = "false";

  /**
   * Generated XML is printed only when this property is exactly "yes".
   */
  public static final String DSI_VERBOSE_PROPERTY = "DSI_VERBOSE";
  public static final String DSI_VERBOSE_DEFAULT = "no";

  private JFrame f = null;
  private Properties properties = null;
  private File file = null;
  /**
   * Null until the dialog's OK sets it; null selects the default whitespace delimiters.
   */
  private String delimiters = null;
  private boolean createXML = false;

  public void init(Properties props, JFrame frame) {
    f = frame;
    properties = props;
    // Boolean(String) is true only for "true" in any letter case; any other value, including the
    // default, gives false.
    createXML = new Boolean(properties.getProperty(DSI_USEXML_PROPERTY,DSI_USEXML_DEFAULT)).booleanValue();
  }

  public String getDisplayName() {
    return "Delimited String Importer";
  }

  public JFrame getJFrame() {
    return f;
  }

  public void setFile(File file) { this.file = file; }

  public void setCreateXML(boolean createXML) { this.createXML = createXML; }
  public boolean getCreateXML() { return createXML; }

  public void setDelimiters(String delimiters) { this.delimiters = delimiters; }

  public MFLRoot importMFL() {
    // Cleared so that a cancelled or closed dialog, which never calls setFile, returns null and
    // does not reuse the previous file.
    file = null;
    MFLRoot root = null;

    // The dialog is modal, so this line returns only after it has closed.
    new dsDialog(this);

    if (file != null)
      root = createMFLDocument();

    // save createXML
    properties.setProperty(DSI_USEXML_PROPERTY,new Boolean(createXML).toString());

    return(root);

  }

  private MFLRoot createMFLDocument() {
    StringTokenizer st = null;

    StringBuffer b = new StringBuffer();
    try {
      FileInputStream fis = new FileInputStream(file);
      // Reads one byte at a time and casts it to char, so byte values 0 to 255 become chars U+0000
      // to U+00FF. A multi-byte character becomes several chars.
      int in = fis.read();
      while (in != -1) {
        b.append((char) in);
        in = fis.read();
      }
      fis.close();
    } catch (FileNotFoundException fnfe) {
      System.out.println("File not found error:" + fnfe);
      JOptionPane.showMessageDialog(f,
        "File not found error: \n" + fnfe.getMessage(),
        "Error",JOptionPane.ERROR_MESSAGE);
      return null;
    } catch (IOException io) {
      System.out.println("IO error:" + io);
      JOptionPane.showMessageDialog(f,
        "IO error: \n" + io.getMessage(),
        "Error",JOptionPane.ERROR_MESSAGE);
      return null;
    }

    String fileAsString = new String(b);
    b = null;
    MFLRoot root = null;

    // With returnDelims true, delimiters come back as tokens. For "a,b;c" with ",;" the tokens are
    // a , b ; c. For "a,,b" the second comma is read as a name token.
    if (null != delimiters)
      st = new StringTokenizer(fileAsString,delimiters, true);
    else
      st = new StringTokenizer(fileAsString," \n\t\r", true);

    if(createXML) {
      root = createMFLFromXML(st);
    } else {
      root = createMFLDirectly(st);
    }

    return root;

  }

  /**
   * Each pass consumes two tokens, a name and the delimiter after it.
   */
  private MFLRoot createMFLDirectly(StringTokenizer st) {
    MFLRoot root = new MFLRoot();

    root.setVersion("2.01");
    root.setEncoding("UTF-8");

    MFLMessage msg = new MFLMessage();
    msg.setName(file.getName());
    msg.setParent(root);
    root.insert(msg,0);

    // Fields are numbered from 1, so the default names run Field1, Field2 and so on.
    int index = 1;
    while (st.hasMoreTokens()) {
      MFLField mf = new MFLField("String");
      mf.setParent(msg);
      String field = "Field" + index++;
      mf.setName(field);
      String fieldName =st.nextToken();
      if(st.hasMoreTokens()) {
        mf.setDelim(st.nextToken());
      } else {
        // The last name has no delimiter token after it, so its field ends with CR LF.
        mf.setDelim("\r\n");
      }
      // The field is appended before validation, so a rejected name still leaves the field in
      // place under its FieldN name.
      msg.insert(mf,msg.getChildCount());

      // Use the token as field name if it is a valid name.

      try {
        // A throw reports the problem, and continue skips the rename below.
        mf.validateName(root.getVersion(), fieldName);
      } catch (Exception e) {
        JOptionPane.showMessageDialog(f,
          e.getMessage() + "\n Field name will be set to: " + field,
          "Error",JOptionPane.ERROR_MESSAGE);
        continue;

      }

      mf.setName(fieldName);

    }

    return root;

  }

  /**
   * Writes the same name and delimiter pairs as MFL XML text and parses it. A final unpaired name
   * gets the four characters backslash, r, backslash, n as its delim attribute.
   */
  private MFLRoot createMFLFromXML(StringTokenizer st) {
    MFLRoot root = null;

    // write the MFL document as text
     ByteArrayOutputStream out = new ByteArrayOutputStream();
     PrintWriter p = new PrintWriter(out);
     p.println("<?xml version='1.0'?>");
     p.println("<!DOCTYPE MessageFormat SYSTEM 'mfl.dtd'>");
     p.print("<MessageFormat name='");
     p.print(file.getName());
     p.println("' version='2.01'>");

    while (st.hasMoreTokens()) {
      p.print("  <FieldFormat name='");
      // Names are escaped, e.g. a&b is written as a&amp;b.
      p.print(xmlEscape(st.nextToken()));
      p.print("' type='String' delim='");
      if(st.hasMoreTokens()) {
        p.print(xmlEscape(st.nextToken()));
      } else {
        p.print("\\r\\n");
      }
      p.println("' codepage='UTF-8'/>");
    }

    p.println("</MessageFormat>");
    p.flush();

    // Flushed first so that every printed line is in the byte buffer; PrintWriter encodes with the
    // platform default charset, and new String decodes with the same one.
    byte[] bytes = out.toByteArray();
    p.close();

    String buffer = new String(bytes);

    if (properties.getProperty(DSI_VERBOSE_PROPERTY,
      DSI_VERBOSE_DEFAULT).equals("yes")) {
      System.out.println(buffer);
    }

    try {
      // A parse failure is shown and root stays null.
      root = MFLParser.parse(buffer,"UTF-8");
    } catch (Exception e) {

      JOptionPane.showMessageDialog(f,
        "Error creating MFL: \n" + e.getMessage(),
        "Error",JOptionPane.ERROR_MESSAGE);
    }

    return root;

  }

  /**
   * Replaces the five XML special characters plus newline, CR and tab with character references.
   * Whitespace delimiters then survive in attribute values, which XML attribute normalization
   * would otherwise turn into spaces.
   */
  private static String xmlEscape(String s) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '\'': sb.append("&apos;"); break;
        case '"': sb.append("&quot;"); break;
        case '\n': sb.append("&#10;"); break;
        case '\r': sb.append("&#13;"); break;
        case '\t': sb.append("&#9;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Runs the importer alone with empty properties. A null root after a cancel or a failed read
   * makes toXML throw, which ends up in the catch and exits with status 1.
   */
  public static void main(String[] args) {

    try {

	  dsImporter fi = new dsImporter();
      fi.init(new Properties(),new JFrame());
	  MFLRoot root = fi.importMFL();
      root.toXML(null,System.out ,0, 2);

    } catch(Exception e) {
      System.out.println(e.getMessage());
      System.exit(1);
    }
  }

}
