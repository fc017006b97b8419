/*
 * Supplies a combo box with the field names that getFieldNames returns for the given node, and
 * keeps whichever name is chosen as the selection.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;

import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
* List of fields previous to the chosen node in a diagram.
*/
class PreviousFieldComboBoxModel extends AbstractListModel implements ComboBoxModel
{
    String[] PreviousFields;
    String selection = null;

    public PreviousFieldComboBoxModel(MFLChildNode node)
    {
        // The names are copied into an array once, so later changes to the node's fields do not
        // show in this list.
        Vector	fieldVector	= node.getFieldNames(node);
        String[] strings	= new String[fieldVector.size()];
        fieldVector.copyInto(strings);
        PreviousFields = strings;
    }
    public Object getElementAt(int i)
    {
        return PreviousFields[i];
    }
    public int getSize()
    {
        return PreviousFields.length;
    }
    public void	setSelectedItem(Object anItem)
    {
        selection = (String) anItem;
    }
    public Object getSelectedItem()
    {
        return selection;
    }
}
