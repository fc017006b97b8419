/*
 * Combo box model over the version's valid display tag types, read once in the constructor with no
 * refresh. The selection is a separate string, and setSelectedItem throws ClassCastException for a
 * non-String item.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLVersion;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class DisplayTagTypesComboBoxModel extends AbstractListModel implements ComboBoxModel
{
  MFLVersion mflversion;
  String [] MFLTypes;
  String selection = null;
  
  public DisplayTagTypesComboBoxModel(MFLVersion iMFLVersion)
  {
    super();
    mflversion = iMFLVersion;
    MFLTypes = mflversion.getValidDisplayTagTypes();
  }
  
  public Object getElementAt(int index) 
  {
    return MFLTypes[index];
  }
  
  public int getSize()
  {
    return MFLTypes.length;
  }
  
  public void setSelectedItem(Object anItem)
  {
    selection = (String) anItem;
  }
  
  public Object getSelectedItem()
  {
    return selection;
  }
}
