/*
 * Converts a gXML file into an MFLRoot by running an XSLT stylesheet over it and parsing the MFL
 * text that comes out. The constructor loads the packaged stylesheet into an XSLTWrapper under a
 * fixed URL key, which both convert_gXML_to_MFL overloads later pass back. importMFL shows the
 * modal EDIDialog, which stores the chosen path through setFileName. It then transforms that file
 * and parses the result with the encoding read from the file's XML declaration. Each failure is
 * reported and gives a null result. init must run before displayHelp, because init is what creates
 * the help object.
 */
package com.bea.wlxt.mfl.importer.edi;

import com.bea.wlxt.DTDResolver.MFLDTDResolver;
import com.bea.wlxt.FormatBuilder.FormatBuilderHelp;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;
import com.bea.wlxt.mfl.importer.AbstractMFLImporter;
import com.bea.xsltwrapper.XSLTWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import org.apache.xerces.util.EncodingMap;

public class EDIImporter implements AbstractMFLImporter {

  /**
   * Resolved by getResourceAsStream relative to this class's package.
   */
  static final String STYLESHEET = "gxmltomfl.xsl";
  /**
   * Identifies the registered stylesheet: the same URL is passed to addStylesheet and to every
   * transform.
   */
  private URL ediStylesheet = null;

  private XSLTWrapper processor = null;
  /**
   * Starts empty; the dialog replaces it with a path, or with null on Cancel or close.
   */
  private String gXMLFileName = "";
  private JFrame parentFrame = null;
  private FormatBuilderHelp onlineHelp = null;

  public EDIImporter() throws SAXException, IOException, FileNotFoundException, TransformerException {
    processor = new XSLTWrapper();
    MFLDTDResolver resolver = new com.bea.wlxt.DTDResolver.MFLDTDResolver();
    // The resolver is installed before the stylesheet is added or any transform runs.
    processor.setEntityResolver(resolver);

    try {
      // The URL is a constant string, and any MalformedURLException is rethrown unchecked.
      ediStylesheet = new URL("file:gXML2MFLStylesheet");
    } catch (MalformedURLException e) {
      throw new RuntimeException(e.getMessage());
    }

    processor.addStylesheet(ediStylesheet, getStylesheet());
  }
  
  public void init(Properties props, JFrame frame) {
  	parentFrame = frame;
  	// Builds the help object from the given properties; displayHelp depends on it.
  	onlineHelp = new FormatBuilderHelp(props);
  }
  
  public void displayHelp() {
  	onlineHelp.displayHelp("edii");
  }
  
  public String getDisplayName() {
    return "EDI Importer";
  }

  public MFLRoot importMFL() {
    MFLRoot root = null;

    // Modal; this line returns only after the dialog has closed.
    new EDIDialog(this);

    // Null after Cancel or a closed window, and blank names skip conversion.
    String editedgXMLFileName = getFileName();

    // Null, empty and all-blank names all skip conversion and return null.
    if(editedgXMLFileName != null && editedgXMLFileName.trim().length() > 0) {
      // Prefixes the path to make a file system ID, e.g. /data/a.xml becomes file:/data/a.xml.
      String gXMLURIStr = "file:" + editedgXMLFileName;
      String strMFL = null;

      try {
        strMFL = convert_gXML_to_MFL(gXMLURIStr);
      } catch (SAXException se) {
      	reportImportError(se);
        return root;
	  } catch (java.io.IOException ioe) {
	    reportImportError(ioe);
		return root;
      } catch (javax.xml.transform.TransformerException te) {
	  	reportImportError(te);
		return root;
      } catch (java.lang.Exception e) {
	  	reportImportError(e);
		return root;
      }

      // UTF-8, the XML default, when the file declares no encoding.
      String IANAEncoding = extractEncodingFromXMLSource(new File(editedgXMLFileName));

      try {
        // Parses the transformed MFL text with the encoding taken from the source gXML file.
        root = MFLParser.parse(strMFL, IANAEncoding);
      } catch (Exception e) {
        reportImportError(e);
      }
    }
    return root;

  }
  
  public JFrame getParentFrame() {
  	return parentFrame;
  }

  /**
   * Writes the exception to stderr and shows it in a box titled with the display name.
   */
  private void reportImportError(Exception e) {
    System.err.println(e);
    JOptionPane.showMessageDialog(parentFrame, e.toString(), getDisplayName(), JOptionPane.ERROR_MESSAGE);
  }

  public String getFileName() {
	return gXMLFileName;
  }

  public void setFileName(String editedgXMLFileName) {
    this.gXMLFileName = editedgXMLFileName;
  }

  /**
   * Opens a new resource stream on each call.
   */
  private InputSource getStylesheet() {
    return new InputSource(com.bea.wlxt.mfl.importer.edi.EDIImporter.class.getResourceAsStream(EDIImporter.STYLESHEET));
  }

  /**
   * Takes a system ID such as a file: URL.
   */
  public String convert_gXML_to_MFL(String gXMLURL)
      throws SAXException,
      IOException,
      FileNotFoundException,
      TransformerException {
    StringWriter sw = new StringWriter();
    processor.transform(new InputSource(gXMLURL), new StreamResult(sw), ediStylesheet);

    return sw.toString();
  }

  /**
   * Reader overload for sources that do not come from a file path; it runs the same stylesheet.
   */
  public String convert_gXML_to_MFL(Reader gXMLSource)
      throws SAXException,
      IOException,
      FileNotFoundException,
      TransformerException {
    StringWriter sw = new StringWriter();
    processor.transform(new InputSource(gXMLSource), new StreamResult(sw), ediStylesheet);

    return sw.toString();
  }

  /**
   * Reads up to the first '>', normally the XML declaration, and takes the quoted value after
   * "encoding". For example, encoding="ISO-8859-1" yields tokens "=", "ISO-8859-1", "?", and the
   * second is used. A missing "encoding", an unmapped name or any exception gives "UTF-8".
   */
  private String extractEncodingFromXMLSource(File editedgXMLFile) {
    try {
      StringBuffer encodingStringBf = new StringBuffer();
      // FileReader decodes with the platform default charset, which is enough for an ASCII
      // declaration.
      FileReader fr = new FileReader(editedgXMLFile);
      int chInt = fr.read();
      while(chInt != -1) {
        char ch = (char)chInt;
        if(ch == '>') {
          break;
        }
        encodingStringBf.append(ch);
        chInt = fr.read();
      }
      fr.close();

      String encodingString = encodingStringBf.toString();

      // Takes the first "encoding" anywhere before the first '>'.
      int startIndex = encodingString.indexOf("encoding");
      if(startIndex == -1) {
        return "UTF-8";
      }

      // Skips the 8 letters of "encoding" and splits on both quote kinds; the first token is the
      // '=' part before the opening quote.
      StringTokenizer stf = new StringTokenizer(encodingString.substring(startIndex + 8), "\"'");
      stf.nextToken();
      String strIANAEncoding = stf.nextToken();
      // A name Xerces cannot map falls back to UTF-8; a mapped name is returned as the IANA name.
      String strJavaEncoding = EncodingMap.getIANA2JavaMapping(strIANAEncoding);
      if(strJavaEncoding == null) {
        strIANAEncoding = "UTF-8";
      }
      return strIANAEncoding;
    } catch (Exception e) {
      return "UTF-8";
    }
  }

}
