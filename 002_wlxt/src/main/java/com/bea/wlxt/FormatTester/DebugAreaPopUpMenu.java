/*
 * Extends the shared text-area popup menu with a Clear item that asks the FormatTester to empty
 * its debug output, placed after the inherited items and a separator.
 */
package com.bea.wlxt.FormatTester;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;

class DebugAreaPopUpMenu extends TextAreaPopUpMenu {

    private JTextComponent      textComponent;
    private FormatTester        formatTester;

    private JMenuItem           clearItem;

    public DebugAreaPopUpMenu(FormatTester formatTester, JTextComponent textComponent) {
        super(textComponent);
        this.textComponent        = textComponent;
        this.formatTester         = formatTester;
    }

    /**
     * Calls super first so the inherited items sit above the separator; Clear goes through
     * FormatTester.clearDebug instead of editing the component directly.
     */
    protected void  createMenuItems() {

        super.createMenuItems();

        addSeparator();

        clearItem = new JMenuItem("Clear");
        clearItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                formatTester.clearDebug();
            }
        });
        this.add(clearItem);
    }

}
