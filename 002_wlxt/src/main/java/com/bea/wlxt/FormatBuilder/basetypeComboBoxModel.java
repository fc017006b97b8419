/*
 * Backs a combo box with the base type names that the given MFL version reports as valid. The
 * array is fetched once in the constructor, and its length is the list size.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLVersion;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class basetypeComboBoxModel extends AbstractListModel implements ComboBoxModel {

MFLVersion mflversion;
String[] MFLTypes;

    String selection = null;

    public basetypeComboBoxModel(MFLVersion mflversion) {
    this.mflversion = mflversion;
    this.MFLTypes = this.mflversion.getValidBaseTypes();
    }

    public Object getElementAt(int index){        
    return MFLTypes[index];
    }

    public int getSize(){ return MFLTypes.length; }

    /**
     * The item is cast to String, so any other type throws ClassCastException. Null leaves nothing
     * selected.
     */
    public void setSelectedItem(Object N){
        selection = (String)N;
    }

    public Object getSelectedItem(){
        return selection;
    }
}
