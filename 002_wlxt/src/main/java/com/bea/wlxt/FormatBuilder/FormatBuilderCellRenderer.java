/*
 * Renders tree cells for MFLChildNode values by picking an icon from a static table keyed on
 * element name plus three flags: alternative, optional and repeating. When the class loads, the
 * static block copies the icons array into iconMap, so lookups work before any row is drawn. For
 * each row, the node's key is rebuilt from its own attributes and looked up in the map. On a miss
 * the superclass's default icon stays. A node that matches an entry and is optional also gets a
 * tooltip.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.AbstractMFLMessage;
import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.RepeatingNode;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** <code>FormatBuilderCellRenderer</code> is used to display MFLChildNodes in MFL tree
  */
class FormatBuilderCellRenderer extends DefaultTreeCellRenderer {
	public FormatBuilderCellRenderer() {
		super();
	}

	// This parent method returns this, which is by default a JLabel

	public Component getTreeCellRendererComponent(JTree tree,
               Object value, boolean sel, boolean expanded,
               boolean leaf, int row, boolean hasFocus) {

		// Sets the label text, colours and default icon first, so the setIcon call below can
		// override that icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded,leaf,row,hasFocus); 
		// One renderer instance draws every row, so the tooltip is cleared here to stop a previous
		// row's tooltip from carrying over.
		setToolTipText(null);

		if (value instanceof MFLChildNode ) 
		{
			MFLChildNodeIcon   icon= getIcon((MFLChildNode ) value);
			// On a miss the default icon stays, and an optional node gets no tooltip.
			if (icon !=null){
				setIcon(icon.getIcon());
				if (((MFLChildNode) value).isOptional())
					setToolTipText("Optional Field");
			}
		}
		return this;
	}

	private MFLChildNodeIcon getIcon(MFLChildNode node){
		// Returns null for element names absent from the icons table, since HashMap.get finds no
		// entry.
		return (MFLChildNodeIcon) iconMap.get(MFLChildNodeIcon.getKey(node));
	}

	private static class MFLChildNodeIcon{
		String 	     key;
		/**
		 * A key looks like "FieldFormat^false^true^false", which the table maps to ofield.gif.
		 */
		final static String keySep="^"; // character used to separate elementName and node attributes to build map key
		ImageIcon    icon;

		MFLChildNodeIcon(String  elementName, boolean alternative, boolean optional, boolean repeating,
				 String iconResource){
			key  =new String(elementName+keySep+alternative+keySep+optional+keySep+repeating);
			// The resource name is resolved relative to this class's package.
			icon =new ImageIcon(getClass().getResource(iconResource));
		}
		public String getKey(){
			return key;
		}
		public ImageIcon getIcon(){
			return icon;
		}
		/**
		 * Must join the parts in the same order and with the same separator as the constructor, or
		 * every lookup misses. The alternative flag is read only from AbstractMFLMessage nodes.
		 * The repeating flag is read only when canRepeat() is true, and such nodes must be
		 * RepeatingNode or the cast throws ClassCastException.
		 */
		public static String getKey(MFLChildNode node){
			// pull out attributes of node to get key
			String  elementName= node.getElementName();
			boolean optional=node.isOptional();
			boolean alternative=false;
			boolean repeating  =false;

			if (node instanceof AbstractMFLMessage)
				alternative=((AbstractMFLMessage) node).isAlternative();
			if (node.canRepeat())
				repeating=((RepeatingNode) node).isRepeating();
			return new String(elementName+keySep+alternative+keySep+optional+keySep+repeating);
		}
	}

