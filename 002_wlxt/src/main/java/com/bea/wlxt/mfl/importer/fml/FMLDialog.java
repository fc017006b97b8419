/*
 * Runs a modal dialog that builds a field selection for the importer that opens it. Choosing a jar
 * scans it for classes whose instances are FldTbl field tables and lists them. Selecting classes
 * there gathers their field names, through the importer, into the available list. The user then
 * moves names between the available and selected lists, and OK hands the selected vector and a
 * class name back to the importer. The jar must be scanned before classes are chosen, because the
 * class loader it creates is reused to load the chosen classes.
 */
package com.bea.wlxt.mfl.importer.fml;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import weblogic.wtc.jatmi.FldTbl;

public class FMLDialog extends JDialog {

	private static final int STRUTWIDTH = 6;
	/**
	 * Static, so every dialog in this JVM reopens the chooser in the last folder browsed; it
	 * starts at the working directory.
	 */
	private static File currentDirectory = new File(System.getProperty("user.dir"));

	private JTextField jarFile;
	private JButton selectButton = new JButton("Select");

	private JButton addButton = new JButton("    Add>>>    ");
	private JButton removeButton = new JButton("<<<Remove");
	private JButton applyButton = new JButton("OK");

	/**
	 * After each edit, these vectors are pushed to their lists again with setListData rather than
	 * through list model events.
	 */
	private Vector availableFields = new Vector();
	private JList FMLList = new JList(availableFields);
	private final JScrollPane scrolledList1 = new JScrollPane(FMLList);

	/**
	 * This vector object itself, not a copy, becomes the importer's selectedFields on OK.
	 */
	private Vector selectedFields = new Vector();
	private JList selectedList = new JList(selectedFields);
	private final JScrollPane scrolledList2 = new JScrollPane(selectedList);

	private Vector classNames = new Vector();
	private JList classesList = new JList(classNames);
	private final JScrollPane scrolledList3 = new JScrollPane(classesList);

	/**
	 * addState only sets the Add button's first enabled state; applyState caches the OK button's
	 * state so checkApplyButton changes it only when needed.
	 */
	private boolean addState = false;
	private boolean applyState = false;
	/**
	 * Set by getFldNamesFromClasses to the last chosen class that instantiates as a FldTbl; on OK
	 * it becomes the importer's message name.
	 */
	private String fldTblClassName = null;
	/**
	 * Replaced on each successful jar open and used again by getFldNamesFromClasses, so no class
	 * can be loaded before a jar is scanned.
	 */
	private URLClassLoader classLoader = null;
	private FMLImporter importer = null;
	private JFrame frame = null;

