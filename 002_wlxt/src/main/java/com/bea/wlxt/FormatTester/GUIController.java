/*
 * GUIController sits between the FormatTester window and the conversion engines, turning menu
 * actions into file dialogs, test-data generation and binary/XML conversions. It converts in both
 * directions along two routes: toXML and toBinary go through one reused WLXT instance, while
 * toXML2 and toBinary2 go through an XSD generated from the current format root. Every conversion
 * passes debugWriter to the engine, and debugWriter is non-null only while the debug panel is
 * shown. Because that writer is a CallbackLineWriter built on this object, its output comes back
 * through handleData and flush. Those two methods keep a size-capped text buffer for the panel and
 * copy the same lines to an optional log file.
 */
package com.bea.wlxt.FormatTester;

import com.bea.nonxml.util.NonXMLNodeGenerator;
import com.bea.nonxml.util.NonXMLSchemaGenerator;
import com.bea.wlxt.CallbackHandler;
import com.bea.wlxt.CallbackLineWriter;
import com.bea.wlxt.EncodingMap;
import com.bea.wlxt.FormatBuilder.ExtensionFileFilter;
import com.bea.wlxt.FormatBuilder.FormatBuilder;
import com.bea.wlxt.WLXT;
import com.bea.wlxt.WLXTException;
import com.bea.wlxt.mfl.MFLBinaryReaderTest;
import com.bea.wlxt.mfl.MFLBinaryWriterTest;
import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLException;
import com.bea.wlxt.mfl.ParseException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** 
 * The GUIController interacts with both the GUI and the MFLBinaryWriterTest.
 * It receives requests from the GUI, prompts the user, and sends the appropriate
 * data to the MFLBinaryWriterTest. Then, it receives the results and sends it to the GUI.
 */

public class GUIController implements CallbackHandler {
  /**
   * Produces sample binary bytes for the current format root in generateBinary, using the shared
   * prompter.
   */
  private MFLBinaryReaderTest binaryDataGenerator;
  /**
   * Produces a sample XML DOM for the current format root in generateXML.
   */
  private MFLBinaryWriterTest xmlDataGenerator;
  /**
   * Handed to both generators; its prompt mode is set from promptUser before each generation, so
   * the latest toggle applies.
   */
  private PromptedGenerator prompter;
  /**
   * Starts false and is flipped only by togglePromptGeneration.
   */
  private boolean promptUser;
  /**
   * Holds the path of the file most recently picked in any of the open or save dialogs below.
   */
  private String currentPath;
  /**
   * Null whenever the debug panel is hidden, which turns off all debug output; every use below
   * checks for null first.
   */
  private CallbackLineWriter debugWriter;
  /**
   * Reused across conversions; toXML clears its MFL cache before registering the format, while the
   * toBinary methods register without clearing.
   */
  private WLXT wlxt;
  private FormatTester ft;

  private boolean isDebugVisible = false;
  private boolean isXMLVisible = true;
  /**
   * Set when the XML panel is hidden, and used to put the divider back when the panel is shown
   * again.
   */
  private int previousDividerPosition = 0;
  /**
   * Set together with debugLogWriter when logging starts and cleared with it when logging stops.
   */
  private File debugLogFile = null;
  /**
   * Non-null exactly while a log file is open; handleData and flush write to it when it is set.
   */
  private PrintWriter debugLogWriter = null;
  
  /**
   * toXML2 and toBinary2 attach one myhandler to this logger and turn off parent handlers, so its
   * records go to the debug output instead of the console.
   */
  Logger _log = Logger.getLogger("com.bea.nonxml");

  /** 
   * Constructs a new GUIController with a reference to the GUI.
   * 
   * @param ft The FormatTester.
   * @throws Exception An exception is thrown if there's an error generating a new MFLBinaryWriterTest.
   */
  public GUIController(FormatTester ft) throws Exception {
    // Field initializers such as chooser and debugLineBuffer have already run by now, so
    // FormatBuilder.getInstance() must be usable before a controller is built, and ft.jframe must
    // exist.
    this.ft = ft;
    binaryDataGenerator = new MFLBinaryReaderTest();
    xmlDataGenerator = new MFLBinaryWriterTest();
    prompter = new PromptedGenerator(ft.jframe);
    promptUser = false;
    currentPath = ".";
    wlxt = new WLXT();
    setUpContextSensitiveHelp(ft.jframe.getRootPane());
  }

