package com.bea.wlxt.FormatTester;

import com.bea.wlxt.EncodingMap;
import com.bea.wlxt.HexPanel.BinaryEditor;
import com.bea.wlxt.HexPanel.HexPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel contains two tabs of text areas, one contained in a PlainTextArea (TEXT) and
 * the other contained in a HexPanel (HEX)
 *
 * Note:  It is the responsibility of application to know which tab (hence which text area)
 *        has focus.  The cut, copy, and paste functions are only concerned with editor which
 *        currently has focus.
 */
public class BinaryDataPanel
    extends JPanel
    implements ChangeListener {

    /**
     * These are indices into binaryEditors. They must match the order the tabs are added, because
     * stateChanged stores the pane's selected index directly.
     */
    private static final int HEX_TAB      = 0;
    private static final int PLAIN_TAB    = 1;
    private static final int NUM_EDIT_TABS = 2;

    private FormatTester              ft         = null;

    // index 0 is a HexPanel, index 1 is a PlainTextArea
    private BinaryEditor[]            binaryEditors = new BinaryEditor[NUM_EDIT_TABS];

    protected PlainTextArea            plainTextArea;
    protected HexPanel                 hexPanel;

    private int                        selectedIndex;

    private static PrintStream         redirectedOut = null;

    private FindDialog                 findDialog;
    private GotoDialog                 gotoDialog;

    public BinaryDataPanel(FormatTester ft) {
        super(new BorderLayout());

        //code snippet for redirect standard out to file.
    	try{
    		// Sends System.out for the whole process to FBoutput.txt in the working directory.
    		// Each new panel truncates the file. If the file cannot be opened, System.out stays as
    		// it was.
    		FileOutputStream fos = new FileOutputStream("FBoutput.txt") ;
    		PrintStream ps = new PrintStream(fos) ;
    		System.setOut(ps) ;
    		if (redirectedOut != null) { redirectedOut.close() ; }
    		redirectedOut = ps ;
    	}catch(Exception e){}

        this.ft  = ft;
        TitledBorder border = new TitledBorder(new EtchedBorder(), " Non-XML ");
        border.setTitleColor(Color.black);
        this.setBorder(border);

        JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);

        // The Hex tab is added first and so is shown first; selectedIndex has to agree with that.
        selectedIndex = HEX_TAB;

        // HEX - popup menu for the Hex Area
        hexPanel              = new HexPanel();
        HexAreaPopUpMenu hexandDecAreaPopUpMenu = new HexAreaPopUpMenu(ft, hexPanel);
        hexPanel.addContextRequestListener(hexandDecAreaPopUpMenu); // has the convenience method of adding a ContextRequestListener

        tabbedPane.addTab("Hex",  null, hexPanel,  "Hexadecimal text");
        binaryEditors[HEX_TAB] = hexPanel;

        // PLAIN TEXT
        plainTextArea = new PlainTextArea();
        plainTextArea.setLineWrap(true);
        binaryEditors[PLAIN_TAB] = plainTextArea;
        EscapedAreaPopUpMenu escapedAreaPopUpMenu = new EscapedAreaPopUpMenu(ft, plainTextArea);
        plainTextArea.addMouseListener(new TextAreaMouseListener(escapedAreaPopUpMenu));

        JScrollPane escapedAreaSP = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JViewport  scrollPort = escapedAreaSP.getViewport();

        scrollPort.add(plainTextArea);
        scrollPort.setPreferredSize(new Dimension(hexPanel.getWidth(), hexPanel.getHeight()));

        tabbedPane.addTab("Text", null, escapedAreaSP, "Plain Text");

        this.add(tabbedPane, BorderLayout.CENTER);

        // Registered only after both tabs exist, so adding the tabs never runs stateChanged during
        // construction.
        tabbedPane.addChangeListener(this);

        //Clear the system clipboard.
        StringSelection ss = new StringSelection("");
        // Replaces the system clipboard contents with an empty string, so a paste straight after
        // opening inserts nothing.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
    }

    /**
     * Whenever the user changes a Tab (e.g. from Hex to Text), move the bytes and the
     * caret position from the previously selected editor to the newly selected one.
     */
    public void stateChanged(ChangeEvent event) {
        JTabbedPane     pane      = (JTabbedPane)event.getSource();

        // get the newly selected tab
        int index     = pane.getSelectedIndex();

        // Bytes and caret must be read before selectedIndex changes, since every accessor goes
        // through selectedIndex.
        byte[] bytes = getBytes();
        int bytePosition = getBytePosition();       // get the byte position of the caret from the oldSelectedIndex

        // Empties the old editor, so only the shown tab holds the data.
        clear();

        selectedIndex = index;
        setBytes(bytes);
        // Keeps the caret on the last byte or before it. With 10 bytes, position 12 becomes 9.
        // With no bytes, max(0, -1) gives 0.
        setBytePosition(Math.min(bytePosition, Math.max(0, bytes.length-1)));
    }

    public boolean isEmpty() {
        return binaryEditors[selectedIndex].isEmpty();
    }

    public boolean hasSelection() {
        return binaryEditors[selectedIndex].hasSelection();
    }

    /**
     * Clear the text area of the currently displayed tab
     */
    public void          clear() {
        // Uses the one-argument setBytes, so no encoding lookup happens when clearing.
        binaryEditors[selectedIndex].setBytes(new byte[0]);
    }

    /**
     * Get the data from the text area of the currently displayed tab
     */
    public byte[] getBytes() {
        return binaryEditors[selectedIndex].getBytes();
    }

    /**
     * Set the data for the text area of the currently displayed tab
     */
    public void          setBytes(byte[] bytes) {
    	// The encoding comes from the root of ft.fb. When EncodingMap has no Java name for it,
    	// "UTF8" is used.
    	String s = EncodingMap.getJavaEncoding(ft.fb.getRoot().getEncoding());

        try {
            if (s != null) { binaryEditors[selectedIndex].setBytes(bytes, s); }
            else { binaryEditors[selectedIndex].setBytes(bytes, "UTF8"); }
        }
        catch (UnsupportedEncodingException exception) {
            // An unsupported encoding is only printed; nothing is reported to the caller.
            exception.printStackTrace();
        }
    }

    public void          setHexOffsetDisplay() {
        hexPanel.setHexOffsetDisplay();
    }


    public void          setDecimalOffsetDisplay() {
        hexPanel.setDecimalOffsetDisplay();
    }

    public int getBytePosition() {
        return binaryEditors[selectedIndex].getBytePosition();
    }

    public void setBytePosition(int bytePosition) {
        binaryEditors[selectedIndex].setBytePosition(bytePosition);
    }

    public void setAsciiDisplay() {
        hexPanel.setAsciiDisplay();
    }

    public void setEbcdicDisplay() {
        hexPanel.setEbcdicDisplay();
    }

    public void find() {
        if (findDialog == null) {
            // The dialog is created once. Later calls hand it the editor of the current tab, so it
            // follows tab changes.
            findDialog = new FindDialog(ft.jframe, binaryEditors[selectedIndex], ft);
        } else {
            findDialog.Visible(binaryEditors[selectedIndex]);
        }
    }

    public void findNext() {
        // Does nothing until find() has created the dialog.
        if (findDialog != null) {
            findDialog.findNext(binaryEditors[selectedIndex]);
        }
    }

    public void goTo() {
        if (gotoDialog == null) {
            gotoDialog = new GotoDialog(ft.jframe, binaryEditors[selectedIndex]);
        } else {
            gotoDialog.Visible(binaryEditors[selectedIndex]);
        }
    }

    public void setSelection(int start, int end) {
        binaryEditors[selectedIndex].setSelection(start, end);
    }
    /**
     * Returns true if either editor has focus.
     */
    public boolean editorHasFocus() {
        boolean isFocused=false;
        // Goes by focus, not by selectedIndex, as the class comment requires.
        if( hexPanel.editorHasFocus() || plainTextArea.hasFocus() ) isFocused=true;
        return isFocused;
    }

    /**
     * Cuts data from editor, only if the editor is the one with the focus.
     */
    public void cut(){
        // Try with HexPanel
        if (hexPanel.editorHasFocus()) {
            // If both editors report focus, the hex panel wins. If neither does, nothing happens.
            // copy and paste follow the same rule.
            hexPanel.cut();
        }
        // Try with Text Panel
        else if (plainTextArea.hasFocus()) {
            plainTextArea.cut();
        }
    }

    /**
     * Copies data from editor, only if the editor is the one with the focus.
     */
    public void copy() {
        // Try with HexPanel
       if (hexPanel.editorHasFocus()) {
           hexPanel.copy();
       }
       // Try with Text Panel
       else if (plainTextArea.hasFocus()) {
           plainTextArea.copy();
       }
    }

    /**
     * Pastes data into editor, only if the editor is the one with the focus.
     */
    public void paste() {
        // Try with HexPanel
       if (hexPanel.editorHasFocus()) {
          hexPanel.paste();
       }
       // Try with Text Panel
       else if (plainTextArea.hasFocus()) {
           plainTextArea.paste();
       }
    }

}