	/**
	 * Each of the six element names has eight entries, one per combination of the three flags, so
	 * any listed name always finds an icon. For example, StructFormat with alternative true maps
	 * to altgrp.gif whatever the other two flags are.
	 */
	private static   MFLChildNodeIcon[] icons={
		new MFLChildNodeIcon("!--"			,false, false, false, "comment.gif"),
		new MFLChildNodeIcon("!--"			,true , false, false, "comment.gif"),
		new MFLChildNodeIcon("!--"			,false, true , false, "comment.gif"),
		new MFLChildNodeIcon("!--"			,false, false, true, "comment.gif"),
		new MFLChildNodeIcon("!--"			,true , true , true, "comment.gif"),
		new MFLChildNodeIcon("!--"		   ,false, true , true, "comment.gif"),
		new MFLChildNodeIcon("!--"		   ,true , false, true, "comment.gif"),
		new MFLChildNodeIcon("!--"		   ,true , true , false, "comment.gif"),
		new MFLChildNodeIcon("FieldFormat"	,false, false, false, "field.gif"),
		new MFLChildNodeIcon("FieldFormat"	,true , false, false, "field.gif"),
		new MFLChildNodeIcon("FieldFormat"	,false, true , false, "ofield.gif"),
		new MFLChildNodeIcon("FieldFormat"	,false, false, true, "rfield.gif"),
		new MFLChildNodeIcon("FieldFormat"	,true , true , true, "orfield.gif"),
		new MFLChildNodeIcon("FieldFormat"    ,false, true , true, "orfield.gif"),
		new MFLChildNodeIcon("FieldFormat"    ,true , false, true, "rfield.gif"),
 		new MFLChildNodeIcon("FieldFormat"	,true , true , false, "ofield.gif"),
		new MFLChildNodeIcon("FieldFormatRef"	,false, false, false, "fldref.gif"),
		new MFLChildNodeIcon("FieldFormatRef"	,true , false, false, "fldref.gif"),
		new MFLChildNodeIcon("FieldFormatRef"	,false, true , false, "fldref.gif"),
		new MFLChildNodeIcon("FieldFormatRef"	,false, false, true, "fldref.gif"),
		new MFLChildNodeIcon("FieldFormatRef"	,true , true , true, "fldref.gif"),
		new MFLChildNodeIcon("FieldFormatRef"	,false, true , true, "fldref.gif"),
		new MFLChildNodeIcon("FieldFormatRef"	,true , false, true, "fldref.gif"),
		new MFLChildNodeIcon("FieldFormatRef"	,true , true , false, "fldref.gif"),
		new MFLChildNodeIcon("StructFormat"	,false, false, false, "group.gif"),
		new MFLChildNodeIcon("StructFormat"	,true , false, false, "altgrp.gif"),
		new MFLChildNodeIcon("StructFormat"       ,false, true , false, "ogroup.gif"),
		new MFLChildNodeIcon("StructFormat"       ,false, false, true, "rgroup.gif"),
		new MFLChildNodeIcon("StructFormat"	,true , true , true, "altgrp.gif"),
		new MFLChildNodeIcon("StructFormat"	,false, true , true, "orgroup.gif"),
		new MFLChildNodeIcon("StructFormat"	,true , false, true, "altgrp.gif"),
		new MFLChildNodeIcon("StructFormat"	,true , true , false, "altgrp.gif"),
		new MFLChildNodeIcon("StructFormatRef",false, false, false, "grpref.gif"),
		new MFLChildNodeIcon("StructFormatRef",true , false, false, "grpref.gif"),
		new MFLChildNodeIcon("StructFormatRef",false, true, false, "grpref.gif"),
		new MFLChildNodeIcon("StructFormatRef",false, false, true, "grpref.gif"),
		new MFLChildNodeIcon("StructFormatRef",true , true , true, "grpref.gif"),
		new MFLChildNodeIcon("StructFormatRef",false, true , true, "grpref.gif"),
		new MFLChildNodeIcon("StructFormatRef",true , false, true, "grpref.gif"),
		new MFLChildNodeIcon("StructFormatRef",true , true , false, "grpref.gif"),
		new MFLChildNodeIcon("MessageFormat"	,false, false, false, "msgfmt.gif"),
		new MFLChildNodeIcon("MessageFormat"	,true , false, false, "msgfmt.gif"),
		new MFLChildNodeIcon("MessageFormat"	,false, true , false, "msgfmt.gif"),
		new MFLChildNodeIcon("MessageFormat"	,false, false, true, "msgfmt.gif"),
		new MFLChildNodeIcon("MessageFormat"	,true , true , true, "msgfmt.gif"),
		new MFLChildNodeIcon("MessageFormat"	,false, true , true, "msgfmt.gif"),
		new MFLChildNodeIcon("MessageFormat"	,true , false, true, "msgfmt.gif"),
		new MFLChildNodeIcon("MessageFormat"	,true , true , false, "msgfmt.gif")
	};

	/**
	 * Static initializers run in source order, so icons is already filled when the block below
	 * reads it.
	 */
	private static Map  iconMap;

	static{
		 // create hashmap of strings which represent flavors of icons
		iconMap=new HashMap();
		// Keys are unique in the table; a duplicate would replace the earlier entry.
		for (int    i=0; i< icons.length;i++)
			iconMap.put(icons[i].getKey(),icons[i]);
	}
}