  /** 
   * Toggles the visibility of the XML originally shown.
   * 
   * @return true if the XML is now shown, false otherwise
   */
  public boolean toggleXMLDisplay() {
    // When showing the XML panel, the binary panel's preferred width is reduced by the XML panel's
    // width so that pack keeps the frame about the same size; e.g. 800 minus 300 gives 500.
    if (!isXMLVisible) {
      Dimension xmlDim = ft.xmlPanel.getSize();
      Dimension binDim = ft.binaryPanel.getSize();
      binDim.width = binDim.width - xmlDim.width;
      ft.binaryPanel.setPreferredSize(binDim);
      ft.binaryXMLSplitPane.setRightComponent(ft.xmlPanel);
      ft.binaryXMLSplitPane.setDividerLocation(previousDividerPosition);
      ft.binaryXMLSplitPane.setOneTouchExpandable(true);
      ft.jframe.pack();
      isXMLVisible = true;
    } else {
      // The divider location is saved before the XML panel is removed, since removing the panel
      // moves the divider; the binary panel then takes the freed width, e.g. 500 plus 300 gives
      // 800.
      previousDividerPosition =
        ft.binaryXMLSplitPane.getDividerLocation();
      Dimension xmlDim = ft.xmlPanel.getSize();
      Dimension binDim = ft.binaryPanel.getSize();
      ft.binaryXMLSplitPane.remove(ft.xmlPanel);
      ft.binaryXMLSplitPane.setOneTouchExpandable(false);
      binDim.width = binDim.width + xmlDim.width;
      ft.binaryPanel.setPreferredSize(binDim);
      ft.jframe.pack();
      isXMLVisible = false;
    }

    return isXMLVisible;
  }

  /** 
   * Toggles the visibility of the debugging information.
   * 
   * @return true if the debugging information is now shown, false otherwise
   */
  public boolean toggleDebugDisplay() {
    // storeSize runs before the panel is removed so that restoreSize can bring back its height
    // later; nulling debugWriter stops debug output from every conversion.
    if (isDebugVisible) {
      ft.debugPanel.storeSize();
      ft.debugSplitPane.remove(ft.debugPanel);
      ft.debugSplitPane.setOneTouchExpandable(false);
      ft.jframe.pack();
      debugWriter = null;
      isDebugVisible = false;
    } else {
      ft.debugSplitPane.setBottomComponent(ft.debugPanel);
      ft.debugSplitPane.setOneTouchExpandable(true);
      ft.debugPanel.restoreSize();
      ft.jframe.pack();
      // A fresh writer on this controller routes debug lines into handleData, and clearDebugInfo
      // empties the panel and buffer first.
      debugWriter = new CallbackLineWriter(this);
      clearDebugInfo();
      isDebugVisible = true;
    }

    return isDebugVisible;
  }

  /** 
   * Toggles the debug file.
   * User is prompted for new file name if we weren't logging the debug info.
   * If a file was being logged, then the file is closed.
   *
   * @return true if debug info is being logged, else false
   */
  public boolean toggleDebugLog() {
    // No log is open, so ask for a file; the log filter is added only for the length of the dialog
    // because the chooser is shared by every dialog.
    if (null == debugLogWriter) {
      ExtensionFileFilter filter = new ExtensionFileFilter("log", "Log Files (*.log)");
      chooser.addChoosableFileFilter(filter);
      int choice = chooser.showSaveDialog(ft.jframe);
      chooser.removeChoosableFileFilter(filter);

      if (choice == JFileChooser.APPROVE_OPTION) {
        try {
          debugLogFile = chooser.getSelectedFile();
          // FileWriter is opened in append mode, so earlier logs in the same file are kept.
          debugLogWriter = new PrintWriter(
            new BufferedWriter(
              new FileWriter(debugLogFile.getAbsolutePath(), true)));
          String message =
            "*** Debug log " + debugLogFile.getAbsolutePath()
            + " opened " + new Date().toString();

          // If the panel is visible, the message goes through debugWriter; debugLogWriter is
          // already set at this point, so handleData also copies the message into the file.
          if (null == debugWriter) {
            debugLogWriter.println(message);
            debugLogWriter.flush();
          } else {
            debugWriter.println(message);
            debugWriter.flush();
          }
        } catch (Exception e) {
          // If the file cannot be opened, debugLogWriter stays null and the method returns false.
          ft.fb.showMessageDialog(ft.jframe, "344", e.getMessage());
        }
      }
    } else {
      // The closing message is written and flushed before close so that it ends up in the file,
      // reaching it through handleData when the panel is visible.
      String message =
        "*** Debug log " + debugLogFile.getAbsolutePath()
        + " closed " + new Date().toString();
      if (null == debugWriter) {
        debugLogWriter.println(message);
        debugLogWriter.flush();
      } else {
        debugWriter.println(message);
        debugWriter.flush();
      }
      debugLogWriter.close();
      debugLogWriter = null;
      debugLogFile = null;
    }
    return (null != debugLogWriter);
  }

