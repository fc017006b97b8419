/*
 * Backs a combo box with the decimal place choices that the given MFL version reports as valid.
 * The choices are read once at construction, and the selection is held apart from them.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLVersion;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class decimalPlacesComboBoxModel extends AbstractListModel implements ComboBoxModel {

MFLVersion mflversion;
String[] MFLTypes;

    String selection = null;

    public decimalPlacesComboBoxModel(MFLVersion mflversion) {
    this.mflversion = mflversion;
    this.MFLTypes = this.mflversion.getValidDecimalPlaces();
    }

    public Object getElementAt(int index){
    // Trims whitespace on each read, so a stored entry " 2" is shown as "2" while the array keeps
    // its padding.
    return MFLTypes[index].trim();
    }

    public int getSize(){ return MFLTypes.length; }

    public void setSelectedItem(Object N){
        selection = (String)N;
    }

    public Object getSelectedItem(){
        return selection;
    }
}
