/*
 * Combo box model over the MFL version names that MFLVersion reports as available, fetched once at
 * construction.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLVersion;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class MFLVersionComboBoxModel extends AbstractListModel implements ComboBoxModel {

    String[] MFLTypes;
    /**
     * Starts null, so nothing is selected until setSelectedItem is called; the selection is not
     * checked against the list.
     */
    String selection = null;

    public MFLVersionComboBoxModel() {
        super();
        MFLTypes = MFLVersion.getAvailVersions();
    }

    public Object getElementAt(int index) {
        return MFLTypes[index];
    }

    public int getSize() {
        return MFLTypes.length;
    }

    public void setSelectedItem(Object selection) {
        this.selection = (String) selection;
    }

    public Object getSelectedItem() {
        return selection;
    }
}
