package com.bea.wlxt.mfl;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Collects the names of all MFLFields and MFLMessages that are child nodes in a collection of MFLNodes.
 * Tracks the names used and provides them through a reference set.
 */

public class MFLNameSet {
	// field names
	private HashSet allNames;
	// fully qualified names
	private ArrayList allFQNames;

	private boolean createUniqueNames = true;

	/**
	 * Names are collected once here. Later tree changes are seen only through add.
	 */
	public MFLNameSet(MFLChildNode nodes, MFLChildNode ignoreNode) {
		allNames = new HashSet();
		allFQNames = new ArrayList();
		addNames(nodes, ignoreNode);
	}


	/**
	 * Set if unique names are created or the name passed in is returned.
	 * @param newcreateUniqueNames
	 */
	public void setCreateUniqueNames(boolean newcreateUniqueNames) {
		this.createUniqueNames = newcreateUniqueNames;
	}

	/** 
	 * Tells if newName is found in allNames.
	 * @param newName Name of item
	 */
	public boolean nameInUse(String newName) {
		boolean rval = allNames.contains(newName);
		return rval;
	}

	/** 
	 * Tells if newName is found in allFQNames.
	 * @param newName Name of item
	 */
	public boolean FQNameInUse(String newName) {
		// This is a list, so duplicate qualified names are kept and the lookup is linear.
		boolean rval = allFQNames.contains(newName);
		return rval;
	}

	/** 
	 * Returns a name that is guaranteed not to be in use. It if is alredy in use, appends a number to the name.
	 * @param name Name of item
	 * If name alredy starts with "New", it will increment the name
	 */
	public String getUniqueName(String name) {
		// With unique naming on, a null name throws a NullPointerException.
		if (createUniqueNames) {
			String newName = name;
			String testStr = "";
			// Names shorter than three characters can never match the "New" prefix.
			if (newName.length() >= 3) {
				testStr = newName.substring(0, 3);
			}
			// The "New" prefix is added at most once, and names already starting with "New" or
			// "new" skip it. For example, "Amount" in use gives "NewAmount", then "NewAmount1",
			// "NewAmount2".
			if (nameInUse(newName) && (!testStr.equals("New")) && (!testStr.equals("new"))) {
				newName = "New" + name;
			}
			while (nameInUse(newName)) {
				newName = getNextName(newName);
			}
			return newName;
		} else {
			return name;
		}
	}

	/*
	 * getNextName is used in getUniqueName
	 * 
	 * Starting from the end of the provided name we move through the char's
	 * until we get to a point where we aren't digits any more.  Then we
	 * divide the string in that area.  The string portion comes first
	 * followed by the numeric portion.
	 * We then convert the numeric portion to an integer, increment it,
	 * and reappend it to the original string.
	 * 
	 * For instance name50 is split into name and 50,
	 * name is kept the same and 50 is incremented to 51
	 */

	private String getNextName(String newName) {
		String newString = newName;
		String numPart = "";
		String prefix;
		char c;
		int index;

		index = newString.length() - 1;
		c = newString.charAt(index);

		// The loop stops at the first non-digit from the right. getUniqueName only loops on names
		// that start with "New" or "new", so a letter is always found before index 0.
		while (Character.isDigit(c)) {
			index--;
			c = newString.charAt(index);
		}
		index++;

		prefix = newString.substring(0, index);
		numPart = newString.substring(index);

		int num = 1;
		try {
			// An empty or overflowing digit run throws NumberFormatException, leaving num at 1.
			// Leading zeros are lost: "item007" becomes "item8", and "NewAmount" becomes
			// "NewAmount1".
			num = Integer.parseInt(numPart);
			num++;
		} catch (NumberFormatException ne) {
			// no number added to string yet
		}

		newName = new String(prefix + num);
		return newName;
	}

	/**
	 * Adds a MFLChildNode collection to this set.
	 * @param nodes root of the nodes to add
	 * @param ignoreNode node whose name is not added
	 */
	public void add(MFLChildNode nodes, MFLChildNode ignoreNode) {
		this.addNames(nodes, ignoreNode);
	}


	/**
	 * Adds a MFLChildNode collection to this set.
	 * @param currentNode root of the nodes to add
	 * @param ignoreNode node whose name is not added
	 */
	private void addNames(MFLChildNode currentNode, MFLChildNode ignoreNode) {
		if (currentNode == null)
			return;

		// do not add the ignored node to the list
		if (currentNode instanceof MFLField || currentNode instanceof MFLMessage) {
			// The ignored node is matched by identity, and only its own name is skipped; its
			// children are still collected.
			if (currentNode != ignoreNode) {
				allNames.add(currentNode.getName());
				allFQNames.add(currentNode.getFQName());
			}
		}

		// do not add names under referenced message
		if (!(currentNode instanceof MFLMessageRef)) {
			for (int i = 0; i < currentNode.getChildCount(); i++) {
				addNames((MFLChildNode) currentNode.getChildAt(i), ignoreNode);
			}
		}
	}
}
