/*
 * Builds the right-click menu for the escaped plain-text view of the binary data, adding Clear,
 * Generate and To XML items below the inherited ones. Each item forwards to the FormatTester, and
 * Generate and To XML pass their own menu item along. Before the menu is shown, setUpMenu
 * refreshes item state and disables To XML while the document is empty.
 */
package com.bea.wlxt.FormatTester;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;

class EscapedAreaPopUpMenu extends TextAreaPopUpMenu {

    private JTextComponent      textComponent;
    private FormatTester        formatTester;

    private JMenuItem           clearItem;
    private JMenuItem           generateItem;
    private JMenuItem           toXMLItem;

    public EscapedAreaPopUpMenu(FormatTester formatTester, JTextComponent textComponent) {
        super(textComponent);
        this.textComponent        = textComponent;
        this.formatTester         = formatTester;
    }

    protected void  createMenuItems() {
        super.createMenuItems();

        addSeparator();

        clearItem = new JMenuItem("Clear");
        clearItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                formatTester.clearBinary();
            }
        });
        this.add(clearItem);

        generateItem = new JMenuItem("Generate");
        generateItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                formatTester.generateBinary(generateItem);
            }
        });
        this.add(generateItem);

        toXMLItem = new JMenuItem("To XML");
        toXMLItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                formatTester.toXML(toXMLItem);
            }
        });
        this.add(toXMLItem);
    }

    /**
     * Shows the menu relative to the text component, so x and y are taken in that component's
     * coordinates.
     */
    public void show(int x, int y) {
        this.show(textComponent, x, y);
    }

    public void setUpMenu() {
        super.setUpMenu();
        // An empty document has nothing to convert, so To XML is disabled; the other items keep
        // whatever state super.setUpMenu gave them.
        if( textComponent.getDocument().getLength() == 0 ){
        	toXMLItem.setEnabled(false);
        } else {
        	toXMLItem.setEnabled(true);
        }
    }
}
