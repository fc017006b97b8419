/*
 * Builds the format tester's menu bar: File, Edit, Display, Generate and Transform menus whose
 * items pass each action on to the owning FormatTester. The Edit, Generate and Transform menus
 * have listeners that recompute which items are enabled every time the menu opens. They do this by
 * reading FormatTester's binaryPanel, xmlEditArea and fb.getRoot(). Check box and radio items hold
 * display settings. storeState writes them into the FormatTester's Properties object, and
 * resetState reads them back and replays clicks so that FormatTester applies each saved setting.
 */
package com.bea.wlxt.FormatTester;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class FormatTesterMenuBar extends JMenuBar {
    /**
     * Owner window that receives every menu action; the menu listeners also read its panels at
     * open time to decide which items are enabled.
     */
    private FormatTester formatTester;

    /**
     * One modifier shared by every accelerator, so each shortcut below is Ctrl plus a single key.
     */
    private static final int CTRL_MASK = InputEvent.CTRL_MASK;
    /**
     * The hex/dec and asc/ebc pairs are not put in a ButtonGroup here, so the accessor methods
     * below keep each pair consistent by selecting one item and clearing the other.
     */
    private JRadioButtonMenuItem hex;
    private JRadioButtonMenuItem dec;
    private JRadioButtonMenuItem asc;
    private JRadioButtonMenuItem ebc;

    /**
     * Kept as fields so the Edit menu listener can toggle their enabled state; that listener
     * checks each for null before use.
     */
    private JMenuItem cutItem; 
    private JMenuItem copyItem; 
    private JMenuItem pasteItem; 

    // Translate menu
    private JMenuItem toXML;
    /**
     * Held as fields so the Transform menu listener can enable or disable them when the menu
     * opens.
     */
    private JMenuItem toBinary;

    // Generate menu
    private JMenuItem generateBinary;
    /**
     * Held as fields so the Generate menu listener can disable both when there is no root.
     */
    private JMenuItem generateXML;


    // Display menu
    private JCheckBoxMenuItem debugCheckBox;
    /**
     * Starts selected, matching XML_SELECTION_DEFAULT of "true".
     */
    private JCheckBoxMenuItem XMLCheckBox;

    // Generate menu
    private JCheckBoxMenuItem prompt;

    /**
     * Fetched once from the FormatTester at construction; storeState and resetState both use this
     * same object.
     */
    private Properties properties;

    /**
     * Keys and defaults for the persisted settings, stored as "true" or "false" strings;
     * resetState parses them with Boolean, so any other stored text reads as false. Renaming a key
     * makes previously saved values unreachable.
     */
    public static final String DEBUG_SELECTION_PROPERTY = "DEBUG.SELECTED";
    public static final String DEBUG_SELECTION_DEFAULT = "false";
    public static final String XML_SELECTION_PROPERTY = "XML.SELECTED";
    /**
     * Only this default is "true", because the XML check box is the only setting that starts
     * turned on.
     */
    public static final String XML_SELECTION_DEFAULT = "true";
    public static final String OFFSETS_DECIMAL_PROPERTY = "DECIMAL.OFFSET";
    public static final String OFFSETS_DECIMAL_DEFAULT = "false";
    public static final String TEXT_EBCDIC_PROPERTY = "EBCIDIC.TEXT";
    public static final String TEXT_EBCDIC_DEFAULT = "false";
    public static final String PROMPT_SELECTION_PROPERTY = "PROMPT.SELECTED";
    public static final String PROMPT_SELECTION_DEFAULT = "false";


    /**
     * Constructs the file menubar.
     */
    public FormatTesterMenuBar(FormatTester ft) {
	formatTester = ft;

	// Cached before the menus are built so storeState and resetState have a target; saved settings
	// are not applied here.
	properties = formatTester.getProperties();

	// Builds all menus with their initial selections; callers must invoke resetState separately to
	// apply stored properties.
	createMenuBar();
    }


    /**
     * Create the menu bar
     */
    public void createMenuBar() {
	// The order of these calls sets the left-to-right order of the menus on the bar.
	add(createFileMenu());
	add(createEditMenu());
	add(createDisplayMenu());
	add(createGenerateMenu());
	add(createTranslateMenu());
    }


    /**
     * Creates the file menu
     */
    public JMenu createFileMenu() {
	JMenu file = new JMenu("File");
	file.setMnemonic('F');

	// All three handlers are empty, so opening the File menu changes no item state.
	class MnuListener implements javax.swing.event.MenuListener {
	    public void menuSelected(javax.swing.event.MenuEvent e) {
	    }


	    public void menuDeselected(javax.swing.event.MenuEvent e) {
	    }


	    public void menuCanceled(javax.swing.event.MenuEvent e) {
	    } 
	}
	file.addMenuListener(new MnuListener());

	JMenuItem menuItem1 = new JMenuItem("Open Non-XML...");
	menuItem1.setMnemonic('B');
	// Ctrl+O opens a non-XML file; Ctrl+S below saves one.
	menuItem1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, CTRL_MASK));
	menuItem1.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.openBinary();
	    }
	});
	file.add(menuItem1);

	JMenuItem menuItem2 = new JMenuItem("Open XML...");
	menuItem2.setMnemonic('X');
	menuItem2.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.openXML();
	    }
	});
	file.add(menuItem2);

	file.addSeparator();
	JMenuItem menuItem5 = new JMenuItem("Save Non-XML...");
	menuItem5.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, CTRL_MASK));
	menuItem5.setMnemonic('S');
	menuItem5.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.saveBinary();
	    }
	});
	file.add(menuItem5);

	JMenuItem menuItem6 = new JMenuItem("Save XML...");
	menuItem6.setMnemonic('a');
	menuItem6.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.saveXML();
	    }
	});
	file.add(menuItem6);


	file.addSeparator();
	// Debug Log check box; its state is not written by storeState, so it always starts unchecked.
	JCheckBoxMenuItem menuItem9 = new JCheckBoxMenuItem("Debug Log");
	menuItem9.setMnemonic('L');
	menuItem9.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		// Swing has already flipped the check mark on click; it is then overwritten with the value
		// FormatTester returns, so the mark shows the state FormatTester reports.
		boolean result = formatTester.toggleDebugLog();
		((JCheckBoxMenuItem)event.getSource()).setState(result);
	    }
	});
	file.add(menuItem9);

	file.addSeparator();
	JMenuItem menuItem0 = new JMenuItem("Close");
	menuItem0.setMnemonic('C');
	menuItem0.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.close();
	    }
	});
	file.add(menuItem0);

	return file;
    }


    /**
     *  Creates the Edit menu
     */
    public JMenu createEditMenu() {
 	JMenu edit = new JMenu("Edit");
	edit.setMnemonic('E');

	class MnuListener implements javax.swing.event.MenuListener {
	    /**
	     * Runs each time Edit opens. Cut and Copy start enabled and are disabled only when the
	     * focused editor has no selection. If neither the binary editor nor the XML area has
	     * focus, they stay enabled.
	     */
	    public void menuSelected(javax.swing.event.MenuEvent e) {
		if (null != cutItem) {
		    // By default enabled
		    cutItem.setEnabled(true);

		    // Disable if no a selection exists
		    if (formatTester.binaryPanel.editorHasFocus()) {
			if (!formatTester.binaryPanel.hasSelection())
			    cutItem.setEnabled(false);
		    } else if (formatTester.xmlEditArea.hasFocus()) {
			// A zero-length range means nothing is selected, e.g. selection start 5 and end 5 give
			// 0, which disables Cut.
			if (0 == (formatTester.xmlEditArea.getSelectionEnd() -
			formatTester.xmlEditArea.getSelectionStart()))
			    cutItem.setEnabled(false);
		    } 
		}
		if (null != copyItem) {
		    // By default enabled
		    copyItem.setEnabled(true);

		    // Disable if no a selection exists
		    if (formatTester.binaryPanel.editorHasFocus()) {
			if (!formatTester.binaryPanel.hasSelection())
			    copyItem.setEnabled(false);
		    } else if (formatTester.xmlEditArea.hasFocus()) {
			if (0 == (formatTester.xmlEditArea.getSelectionEnd() -
			formatTester.xmlEditArea.getSelectionStart()))
			    copyItem.setEnabled(false);
		    } 
		}
		// Paste is disabled when the clipboard has no contents, cannot give a String, or gives an
		// empty one.
		if (null != pasteItem) {
		    // By default enabled
		    pasteItem.setEnabled(true);

		    // Disable of the clipboard is empty
		    java.awt.datatransfer.Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		    java.awt.datatransfer.Transferable clipData = null;
		    // The listener itself is passed as the requestor argument to getContents.
		    clipData = clipboard.getContents(this);
		    if (null == clipData) {
			pasteItem.setEnabled(false);
		    } else {	// it is not null
			String str = null;
			// Any exception from the flavor request, such as non-text contents, leaves str null,
			// which disables Paste below.
			try {
			    str = (String)clipData.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor);
			}
			catch (Exception e2) {
			}
			if ((null == str) || str.equals(""))
			    pasteItem.setEnabled(false);
		    }
		}
	    }


	    public void menuDeselected(javax.swing.event.MenuEvent e) {
	    }


	    public void menuCanceled(javax.swing.event.MenuEvent e) {
	    } 
	}
	edit.addMenuListener(new MnuListener());

	// Created after the listener is registered; the listener only runs when the menu opens, which
	// is after this method finishes.
	cutItem = new JMenuItem("Cut");
	cutItem.setMnemonic('t');
	cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, CTRL_MASK));
	cutItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.cut();
	    }
	});
	edit.add(cutItem);

	copyItem = new JMenuItem("Copy");
	copyItem.setMnemonic('C');
	copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, CTRL_MASK));
	copyItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.copy();
	    }
	});
	edit.add(copyItem);

	pasteItem = new JMenuItem("Paste");
	pasteItem.setMnemonic('P');
	pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, CTRL_MASK));
	pasteItem.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.paste();
	    }
	});
	edit.add(pasteItem);

	edit.addSeparator();
	JMenuItem find = new JMenuItem("Find...");
	find.setMnemonic('F');
	find.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, CTRL_MASK));
	find.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.find();
	    }
	});
	edit.add(find);

	JMenuItem findNext = new JMenuItem("Find Next");
	findNext.setMnemonic('N');
	// Ctrl+N repeats the last search; Ctrl+G opens Go To.
	findNext.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, CTRL_MASK));
	findNext.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.findNext();
	    }
	});
	edit.add(findNext);

	JMenuItem goTo = new JMenuItem("Go To...");
	goTo.setMnemonic('G');
	goTo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, CTRL_MASK));
	goTo.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.goTo();
	    }
	});
	edit.add(goTo);

	return edit;
    }


    /**
     *  Creates the Display menu
     */
    public JMenu createDisplayMenu() {
 	JMenu display = new JMenu("Display");
	display.setMnemonic('D');

	class MnuListener implements javax.swing.event.MenuListener {
	    public void menuSelected(javax.swing.event.MenuEvent e) {
	    }


	    public void menuDeselected(javax.swing.event.MenuEvent e) {
	    }


	    public void menuCanceled(javax.swing.event.MenuEvent e) {
	    } 
	}
	display.addMenuListener(new MnuListener());

	// Checked at start; its listener replaces the flipped state with the toggleXMLDisplay result.
	XMLCheckBox = new JCheckBoxMenuItem("XML", true);
	XMLCheckBox.setMnemonic('X');
	XMLCheckBox.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		boolean result = formatTester.toggleXMLDisplay();
		((JCheckBoxMenuItem)event.getSource()).setState(result);
	    }
	});
	display.add(XMLCheckBox);

	debugCheckBox = new JCheckBoxMenuItem("Debug");
	debugCheckBox.setMnemonic('b');
	// Ctrl+B toggles the debug display; the shown state again comes from FormatTester's return
	// value.
	debugCheckBox.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, CTRL_MASK));
	debugCheckBox.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		boolean result = formatTester.toggleDebugDisplay();
		((JCheckBoxMenuItem)event.getSource()).setState(result);
	    }
	});
	display.add(debugCheckBox);

	display.addSeparator();
	// The Clear submenu is nested here between separators rather than placed on the bar.
	display.add(createClearMenu());

	display.addSeparator();
	// Submenu titled "Hex" that holds the offset radix choice between hexadecimal and decimal.
	JMenu offset = new JMenu("Hex");
	offset.setMnemonic('H');
	display.add(offset);

	// Hexadecimal starts selected, matching OFFSETS_DECIMAL_DEFAULT of "false".
	hex = new JRadioButtonMenuItem("Offsets as Hexadecimal", true);
	dec = new JRadioButtonMenuItem("Offsets as Decimal", false);

	hex.setMnemonic('H');
	hex.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, CTRL_MASK));
	hex.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		// Only tells FormatTester which radix to use; the check marks are adjusted through
		// setHexOffset and setDecimalOffset.
		formatTester.setHexOffsetDisplay();
	    }
	});
	offset.add(hex);

	dec.setMnemonic('D');
	dec.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, CTRL_MASK));
	dec.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.setDecimalOffsetDisplay();
	    }
	});
	offset.add(dec);


	JMenu value = new JMenu("Text");
	value.setMnemonic('T');
	display.add(value);

	// ASCII starts selected, matching TEXT_EBCDIC_DEFAULT of "false".
	asc = new JRadioButtonMenuItem("Values in ASCII", true);
	ebc = new JRadioButtonMenuItem("Values in EBCDIC", false);

	asc.setMnemonic('A');
	// Ctrl+A is bound to ASCII display and Ctrl+E to EBCDIC.
	asc.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, CTRL_MASK));
	asc.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.setAsciiDisplay();
	    }
	});
	value.add(asc);

	ebc.setMnemonic('E');
	ebc.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, CTRL_MASK));
	ebc.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.setEbcdicDisplay();
	    }
	});
	value.add(ebc);

	return display;
    }


    /**
     *  Creates the Clear menu
     */
    public JMenu createClearMenu() {
	JMenu clear = new JMenu("Clear");
	clear.setMnemonic('C');

	JMenuItem clearBinary = new JMenuItem("Non-XML");
	clearBinary.setMnemonic('B');
	clearBinary.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.clearBinary();
	    }
	});
	clear.add(clearBinary);

	JMenuItem clearXML = new JMenuItem("XML");
	clearXML.setMnemonic('X');
	clearXML.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.clearXML();
	    }
	});
	clear.add(clearXML);

	JMenuItem clearDebug = new JMenuItem("Debug");
	clearDebug.setMnemonic('D');
	clearDebug.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.clearDebug();
	    }
	});
	clear.add(clearDebug);

	return clear;
    }


    /**
     *  Creates the Generate menu item
     */
    public JMenu createGenerateMenu() {
	JMenu generate = new JMenu("Generate");
	generate.setMnemonic('G');

	class MnuListener implements javax.swing.event.MenuListener {
	    public void menuSelected(javax.swing.event.MenuEvent e) {
		// Runs on every open of Generate. Both items are re-enabled, then disabled whenever fb has
		// no root, since nothing can be generated without one.
		if (generateBinary != null) {
		    // By default enabled
		    generateBinary.setEnabled(true);

		    // Disable of an empty binder exists
		    if (null == formatTester.fb.getRoot()) {
			generateBinary.setEnabled(false);
		    }
		}

		if (generateXML != null) {
		    // By default enabled
		    generateXML.setEnabled(true);

		    // Disable of an empty binder exists
		    if (null == formatTester.fb.getRoot()) {
			generateXML.setEnabled(false);
		    }
		}
	    }


	    public void menuDeselected(javax.swing.event.MenuEvent e) {
	    }


	    public void menuCanceled(javax.swing.event.MenuEvent e) {
	    } 
	}
	generate.addMenuListener(new MnuListener());

	generateBinary = new JMenuItem("Non-XML");
	generateBinary.setMnemonic('B');
	generateBinary.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		// The clicked item is passed along so FormatTester receives the menu item that started the
		// generation.
		formatTester.generateBinary((JMenuItem)event.getSource());
	    }
	});
	generate.add(generateBinary);

	generateXML = new JMenuItem("XML");
	generateXML.setMnemonic('X');
	generateXML.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.generateXML((JMenuItem)event.getSource());
	    }
	});
	generate.add(generateXML);

	generate.addSeparator();
	// Unchecked at start, matching PROMPT_SELECTION_DEFAULT; the mark shows
	// togglePromptGeneration's result.
	prompt = new JCheckBoxMenuItem("Prompt while generating data", false);
	prompt.setMnemonic('P');
	prompt.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		boolean result = formatTester.togglePromptGeneration();
		((JCheckBoxMenuItem)event.getSource()).setState(result);
	    }
	});
	generate.add(prompt);

	return generate;
    }


    /**
     * Creates the translate menu
     */
    public JMenu createTranslateMenu() {
 	// The menu built by createTranslateMenu appears on the bar as "Transform".
 	JMenu translate = new JMenu("Transform");
	translate.setMnemonic('T');

	class MnuListener implements javax.swing.event.MenuListener {
	    public void menuSelected(javax.swing.event.MenuEvent e) {
		// Both checks apply independently, so either one disables the item. For example, an XML
		// document of 120 characters with a null fb root still leaves XML To Non-XML disabled.
		if (toBinary != null) {
		    // By default enabled
		    toBinary.setEnabled(true);

		    // Disable of an empty XML Editor exists
		    if (0 == formatTester.xmlEditArea.getDocument().getLength()) {
			toBinary.setEnabled(false);
		    }

		    // Disable of an empty binder exists
		    if (null == formatTester.fb.getRoot()) {
			toBinary.setEnabled(false);
		    }
		}

		// Non-XML To XML needs both a non-empty binary panel and a root in fb; either one missing
		// disables it.
		if (toXML != null) {
		    // By default enabled
		    toXML.setEnabled(true);

		    // Disable if an empty binary editor exists
		    if (formatTester.binaryPanel.isEmpty()) {
			toXML.setEnabled(false);
		    }

		    // Disable of an empty binder exists
		    if (null == formatTester.fb.getRoot()) {
			toXML.setEnabled(false);
		    }
		}
	    }


	    public void menuDeselected(javax.swing.event.MenuEvent e) {
	    }


	    public void menuCanceled(javax.swing.event.MenuEvent e) {
	    } 
	}
	translate.addMenuListener(new MnuListener());

	toXML = new JMenuItem("Non-XML To XML");
	toXML.setMnemonic('B');
	// Ctrl+P runs the Non-XML to XML transform, and Ctrl+Q below runs the reverse.
	toXML.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, CTRL_MASK));
	toXML.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.toXML((JMenuItem)event.getSource());
	    }
	});
	translate.add(toXML);

	toBinary = new JMenuItem("XML To Non-XML");
	toBinary.setMnemonic('X');
	toBinary.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, CTRL_MASK));
	toBinary.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		formatTester.toBinary((JMenuItem)event.getSource());
	    }
	});
	translate.add(toBinary);

	return translate; 
    }



    //
    // Accessor Methods
    //

    /**
     * Sets the offsets to use hex value
     */
    public void setHexOffset() {
	// setSelected changes only the marks and fires no action event, so FormatTester's display
	// handlers are not called from here.
	hex.setSelected(true);
	dec.setSelected(false);
    }


    /**
     * Sets the hex offset to use decimal value
     */
    public void setDecimalOffset() {
	hex.setSelected(false);
	dec.setSelected(true);
    }


    /**
     * Sets the Binary Editor to use ASCII text.
     */
    public void setAsciiValues()  {
	// Marks ASCII and clears EBCDIC without calling setAsciiDisplay.
	asc.setSelected(true);
	ebc.setSelected(false);
    }


    /**
     * Sets the Binary Editor to use EBCDIC text.
     */
    public void setEbcdicValues() {
	asc.setSelected(false);
	ebc.setSelected(true);
    }


    /**
     * Stores UI state in properties. Menu selections, etc., from the Menubar.
     */
    public void storeState() {
	// Records the five persisted settings as "true" or "false"; only dec and ebc are saved for the
	// radio pairs, since hex and asc are implied as their opposites.
	properties.setProperty(DEBUG_SELECTION_PROPERTY, new Boolean(debugCheckBox.isSelected()).toString());
	properties.setProperty(XML_SELECTION_PROPERTY, new Boolean(XMLCheckBox.isSelected()).toString());
	properties.setProperty(OFFSETS_DECIMAL_PROPERTY, new Boolean(dec.isSelected()).toString());
	properties.setProperty(TEXT_EBCDIC_PROPERTY, new Boolean(ebc.isSelected()).toString());
	properties.setProperty(PROMPT_SELECTION_PROPERTY, new Boolean(prompt.isSelected()).toString());
    }


    /**
     * Resets UI state based on saved property state. Menu selections, etc., from the Menubar.
     */
    public void resetState() {
	// Expects the menus to still be in their initial state. Each doClick flips an item and fires
	// its listener, so calling resetState a second time would undo the settings. Debug, decimal,
	// EBCDIC and prompt are clicked when their stored value is true, and the XML box is clicked
	// when its value is false.
	if ((new Boolean(properties.getProperty(DEBUG_SELECTION_PROPERTY, DEBUG_SELECTION_DEFAULT))).booleanValue()) {
	    /* toggles the control event */
	    debugCheckBox.doClick();
	}

	// XML must be specifially turned off
	if (!(new Boolean(properties.getProperty(XML_SELECTION_PROPERTY, XML_SELECTION_DEFAULT))).booleanValue()) {
	    /* toggles the control event */
	    XMLCheckBox.doClick();
	}

	// Clicking dec runs setDecimalOffsetDisplay exactly as a user's selection would.
	if ((new Boolean(properties.getProperty(OFFSETS_DECIMAL_PROPERTY, OFFSETS_DECIMAL_DEFAULT))).booleanValue()) {
	    /* toggles the control event */
	    dec.doClick();
	}

	// Clicking ebc runs setEbcdicDisplay the same way a user's choice does.
	if ((new Boolean(properties.getProperty(TEXT_EBCDIC_PROPERTY, TEXT_EBCDIC_DEFAULT))).booleanValue()) {
	    /* toggles the control event */
	    ebc.doClick();
	}

	// Clicking prompt calls togglePromptGeneration and sets the mark from its result.
	if ((new Boolean(properties.getProperty(PROMPT_SELECTION_PROPERTY, PROMPT_SELECTION_DEFAULT))).booleanValue()) {
	    /* toggles the control event */
	    prompt.doClick();
	}
    }

}
