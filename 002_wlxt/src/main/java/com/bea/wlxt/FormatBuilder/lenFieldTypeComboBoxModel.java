/*
 * Holds the length field type choices that the given MFL version reports for display, read once at
 * construction. The current selection, which starts as null, is kept apart from that list.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLVersion;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * The model for the displayed length field type combo box  
 * of the Format Builder
 */
class lenFieldTypeComboBoxModel extends AbstractListModel implements ComboBoxModel {

MFLVersion mflversion;
String[] MFLTypes;

    String selection = null;

    public lenFieldTypeComboBoxModel(MFLVersion mflversion) {
    this.mflversion = mflversion;
    this.MFLTypes = this.mflversion.getValidDisplayLenFieldTypes();
    }

    public Object getElementAt(int index){
    return MFLTypes[index];
    }

    public int getSize(){ return MFLTypes.length; }

    /**
     * Stores the item without looking it up in the list, so the selection may be a value that is
     * not listed.
     */
    public void setSelectedItem(Object N){
        selection = (String)N;
    }

    public Object getSelectedItem(){
        return selection;
    }
}
