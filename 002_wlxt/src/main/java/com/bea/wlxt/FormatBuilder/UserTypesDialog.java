package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.bintype.Bintype;
import com.bea.wlxt.mfl.MFLDataType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * UserTypesDialog GUI allows you to look at and add new user defined types.
 * Type Names can be clicked on to view their contents.  Once a type has been
 * selected with the list selection, its contents are put in the Type Detail panel.
 * 
 */
public class UserTypesDialog extends JDialog {
  
      private static final int ERROR_CHECK_SUCCESSFUL =  0;
      private static final int ERROR_CHECK_FAILURE    = -1;
      private static final int STRUTWIDTH = 6;

      private FormatBuilder formatBuilder;
      private Properties properties;
      private JComboBox mflversionComboBox; 
      
      private JTextField typeName;
      private JTextField className;
      private JTextField ddName;
      private JCheckBox generateDTD;
      private JCheckBox generateSchema;
      private JButton viewButton = new JButton("View");
      private JButton clearButton = new JButton("Clear");
      private JButton addButton = new JButton("    Add    ");
      private JButton removeButton = new JButton("Remove");
      private JButton publishButton = new JButton(" Publish ");
      private JButton applyButton = new JButton("OK");
      
      private JTextArea descArea = new JTextArea(3,33);
      private final DefaultListModel listModel = new DefaultListModel();
      private final JList userTypeList = new JList(listModel);
      private final JScrollPane scrolledList = new JScrollPane(userTypeList);
             
      // The states set whether the View and Clear buttons are enabled or disabled. 
      private boolean addState = false;
      private boolean viewState = false;
      private boolean clearState = false;
      private com.bea.wlxt.bintype.Bintype obj;


      /**
       * Maps each listed type name to null for an installed type, to "remove"
       * for an installed type marked for removal, or to the class name of a
       * newly added type.
       */
      private HashMap typeValues = new HashMap();

      /** GUI looks. */
      private Icon greenBall = new ImageIcon(getClass().getResource("ball.gif"));
      private Icon redBall = new ImageIcon(getClass().getResource("redball.gif"));
      private Icon yellowBall = new ImageIcon(getClass().getResource("yellowball.gif"));

