/*
 * Combo box model listing the display types that the given MFLVersion reports as valid. The
 * selection is kept as a separate string that need not appear in the list.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLVersion;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class DisplayDataTypesComboBoxModel extends AbstractListModel implements ComboBoxModel {
  MFLVersion mflversion;
  String[] MFLTypes;
  String selection = null;

  public DisplayDataTypesComboBoxModel(MFLVersion iMFLVersion) {
    super();
    mflversion = iMFLVersion;

    MFLTypes = mflversion.getValidDisplayTypes();
  }

  public Object getElementAt(int index) {
    return MFLTypes[index];
  }

  public int getSize() {
    return MFLTypes.length;
  }

  public void setSelectedItem(Object anItem) {
    // A non-String item throws ClassCastException.
    selection = (String) anItem;
  }

  public Object getSelectedItem() {
    return selection;
  }

  /**
   * Refresh the dropdown list of Display Data Types from the current MFL version.
   */
  public void refresh() {
    // Replaces the array without calling fireContentsChanged, so listeners get no event from this
    // call.
    MFLTypes = mflversion.getValidDisplayTypes();
  }
}