  /**
   * Opens a binary file.
   * 
   * @return the contents of the binary file, or null if the dialog was canceled or an error occurred
   */
  public ByteArrayOutputStream openBinary() {
    // Returns readFile's result, which is null when reading fails; cancel returns null quietly,
    // and any other dialog result shows message 338.
    File file = null;
    ExtensionFileFilter filter = new ExtensionFileFilter("data", "Data Files (*.data)");
    chooser.addChoosableFileFilter(filter);
    int choice = chooser.showOpenDialog(ft.jframe);
    chooser.removeChoosableFileFilter(filter);

    if (choice == JFileChooser.APPROVE_OPTION) {
      file = chooser.getSelectedFile();
      currentPath = file.getPath();
      return readFile(file);
    } else if (choice == JFileChooser.CANCEL_OPTION) {
      return null;
    } else {
      ft.fb.showMessageDialog(ft.jframe, "338");
      return null;
    }
  }

  /**
   * Saves a binary file.
   * 
   * @param fileInfo The binary data to be saved to the file.
   */
  public void saveBinary(byte[] fileInfo) {
    // fn is filled first so that an error message can name the file; the stream is closed in
    // finally even if the write fails, and an existing file is overwritten.
    File file = null;
    ExtensionFileFilter filter = new ExtensionFileFilter("data", "Data Files (*.data)");
    chooser.addChoosableFileFilter(filter);
    int choice = chooser.showSaveDialog(ft.jframe);
    chooser.removeChoosableFileFilter(filter);

    if (choice == JFileChooser.APPROVE_OPTION) {
      file = chooser.getSelectedFile();
      currentPath = file.getPath();
      String fn = "";
      try {
        fn = file.toURL().toString();
        FileOutputStream fos = new FileOutputStream(file);
        try {
          fos.write(fileInfo);
        } finally {
          fos.close();
        }
      } catch (Exception e) {
        ft.fb.showMessageDialog(ft.jframe, "341", (fn + ".\n" + e.getMessage()));
      }
    } else if (choice == JFileChooser.CANCEL_OPTION) {
      return;
    } else {
      ft.fb.showMessageDialog(ft.jframe, "340");
      return;
    }
  }

  /**
   * Toggles the option of whether or not to prompt the user when generating test data.
   * 
   * @return true if prompts are turned on, false otherwise
   */
  public boolean togglePromptGeneration() {
    if (!promptUser) {
      promptUser = true;
    } else {
      promptUser = false;
    }
    return promptUser;
  }

  /**
   * Generates test data using the binaryDataGenerator.
   * 
   * @return the test data that was created, or null if an error occurred
   */
  public byte[] generateBinary() {
    // The panel is cleared first so that only this run's trace is shown; any failure is echoed to
    // the debug panel, shown as message 342, and leaves the result null.
    byte[] test = null;
    try {
      clearDebugInfo();
      
      prompter.setPromptMode(promptUser);
      test =
        binaryDataGenerator.getTestData(
          ft.fb.getRoot(),
          prompter,
          debugWriter);
      if (debugWriter != null) {
        debugWriter.flush();
      }
    } catch (Exception e) {
      if (debugWriter != null) {
        debugWriter.println(e.getMessage());
        debugWriter.flush();
      }
      ft.fb.showMessageDialog(ft.jframe, "342", e.getMessage());
    }
    return test;
  }

