/*
 * Combo box model whose list is the fixed set of data type names returned by the given MFLVersion
 * when the model is built. The selection is kept separately in a String and does not have to be
 * one of those names.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLVersion;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

//
// Private Class
//
  class MyComboBoxModel extends AbstractListModel implements ComboBoxModel
  {
    MFLVersion mflversion;
    String[] MFLTypes;
    
    String selection = null;
    
    public MyComboBoxModel (MFLVersion mflversion)
    {
      this.mflversion = mflversion;

      // Init MFLTypes
      MFLTypes = this.mflversion.getValidDataTypes();
    }
    
    public Object getElementAt(int index)
    {
      return MFLTypes[index];
    }
    
    public int getSize()
    {
      return MFLTypes.length;
    }
    
    public void setSelectedItem(Object object)
    {
      // Any non-String object throws ClassCastException here; null clears the selection.
      selection = (String) object;
    }
    
    public Object getSelectedItem()
    {
      return selection;
    }
  }
