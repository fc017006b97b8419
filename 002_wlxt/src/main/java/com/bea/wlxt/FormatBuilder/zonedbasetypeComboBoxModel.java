/*
 * Backs a Swing combo box with the zoned base type names read once from the given MFLVersion. The
 * list stays fixed after construction, and the selection is stored as a String that is never
 * checked against it.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLVersion;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class zonedbasetypeComboBoxModel extends AbstractListModel implements ComboBoxModel{
    MFLVersion mflversion;
    String[] MFLTypes;

    String selection = null;
    public zonedbasetypeComboBoxModel(MFLVersion mflversion){
        this.mflversion = mflversion;
        this.MFLTypes = mflversion.getValidZonedBaseTypes();
    }

    public Object getElementAt(int index){
        return MFLTypes[index];
    }

    public int getSize(){
        return MFLTypes.length;
    }
    /**
     * Casts the item to String, so passing any other type throws ClassCastException; null is
     * accepted and clears the selection.
     */
    public void setSelectedItem(Object anItem){
          selection = (String)anItem;
    }

    public Object getSelectedItem(){
        return selection;
    }

}
