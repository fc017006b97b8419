/*
 * Offers the whole numbers 0 to 99 as strings for a combo box, so index 7 yields "7". The
 * selection starts as null and is stored as given.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLVersion;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class cutoffComboBoxModel extends AbstractListModel implements ComboBoxModel {

MFLVersion mflversion;
String[] MFLTypes = new String[100];

    String selection = null;

    public cutoffComboBoxModel(MFLVersion mflversion) {
    this.mflversion = mflversion;
    // Fills all 100 slots, so getSize always reports 100 and no element is ever null.
    for (int i=0; i < 100; i++)
      MFLTypes[i] = new Integer (i).toString();
    }

    public Object getElementAt(int index) {        
    return MFLTypes[index];
    }

    public int getSize(){ return MFLTypes.length; }

    public void setSelectedItem(Object N){
        selection = (String)N;
    }

    public Object getSelectedItem(){
        return selection;
    }
}