      /**
       * Constructor.  It sets up the panel and adds the listeners for the buttons.
       * @param formatBuilder the frame for help messages and etc.
       *
       * The GUI is made up of a Type Display panel, a list panel, and a button panel.  
       * The Type Display is made up of some text fields to give info about the 
       * selected type from the list.  If a type is selected, then the corresponding 
       * information about that type is in the Type Display panel.
       */
      public UserTypesDialog(FormatBuilder formatBuilder) {
                
          // Modal dialog owned by the frame, so show() at the end of this constructor blocks until
          // the dialog is disposed.
          super(formatBuilder.getJFrame(), "Add/Remove User Defined Types", true);
          JFrame f = formatBuilder.getJFrame();
        
          properties = formatBuilder.getProperties();
          this.formatBuilder = formatBuilder;
          
          Container contentPane = getContentPane();
          contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
            
          // Closing the window discards the pending changes held in typeValues; only OK applies
          // them.
          addWindowListener(new WindowAdapter() {
              public void windowClosing(WindowEvent e) {
                  dispose();
                }  
            });
                
          JPanel typeDetailPanel = new JPanel();
          typeDetailPanel.setLayout(new BoxLayout(typeDetailPanel, BoxLayout.Y_AXIS));
          typeDetailPanel.setBorder(new TitledBorder("Type Detail"));
                
          JPanel flowPanel = new JPanel();
          flowPanel.setLayout(new BoxLayout(flowPanel, BoxLayout.X_AXIS));
          
          JPanel textPanel = new JPanel();
          textPanel.setLayout(new GridBagLayout());

          GridBagConstraints c = new GridBagConstraints();
          c.gridy = 0;
          c.gridx = 0;
          c.anchor = GridBagConstraints.WEST;

          textPanel.add(new JLabel("Class Name"),c);

          // Only the Class Name field is editable; Type Name, Display Name and Description are
          // filled from the loaded class by viewType.
          className = new JTextField("",20);
          className.setScrollOffset(0);
          // Insert and remove events drive the View and Clear buttons; changedUpdate reports
          // attribute changes only, so it is ignored.
          className.getDocument().addDocumentListener(new DocumentListener() {
              public void changedUpdate(DocumentEvent e) {}  
              public void insertUpdate(DocumentEvent e) { addButton.setEnabled(false); checkButtons(); }
              public void removeUpdate(DocumentEvent e) { addButton.setEnabled(false); checkButtons(); }
            });

          c.gridx++;
          textPanel.add(className,c);

          JLabel typeNameLabel = new JLabel("Type Name");
          typeNameLabel.setEnabled(false);
          c.gridx=0; c.gridy++;
          c.insets = new Insets(0,0,0,4);
          textPanel.add(typeNameLabel,c);

          c.insets = new Insets(0,0,0,0);
          typeName = new JTextField("",20);
          typeName.setEnabled(false);
          c.gridx++;
          textPanel.add(typeName,c);

          JLabel ddNameLabel = new JLabel("Display Name");
          ddNameLabel.setEnabled(false);
          c.gridx=0; c.gridy++;
          c.insets = new Insets(0,0,0,4);
          textPanel.add(ddNameLabel,c);

          c.insets = new Insets(0,0,0,0);

          ddName = new JTextField("",20);
          ddName.setScrollOffset(0);
          ddName.setEnabled(false);
          c.gridx++;
          textPanel.add(ddName,c);

          flowPanel.add(textPanel);        
          flowPanel.add(Box.createHorizontalStrut(18));

          JPanel buttonPanel = new JPanel();
          buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

          viewButton.setEnabled(viewState);
          // Clearing the selection first makes the reselect inside viewType a real selection
          // change, so the list listener fires and enables Remove.
          viewButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                  userTypeList.clearSelection();
                  viewType();        
                }
            });
        
          buttonPanel.add(viewButton);
          buttonPanel.add(Box.createVerticalStrut(STRUTWIDTH));
        
          clearButton.setEnabled(clearState);
          clearButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent ae) { 
                  clearType();
                  userTypeList.clearSelection();
                }
            });
          
          buttonPanel.add(clearButton);

          flowPanel.add(buttonPanel);
          flowPanel.add(Box.createHorizontalStrut(12));
        
          typeDetailPanel.add(flowPanel);        
          typeDetailPanel.add(Box.createVerticalStrut(STRUTWIDTH));

          JPanel descPanel = new JPanel();        
          Color color = descPanel.getBackground();
          color=color.darker();
        
          TitledBorder descPanelLabel = new TitledBorder("Description");      
          descPanelLabel.setTitleColor(color);     
          descPanel.setBorder(descPanelLabel);
        
          descArea.setLineWrap(true);
          descArea.setWrapStyleWord(true);
          descArea.setEnabled(false);
          descPanel.add(descArea);
        
          typeDetailPanel.add(descPanel);               
        
          contentPane.add(typeDetailPanel);

          JPanel listPanel = new JPanel();
          listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.X_AXIS));
          listPanel.setBorder(new TitledBorder("Installed Types"));
              
          listPanel.add(Box.createHorizontalStrut(12));
        
          //Create the list of types.
          JPanel listofTypes = new JPanel();

          // Single selection, so removeType and the listener handle at most one type at a time.
          userTypeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          getUserDefinedTypes();
                
          userTypeList.setVisibleRowCount(5);
          // The 30-character prototype fixes the cell width and height, so the list is not sized
          // from its longest entry.
          userTypeList.setPrototypeCellValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
                
          //Show the details of the type selected in the list
          userTypeList.addListSelectionListener(new ListSelectionListener() {
              
              public void valueChanged(ListSelectionEvent e) {             
                  JList listbox= (JList) e.getSource();
                  listbox.getMinSelectionIndex();
                  
                  //Any selection change disables the publish button.
                  publishButton.setEnabled(false);
                  
                  // Ignore intermediate events while the selection is still changing, so the class
                  // is loaded once per settled selection.
                  if (!e.getValueIsAdjusting()) {
              
                      if (userTypeList.isSelectionEmpty()) {
                          removeButton.setEnabled(false);
                        } else {
                          // Find out which list item is selected
                          // Get the selected item and display it.
                          String selected = (String)listbox.getSelectedValue();                  

                          try {
                              // Names missing from typeValues are ignored, which leaves the detail
                              // fields and Remove unchanged.
                              if (typeValues.containsKey(selected)) {
                                  String typeClassName = (String) typeValues.get(selected);          
                                  // Null marks an installed type, which MFLDataType already knows
                                  // by its type name.
                                  if (typeClassName==null) {
                                      //Installed type: look it up by its type name
                                      obj = MFLDataType.getBintype((String)listbox.getSelectedValue());      
                                    } else {  
                                      // A type added in this session is not registered with
                                      // MFLDataType until OK, so it is built from its recorded
                                      // class name.
                                      obj = (com.bea.wlxt.bintype.Bintype) Class.forName(typeClassName).newInstance();  
                                    }

                                  // Setting the class name fires the document listener; viewType
                                  // then reloads every detail field from that class.
                                  className.setText(obj.getClass().getName());
                                  UserTypesDialog.this.viewType();       
                                  removeButton.setEnabled(true);
                                } 
                            }catch (Exception ec){
                              // Any lookup or instantiation failure shows message 379 with the
                              // type name and leaves the previous details in place.
                              formatBuilder.showMessageDialog(UserTypesDialog.this, "379","Class Name: "+ selected);
                              System.out.println("exception when selection changed");
                            }
                        }
                    }
                }
            });

          userTypeList.setCellRenderer(new UdtCellRenderer());        
        
          // Adding the following to the listofTypes 
          listofTypes.add(scrolledList);
        
          listPanel.add(listofTypes);
        
          listPanel.add(Box.createHorizontalStrut(18));
                      
          //Create button panel for the list and etc
          JPanel listButtonPanel = new JPanel();
          listButtonPanel.setLayout(new BoxLayout(listButtonPanel, BoxLayout.Y_AXIS));

          // Add starts disabled; only viewType enables it, after viewing a class whose type name
          // is not in the list.
          addButton.setEnabled(addState);
          addButton.setToolTipText("Add local User Defined Type");
          addButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent ae) { 
                  addType();
                  // OK becomes available once an Add or Remove has been attempted, even if that
                  // attempt showed an error.
                  applyButton.setEnabled(true);
                }
            });

          listButtonPanel.add(addButton);
          listButtonPanel.add(Box.createVerticalStrut(STRUTWIDTH));

          removeButton.setEnabled(false);
          removeButton.setToolTipText("Remove local User Defined Type");
          removeButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                  removeType();  
                  applyButton.setEnabled(true);                
                }
            });

          listButtonPanel.add(removeButton); 
                    
          publishButton.setEnabled(false);
          publishButton.setToolTipText("Publish User Defined Type to repository");                
        
          listButtonPanel.add(Box.createVerticalStrut(STRUTWIDTH));
          publishButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                  String errMsg;
                  String className = (String) userTypeList.getSelectedValue();
                  
                  // Nothing selected means there is nothing to publish.
                  if(null == className)
                      return;
                  
                  errMsg = null;
                    
                  if(null == errMsg) {
                      // reselect the current item so its details are shown again
                      int k = userTypeList.getMinSelectionIndex();
                      
                      userTypeList.clearSelection();
                      userTypeList.setSelectedIndex(k);                                        
                      userTypeList.ensureIndexIsVisible(k);    
                    } else {
                      formatBuilder.showMessageDialog(UserTypesDialog.this, "390", errMsg);
                    }
                }      });
          
          listButtonPanel.add(publishButton);
      
          listPanel.add(listButtonPanel);
      
          listPanel.add(Box.createHorizontalStrut(12));        
          contentPane.add(listPanel);
         
          JPanel buttonsPanel = new JPanel();              
          applyButton.setEnabled(false);
          // OK applies the pending changes, then closes the dialog.
          applyButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  applyChanges();
                  dispose();
                }
            });
          
          buttonsPanel.add(applyButton);     
          
          JButton cancelButton = new JButton("Cancel");
          // Cancel closes without applying, so every pending add and remove is dropped.
          cancelButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  dispose();
                }
            });
          
          buttonsPanel.add(cancelButton);
          contentPane.add(buttonsPanel);        
          // pack() must run before getSize() below, or the dialog size used for centering would be
          // zero.
          pack();

          // center the dialog over the frame, keeping it on the screen
          Dimension enclosedSize = this.getSize();
          Dimension enclosingSize = f.getSize();
          Dimension screenSize = getToolkit().getScreenSize();
          Point framePosition = f.getLocation();

          // Centers the dialog on the frame; for example, an 800-pixel frame and a 400-pixel
          // dialog give an x offset of 200.
          framePosition.translate((enclosingSize.width-enclosedSize.width)/2,
                                  (enclosingSize.height-enclosedSize.height)/2);

          // Clamps the dialog onto the screen; if it is wider or taller than the screen, the
          // coordinate becomes 0.
          framePosition.x = Math.max(0, Math.min(framePosition.x, screenSize.width-getSize().width));    
          framePosition.y = Math.max(0, Math.min(framePosition.y, screenSize.height-getSize().height));

          // The 30-pixel downward shift is applied after clamping and is not itself clamped.
          setLocation(framePosition.x, framePosition.y+30);

          ActionListener help = new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                  formatBuilder.displayHelp("fbproperties");
                }      
            };
        
          // F1 opens help whenever any component inside the dialog has focus.
          getRootPane().registerKeyboardAction(help, 
                                               KeyStroke.getKeyStroke(KeyEvent.VK_F1,0,false), 
                                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
          show();
      }

      /**
       * Get the user defined types from the MFLDataType class and 
       * sorts the types.
       *
       * After the user defined types are put in the list they are
       * put in the typeValues hashmap as installed types.
       */
      private void getUserDefinedTypes() {
                        
          String valueStr;
          // Strings sort in natural order, matching the compareTo ordering addType uses for
          // insertion, so the list stays sorted.
          Object[] values = MFLDataType.getUserDefinedDataTypes().toArray();
                        
          Arrays.sort(values);
                          
          for (int i=0; i<values.length; i++) {
              valueStr = (String)values[i];            
              listModel.addElement(valueStr);
              // Null marks the type as already installed, so applyChanges leaves it alone.
              typeValues.put(valueStr, null);            
            }
        }
      
      /**
       * Check if the textfield in the Type Detail component is empty or not.
       * This controls whether the View and Clear buttons are enabled or not.
       */
      public void checkButtons() {        
          // View depends only on Class Name; Clear depends on all four fields.
          boolean classNameEmpty = className.getText().equals("");
          boolean allEmpty = (typeName.getText().equals("") &&
                              className.getText().equals("") &&
                              ddName.getText().equals("") &&
                              descArea.getText().equals(""));

          // Making the View button enabled or disabled     
          if (!classNameEmpty != viewState) {
              viewState = !classNameEmpty;
              viewButton.setEnabled(viewState);
            }
        
          // Making the clear button enabled or disabled
          if (!allEmpty!=clearState) {
              clearButton.setEnabled(!allEmpty);
              clearState = !allEmpty;
            }
        }

      /**
       * Clear the contents of the text fields: typeName, className, ddName, and descArea.
       * Clear button hooked up to this method.
       */
      public void clearType() {
          typeName.setText("");
          className.setText("");
          ddName.setText("");
          descArea.setText("");
          userTypeList.setSelectedIndex(-1);
          // After a clear the fields no longer describe a viewed class, so Add has nothing to add.
          addButton.setEnabled(false);
          // Called explicitly because descArea has no listener, and clearing an already empty
          // Class Name fires no document event.
          checkButtons();
        }
      
      /**
       * Display the type and its related information to the user
       * View button hooked up to this method.
       */
      public void viewType() {
          // Add stays disabled unless the class below loads and its type name is not yet listed.
          addButton.setEnabled(false);

          // get the Class Name field value (which should be a
          // legitimate name of a java class) and only record
          // or display class if it is truly an installed class
          
          String userTypeSignature = className.getText();
          
          // Strips a trailing ".class" in any case; for example, "pkg.MyType.CLASS" becomes
          // "pkg.MyType" (6 is the length of ".class").
          if(userTypeSignature.toUpperCase().endsWith(".CLASS"))
              userTypeSignature = userTypeSignature.substring(0, 
                                                              userTypeSignature.length() - 6);
                                  
          try {
            
              // clearType also empties Class Name, so the signature is captured above and restored
              // just after.
              clearType();
              
              className.setScrollOffset(0);
              className.setText(userTypeSignature);

              Class bintypeInterface = Class.forName("com.bea.wlxt.bintype.Bintype");
              // The class needs a no-argument constructor accessible here; any failure lands in
              // the catch blocks below.
              Object userClass = Class.forName(userTypeSignature).newInstance();
              Method mFldInfoMethod = null;
              
              // A class that is not a Bintype shows message 380; the other fields stay cleared and
              // focus is not moved.
              if (!bintypeInterface.isInstance(userClass)) {
                  
                  formatBuilder.showMessageDialog(this, "380","Class Name: " + userTypeSignature);  
                  return;
                }

              // cast the input Class instance to an interface to gain access to the expected
              // bintype data members of implementation classes
              
              com.bea.wlxt.bintype.Bintype myClass = (com.bea.wlxt.bintype.Bintype)userClass;
              
              descArea.setText(myClass.getDescriptionText());
              typeName.setText(myClass.getTypeName());              
              ddName.setText("User Defined: " + myClass.getDisplayName());              
              ddName.setScrollOffset(0);
                                          
              // View is disabled after a successful view; editing Class Name enables it again
              // through checkButtons.
              viewState = false;
              viewButton.setEnabled(viewState);
              // The following selected item causes 
              // viewType to be called.
              userTypeList.setSelectedValue(myClass.getTypeName(),true);                            
              
              // An empty selection means the type name is not in the list, so it can be added but
              // not removed.
              if(userTypeList.isSelectionEmpty()) {
                  
                  addButton.setEnabled(true);
                  removeButton.setEnabled(false);
                }         
            } catch (Exception e) {
              
              formatBuilder.showMessageDialog(this, "379","Class Name: "+ userTypeSignature);
              System.out.println("view Type "+ userTypeSignature +"  "+e);
            } catch(NoClassDefFoundError cdferr) {
              
              formatBuilder.showMessageDialog(this, "379","Class Name: "+ userTypeSignature);        
              System.out.println("view Type "+ userTypeSignature);
            }
          className.requestFocus();
        }  
    
      /**
       * Adds a new type to the User Defined Types list.
       */
      public void addType() {
          // First get the class.  If it is a well-formed MFL
          // user defined type then sort it in lexicographic order
          // into the list of known types.
          String userClassName = null;
          // The key is the type name that viewType filled in from the class, not the Class Name
          // text.
          String temp = typeName.getText();

          try{
              if (typeValues.containsKey(temp)) {
                  String state = (String) typeValues.get(temp);
                  // Null means the type is already installed, so adding it again does nothing.
                  if (state==null) {
                      typeName.requestFocus();                    
                      return;
                    }else if (state.compareTo("remove") ==0) {
                      userClassName = className.getText();
                      // make sure the class can be instantiated as a Bintype
                      com.bea.wlxt.bintype.Bintype obj = (com.bea.wlxt.bintype.Bintype) Class.forName(userClassName).newInstance();
                      typeValues.put(temp, null);
                    }else {
                      typeName.requestFocus();                    
                      return;
                    }
                }else {
                  userClassName = className.getText();
                  // Instantiation comes before the map update, so a class that fails to load
                  // leaves typeValues unchanged.
                  com.bea.wlxt.bintype.Bintype obj = (com.bea.wlxt.bintype.Bintype) Class.forName(userClassName).newInstance();
                  typeValues.put(temp, userClassName);
                }
                                        
              boolean inserted = false;
              temp = typeName.getText();
                        
              //  Sorting the inserted element into the list model
              for (int i=0; i<listModel.size(); i++) {
                  if ( temp.compareTo((String) listModel.get(i)) < 0) {
                      listModel.add(i, temp);
                      inserted = true;
                      break;
                    }
                }
        
              // A name larger than every entry is appended at the end.
              if (!inserted) {
                  listModel.addElement(temp);
                }

              // Selecting the new entry fires the list listener, which shows its details and
              // enables Remove.
              userTypeList.setSelectedValue(temp,true);                            
                      
              addButton.setEnabled(false);                   
            }catch (Exception e) {
              formatBuilder.showMessageDialog(this, "379","Class Name: "+ userClassName);
              System.out.println("add Type "+userClassName);
            }
          
          typeName.requestFocus();
        }      
      
      /**
       * Removes types.
       * Remove button is hooked up to this method.
       */
      public void removeType() {        
          int i=0;          
          // With single selection this array holds at most one name.
          Object list[] = userTypeList.getSelectedValues();
          String key;          
          for (i = 0; i < list.length; ++ i) {
                       
              key = (String) list[i];
                        
              // Removing the element from the model changes the selection and fires the list
              // listener.
              listModel.removeElement(key); 
              if (typeValues.containsKey(key)) {
                  if (typeValues.get(key)==null){
                      // An installed type is marked "remove" so that OK deletes it from
                      // MFLDataType and from the properties.
                      typeValues.put(key,"remove");
                    } else {
                      // A pending add was never installed, so forgetting it is enough.
                      typeValues.remove(key);
                    }}}
          removeButton.setEnabled(false); 
          clearType();
      }

      
      /**
       * This method is hooked up to the OK button.  It applies the pending
       * additions and removals to MFLDataType and the properties.
       */
      public void applyChanges() {
          
          String propertyKey;
          String className;
          
          // HashMap order is unspecified, so pending changes are applied in no particular order.
          Iterator iter = typeValues.keySet().iterator();
          
          while (iter.hasNext()) {
              propertyKey = (String)iter.next(); 
              className = (String)typeValues.get(propertyKey);

              if (className==null) {
                  // do nothing for installed types
                }else if (className.compareTo("remove")==0) {
                  //removes a user defined type from memory and property
                  MFLDataType.removeDataType(propertyKey);
                  if (properties.containsKey("wlxt.plugin.datatype." + propertyKey)) {
                      properties.remove("wlxt.plugin.datatype." + propertyKey);
                    } }else{
                      // adds a user defined type to memory and to property
                      com.bea.wlxt.bintype.Bintype obj = null;
                      try {
                          // Any other value is a class name: a new instance is registered and the
                          // property records the class for this type name.
                          obj = (com.bea.wlxt.bintype.Bintype) Class.forName(className).newInstance();
                          MFLDataType.addNewDataType(propertyKey, obj);
                          properties.setProperty("wlxt.plugin.datatype." + propertyKey, className);                            
                        } catch (Exception e) {
                          formatBuilder.showMessageDialog(this, "379","Class Name: "+ propertyKey);  
                          System.out.println("apply changes "+obj);
                          System.out.println(e.getMessage());
                        }}}
          
          DetailPanel dp = formatBuilder.getDetailPanel();
          
          // The detail panel may be absent; when it is present, it reloads its type choices to
          // show the changes.
          if (dp != null) {
              dp.refreshTypes();              
            }        
        }

      /**
       * Simply loads a class file as a resource into a byte array.
       */      
      private byte[] loadClassFile(String resource) {
          
          InputStream is = null;
          byte buffer[] = null;
          byte retval[] = null;
        
          ByteArrayOutputStream baos = null;
          URL url = null;
          
          try {
            
              if(null == (url=getClass().getResource("/" + resource + ".class")))
                  return null;
              
              is = url.openStream();
              baos = new ByteArrayOutputStream();
              
              buffer = new byte[1024];
              int rc;
              
              while((rc=is.read(buffer)) > 0)
                  baos.write(buffer,0,rc);
              
              baos.flush();
              retval = baos.toByteArray();                
            } catch(Exception ex) {
              return null;
            } finally {
              try {
                  if(null != is)
                      is.close();
                  if(null != baos)
                      baos.close();            
                } catch(Exception ignored) { 
                }
            }          
          return retval;
        }
      
      /**
       * Set the Cell Renderer
       */
      private class UdtCellRenderer extends JLabel implements ListCellRenderer {
            
          /**
           * One renderer instance paints every cell, so each call must reset the colors and text.
           */
          public UdtCellRenderer() {
              // Must be opaque, or the selection background would not be painted.
              setOpaque(true);
              setHorizontalAlignment(LEFT);
              setVerticalAlignment(CENTER);
            }
    
          public Component getListCellRendererComponent(
                                                        JList list,
                                                        Object value,
                                                        int index,
                                                        boolean isSelected,
                                                        boolean cellHasFocus) {
              // List entries are always type-name Strings.
              String s = (String)value;
           
              if (isSelected) {
                  setBackground(list.getSelectionBackground());
                  setForeground(list.getSelectionForeground());
                } else {
                  setBackground(list.getBackground());
                  setForeground(list.getForeground());
                }      
              setText(s);
              return this;
            }      }

    } // UserTypesDialog
