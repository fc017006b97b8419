package com.bea.wlxt.FormatTester;

import com.bea.wlxt.FormatBuilder.FormatBuilder;
import com.bea.wlxt.SwingWorker;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * This GUI is used to test the RI Message Formatting.
 * 
 */

public class FormatTester {
        JFrame jframe;
        FormatTesterMenuBar menu;
        DebugPanel debugPanel;
        JSplitPane debugSplitPane;
        BinaryDataPanel binaryPanel;
        JSplitPane binaryXMLSplitPane;
        XMLDataPanel xmlPanel;
        JTextArea xmlEditArea;
        FormatBuilder fb;
        GUIController brain;
        public static boolean useWLXT = false;

        private Point location = null;
        private Dimension currentSize = null;

        private Properties properties;
        public static final String TESTER_WIDTH_PROPERTY = "TESTER.WIDTH";
        public static final String TESTER_HEIGHT_PROPERTY = "TESTER.HEIGHT";
        public static final String TESTER_X_LOCATION_PROPERTY = "TESTER.X.LOCATION";
        public static final String TESTER_Y_LOCATION_PROPERTY = "TESTER.Y.LOCATION";

        /**
         * Constructs a new Format Tester.
         * 
         * @param fb
         *            FormatBuilder that is a peer of this FormatTester
         */
        public FormatTester(FormatBuilder fb) throws Exception {
                this.fb = fb;
                properties = fb.getProperties();
                // Both checks must pass before any Swing component is built, so a failed start
                // leaves no frame behind. The properties reference is taken from the builder first
                // and shared with it, so values saved here land in the builder's Properties.
                if (fb.getRoot() == null) {
                        throw new RuntimeException(
                                "ERROR: Tester should not be started without a Message Format!");
                }
                if (fb.getRoot().getMessageFormat() == null) {
                        throw new RuntimeException(
                                "ERROR: Tester should not be started without a Message Format!");
                }

                jframe = new JFrame("Format Tester");

                // The icon is resolved relative to this class's package, so verify.gif must sit
                // beside FormatTester.
                ImageIcon im = new ImageIcon(getClass().getResource(
                        "verify.gif"));
                jframe.setIconImage(im.getImage());

                WindowAdapter l = new WindowAdapter() {
                        // Records the bounds before dispose so a later Visible() reopens the frame
                        // where the user left it. This is kept in memory only and is not written
                        // to the properties.
                        public void windowClosing(WindowEvent e) {
                                resetLocationAndSize();
                                jframe.dispose();
                        }
                };
                jframe.addWindowListener(l);
                Container c = jframe.getContentPane();
                c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));

                // Create components

                binaryPanel = new BinaryDataPanel(this);
                xmlPanel = new XMLDataPanel(this);
                // Kept as a direct field because the open, save, clear, convert and clipboard
                // methods all work on this text area.
                xmlEditArea = xmlPanel.xmlEditArea;

                // Put bin and xml panes in a split panel
                binaryXMLSplitPane = new JSplitPane(
                        JSplitPane.HORIZONTAL_SPLIT, true, binaryPanel,
                        xmlPanel);
                binaryXMLSplitPane.setOneTouchExpandable(true);

                debugSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
                debugSplitPane.setTopComponent(binaryXMLSplitPane);
                debugSplitPane.setOneTouchExpandable(false);

                debugPanel = new DebugPanel(this);
                // set up components in frame pane

                c.add(debugSplitPane);

                menu = new FormatTesterMenuBar(this);
                jframe.setJMenuBar(menu);

                brain = new GUIController(this);

                // Must run after the menu is assigned above, because it ends with
                // menu.resetState().
                getInitialLocationAndSize();
        }

        /**
         * Positions and shows this FormatTester. <BR>
         * Uses the stored location and size if present, otherwise centers
         * the frame relative to the parent.
         */
        public void Visible() {
                // The remembered bounds are used only when both a location and a size exist.
                // Otherwise the frame is centred on the builder's frame.
                if ((null != location) && (null != currentSize)) {
                        jframe.setLocation(location);
                        jframe.setSize(currentSize);
                } else {
                        Container c = jframe.getContentPane();
                        // Sizing to the content pane's preferred size gives a frame size to centre
                        // with; pack() below then sets the final size.
                        jframe.setSize(c.getPreferredSize());

                        JFrame jframe_parent = fb.getJFrame();
                        Dimension dim2 = jframe.getSize();
                        Dimension dim1 = jframe_parent.getSize();
                        Dimension window = jframe.getToolkit().getScreenSize();
                        Point mid = jframe_parent.getLocation();
                        // Centres over the parent. For example, a parent at (100,100) sized
                        // 800x600 and a tester sized 400x300 give (100+200, 100+150) = (300,250).
                        mid.translate((dim1.width - dim2.width) / 2,
                                (dim1.height - dim2.height) / 2);
                        // Clamps the frame onto the screen. If the frame is wider or taller than
                        // the screen, the min goes negative and the max pins it to 0.
                        mid.x = Math.max(0, Math.min(mid.x,
                                window.width - dim2.width));
                        mid.y = Math.max(0, Math.min(mid.y,
                                window.height - dim2.height));
                        jframe.setLocation(mid.x, mid.y);
                        jframe.pack();
                }
                jframe.setVisible(true);
                // The focus request comes after setVisible because a component that is not showing
                // cannot take focus.
                binaryPanel.hexPanel.requestFocus();
        }

        public void setMFLFileName(String fname) {
        }

        /**
         * Called when the File.Open menu option is selected. This method opens
         * file for a binary message. Once the binary message has been read it
         * is shown in the binary display.
         */
        public void openBinary() {
                // A null result means nothing was read, and the binary panel keeps its current
                // bytes.
                ByteArrayOutputStream baos = brain.openBinary();
                if (baos != null) {
                        binaryPanel.setBytes(baos.toByteArray());
                }
                jframe.repaint();
        }

        /**
         * Called when the File.Save menu option is selected. This method calls
         * the brain to save the binary message.
         */
        public void saveBinary() {
                brain.saveBinary(binaryPanel.getBytes());
                jframe.repaint();
        }

        /**
         * Called when the File.Clear menu option is selected. This method
         * clears the binary message in the binary panel.
         */
        public void clearBinary() {
                binaryPanel.clear();
        }

        /**
         * Called when the File.Generate Binary menu option is selected. This
         * method calls the brain to generate a binary message.
         */
        public void generateBinary(JMenuItem fileGenerateBinMI) {
                // Without a root format this returns silently, before the wait cursor is set or
                // the menu item is disabled.
                if (fb.getRoot() == null) {
                        return;
                }
                jframe.setCursor(Cursor
                        .getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The item stays disabled until finished() re-enables it, which keeps a second
                // generation from starting while one is running.
                fileGenerateBinMI.setEnabled(false);

                class GenerateBinary extends SwingWorker {
                        JMenuItem menuItem;
                        byte[] bytes;

                        public GenerateBinary(JMenuItem mi) {
                                menuItem = mi;
                        }

                        public Object construct() {
                                // Generation goes through XML first: sample XML is generated and
                                // then converted to binary.
                                String xml = brain.generateXML();
                                bytes = brain.toBinary2(xml);
                                return null;
                        }

                        // Runs on the event-dispatching thread.
                        public void finished() {
                                // Unlike toBinary, an empty result does not replace the current
                                // bytes.
                                if ((bytes != null) && (bytes.length > 0)) {
                                        binaryPanel.setBytes(bytes);
                                }
                                // The menu item and cursor are restored whether or not a result
                                // was produced.
                                menuItem.setEnabled(true);
                                jframe.setCursor(Cursor.getDefaultCursor());
                        }
                }
                new GenerateBinary(fileGenerateBinMI).start();
        }

        /**
         * Called when the File.Open menu option is selected. This method opens
         * file for an XML message. Once the XML message has been read it
         * is shown in the XML display.
         */
        public void openXML() {
                String xml = brain.openXML();
                if (xml != null) {
                        xmlEditArea.setText(xml);
                        xmlEditArea.setCaretPosition(0);
                }
                jframe.repaint();
        }

        /**
         * Called when the File.Save menu option is selected. This method calls
         * the controller to save the XML message.
         */
        public void saveXML() {
                brain.saveXML(xmlEditArea.getText());
                jframe.repaint();
        }

        /**
         * Called when the File.Clear menu option is selected. This method
         * clears the XML message in the XML edit area.
         */
        public void clearXML() {
                xmlEditArea.setText("");
                xmlEditArea.setCaretPosition(0);
        }

        public boolean toggleXMLDisplay() {
                return brain.toggleXMLDisplay();
        }

        /**
         * Called when the File.Generate XML menu option is selected. This
         * method generates a XML message from the MFL.
         */
        public void generateXML(JMenuItem fileGenerateXMLMI) {
                // Without a root format this returns silently, leaving the cursor and menu item
                // unchanged.
                if (fb.getRoot() == null) {
                        return;
                }
                jframe.setCursor(Cursor
                        .getPredefinedCursor(Cursor.WAIT_CURSOR));
                fileGenerateXMLMI.setEnabled(false);

                class GenerateXML extends SwingWorker {
                        JMenuItem menuItem;
                        String xml;

                        public GenerateXML(JMenuItem mi) {
                                menuItem = mi;
                        }

                        public Object construct() {
                                xml = brain.generateXML();
                                return null;
                        }

                        // Runs on the event-dispatching thread.
                        public void finished() {
                                // The panel is updated with whatever generateXML returned, with no
                                // null check, unlike toXML.
                                xmlEditArea.setText(xml);
                                xmlEditArea.setCaretPosition(0);
                                menuItem.setEnabled(true);
                                jframe.setCursor(Cursor.getDefaultCursor());
                        }
                }
                new GenerateXML(fileGenerateXMLMI).start();
        }

        /**
         * Toggle the generation of test data prompts
         * 
         * @return boolean the new state of the generatePrompt flag
         */
        public boolean togglePromptGeneration() {
                return brain.togglePromptGeneration();
        }

        /**
         * Called when the Tools.XML menu option is selected. This method
         * converts the binary message to an XML message and displays it. It
         * relies on the brain to create the XML and return it as a String.
         */
        public void toXML(JMenuItem convertXMLMI) {
                // Without a root format this returns silently, leaving the cursor and menu item
                // unchanged.
                if (fb.getRoot() == null) {
                        return;
                }
                jframe.setCursor(Cursor
                        .getPredefinedCursor(Cursor.WAIT_CURSOR));
                // The item is disabled until finished() runs, so only one conversion from this
                // item is in progress at a time.
                convertXMLMI.setEnabled(false);

                class ToXML extends SwingWorker {
                        JMenuItem menuItem;
                        String xml;

                        public ToXML(JMenuItem mi) {
                                menuItem = mi;
                        }

                        public Object construct() {
                                // useWLXT is static, so this choice applies to every tester in the
                                // JVM. By default (false) the *2 converter is used.
                                if (useWLXT)
                                        xml = brain.toXML();
                                else
                                        xml = brain.toXML2();
                                return null;
                        }

                        // Runs on the event-dispatching thread.
                        public void finished() {
                                // On a null result the existing XML text is left in place.
                                if (null != xml) {
                                        xmlEditArea.setText(xml);
                                        xmlEditArea.setCaretPosition(0);
                                }
                                menuItem.setEnabled(true);
                                jframe.setCursor(Cursor.getDefaultCursor());
                        }
                }
                new ToXML(convertXMLMI).start();
        }

        /**
         * Called when the Tools.Binary menu option is selected. This method
         * converts the XML message to an binary message and displays it. It
         * relies on the brain to create the binary and return it as bytes.
         */
        public void toBinary(JMenuItem convertBinaryMI) {
                // Without a root format this returns silently, leaving the cursor and menu item
                // unchanged.
                if (fb.getRoot() == null) {
                        return;
                }
                jframe.setCursor(Cursor
                        .getPredefinedCursor(Cursor.WAIT_CURSOR));
                convertBinaryMI.setEnabled(false);

                class ToBinary extends SwingWorker {
                        JMenuItem menuItem;
                        byte[] bytes;

                        public ToBinary(JMenuItem mi) {
                                menuItem = mi;
                        }

                        public Object construct() {

                                // The same static useWLXT switch picks the converter here as in
                                // toXML.
                                if (useWLXT)
                                        bytes = brain.toBinary();
                                else
                                        bytes = brain.toBinary2();
                                return null;
                        }

                        // Runs on the event-dispatching thread.
                        public void finished() {
                                // Any non-null result, including an empty array, replaces the
                                // panel contents.
                                if (null != bytes) {
                                        binaryPanel.setBytes(bytes);
                                }
                                menuItem.setEnabled(true);
                                jframe.setCursor(Cursor.getDefaultCursor());
                        }
                }
                new ToBinary(convertBinaryMI).start();

        }

        /**
         * Toggle the debug animated display
         * 
         * @return boolean the new state of the flag
         */
        public boolean toggleDebugDisplay() {
                return brain.toggleDebugDisplay();
        }

        /**
         * Toggle the generation of the debug log
         * 
         * @return boolean the new state of the flag
         */
        public boolean toggleDebugLog() {
                boolean val = brain.toggleDebugLog();
                jframe.repaint();
                return val;
        }

        public GUIController getBrain() {
                return brain;
        }

        /**
         * Clears the Debug dialog
         */
        public void clearDebug() {
                debugPanel.debugArea.setText("");
                debugPanel.debugArea.setCaretPosition(0);
        }

        /**
         * Set Binary View offset to HEX display
         */
        public void setHexOffsetDisplay() {
                binaryPanel.setHexOffsetDisplay();
                // The panel display and the menu state are updated together so the menu reflects
                // the current offset mode. The same pairing is used in the three setters below.
                menu.setHexOffset();
        }

        /**
         * Set Binary View offset to DECIMAL display
         */
        public void setDecimalOffsetDisplay() {
                binaryPanel.setDecimalOffsetDisplay();
                menu.setDecimalOffset();
        }

        /**
         * Set Binary View to ASCII Value display
         */
        public void setAsciiDisplay() {
                binaryPanel.setAsciiDisplay();
                menu.setAsciiValues();
        }

        /**
         * Set Binary View to EBCDIC Value display
         */
        public void setEbcdicDisplay() {
                binaryPanel.setEbcdicDisplay();
                menu.setEbcdicValues();
        }

        public void cut() {
                // The binary editor is checked first. When neither editor has focus, the action
                // does nothing. The same applies to copy and paste.
                if (binaryPanel.editorHasFocus()) {
                        binaryPanel.cut();
                } else if (xmlEditArea.hasFocus()) {
                        xmlEditArea.cut();
                }
        }

        public void copy() {
                if (binaryPanel.editorHasFocus()) {
                        binaryPanel.copy();
                } else if (xmlEditArea.hasFocus()) {
                        xmlEditArea.copy();
                }
        }

        public void paste() {
                if (binaryPanel.editorHasFocus()) {
                        binaryPanel.paste();
                } else if (xmlEditArea.hasFocus()) {
                        xmlEditArea.paste();
                }
        }

        public void find() {
                binaryPanel.find();
                jframe.repaint();
        }

        public void findNext() {
                binaryPanel.findNext();
        }

        public void goTo() {
                binaryPanel.goTo();
                jframe.repaint();
        }

        /**
         * Called when the Window Close menu option is selected. This method
         * just hides the window.
         */
        public void close() {
                // Only the in-memory bounds are updated, so the next Visible() restores them.
                // Nothing is persisted to the properties here.
                resetLocationAndSize();
                jframe.hide();
        }

        private void resetLocationAndSize() {
                location = jframe.getLocation();
                currentSize = jframe.getSize();
        }

        /**
         * Stores the current location and size in the properties.
         */
        public void saveLocationAndSize() {
                // Refreshes the in-memory bounds as well, so the next Visible() and the stored
                // properties agree.
                location = jframe.getLocation();
                currentSize = jframe.getSize();

                // Values are stored as decimal strings, which getInitialLocationAndSize parses
                // back with Integer.parseInt.
                properties.setProperty(TESTER_WIDTH_PROPERTY, new Integer(
                        currentSize.width).toString());
                properties.setProperty(TESTER_HEIGHT_PROPERTY, new Integer(
                        currentSize.height).toString());
                properties.setProperty(TESTER_X_LOCATION_PROPERTY, new Integer(
                        location.x).toString());
                properties.setProperty(TESTER_Y_LOCATION_PROPERTY, new Integer(
                        location.y).toString());
                // The debug panel size and the menu state are saved alongside the frame bounds.
                debugPanel.saveSize();
                menu.storeState();
        }

        public void getInitialLocationAndSize() {
                int width, height;
                try {
                        // A missing key makes getProperty return null, and parseInt then throws.
                        // Any failure in either value resets both to -1.
                        width = Integer.parseInt(properties
                                .getProperty(TESTER_WIDTH_PROPERTY));
                        height = Integer.parseInt(properties
                                .getProperty(TESTER_HEIGHT_PROPERTY));
                } catch (Exception e) {
                        width = -1;
                        height = -1;
                }
                // -1 is the "not stored" marker, so a size saved as exactly -1 is treated as
                // absent.
                if ((-1 != width) && (-1 != height)) {
                        currentSize = new Dimension(width, height);
                }
                int x_value, y_value;
                try {
                        // Parsed as a pair, like width and height. One bad or missing coordinate
                        // discards both.
                        x_value = Integer.parseInt(properties
                                .getProperty(TESTER_X_LOCATION_PROPERTY));
                        y_value = Integer.parseInt(properties
                                .getProperty(TESTER_Y_LOCATION_PROPERTY));
                } catch (Exception e) {
                        x_value = -1;
                        y_value = -1;
                }
                // -1 means "not stored", so a window saved at x or y = -1 (possible off the left
                // or top edge) is centred instead of restored.
                if ((-1 != x_value) && (-1 != y_value)) {
                        location = new Point(x_value, y_value);
                }
                // The menu's saved state is restored together with the bounds. This requires menu
                // to be non-null when the method is called.
                menu.resetState();
        }

        public Properties getProperties() {
                return properties;
        }

        /**
         * Main method for testing
         */
        public static void testMain(String[] args) throws Exception {

        }
}
