/*
 * Shows a modal dialog that edits a hardware profile held in Properties. runprofile copies the
 * given properties and builds two editable combo boxes and a text field for each size and
 * alignment key. Each text field is stored in a table under its property key. The OK handler
 * writes the trimmed values into the copy and stores it in result, which runprofile returns once
 * the blocking setVisible call comes back. Cancel and window close dispose the dialog without
 * setting result.
 */
package com.bea.wlxt.mfl.importer.csi;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Modal editor of a hardware profile: the byte order, the character set and the size and
 * alignment of each C type that GenMfl lays out. Keys and defaults are those of
 * GenMfl.initProfileVals.
 */
public class csprofile {

  // C type shown, key prefix, default size, default alignment
  static final String[][] types = {
    {"void *",      "VOIDPTR",    "4",  "4"},
    {"unsigned",    "UNSIGNED",   "4",  "4"},
    {"short int",   "SHORTINT",   "2",  "2"},
    {"int",         "INT",        "4",  "4"},
    {"short",       "SHORT",      "2",  "2"},
    {"long int",    "LONGINT",    "4",  "4"},
    {"long double", "LONGDOUBLE", "16", "8"},
    {"long long",   "LONGLONG",   "8",  "8"},
    {"long",        "LONG",       "4",  "4"},
    {"__int64",     "INT64",      "8",  "8"},
    {"double",      "DOUBLE",     "8",  "8"},
    {"float",       "FLOAT",      "4",  "4"}
  };

  /**
   * The boxes are editable, so a value outside these lists can still be typed or shown.
   */
  static final String[] byteOrders = {"LittleEndian", "BigEndian"};
  static final String[] charSets = {"String", "EBCDIC"};

  /**
   * Set only by the OK handler.
   */
  private Properties result;

  /**
   * Shows the editor on a copy of current, or on the defaults when current is null. Returns the
   * edited copy on OK, and null on Cancel or close. Keys the editor does not show, such as
   * FILE_NAME, are kept.
   */
  public Properties runprofile(Properties current) {
    // Edits go into this copy, so Cancel leaves the caller's Properties as they were.
    final Properties profile = new Properties();
    // Maps each property key to its text field, so OK can read back every size and alignment in
    // one loop.
    final Hashtable fields = new Hashtable();
    if (current != null)
      profile.putAll(current);
    // Cleared on each call, so an OK from an earlier run is not returned after Cancel.
    result = null;

    final JDialog dlgProfile = new JDialog();
    // Being modal, setVisible(true) below blocks until the dialog is hidden or disposed, and only
    // then does runprofile read result.
    dlgProfile.setModal(true);
    dlgProfile.setTitle("Hardware Profile");
    Container contentPane = dlgProfile.getContentPane();
    contentPane.setLayout(new BorderLayout());

    JPanel pnlHost = new JPanel(new GridBagLayout());
    pnlHost.setBorder(new TitledBorder("Host"));
    final JComboBox cbxByteOrder = new JComboBox(byteOrders);
    cbxByteOrder.setEditable(true);
    cbxByteOrder.setSelectedItem(profile.getProperty("BYTE_ORDER", "LittleEndian"));
    final JComboBox cbxCharSet = new JComboBox(charSets);
    cbxCharSet.setEditable(true);
    cbxCharSet.setSelectedItem(profile.getProperty("HOST_CHAR_SET", "String"));
    addRow(pnlHost, 0, new JLabel("Byte Order"), cbxByteOrder, null);
    addRow(pnlHost, 1, new JLabel("Character Set"), cbxCharSet, null);

    JPanel pnlTypes = new JPanel(new GridBagLayout());
    pnlTypes.setBorder(new TitledBorder("Sizes and Alignments"));
    // The header takes row 0 and the types rows 1 to 12, so the struct row goes on row 13.
    addRow(pnlTypes, 0, new JLabel("Type"), new JLabel("Size"), new JLabel("Alignment"));
    for (int i = 0; i < types.length; i++) {
      // For long double this gives the keys LONGDOUBLE_SIZE, default 16, and LONGDOUBLE_ALIGN,
      // default 8.
      JTextField size = newField(types[i][1] + "_SIZE", profile, types[i][2], fields);
      JTextField align = newField(types[i][1] + "_ALIGN", profile, types[i][3], fields);
      addRow(pnlTypes, i + 1, new JLabel(types[i][0]), size, align);
    }
    // A struct has only an alignment; the empty label fills the size column so the field lines up
    // under the Alignment header.
    addRow(pnlTypes, types.length + 1, new JLabel("struct"), new JLabel(""),
           newField("STRUCT_ALIGN", profile, "2", fields));

    JPanel pnlAction = new JPanel();
    JButton btnOK = new JButton("OK");
    JButton btnCancel = new JButton("Cancel");
    pnlAction.add(btnOK);
    pnlAction.add(btnCancel);

    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // On an editable box the selected item can be text the user typed.
        profile.setProperty("BYTE_ORDER", ((String)cbxByteOrder.getSelectedItem()).trim());
        profile.setProperty("HOST_CHAR_SET", ((String)cbxCharSet.getSelectedItem()).trim());
        // Every field is written, defaults included, so the result holds all size and alignment
        // keys.
        for (Enumeration keys = fields.keys(); keys.hasMoreElements(); ) {
          String key = (String)keys.nextElement();
          profile.setProperty(key, ((JTextField)fields.get(key)).getText().trim());
        }
        result = profile;
        dlgProfile.setVisible(false);
        dlgProfile.dispose();
      }
    });
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dlgProfile.setVisible(false);
        dlgProfile.dispose();
      }
    });
    dlgProfile.addWindowListener(new WindowAdapter() {
      // Disposing without setting result makes runprofile return null.
      public void windowClosing(WindowEvent e) {
        dlgProfile.dispose();
      }
    });

    contentPane.add(pnlHost, BorderLayout.NORTH);
    contentPane.add(pnlTypes, BorderLayout.CENTER);
    contentPane.add(pnlAction, BorderLayout.SOUTH);
    dlgProfile.pack();
    // A null parent centres the dialog on the screen.
    dlgProfile.setLocationRelativeTo(null);
    dlgProfile.setVisible(true);

    return result;
  }

  private JTextField newField(String key, Properties profile, String dflt, Hashtable fields) {
    JTextField field = new JTextField(profile.getProperty(key, dflt), 4);
    fields.put(key, field);
    return field;
  }

  /**
   * One constraints object serves the whole row. gridx stays RELATIVE, so each component is placed
   * after the previous one. fill is set only after the label is added, so the label keeps its
   * natural width while the other components stretch horizontally.
   */
  private void addRow(JPanel panel, int row, JLabel label, Component first, Component second) {
    GridBagConstraints constraint = new GridBagConstraints();
    constraint.gridy = row;
    constraint.insets = new Insets(2, 8, 2, 8);
    constraint.anchor = GridBagConstraints.WEST;
    panel.add(label, constraint);
    constraint.fill = GridBagConstraints.HORIZONTAL;
    panel.add(first, constraint);
    // Host rows pass null here and have only two columns.
    if (second != null)
      panel.add(second, constraint);
  }
}