	public FMLDialog(final FMLImporter importer) {
		// The importer's frame must already be set by init; the centering code below calls
		// frame.getSize() and throws NullPointerException on a null frame.
		super(importer.f, importer.getDisplayName(), true);

		this.importer = importer;
		frame = this.importer.f;

		Container cp = getContentPane();
		cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));

		// Closing the window only disposes it, so the importer's selectedFields stays null, the
		// same as Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));
		panel.setBorder(new TitledBorder("Field Table Classes"));

		JPanel jarFilePanel = new JPanel();
		jarFilePanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.WEST;
		jarFilePanel.add(new JLabel("Fld Table Jar File"), gbc);

		jarFile = new JTextField("", 32);
		jarFile.setScrollOffset(0);
		// Read-only; it is filled only after a chosen jar yields at least one field table class.
		jarFile.setEditable(false);
		gbc.gridx++;
		gbc.insets = new Insets(0, 4, 0, 12);
		jarFilePanel.add(jarFile, gbc);

		selectButton.setEnabled(true);
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				JFileChooser fc = new JFileChooser(currentDirectory);
				fc.setAcceptAllFileFilterUsed(false);
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// Directories pass so the chooser can navigate into them; files pass when their
				// lower-cased name ends in "jar".
				fc.setFileFilter(new FileFilter() {
					public boolean accept(File f) {
						return ((f.getName().toLowerCase().endsWith("jar")) || (f.isDirectory()));
					}

					public String getDescription() {
						return "Jar";
					}
				});

				if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
					File f;
					// Cleared before the scan so that a jar with no field table classes leaves the
					// field empty; the folder is remembered even when the scan fails.
					jarFile.setText("");
					currentDirectory = fc.getCurrentDirectory();
					f = fc.getSelectedFile();
					if (getClassesFromJar(f) == false) {
						JOptionPane.showMessageDialog(frame, "No FldTbl classes found in " + f.getName(), "Warning", JOptionPane.WARNING_MESSAGE);
						return;
					}
					jarFile.setText(f.getAbsolutePath());

				}
			}
		});

		gbc.gridx++;
		jarFilePanel.add(selectButton, gbc);

		JLabel tmpLabel = new JLabel("Classes");
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets = new Insets(0, 0, 0, 0);
		jarFilePanel.add(tmpLabel, gbc);

		classesList.setVisibleRowCount(4);
		// Intermediate adjusting events are ignored. An empty selection reloads nothing, so the
		// available list keeps what the last selection gave it.
		classesList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				JList list = (JList) e.getSource();
				if (e.getValueIsAdjusting() == false) {
					Object selectedValues[] = list.getSelectedValues();
					int x;
					String selectedNames[] = new String[selectedValues.length];

					x = 0;
					for (Object val : selectedValues) {
						selectedNames[x++] = val.toString();
					}
					if (selectedNames != null && selectedNames.length > 0) {
						getFldNamesFromClasses(selectedNames);
					}
				}
			}
		});
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 4, 0, 12);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		jarFilePanel.add(scrolledList3, gbc);

		panel.add(jarFilePanel);

		cp.add(panel);

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(new TitledBorder("FML Field Selector"));
		panel.add(Box.createHorizontalStrut(STRUTWIDTH * 2));

		JPanel panel1 = new JPanel();
		panel1.setBorder(new TitledBorder("Available Fields"));
		FMLList.setVisibleRowCount(8);
		FMLList.setPrototypeCellValue("XXXXXXXXXXXXXXXXXXXXXXX");
		scrolledList1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Selecting here clears the other list's selection, and that list's listener then disables
		// Remove, so Add and Remove are never both enabled from a click.
		FMLList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				JList list = (JList) e.getSource();
				if (e.getValueIsAdjusting() == false) {
					if (FMLList.isSelectionEmpty()) {
						addButton.setEnabled(false);
					} else {
						String fieldName = (String) list.getSelectedValue();
						addButton.setEnabled(true);
						selectedList.clearSelection();
					}
				}
			}
		});
		panel1.add(scrolledList1);
		panel.add(panel1);
		panel.add(Box.createHorizontalStrut(STRUTWIDTH * 3));

		JPanel selectPanel = new JPanel();
		selectPanel.setLayout(new BoxLayout(selectPanel, BoxLayout.Y_AXIS));
		addButton.setEnabled(addState);
		// Moves the selected names to the end of selectedFields, then selects that appended block.
		// For example, with 3 names already selected and 2 added, indexes 3 and 4 are selected.
		// That selection fires the right list's listener, which clears the left selection and
		// enables Remove.
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				int selectedSize = selectedFields.size();

				java.util.List selVals = Arrays.asList(FMLList.getSelectedValues());
				selectedFields.addAll(selVals);
				// The names come from a TreeSet, so each appears once and removeAll takes out
				// exactly the moved entries.
				availableFields.removeAll(selVals);
				FMLList.setListData(availableFields);
				selectedList.setListData(selectedFields);

				int l = selVals.size();
				int indexes[] = new int[l];
				for (int x = 0; x < l; x++) {
					indexes[x] = selectedSize + x;
				}
				selectedList.ensureIndexIsVisible(indexes[l - 1]);
				selectedList.setSelectedIndices(indexes);
				checkApplyButton();
			}
		});
		selectPanel.add(addButton);
		selectPanel.add(Box.createVerticalStrut(STRUTWIDTH));

		removeButton.setEnabled(false);
		// Returned names are appended after the remaining available ones, not sorted back in; they
		// stay at the end until a class selection rebuilds the list.
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {

				// The size before the append is the index of the first returned name, used below
				// to select the returned block.
				int selectedSize = availableFields.size();

				java.util.List selVals = Arrays.asList(selectedList.getSelectedValues());
				availableFields.addAll(selVals);
				selectedFields.removeAll(selVals);
				FMLList.setListData(availableFields);
				selectedList.setListData(selectedFields);

				int l = selVals.size();
				int indexes[] = new int[l];
				for (int x = 0; x < l; x++) {
					indexes[x] = selectedSize + x;
				}
				FMLList.ensureIndexIsVisible(indexes[l - 1]);
				FMLList.setSelectedIndices(indexes);
				checkApplyButton();
			}
		});
		selectPanel.add(removeButton);
		panel.add(selectPanel);

		panel.add(Box.createHorizontalStrut(STRUTWIDTH * 2));

		panel1 = new JPanel();
		panel1.setBorder(new TitledBorder("Selected Fields"));
		selectedList.setVisibleRowCount(8);
		selectedList.setPrototypeCellValue("XXXXXXXXXXXXXXXXXXXXXXX");
		scrolledList2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		selectedList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				JList list = (JList) e.getSource();
				if (e.getValueIsAdjusting() == false) {
					if (selectedList.isSelectionEmpty()) {
						removeButton.setEnabled(false);
					} else {
						String fieldName = (String) list.getSelectedValue();
						removeButton.setEnabled(true);
						FMLList.clearSelection();
					}
				}
			}
		});
		panel1.add(scrolledList2);
		panel.add(panel1);

		cp.add(panel);

		JPanel buttonPanel = new JPanel();
		// OK starts disabled; checkApplyButton enables it once at least one field is selected and
		// disables it when none remain.
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Only OK sets these importer fields; dispose then ends the modal show(), and
				// importMFL continues.
				importer.selectedFields = selectedFields;
				importer.fldTblClassName = fldTblClassName;
				dispose();
			}
		});
		buttonPanel.add(applyButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				dispose();
			}
		});
		buttonPanel.add(cancelButton);

		cp.add(buttonPanel);

		pack();

		Dimension dialogSize;
		Dimension frameSize;
		Dimension screensize;
		Point p;

		// The dialog is centered on the frame and clamped to the screen, then moved 30 pixels
		// down. For example, an 800x600 frame at (100,100) and a 400x300 dialog give (300,250),
		// which is placed at (300,280).
		dialogSize = this.getSize();
		frameSize = frame.getSize();
		screensize = getToolkit().getScreenSize();
		p = frame.getLocation();
		p.translate((frameSize.width - dialogSize.width) / 2,
				(frameSize.height - dialogSize.height) / 2);
		p.x = Math.max(0, Math.min(p.x, screensize.width - this.getSize().width));
		p.y = Math.max(0, Math.min(p.y, screensize.height - this.getSize().height));
		setLocation(p.x, p.y + 30);
		ActionListener helpAL = (new ActionListener() {
			public void actionPerformed(ActionEvent av) {
				importer.displayHelp();
			}
		});
		// F1 pressed anywhere inside the dialog opens the importer's help.
		getRootPane().registerKeyboardAction(helpAL, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// On a modal dialog this blocks until dispose, so the constructor returns only after OK,
		// Cancel or window close.
		show();
	}

	// Lists the jar's classes whose instances are FldTbl field tables.
	private boolean getClassesFromJar(File f) {
		JarFile jf = null;
		Enumeration entries;
		URL[] classUrl = new URL[1];

		// The wait cursor is shown through the glass pane; both return paths turn it off again.
		FMLDialog.startWaitCursor(this.getRootPane());
		classNames.clear();
		try {
			classUrl[0] = f.toURI().toURL();
			jf = new JarFile(f);
			entries = jf.entries();
		} catch (Throwable t) {
			closeJar(jf);
			FMLDialog.stopWaitCursor(this.getRootPane());
			return false;
		}
		// The previous jar's loader is closed before being replaced; a failure to close is
		// ignored.
		if (classLoader != null) {
			try {
				classLoader.close();
			} catch (IOException e) {
			}
		}
		classLoader = new URLClassLoader(classUrl);

		while (entries.hasMoreElements()) {
			JarEntry entry = (JarEntry) entries.nextElement();
			if (entry.isDirectory()) {
				continue;
			}

			// For example, the entry "com/x/MyTbl.class" has its 6-character suffix dropped and
			// slashes turned into dots, giving "com.x.MyTbl"; the suffix check ignores case.
			String fileName = entry.getName();
			if (fileName.toUpperCase().endsWith(".CLASS")) {
				fileName = fileName.substring(0, fileName.length() - 6);
				fileName = fileName.replace("/", ".");
				try {
					Class c = classLoader.loadClass(fileName);
					// Each candidate class is loaded and built with its no-argument constructor,
					// which runs its static and constructor code. Any class that fails to load or
					// construct is skipped silently.
					Object o = c.newInstance();
					if (o instanceof FldTbl) {
						classNames.add(fileName);
					}
				} catch (Throwable t) {
				}
			}
		}
		closeJar(jf);
		classesList.setListData(classNames);
		this.stopWaitCursor(this.getRootPane());
		// Returns true only when at least one field table class was found; on false the caller
		// shows a warning.
		return !(classNames.isEmpty());
	}

	private static void closeJar(JarFile jf) {
		if (jf != null) {
			try {
				jf.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Rebuilds the available list from every chosen class. The importer's sorted set merges their
	 * names, and names already selected are removed so that no name appears in both lists.
	 */
	private void getFldNamesFromClasses(String[] classNames) {
		Object obj = null;
		availableFields.removeAllElements();
		importer.initNames();
		fldTblClassName = null;
		for (String className : classNames) {
			try {
				Class c = classLoader.loadClass(className);
				obj = c.newInstance();
				if (obj instanceof FldTbl) {
					FldTbl fld = (FldTbl) obj;
					importer.addNames(fld);
					fldTblClassName = className;
				}
			} catch (Throwable t) {
			}
		}
		availableFields.addAll(importer.getFieldNames());
		availableFields.removeAll(selectedFields);
		FMLList.setListData(availableFields);
	}

	/**
	 * The component's top-level ancestor must be a RootPaneContainer such as this dialog, or the
	 * cast throws ClassCastException.
	 */
	public static void startWaitCursor(JComponent component) {
		RootPaneContainer root = (RootPaneContainer) component.getTopLevelAncestor();
		root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		root.getGlassPane().setVisible(true);
	}

	public static void stopWaitCursor(JComponent component) {
		RootPaneContainer root = (RootPaneContainer) component.getTopLevelAncestor();
		root.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		root.getGlassPane().setVisible(false);
	}

	public void checkApplyButton() {
		// True exactly when at least one field is selected.
		boolean newApplyState = (((selectedFields.size() == 0) == true) ? false : true);

		if (newApplyState != applyState) {
			applyButton.setEnabled(newApplyState);
			applyState = newApplyState;
		}
	}

	public static void main(String[] args) {
	}
}
