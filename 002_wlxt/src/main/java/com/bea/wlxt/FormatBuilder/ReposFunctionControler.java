/*
 * Holds the repository login, logout, retrieve, store and store-as items that belong to the
 * builder's main menu bar and switches them to their logged-out state. It adds no items of its
 * own, so setState changes the shared items as they appear in the builder's menu.
 */
package com.bea.wlxt.FormatBuilder;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ReposFunctionControler extends JMenuBar {
    private FormatBuilder formatBuilder;
    
    private JMenuItem logInItem, logOutItem;
    private JMenuItem retrieveItem, storeItem, storeAsItem;
    
    
    public ReposFunctionControler(FormatBuilder formatBuilder) {
        super();
        this.formatBuilder = formatBuilder;
        
        // The builder's menu bar must already exist when this runs, since its items are fetched
        // once here and kept.
        FormatBuilderMenuBar parent = formatBuilder.getMenuBar();
        logInItem = parent.getLogInItem();
        logOutItem = parent.getLogOutItem();
        retrieveItem = parent.getRetrieveItem();
        storeItem = parent.getStoreItem();
        storeAsItem = parent.getStoreAsItem();
    }
    
    /**
     * Set the repository MenuItems to their logged-out state:
     * only logging in is enabled.
     */
    public void setState() {
       logInItem.setEnabled(true);
       logOutItem.setEnabled(false);
       retrieveItem.setEnabled(false);
       storeItem.setEnabled(false);
       storeAsItem.setEnabled(false);
    }
}
