/*
 * Builds the titled Debug panel: a JTextArea inside a scroll pane that always shows its vertical
 * scrollbar, with the debug popup menu attached through a TextAreaMouseListener. The viewport's
 * preferred size is read from the FormatTester's shared Properties. storeSize and restoreSize keep
 * the viewport size only in memory, while saveSize also writes it back to those Properties under
 * DEBUG.WIDTH and DEBUG.HEIGHT, where a panel built later from the same Properties reads it.
 */
package com.bea.wlxt.FormatTester;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This panel contains a simple JTextArea for displaying debug information
 */
public class DebugPanel
    extends JPanel {

    JTextArea          debugArea;
    private FormatTester formatTester;

    private Dimension  mySize;
    private JViewport  port;
    private Properties properties;
    public static final String DEBUG_WIDTH_PROPERTY = "DEBUG.WIDTH";
    public static final String DEBUG_HEIGHT_PROPERTY = "DEBUG.HEIGHT";
    public static final String DEBUG_DEFAULT_HEIGHT = "110";

    public DebugPanel(FormatTester formatTester) {
        super(new BorderLayout());

        this.formatTester = formatTester;
        debugArea         = new JTextArea();

        properties = this.formatTester.getProperties();
        DebugAreaPopUpMenu popUpMenu = new DebugAreaPopUpMenu(formatTester, debugArea);

        debugArea.addMouseListener(new TextAreaMouseListener(popUpMenu));

        //Clear the system clipboard.
        StringSelection ss = new StringSelection("");
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);

        JScrollPane sp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        port = sp.getViewport();

        // Without a saved width, the fallback is the scroll pane's current width, which is 0
        // because the pane has not been laid out yet; a non-numeric saved value makes parseInt
        // throw and the constructor fail.
        int width = Integer.parseInt(properties.getProperty(DEBUG_WIDTH_PROPERTY, Integer.toString(sp.getWidth())));
        // Without a saved height, the fallback is DEBUG_DEFAULT_HEIGHT, giving 110.
        int height = Integer.parseInt(properties.getProperty(DEBUG_HEIGHT_PROPERTY, DEBUG_DEFAULT_HEIGHT));

        mySize = new Dimension(width, height);

        port.setPreferredSize(mySize);
        port.add(debugArea);

        this.add(sp, BorderLayout.CENTER);
        this.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);

        TitledBorder border = new TitledBorder(new EtchedBorder(), " Debug ");
        border.setTitleColor(Color.black);
        this.setBorder(border);
    }

    /**
     * Records the size in memory only; restoreSize reapplies it as the viewport's preferred size.
     */
    public void storeSize() {
        mySize = port.getSize();
    }

    public void restoreSize() {
        port.setPreferredSize(mySize);
    }

    /**
     * Unlike storeSize, this also copies width and height into the Properties object; only that
     * in-memory object is changed here.
     */
    public void saveSize() {
        mySize = port.getSize();
        properties.setProperty(DEBUG_WIDTH_PROPERTY, Integer.toString(mySize.width));
        properties.setProperty(DEBUG_HEIGHT_PROPERTY, Integer.toString(mySize.height));
    }
}
