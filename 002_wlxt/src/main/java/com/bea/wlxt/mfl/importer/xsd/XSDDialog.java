package com.bea.wlxt.mfl.importer.xsd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultEditorKit;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the Dialog for selecting File and other details
 */
public class XSDDialog extends JDialog {

  /** 10 pixel empty border */
  public static final Border emptyBorder10 = new EmptyBorder(10, 10, 10, 10);

  /** 10 pixel line border (black) */
  public static final Border lineBorder10 =
      BorderFactory.createCompoundBorder(
          BorderFactory.createLineBorder(Color.black, 1),
          emptyBorder10);

  private JPanel contentPane;
  /**
   * Starts at JOptionPane.CANCEL_OPTION (2), so closing the window without pressing a button
   * reports cancel.
   */
  private int buttonHit = 2;
  private Frame parent;

  private String xsdFilename;
  private String rootElement;
  private String delimString;

  JTextField xsdFilenameField;
  JComboBox rootElementCombo = new JComboBox();
  JTextField delimField;

  JButton browseButton;
  JButton cancelButton;
  JButton okButton;

  final JFileChooser jfc = new JFileChooser();

  /** Constructor */
  public XSDDialog(Frame parent, String title) {
    super(parent, title);
    try {
      this.parent = parent;
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * @return default delimiter string for MFL fields
   */
  public String getDelimString() {
    if (delimString != null)
      return delimString;
    else
      return "";
  }

  /**
   * inits dialog
   * @exception Exception
   */
  void jbInit() throws Exception {
    JPanel xsdPanel;
    JPanel rootPanel;
    JPanel delimPanel;
    JPanel buttonPanel;

    contentPane = (JPanel)this.getContentPane();

    xsdPanel = buildXSDPanel();
    rootPanel = buildRootElementPanel();
    delimPanel = buildDelimPanel();
    buttonPanel = buildButtonPanel();

    // create main panel, add contents (consisting of sub panels above)
    contentPane.setLayout(new BorderLayout());
    JPanel mPanel = new JPanel(new GridLayout(4,1,0,10));
    mPanel.setBorder(lineBorder10);
    mPanel.add(xsdPanel,null);
    mPanel.add(rootPanel,null);
    mPanel.add(delimPanel,null);
    mPanel.add(buttonPanel,null);
    JPanel mPanel2 = new JPanel(new BorderLayout());
    mPanel2.setBorder(emptyBorder10);
    mPanel2.add(mPanel,BorderLayout.CENTER);
    contentPane.add(mPanel2,BorderLayout.CENTER);

     // Shared by OK and Cancel. On OK both checks run, so both error messages can appear, and the
     // dialog stays open while either check fails. The fields are copied before the checks, so the
     // getters can hold values from a rejected attempt.
     ActionListener listener = new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         boolean doexit = true;
         if (e.getActionCommand().equals("OK")) {
           buttonHit = JOptionPane.OK_OPTION;
           xsdFilename = xsdFilenameField.getText().trim();
           rootElement = (String)rootElementCombo.getSelectedItem();
           // Not trimmed, unlike the filename, so a delimiter made only of spaces passes the
           // check.
           delimString = delimField.getText();
           if ((delimString == null) || (delimString.length() <= 0)) {
             // Show error to user
             new DefaultEditorKit.BeepAction().actionPerformed(e);
             JOptionPane.showMessageDialog(null
                 ,"Default Delim String is required"
                 ,"Error", JOptionPane.ERROR_MESSAGE );
             doexit = false;
           }
           // Check for field not empty so not dealing w/ sp. chars
           if (rootElement != null)
               rootElement = rootElement.trim();
           if ((xsdFilename == null) || (xsdFilename.length() == 0) ||
               (rootElement == null) || (rootElement.length() == 0)) {
             // Show error to user
             new DefaultEditorKit.BeepAction().actionPerformed(e);
             JOptionPane.showMessageDialog(null
                 ,"An XSD Filename and Root Element are required"
                 ,"Error", JOptionPane.ERROR_MESSAGE );
             doexit = false;
           }
         }
         if (e.getActionCommand().equals("Cancel")) {
           buttonHit = JOptionPane.CANCEL_OPTION;
         }
         if (doexit)
           setVisible(false);
         else
           buttonHit = JOptionPane.CANCEL_OPTION;
       }
     };

     okButton.addActionListener(listener);
     cancelButton.addActionListener(listener);
     browseButton.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
         jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
         jfc.setFileFilter(new XSDFileFilter());
         if (jfc.showOpenDialog(contentPane) == JFileChooser.APPROVE_OPTION) {
           File file = jfc.getSelectedFile();
           if (file != null && file.isFile()) {
             xsdFilenameField.setText(file.getAbsolutePath());
             // The combo is filled only from a file picked here; typing a path into the text field
             // does not reload it.
             loadRootElements(file.getAbsolutePath());
           }
         }
       }
     });

    addWindowListener(
      new WindowAdapter() {
        public void windowClosing(WindowEvent we) {
          dispose();
        }
      } );
  }

  /**
   * Builds XSD filename panel
   * @return XSD filename panel
   */
  private JPanel buildXSDPanel() {
    JPanel xsdPanel = new JPanel(new BorderLayout());
    JLabel xsdLabel = new JLabel("XML Schema Definition");
    xsdLabel.setFont(new Font("Dialog",Font.BOLD,12));
    xsdFilenameField = new JTextField();
    xsdFilenameField.setPreferredSize(new Dimension(50,21));
    xsdFilenameField.setColumns(25);
    browseButton = new JButton("Browse...");
    JPanel p2 = new JPanel(new BorderLayout());
    p2.add(xsdFilenameField, BorderLayout.CENTER);
    p2.add(browseButton, BorderLayout.EAST);
    xsdPanel.add(xsdLabel, BorderLayout.NORTH);
    xsdPanel.add(p2, BorderLayout.SOUTH);
    return xsdPanel;
  }

  /**
   * Builds the root element drop-down panel
   * @return root element panel
   */
  private JPanel buildRootElementPanel() {
    JPanel rootPanel = new JPanel(new BorderLayout());
    JLabel rootLabel = new JLabel("Root Element");
    rootLabel.setFont(new Font("Dialog",Font.BOLD,12));
    rootPanel.add(rootLabel, BorderLayout.NORTH);
    rootPanel.add(rootElementCombo, BorderLayout.SOUTH);
    return rootPanel;
  }

  /**
   * Builds the default delimiter panel
   * @return default delimiter panel
   */
  private JPanel buildDelimPanel() {
    JPanel delimPanel = new JPanel();
    JLabel delimLabel = new JLabel("MFL Field Delimiter Default");
    delimLabel.setFont(new Font("Dialog",Font.BOLD,12));
    delimField = new JTextField();
    delimField.setColumns(5);
    try {
      // The four characters backslash, x, 0, 0 as literal text; they are unescaped later when
      // fields are built.
      delimField.setText("\\x00");
    } catch (Exception e) {
      delimField.setText("");
    }
    delimPanel.add(delimLabel);
    delimPanel.add(delimField);
    return delimPanel;
  }

  /**
   * Builds the OK & Cancel buttons panel
   * @return button panel
   */
  private JPanel buildButtonPanel() {
    JPanel buttonPanel = new JPanel();
    okButton = new JButton("OK");
    cancelButton = new JButton("Cancel");
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    return buttonPanel;
  }

  /**
   * Displays the dialog
   * @return button hit: JOptionPane.CANCEL_OPTION or JOptionPane.OK_OPTION
   */
  public int showDialog(){
    // Modal, so show() blocks until OK or Cancel hides the dialog or the window is disposed.
    setModal(true);
    buttonHit = JOptionPane.CANCEL_OPTION;
    pack();

    Dimension dlgSize = getSize();
    Dimension screenSize  = Toolkit.getDefaultToolkit().getScreenSize();

    // Clamped only to compute a centered position; the dialog itself is not resized. E.g. a screen
    // 1024 wide and a dialog 400 wide give x = 312.
    if (dlgSize.height > screenSize.height)
        dlgSize.height = screenSize.height;
    if (dlgSize.width > screenSize.width)
        dlgSize.width = screenSize.width;
    setLocation((screenSize.width - dlgSize.width)/2, (screenSize.height - dlgSize.height)/2);
    // setting on screen stuff
    show();
    return buttonHit;
  }

  /**
   * This is a private routine for loading up Root Element elements
   * They are the top level elements in the xsd file
   * @param fname the path to the XSD file to be read
   */
  private void loadRootElements(String fname) {
    org.w3c.dom.Document xmldoc =  null; // The XML Document model
    org.w3c.dom.DocumentType doctype = null;

    try {
      // Parse errors are only printed. The combo is then left empty, so items of a previous file
      // are not kept.
      Node node = XSDUtils.getDocument(new FileInputStream(fname)).getDocumentElement();
      if ((node.getNodeType() == Node.ELEMENT_NODE) &&
          !(((Element)node).getLocalName().equals("schema")))
          throw new RuntimeException("Document is not well-formed or is not a valid schema document");
      rootElementCombo.removeAllItems();
      // Will only search top level elements
      NodeList children = node.getChildNodes();
      int childcount = (children != null)? children.getLength(): 0;
      // Only direct children of schema named "element" are offered; nested elements and type
      // declarations are not.
      for (int i = 0; i < childcount; i++) {
        Node child = children.item(i);
        String nodeName = child.getLocalName();
        // The node type is tested first, so getLocalName, which is null for text nodes, is never
        // dereferenced for them.
        if((child.getNodeType() == Node.ELEMENT_NODE) && nodeName.equals("element")) {
          String name = ((Element)child).getAttribute("name");
          if (name != null)
            rootElementCombo.addItem(name);
        }
      }
    }
    catch (Exception ex) {
      rootElementCombo.removeAllItems();
      System.err.println("XSDDialog Exception: " + ex);
      ex.printStackTrace();
    }
  }

  // ------------------------- XSD filename accessor methods
  public String getXSDFilename() {
    return xsdFilename;
  }
  public String getRootElement() {
    return rootElement;
  }

  // ----- Defines specific filter for XSD files
  private class XSDFileFilter extends FileFilter {
     //Accept all directories and all files ending in xsd
     public boolean accept(File f) {
       // The match is case-sensitive and needs no dot, so "A.XSD" is hidden while "myxsd" is
       // shown.
       if (f.isDirectory() || f.getName().endsWith("xsd")) {
         return true;
       }
       return false;
     }

     //The description of this filter
     public String getDescription() {
         return "XML Schema Definition (*.xsd)";
     }
   }
}