  /**
   * Opens an xml text file.
   * 
   * @return the text for the xml file, or null if the dialog was canceled or an error occurred
   */
  public String openXML() {
    // The file's bytes are decoded with the charset named in its XML declaration, and with the
    // platform default when there is no declaration or when finding or using that charset throws.
    File file = null;
    ExtensionFileFilter filter = new ExtensionFileFilter("xml", "XML Files (*.xml)");
    chooser.addChoosableFileFilter(filter);
    int choice = chooser.showOpenDialog(ft.jframe);
    chooser.removeChoosableFileFilter(filter);

    if (choice == JFileChooser.APPROVE_OPTION) {
      file = chooser.getSelectedFile();
      currentPath = file.getPath();
      ByteArrayOutputStream buf = readFile(file);
      if (buf != null) {
      	try {
	      	// Reopens the file on its own to read the declaration, separately from the bytes
	      	// already read by readFile.
	      	String encoding = extractEncodingFromXMLSource(file);
	      	if (encoding != null) {
	      	  return new String(buf.toByteArray(), encoding);
	      	} else {
	      	  return(new String(buf.toByteArray()));
	      	}
      	} catch (Exception e) {
	      	return(new String(buf.toByteArray()));      		
      	}
      } else {
      	return null;
      }
    } else if (choice == JFileChooser.CANCEL_OPTION) {
      return null;
    } else {
      ft.fb.showMessageDialog(ft.jframe, "343");
      return null;
    }
  }

  /**
   * Saves an xml text file.
   * 
   * @param fileInfo A string representing the xml data to be saved to the file.
   */
  public void saveXML(String fileInfo) {
    // The text is encoded with the Java charset mapped from the format root's encoding, so the
    // saved bytes match the format rather than the platform default.
    File file = null;
    ExtensionFileFilter filter = new ExtensionFileFilter("xml", "XML Files (*.xml)");
    chooser.addChoosableFileFilter(filter);
    int choice = chooser.showSaveDialog(ft.jframe);
    chooser.removeChoosableFileFilter(filter);

    if (choice == JFileChooser.APPROVE_OPTION) {
      file = chooser.getSelectedFile();
      currentPath = file.getPath();
      String fn = "";
      try {
        fn = file.toURL().toString();

        String encoding = EncodingMap.getJavaEncoding(ft.fb.getRoot().getEncoding());
        FileOutputStream fos = new FileOutputStream(file);
        try {
          // Closing the writer also closes fos; the finally still closes fos if the writer cannot
          // be created or the write throws.
          OutputStreamWriter os = new OutputStreamWriter(fos, encoding);
          os.write(fileInfo);
          os.close();
        } finally {
          fos.close();
        }
      } catch (Exception e) {
        ft.fb.showMessageDialog(ft.jframe, "346", fn + ".\n" + e.getMessage());
      }
    } else if (choice == JFileChooser.CANCEL_OPTION) {
      return;
    } else {
      ft.fb.showMessageDialog(ft.jframe, "345");
    }
  }

