package com.bea.wlxt.FormatTester;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**	JPanel that displays the XML body for a packet in XML format
 *	and provides JPopupMenu so that the user can do cut, copy,
 *	paste, and more data specific operations, such as generate,
 *	clear, and to non XML data.
 *	@see JPanel
 *	@see JScrollPane
 *	@see JViewport
 *	@see JTextArea
 *	@see XMLAreaPopUpMenu
 *	@see FormatTester
 *	@see TextAreaMouseListener
 */

public class XMLDataPanel extends JPanel
{
	/**
	Constructs this JPanel.
	@param formatTester FormatTester whose operations are invoked from the
	popup menu of the XML area.
	*/
	public XMLDataPanel(FormatTester formatTester)
	{
		super(new BorderLayout());

		// xmlEditArea is a field initializer. It already exists here because initializers run
		// right after super().
		XMLAreaPopUpMenu formatTesterPopupMenu = new XMLAreaPopUpMenu(formatTester, xmlEditArea);
		xmlEditArea.addMouseListener(new TextAreaMouseListener(formatTesterPopupMenu));
		// Clear the system clipboard.
		StringSelection contents = new StringSelection("");
		// With an empty string on the system clipboard, Paste stays disabled until something is
		// copied. This replaces whatever other applications had put there.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);

		// Create the scrollpane and viewport for the XML display area;
		xmlScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		xmlViewport = xmlScrollPane.getViewport();
		xmlViewport.add(xmlEditArea);
		// Starting size, used only until the first resize of the panel replaces it.
		xmlViewport.setPreferredSize(new Dimension(200, 250) );
		add(xmlScrollPane, BorderLayout.CENTER);

		TitledBorder xmlTitle;
		xmlTitle = new TitledBorder(new EtchedBorder(), " XML ");
		xmlTitle.setTitleColor(Color.black);
		setBorder( xmlTitle );

		// Make the JScrollPane track with the main window.
		addComponentListener(
			new ComponentAdapter()
			{
				public void componentResized(ComponentEvent e)
				{
					// Only resizes of this panel itself recompute the viewport size.
					if ((JComponent)e.getComponent() == XMLDataPanel.this)
					{
						// The old preferred size is cleared first. Then the viewport is sized to
						// what the scroll pane can show without its insets and scroll bars. For
						// example 400x300 with 2-pixel insets and 16-pixel bars gives 396x296,
						// then 380x280.
						xmlViewport.setPreferredSize(null);
						Dimension scrollpaneSize = xmlScrollPane.getSize();
						Insets scrollpaneInsets = xmlScrollPane.getInsets();

						scrollpaneSize.setSize(
							scrollpaneSize.getWidth() - (scrollpaneInsets.left + scrollpaneInsets.right),
							scrollpaneSize.getHeight() - (scrollpaneInsets.top + scrollpaneInsets.bottom)
							);
						scrollpaneSize.setSize(
							scrollpaneSize.getWidth() - xmlScrollPane.getVerticalScrollBar().getSize().getWidth(),
							scrollpaneSize.getHeight() - xmlScrollPane.getHorizontalScrollBar().getSize().getHeight()
							);
						xmlViewport.setPreferredSize(scrollpaneSize);
						// Revalidate so the new preferred size is laid out.
						xmlScrollPane.revalidate();
					}
				}
			});
    }

    JTextArea xmlEditArea = new JTextArea() {
        /**
         * Also true while a menu opened in this window holds the focus: the menu takes it only
         * for a moment, and its items act before it is back here.
         */
        public boolean hasFocus() {
            return super.hasFocus() || this == java.awt.KeyboardFocusManager
                .getCurrentKeyboardFocusManager().getPermanentFocusOwner();
        }
    };
    private JScrollPane xmlScrollPane;
    private JViewport xmlViewport;
}
