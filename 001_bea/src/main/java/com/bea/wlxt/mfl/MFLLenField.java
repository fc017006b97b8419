/*
 * A leaf tree node that carries an integer length value as text through a wrapped MFLField, which
 * holds the type, length, delimiter and encoding. read parses the field's text into an int, and
 * write formats an int and hands it to the field. The parent must be an MFLField, and setting one
 * renames the wrapped field after it. validate checks the type against an MFLVersion and, by data
 * type code, requires or forbids a length or delimiter. The child-mutation methods do nothing,
 * since this node never has children.
 */
package com.bea.wlxt.mfl;

import com.bea.wlxt.bintype.BintypeException;
import com.bea.wlxt.bintype.BintypeOutputStream;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class MFLLenField extends MFLChildNode implements Cloneable {
	private MFLLenField() {
	}

	public MFLLenField(String fldType) {
		// The wrapped field is named with the element name "LenField" until setParent gives it a
		// name built from the parent's.
		fld = new MFLField(fldType);
		fld.setName(getElementName());
	}

	public Object clone() {
		MFLLenField copy = null;

		try {
			// super.clone copies the fld reference as is, so fld is cloned separately below;
			// otherwise the copy and the original would share one field.
			copy = (MFLLenField) super.clone();

			if (fld != null) {
				copy.fld = (MFLField) fld.clone();
			}

			// The copy starts detached, and a null parent skips the renaming in setParent. If
			// cloning fails, null is returned.
			copy.setParent(null);
		} catch (CloneNotSupportedException cnse) {
			// Cloneable is implemented, so this is not expected
		}

		return copy;
	}

	/**
	 * fld stays null until assign or similar code sets it again; the delegating methods below all
	 * dereference it.
	 */
	public void init() {
		// All references cleared. Re-initialize to some base state
		fld = null;
	}

	public boolean assign(MFLChildNode source) {
		if (source instanceof MFLLenField) {
			MFLLenField fld2 = (MFLLenField) source;
			// The same MFLField instance is shared, not cloned, so a length or delimiter changed
			// through either node shows in both. Other node types leave fld unchanged and return
			// false.
			fld = fld2.fld;

			return true;
		}

		return false;
	}

	public int getNodeType() {
		return 8;
	}

	public boolean canRepeat() {
		return false;
	}

	public String getName() {
		StringBuffer name = new StringBuffer();

		// With a parent named "Amount" the result is "Amount: LenField"; without one it is just
		// "LenField".
		if (null != parent) {
			name.append(parent.getName() + ": ");
		}

		name.append("LenField");

		return name.toString();
	}

	public String getElementName() {
		return ("LenField");
	}

	public boolean isOptional() {
		return true;
	}

	public boolean repeatsZeroOrMore() {
		return false;
	}

	public void toXML(MFLVersion version, PrintWriter out, int indentLevel, int newLines) {
		if (null == version) {
			version = MFLVersion.getRecentVersion();
		}

		indentBuffer(out, indentLevel);

		out.print("<LenField type='" + getType() + "'");

		if (hasLength()) {
			out.print(" length='" + getLength() + "'");
		}

		// length is written whenever it is set, but delim only when this version accepts the
		// attribute. Its text goes through EntityReplacer.insertEntities before being put in
		// quotes.
		if (hasDelim() && version.validAttribute("LenField", "delim")) {
			String delim = EntityReplacer.insertEntities(getDelim());
			out.print(" delim='" + delim + "'");
		}

		out.print("/>");
		insertNewLine(out, newLines);
		out.flush();
	}

	//
	// Print method only displays node type
	//
	public String toString() {
		return ("lenfield");
	}

	public boolean hasLength() {
		return fld.hasLength();
	}

	public int getLength() {
		return fld.getLength();
	}

	public void setLength(int fldLen) {
		fld.setLength(fldLen);
	}

	public boolean hasDelim() {
		return fld.hasDelim();
	}

	public String getDelim() {
		return fld.getDelim();
	}

	public void setDelim(String delim) {
		fld.setDelim(delim);
	}

	public String getType() {
		return fld.getType();
	}

	public int getDataType() {
		return fld.getDataType();
	}

	public int read(InputStream in) throws BintypeException {
		// Initialize MFLField
		if (!fld.hasEncoding()) {
			String encoding = this.findEncoding();

			if (null != encoding) {
				fld.setCodepage(encoding);
			}
		}

		try {
			String lenStr = fld.read(in);
			// Text "0042" gives 42. Text that is not a plain integer, such as " 42", makes
			// parseInt throw, and that is wrapped below.
			return Integer.parseInt(lenStr);
		} catch (BintypeException bte) {
			// BintypeException is rethrown unchanged so it is not wrapped twice; any other failure
			// is wrapped with the parent as context.
			throw bte;
		} catch (Exception e) {
			throw new BintypeException(parent, "Reading length field failed", e);
		}
	}

	public void write(BintypeOutputStream out, int lenField) throws BintypeException {
		try {
			// 42 becomes "42" and -5 becomes "-5"; no padding is added here.
			String lenStr = Integer.toString(lenField);

			// Initialize MFLField
			if (!fld.hasEncoding()) {
				String encoding = this.findEncoding();

				if (null != encoding) {
					fld.setCodepage(encoding);
				}
			}

			fld.write(out, lenStr);
			return;
		} catch (BintypeException bte) {
			throw bte;
		} catch (Exception e) {
			throw new BintypeException(parent, "Writing length field failed", e);
		}
	}

	public String toDebugString() {
		StringBuffer outStr = new StringBuffer();

		outStr.append("LenField[type='" + fld.getType() + "'");

		if (hasLength()) {
			outStr.append(", length='" + getLength() + "'");
		}

		if (hasDelim()) {
			outStr.append(", delim='" + getDelim() + "'");
		}

		outStr.append("]");

		return outStr.toString();
	}

	public boolean isValid(MFLVersion version) {
		try {
			validate(version);
			return true;
		} catch (MFLException fe) {
			return false;
		}
	}

	public boolean isValidChild(MFLChildNode child) {
		return false;
	}

	public boolean isValidChild(int nodeType) {
		return false;
	}

	public void validate(MFLVersion version) throws MFLException {
		// With parent "Amount" the prefix is "Field Amount LenField ", giving messages like "Field
		// Amount LenField has invalid type X".
		String prefix = null == parent ? "Field" : "Field " + parent.getName();
		prefix += " LenField ";

		// Validate Data Type
		if (!version.validAttrValue("LenField", "type", this.getType())) {
			throw new MFLException(prefix + "has invalid type " + getType());
		}

		if (hasDelim()) {
			if (!version.validAttribute("LenField", "delim")) {
				throw new MFLException(prefix + "delim attribute not supported " + "in MFL version " + version.getVersion());
			}
		}

		// Data types that need a length or delimiter
		switch (MFLDataType.getDataType(fld.getType()).getType()) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 96:
		case 97:
		case 98: {
			if (!(fld.hasLength() || fld.hasDelim())) {
				throw new MFLException(prefix + "requires a length or delim");
			}
			break;
		}

		default: {
			if (fld.hasLength()) {
				throw new MFLException(prefix + "length not required");
			} else if (fld.hasDelim()) {
				throw new MFLException(prefix + "delim not required");
			}
		}
		}

		// The wrapped field's own validation runs only after the checks above pass.
		fld.validate(version);
	}

	// -------------------------------------------------------------
	// javax.swing.tree.TreeNode Interface Methods
	// -------------------------------------------------------------
	public Enumeration children() {
		// The enumeration is always empty; nextElement returns null instead of throwing.
		return (new Enumeration() {
			public boolean hasMoreElements() {
				return false;
			}

			public Object nextElement() {
				return null;
			}
		});
	}

	public boolean getAllowsChildren() {
		return false;
	}

	public TreeNode getChildAt(int childIndex) {
		return null;
	}

	public int getChildCount() {
		return 0;
	}

	public int getIndex(TreeNode node) {
		return -1;
	}

	public TreeNode getParent() {
		// An alternate parent, when present, takes precedence over the MFLField parent.
		MFLChildNode alternateParent = getAlternateParent();
		return (null == alternateParent ? parent : alternateParent);
	}

	public boolean isLeaf() {
		return true;
	}

	// -------------------------------------------------------------
	// javax.swing.tree.MutableTreeNode Interface Methods
	// -------------------------------------------------------------
	public void insert(MutableTreeNode child, int index) {
		// This node is a leaf, so insert and both remove methods are no-ops.
		return;
	}

	public void remove(MutableTreeNode node) {
		return;
	}

	public void remove(int index) {
		return;
	}

	public void removeFromParent() {
		if (null != parent) {
			parent.remove(this);
		}
	}

	public void setParent(MutableTreeNode newParent) {
		// A non-MFLField parent throws ClassCastException here. With parent "Amount" the wrapped
		// field is renamed "Amount_LenField"; a null parent leaves the name as it was.
		parent = (MFLField) newParent;

		if (null != newParent) {
			fld.setName(((MFLField) newParent).getName() + "_" + getElementName());
		}
	}

	// -------------------------------------------------------------------------
	// Copying Methods
	// -------------------------------------------------------------------------
	public boolean canBeCopied() {
		return true;
	}

	public MFLChildNode copy() {
		return ((MFLChildNode) this.clone());
	}

	public MFLChildNode copy(MFLChildNode newParent) {
		// Every copy overload ignores its arguments and returns a parentless clone; the caller
		// must attach it with setParent.
		return this.copy();
	}

	public MFLChildNode copy(MFLNameSet nameset, MFLRefMap refmap) {
		return this.copy();
	}

	// -------------------------------------------------------------
	// Member Variables
	// -------------------------------------------------------------
	private MFLField fld = null;
	private MFLField parent = null;

}