  /**
   * Reads the whole file in 2048-byte chunks until read reports end of stream; e.g. a 5000-byte
   * file arrives as 2048, 2048 and 904 bytes, then -1. On failure it shows message 339 with the
   * file URL and returns null.
   */
  private ByteArrayOutputStream readFile(File file) {
  	String fn = "";
  	try {
	    fn = file.toURL().toString();
	    BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file));
	    ByteArrayOutputStream buf = new ByteArrayOutputStream();
	    byte[] b = new byte[2048];
	    int l = 0;
	    try {
	    do {
	      l = fis.read(b);
	      if ( l > 0 ) {
	        buf.write(b, 0, l);
	      }
	    } while (l > 0);
	    } finally {
	      fis.close();
	    }
	    return buf;
  	} catch (Exception e) {
	    ft.fb.showMessageDialog(ft.jframe, "339", fn + ".\n" + e.getMessage());
	    return null;
  	}
  }

  /**
   * Generates test data using xmlDataGenerator.
   * 
   * @return A string representing the test data that was created
   */
  public String generateXML() {

    // Unlike generateBinary, this does not clear the debug panel first; the DOM is printed with
    // the root's encoding, or with utf-8 when the root has none, and the method returns null after
    // showing message 347 on failure.
    Document test = null;
    try {
      prompter.setPromptMode(promptUser);
      test =
        xmlDataGenerator.getTestXML(
          ft.fb.getRoot(),
          prompter,
          debugWriter);
      if (debugWriter != null) {
        debugWriter.flush();
      }
      if (ft.fb.getRoot().getEncoding() != null)
        return WLXT.stringDOM(
          test,
          ft.fb.getXMLInitialIndent(),
          ft.fb.getXMLIndent(),
          ft.fb.getRoot().getEncoding());
      else
        return WLXT.stringDOM(
          test,
          ft.fb.getXMLInitialIndent(),
          ft.fb.getXMLIndent(),
          "utf-8");
    } catch (Exception e) {
      if (debugWriter != null) {
        debugWriter.flush();
      }
      ft.fb.showMessageDialog(ft.jframe, "347", e.getMessage());
    }

    return null;
  }

  /**
   * Converts binary data to xml using wlxt.
   * 
   * @return a string representing the xml document that was generated
   */
  public String toXML() {
    // Registers the current format under the fixed URL, parses the binary panel's bytes with it
    // and prints the DOM; clearing the cache first makes format edits take effect before the
    // parse.
    String xml = null;
    try {
      clearDebugInfo();
      
      URL resourceURL = new URL(bogusFilename);

      wlxt.clearMFLCache();
        wlxt.addMFLDocument(resourceURL, ft.fb.getRoot());

      //get a stream
      byte[] binData = ft.binaryPanel.getBytes();
      ByteArrayInputStream stream = new ByteArrayInputStream(binData);

      //parse binary input stream to xml doc
      if (debugWriter != null) {
          // The buffer is already empty after clearDebugInfo, so the parse trace starts from
          // nothing.
          debugLineBuffer.setLength(0);
      }
        org.w3c.dom.Document d =
            wlxt.parse(resourceURL, stream, debugWriter);

      //get a string representation
      if (ft.fb.getRoot().getEncoding() != null)
        xml =
          WLXT.stringDOM(
            d,
            ft.fb.getXMLInitialIndent(),
            ft.fb.getXMLIndent(),
            ft.fb.getRoot().getEncoding());
      else
        xml =
          WLXT.stringDOM(
            d,
            ft.fb.getXMLInitialIndent(),
            ft.fb.getXMLIndent(),
            "utf-8");

      if (debugWriter != null) {
          debugWriter.flush();
      }
    } catch (WLXTException e) {
          if (debugWriter != null) {
            debugWriter.println(e.getMessage());
            debugWriter.flush();
    }
        ft.fb.showMessageDialog(ft.jframe, "348", e.getMessage());

        // highlight the text of this error
        Exception ex = e.getNestedException();
        if (ex instanceof ParseException) {
            final int ofs = ((ParseException)ex).getErrorOffset();
            final int e_ofs = ((ParseException)ex).getErrorOffsetEnd();
            if (ofs >= 0) {
                // The local class keeps its own copy of the start and end offsets for the deferred
                // selection.
                class SetSel implements Runnable {
                    int ofs;
                    int ofsEnd;
                    public SetSel(int ofs, int ofsEnd) {
                        this.ofs = ofs;
                        this.ofsEnd = ofsEnd;
                    }
                    
                    public void run() {
                        ft.binaryPanel.setSelection(ofs, ofsEnd);
                    }
                };
                Runnable runnable = new SetSel(ofs, e_ofs);
                // Queued on the event dispatch thread so that the selection is applied after the
                // current event handling finishes.
                SwingUtilities.invokeLater(runnable);
            }
        }
    } catch (MalformedURLException e) {
          if (debugWriter != null) {
            debugWriter.println(e.getMessage());
            debugWriter.flush();
    }
        ft.fb.showMessageDialog(ft.jframe, "350", e.getMessage());
    } catch (Exception e) {
          if (debugWriter != null) {
    	    debugWriter.println(e.getMessage());
    	    debugWriter.flush();
        }
        ft.fb.showMessageDialog(ft.jframe, "351", e.getMessage());
    } finally {
      // Adds a fixed UTF-8 declaration when the output lacks one; when the conversion failed xml
      // is still null, so nothing is added.
      if (xml != null && !xml.startsWith("<?xml")) {
            String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
            xml = header + xml;
      }
    }
    return xml;
  }

    /**
     * Fixed URL used as the key under which the format is registered with wlxt, and passed as the
     * name to the schema generator; every conversion uses this same key.
     */
    final static private String bogusFilename = "file:somemfl.mfl";
    
  /**
   * Converts binary data to xml using the non-XML schema generated from the format.
   * 
   * @return a string representing the xml document that was generated
   */
  public String toXML2() {
    // The format root is written out as MFL XML, turned into an XSD and parsed into a node tree.
    // TokenNonXMLReader tokenizes the binary bytes against that tree, and SaxTokenReader feeds the
    // tokens into an XmlBeans SAX handler whose object is then printed as the result.
    String xml = null;
    try {
      clearDebugInfo();
    
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ft.fb.getRoot().toXML(ft.fb.getRoot().getVersion(), baos);
      String xsd = NonXMLSchemaGenerator.genXsdFromMfl(bogusFilename,
                                new ByteArrayInputStream(baos.toByteArray()));

        ByteArrayInputStream stream = new ByteArrayInputStream(ft.binaryPanel.getBytes());

        _log.setUseParentHandlers(false);
        
        ByteArrayOutputStream baos2 = new ByteArrayOutputStream(1000000);
        
        CharBuffer srcbb = CharBuffer.allocate(1000000);
        if (debugWriter != null) {
            debugLineBuffer.setLength(0);
        }
        // The property is global to the JVM and is reset on every call to match whether debug
        // output is on.
        System.setProperty("wli.debugnonxml", (debugWriter == null) ? "false" : "true");
        // The handler is attached only when the logger has none, so repeated conversions do not
        // duplicate log lines.
        if (_log.getHandlers().length == 0) {
            _log.addHandler(new myhandler());
        }   
        _log.setUseParentHandlers(false);

        com.bea.nonxml.readers.TokenNonXMLReader txr =
                new com.bea.nonxml.readers.TokenNonXMLReader(
                    stream, NonXMLNodeGenerator.parseXsd(xsd)); 
        
        org.apache.xmlbeans.XmlSaxHandler st = org.apache.xmlbeans.XmlObject.Factory.newXmlSaxHandler();
        com.bea.binxml.v2.readers.SaxTokenReader str = 
            new com.bea.binxml.v2.readers.SaxTokenReader(txr, st.getContentHandler(), st.getLexicalHandler());
        str.process();
 
        xml = st.getObject().toString();
        
        if (!xml.startsWith("<?xml")) {
            String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
            xml = header + xml;
      }
  
          if (debugWriter != null) {
              debugWriter.flush();
          }
    } catch (MalformedURLException e) {
          if (debugWriter != null) {
            debugWriter.println(e.getMessage());
            debugWriter.flush();
    }
        ft.fb.showMessageDialog(ft.jframe, "350", e.getMessage());
    } catch (Exception e) {
        // toString is used so that the exception class still appears when getMessage is null.
        String msg = e.toString();
        if (debugWriter != null) {
            debugWriter.println(msg);
            debugWriter.flush();
        }
        ft.fb.showMessageDialog(ft.jframe, "351", msg);
    }

    return xml;
  }

  /**
   * Converts normal xml to binary data using wlxt.
   * 
   * @return the binary data
   */
  public byte[] toBinary() {
    // Serializes the edit area's XML into bytes using the format registered under the fixed URL.
    // The text is supplied as characters through a StringReader, so its declared encoding is not
    // used to decode it. On failure it shows message 352, 353 or 354 and returns null.
    byte[] ba = null;
    try {
      clearDebugInfo();
      URL resourceURL = new URL(bogusFilename);
      if (debugWriter != null) {
          debugLineBuffer.setLength(0);
      }
        wlxt.addMFLDocument(resourceURL, ft.fb.getRoot());

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      wlxt.serialize(
        resourceURL,
        new InputSource(new StringReader(ft.xmlEditArea.getText())),
        out,
        debugWriter);
      ba = out.toByteArray();
      if (debugWriter != null) {
          debugWriter.flush();
      }
    } catch (WLXTException e) {
          if (debugWriter != null) {
            debugWriter.println(e.getMessage());
            debugWriter.flush();
    }
        ft.fb.showMessageDialog(ft.jframe, "352", e.getMessage());

    }

    catch (MalformedURLException e) {
          if (debugWriter != null) {
            debugWriter.println(e.getMessage());
            debugWriter.flush();
    }
        // The fixed URL is prepended to the message so that the failing URL text appears in it.
        ft.fb.showMessageDialog(ft.jframe, "353", bogusFilename + e.getMessage());
    } catch (Exception e) {
          if (debugWriter != null) {
            debugWriter.println(e.getMessage());
            debugWriter.flush();
    }
        ft.fb.showMessageDialog(ft.jframe, "354", e.getMessage());
    } 
    
    return ba;
  }
  /**
   * Converts normal xml to binary data using wlxt.
   * 
   * @return the binary data
   */
  public byte[] toBinary(String xml) {
    // Same steps as toBinary(), but it serializes the given string instead of the edit area's
    // text.
    byte[] ba = null;
    try {
      clearDebugInfo();
      URL resourceURL = new URL(bogusFilename);
      if (debugWriter != null) {
          debugLineBuffer.setLength(0);
      }
        wlxt.addMFLDocument(resourceURL, ft.fb.getRoot());

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      wlxt.serialize(
        resourceURL,
        new InputSource(new StringReader(xml)),
        out,
        debugWriter);
      ba = out.toByteArray();
      if (debugWriter != null) {
          debugWriter.flush();
      }
    } catch (WLXTException e) {
          if (debugWriter != null) {
            debugWriter.println(e.getMessage());
            debugWriter.flush();
    }
        ft.fb.showMessageDialog(ft.jframe, "352", e.getMessage());

    }

    catch (MalformedURLException e) {
          if (debugWriter != null) {
            debugWriter.println(e.getMessage());
            debugWriter.flush();
    }
        ft.fb.showMessageDialog(ft.jframe, "353", bogusFilename + e.getMessage());
    } catch (Exception e) {
        if (debugWriter != null) {
            debugWriter.println(e.getMessage());
            debugWriter.flush();
        }
        ft.fb.showMessageDialog(ft.jframe, "354", e.getMessage());
    } 

    return ba;
  }


  /**
   * Converts the xml in the edit area to binary data using the non-XML schema generated from the format.
   * 
   * @return the binary data
   */
  public byte[] toBinary2() {
      // Delegates with the current edit area text.
      return toBinary2(ft.xmlEditArea.getText());
  }

  /**
   * Reverse of toXML2: the XSD is built from the format root, and SaxTokenizer parses the XML
   * while TokenNonXMLWriter writes binary into baos. The input is turned into bytes with the
   * charset named in its own declaration, so the parser reads them back consistently; e.g.
   * encoding="ISO-8859-1" gives ISO-8859-1 bytes.
   */
  public byte[] toBinary2(String xmlInput) {
    byte[] ba = null;
    try {
      clearDebugInfo();
        if (debugWriter != null) {
            debugLineBuffer.setLength(0);
        }
        System.setProperty("wli.debugnonxml", (debugWriter == null) ? "false" : "true");
        if (_log.getHandlers().length == 0) {
            _log.addHandler(new myhandler());
        }   
        _log.setUseParentHandlers(false);

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ft.fb.getRoot().toXML(ft.fb.getRoot().getVersion(), baos);
      String xsd = NonXMLSchemaGenerator.genXsdFromMfl(bogusFilename, 
                                new ByteArrayInputStream(baos.toByteArray()));

        // baos still holds the MFL XML used to build the schema; without the reset, the binary
        // output would follow that text.
        baos.reset();
        com.bea.binxml.v2.writers.SaxTokenizer txr = new com.bea.binxml.v2.writers.SaxTokenizer(
            new com.bea.nonxml.writers.TokenNonXMLWriter(new DataOutputStream(baos), NonXMLNodeGenerator.parseXsd(xsd)),
            new ByteArrayInputStream(xmlInput.getBytes(extractEncodingFromXMLString(xmlInput))));

        txr.process();

        ba = baos.toByteArray();
      if (debugWriter != null) {
          debugWriter.flush();
      }
    } catch (MalformedURLException e) {
          if (debugWriter != null) {
            debugWriter.println(e.getMessage());
            debugWriter.flush();
    }
        ft.fb.showMessageDialog(ft.jframe, "353", bogusFilename + e.getMessage());
    } catch (Exception e) {
        if (debugWriter != null) {
            debugWriter.println(e.getMessage());
            debugWriter.flush();
        }
        ft.fb.showMessageDialog(ft.jframe, "354", e.toString());
    } 

    return ba;
  }

  /** Converts a string of non-XML data into a byte array.
   * 
   * @param s the string to convert
   * @return the unescaped array of bytes extracted from the string
   * @exception MFLException
   */
  public byte[] convertStringToBytes(String s) throws MFLException {
    // Delegates to MFLChildNode.unescapeData, which also raises the MFLException.
    return MFLChildNode.unescapeData(s);
  }

  /**
   * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets F1 work wherever focus is inside the frame, and it
   * opens the "tester" help topic.
   */
  public void setUpContextSensitiveHelp(JRootPane rootPane) {
    // Register an action for when user hits F1    
    rootPane.registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ft.fb.displayHelp("tester"); 
      }
    },
      KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);    
  }
  
  /**
   * Handles callback data from the dataGenerator and forwards it to the correct place.
   * 
   * @param lineData The data received from the data generator.
   */
  public void handleData(String lineData) {
    // Keeps only the newest MAX_DEBUG_SIZE characters; e.g. 999,990 buffered plus 20 new gives
    // 1,000,010, so the first 10 are dropped. The log file gets every line with no cap.
    debugLineBuffer.append(lineData);
    if ( debugLineBuffer.length() > MAX_DEBUG_SIZE ) {
        debugLineBuffer.delete(0, debugLineBuffer.length() - MAX_DEBUG_SIZE);
    }

    if ( null != debugLogWriter ) {
      debugLogWriter.print(lineData);
    }
      
  }

  /**
   * Tells the callback handler that no more data is being sent.
   */
  public void flush() {
      // Replaces the whole debug area text with the buffer, then pushes any pending log output to
      // the file.
      ft.debugPanel.debugArea.setText(debugLineBuffer.toString());
    if ( null != debugLogWriter ) {
      debugLogWriter.flush();
    }
  }

  /**
   * Empties both the buffer and the panel; the log file is left as it is.
   */
  void clearDebugInfo() {
      debugLineBuffer.setLength(0);
      ft.clearDebug();
  }
  
  /**
   * Forwards each record from the com.bea.nonxml logger to debugWriter, so those messages reach
   * handleData and the panel or log like other debug lines.
   */
  class myhandler extends java.util.logging.Handler {
      public void publish(LogRecord record) {  
          debugWriter.println(record.getMessage());
      }
      public void flush() {
          debugWriter.flush();
      }
      
      public void close() throws SecurityException {
          debugWriter.close();
      }
  }

  /**
   * Caps the debug buffer, in characters; debugLineBuffer's initializer reads it, so this field
   * must stay declared above that one.
   */
  private int MAX_DEBUG_SIZE=1000000;

  /**
   * Shared by handleData, flush, clearDebugInfo and the conversions, which reset it before each
   * run.
   */
  private StringBuffer debugLineBuffer = new StringBuffer(MAX_DEBUG_SIZE);

  /**
   * One chooser serves every open and save dialog and starts in the FormatBuilder's current path;
   * each dialog adds its own filter and removes it afterwards.
   */
  private JFileChooser chooser = new JFileChooser(FormatBuilder.getInstance().getCurrentPath());

    /**
     * Searches only the XML declaration, case-insensitively, and takes the first match. Returns
     * the platform default charset when none is found.
     */
    private String extractEncodingFromXMLString(String xml) {
    // The tokenizer splits on both quote kinds, so the first token is the text between "encoding"
    // and the opening quote and the second is the value. E.g. encoding="UTF-8" leaves ="UTF-8",
    // which gives "=" and then "UTF-8", mapped through EncodingMap.
    String SENTINEL = "encoding";
    int end = xml.indexOf("?>");
    String decl = (xml.trim().startsWith("<?xml") && end != -1) ? xml.substring(0, end) : "";
    int position = decl.toLowerCase().indexOf(SENTINEL);
    if (position == -1) return(Charset.defaultCharset().name());
    StringTokenizer st = new StringTokenizer(decl.substring(position + SENTINEL.length()), "\"'");
    st.nextToken();
    return EncodingMap.getJavaEncoding(st.nextToken());
  }

    /**
     * Reads characters up to the first '>' with a FileReader, so they are decoded with the
     * platform default, and it searches case-sensitively; it returns null when no encoding appears
     * and lets I/O errors propagate to openXML. The value is extracted by the same quote splitting
     * as above.
     */
    private String extractEncodingFromXMLSource(File file) throws FileNotFoundException, IOException {
        FileReader fr = new FileReader(file);
        StringBuffer sb = new StringBuffer();
      
        int c = 0;
        try {
        while ((c = fr.read()) != -1 && (c != '>')) {
            sb.append((char)c);
        }
        } finally {
            fr.close();
        }
        String firstline = sb.toString();
        String SENTINEL = "encoding";
        int position = firstline.indexOf(SENTINEL);
        if (position == -1) return(null);
        StringTokenizer st = new StringTokenizer(firstline.substring(position + SENTINEL.length()), "\"'");
        st.nextToken();
        return EncodingMap.getJavaEncoding(st.nextToken());
    }
   


}
