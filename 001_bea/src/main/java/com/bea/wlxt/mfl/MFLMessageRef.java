package com.bea.wlxt.mfl;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/** 
 * This element is used to reference a message that has been defined previously.
 * You create an MFLMessageRef with a reference to an existing MFLMessage,
 * and then use that MFLMessageRef as a node in the MFL structure.
 * 
 * The benefit of using a reference, instead of simply adding the node and
 * all its children to more than one place in your MFL, is that if you later change
 * the definition of the referenced message, all messages that reference it will
 * reflect the change.
 * 
 * In MFL XML, this element translates to:
 *<pre>  
 * &lt;StructFormatRef name='....'/&gt;
 *</pre>
 *
 * @see MFLMessage
 */
public class MFLMessageRef extends AbstractMFLMessage implements Cloneable {
    /**
     * This is shared with every other reference to the same message. Most delegating methods
     * dereference it without a check, so a null message only works for getName.
     */
    private MFLMessage referencedMsg = null;
    private MFLMessage parentMsg = null;
    private boolean optional = false;
    private String repDelim = null;
    /**
     * Zero means no fixed count. Any non-zero value, negative included, makes hasRepeatCount true.
     */
    private int repCount = 0;
    private String repField = null;
    private boolean repUnbounded = false;

    /**
     * This is kept per reference rather than delegated, unlike the other delimiter properties. It
     * defaults to true.
     */
    private boolean delimOptional = true;

    @SuppressWarnings("unused")
    private MFLMessageRef() {
    }

    public MFLMessageRef(MFLMessage msg) {
        referencedMsg = msg;
    }

    /** 
     * Make a shallow copy of the object.  For example, the fields this node
     * points to are not copied.  However, the optional flag is copied, as
     * well as the repeat info.
     *
     * @return a copy of the object.
     */
    @Override
    public Object clone() {
        MFLMessageRef ref = null;
        try {
            ref = (com.bea.wlxt.mfl.MFLMessageRef) super.clone();
            // The shallow copy shares referencedMsg and the repeat strings but is detached from
            // the parent. That way removeFromParent on the copy cannot detach the original.
            ref.setParent(null);
        } catch (CloneNotSupportedException e) {}
        return ref;
    }

    /**
     * Reassign the structural characteristics of the node to the values initially assigned
     * during construction. 
     */
    @Override
    public void init() {
        // The referenced message and parent are left untouched. Only the per-reference settings
        // are reset.
        optional = false;
        repDelim = null;
        repCount = 0;
        repField = null;
        repUnbounded = false;
        delimOptional = true;

    }

    /**
     * Assign the structural characteristics of the specified node to this one.
     * 
     * @param sourceNode a node of like-type.
     * @return true if the assignment is successful.
     */
    @Override
    public boolean assign(MFLChildNode sourceNode) {
        boolean rval = true;
        // Only the optional, delimOptional and repeat settings are copied. The referenced message
        // and parent stay as they are. For any other node type nothing changes and false is
        // returned.
        if (sourceNode instanceof MFLMessageRef) {
            MFLMessageRef srcRef = (MFLMessageRef) sourceNode;
            optional = srcRef.optional;
            repDelim = srcRef.repDelim;
            repCount = srcRef.repCount;
            repField = srcRef.repField;
            repUnbounded = srcRef.repUnbounded;
            delimOptional = srcRef.delimOptional;
        } else {
            rval = false;
        }

        return rval;
    }

    /** 
     * Node is of the Msg Ref Type. 
     *
     * @return 4, the message reference node type.
     * @see MFLChildNode
     */
    @Override
    public int getNodeType() {
        return 4;
    }

    /** 
     * @return name of referenced MFLMessage.
     * @see MFLChildNode
     */
    @Override
    public String getName() {
        // An absent reference yields an empty name instead of null.
        String rval = "";
        if (referencedMsg != null) {
            rval = referencedMsg.getName();
        }

        return rval;
    }

    /**
     * @return the default element name used in the MFL XML source for this
     * type.
     */
    @Override
    public String getElementName() {
        return "StructFormatRef";
    }

    /**
     * @return the name used to display this type to the user.
     * User displays can be used to show the name of the control that represents this node.
     */
    @Override
    public String getDisplayElementName() {
        return "Group Reference";
    }

    /** 
     * @return reference MFLMessage.
     * @see MFLChildNode
     */
    public MFLMessage getReferenced() {
        return referencedMsg;
    }

    /** 
     * Return true if this object is optional -- that is,
     * if all of the referenced struct's children are optional.
     *
     * @see MFLChildNode
     */
    @Override
    public boolean isOptional() {
        // Optionality is derived rather than stored. If the referenced group has no children, only
        // the local flag counts. If the flag is set, the result is true. An unbounded repeat
        // forces false. Otherwise the result is false only when the group has a required child.
        // For example, a group holding two optional fields gives true even with the flag cleared.
        boolean rval = true;
        if (0 == getReferenced().getChildCount()) {
            rval = optional;
        } else if (optional) {
            rval = true;
        } else if (isRepeatUnbounded()) {
            rval = false;
        } else {
            if (null != getReferenced().findRequiredChild(null, true)) {
                rval = false;
            }
        }
        return rval;
    }

    /** 
     * @return true.
     * @see MFLChildNode
     */
    @Override
    public boolean hasDefaultValue() {
        return true;
    }

    /**
     * Indicates that the message is optional.
     * An optional node is one whose existence in the message or file is not required.
     *
     * @see MFLChildNode
     */
    @Override
    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    /**
     * @return true if the reference repeats by delimiter, by field or unbounded.
     */
    @Override
    public boolean repeatsZeroOrMore() {
        boolean rval = false;

        // A fixed repeat count is not included here, because a counted repeat is not zero-or-more.
        // isRepeating does include it.
        if (hasRepeatDelim() || isRepeatUnbounded() || hasRepeatField()) {
            rval = true;
        }
        return rval;
    }

    // -------------------------------------------------------------------
    // Implementation of MFLNode.
    // -------------------------------------------------------------------

    /** 
     * Save this MFL structure to MFL XML.
     *
     * @param versionI (MFLVersion) version of MFL being saved. 
     * @param out (java.io.PrintWriter) a print writer.
     * @param indentLvl (int) indentation level.
     * @param newline (int) number of new lines to insert.
     */
    @Override
    public void toXML(MFLVersion versionI,
    				  java.io.PrintWriter out, 
                      int indentLvl, 
                      int newline){
        MFLVersion version = versionI;

        if (null == version) {
        	version = MFLVersion.getRecentVersion();
        }

        String mflElName = "StructFormatRef";

        // If the version lacks this element, nothing is written, not even the newline.
        if (version.validElement(mflElName)) {
            indentBuffer(out, indentLvl);
            out.print("<" + mflElName + " name='" + getName() + "'");

            // This uses the derived isOptional(), so optional='y' can be written even when the
            // local flag is false.
            if (isOptional() && version.validAttribute(mflElName, "optional")) {
                out.print(" optional='y'");
            }

            // Unbounded and fixed-count repeats share the 'repeat' attribute, written as '*' for
            // unbounded or as the number for a count.
            if (isRepeatUnbounded() &&
                    version.validAttribute(mflElName, "repeat")) {
                out.print(" repeat='*'");
            }

            if (hasRepeatDelim() &&
                    version.validAttribute(mflElName, "repeatDelim")) {
                // Only the repeat delimiter goes through entity replacement, since it may hold
                // characters that are special in XML.
                out.print(" repeatDelim='" +
                          EntityReplacer.insertEntities(getRepeatDelim()) +
                          "'");
            }

            if (hasRepeatField() &&
                version.validAttribute(mflElName, "repeatField")) {
                out.print(" repeatField='" + getRepeatField() + "'");
            }

            if (hasRepeatCount() &&
                version.validAttribute(mflElName, "repeat")) {
                out.print(" repeat='" + getRepeatCount() + "'");
            }

            out.print("/>");

            insertNewLine(out, newline);
        }
    }

    /** 
     * Get the description of this object.
     *
     * @return The name field.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Get a debug description of this object.
     *
     * @return The name with repeat and optional information.
     */
    @Override
    public String toDebugString() {
        // This throws a NullPointerException if no message is referenced. Only the first repeat
        // kind is listed, checked in the order count, field, delimiter. Unbounded is not shown.
        StringBuffer sb = new StringBuffer("StructRef[");
        sb.append("name=" + referencedMsg.getName());
        if (hasRepeatCount()) {
            sb.append(",repCount=" + repCount);
        } else if (hasRepeatField()) {
            sb.append(",repField=" + repField);
        } else if (hasRepeatDelim()) {
            sb.append(",repDelim=" + repDelim);
        }

        if (isOptional()) {
            sb.append(",optional");
        }

        sb.append("]\n");
        return sb.toString();
    }

    /**
     * Perform a basic validation test.
     *
     * @param version (MFLVersion) an MFLVersion that indicates the target version of MFL.
     * @see MFLNode#isValid
     */
    @Override
    public boolean isValid(MFLVersion version) {
        boolean isValid = true;
        try {
            // The exception detail is dropped; callers wanting the message must call validate.
            validate(version);
        } catch (MFLException mex) {
            isValid = false;
        }

        return isValid;
    }

    // -------------------------------------------------------------------
    // Implementation of MFLChildNode super.
    // -------------------------------------------------------------------

    /**
     * @return false.
     */
    @Override
    public boolean isValidChild(MFLChildNode n) {
        return false;
    }

    /** 
     * @return false.
     */
    @Override
    public boolean isValidChild(int type) {
        return false;
    }

    /** 
     * @return false.
     */
    @Override
    public boolean hasSeparator() {
        return false;
    }

    /** 
     * @return empty string.
     */
    @Override
    public String getSeparator() {
        return "";
    }

    /** 
     * Validates that the object is valid in this version of mfl
     *
     * @param version The version of mfl to use.
     * @throws MFLException if the test fails.
     * @see MFLNode#validate
     */
    @Override
    public void validate(MFLVersion version) throws MFLException {
        /* make sure node type is valid in this version */
        if (!version.validElement("StructFormatRef")) {
            throw new MFLException("StructFormatRef" + " " + getName() +
                                   " is not supported in MFL version " +
                                   version.getVersion());
        }

        /* make sure struct reference is to defined struct */
        if (referencedMsg == null) {
            throw new MFLException("StructFormatRef refers to struct that has not been previously defined.");
        }

        // The name lookup must resolve to a message other than this node itself.
        MFLMessage msg = getReferencedMsg(getName(), this);
        if ((msg == null) || ((Object)msg == this)) {
            MFLException ex =
                new MFLException(getElementName() + " " + getName() +
                                 " references group that has not been defined previously.");
            ex.setNodeId(this);
            throw ex;
        }

        /* make sure message reference is not circular */
        if ((parentMsg != null) && parentMsg.isAncestor(referencedMsg)) {
            throw new MFLException("StructFormat " + getName() +
                                   " contains circular reference.");
        }

        /* verify repeating characteristics are valid */
        validateRepeat(version);
    }

    // -------------------------------------------------------------------
    // Implementation of javax.swing.tree.TreeNode
    // -------------------------------------------------------------------

    /** 
     * TreeNode methods are delegated to the referenced object.
     *
     * @return Enumeration.
     * @see javax.swing.tree.TreeNode
     */
    @Override
    public Enumeration children() {
        // Children belong to the referenced message, so the same child nodes appear under every
        // reference to it.
        return referencedMsg.children();
    }

    /** 
     * @return true.
     * @see javax.swing.tree.TreeNode
     */
    @Override
    public boolean getAllowsChildren() {
        // Children are always allowed, and isLeaf is always false, even when the referenced group
        // is empty.
        return true;
    }

    /** 
     * TreeNode methods are delegated to the referenced object.
     *
     * @param i (int) child index.
     * @return TreeNode.
     * @see javax.swing.tree.TreeNode
     */
    @Override
    public TreeNode getChildAt(int i) {
        return referencedMsg.getChildAt(i);
    }

    /** 
     * @return children count in referenced object.
     * @see javax.swing.tree.TreeNode
     */
    @Override
    public int getChildCount() {
        return referencedMsg.getChildCount();
    }

    /** 
     * TreeNode methods are delegated to the referenced object.
     *
     * @param node (TreeNode) find this one.
     * @return index of the node.
     * @see javax.swing.tree.TreeNode
     */
    @Override
    public int getIndex(TreeNode node) {
        return referencedMsg.getIndex(node);
    }

    /** 
     * @return tree parent.
     * @see javax.swing.tree.TreeNode
     */
    @Override
    public TreeNode getParent() {
        // An alternate parent, when present, takes precedence over the message set through
        // setParent.
        MFLChildNode alternateParent = this.getAlternateParent();
        return null == alternateParent ? parentMsg : alternateParent;
    }

    /** 
     * @return false.
     * @see javax.swing.tree.TreeNode
     */
    @Override
    public boolean isLeaf() {
        return false;
    }

    // -------------------------------------------------------------------
    // Implementation of javax.swing.tree.MutableTreeNode
    // -------------------------------------------------------------------

    /** 
     * @see javax.swing.tree.MutableTreeNode
     */
    @Override
    public void insert(MutableTreeNode node, int i) {
    }

    /** 
     * @see javax.swing.tree.MutableTreeNode
     */
    @Override
    public void remove(MutableTreeNode node) {
    }

    /** 
     * @see javax.swing.tree.MutableTreeNode
     */
    @Override
    public void remove(int i) {
    }

    /** 
     * @see javax.swing.tree.MutableTreeNode
     */
    @Override
    public void removeFromParent() {
        if (null != parentMsg) {
            parentMsg.remove(this);
        }
    }

    /** 
     * @see javax.swing.tree.MutableTreeNode
     */
    @Override
    public void setParent(MutableTreeNode node) {
        // A node that is not an MFLMessage causes a ClassCastException. Null is allowed and
        // detaches the node.
        parentMsg = (MFLMessage) node;
    }

    /*
     * (non-Javadoc)
     * @see com.bea.wlxt.mfl.MFLChildNode#canBeCopied()
     */
    @Override
    public boolean canBeCopied() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.bea.wlxt.mfl.MFLChildNode#copy()
     */
    @Override
    public MFLChildNode copy() {
        return (MFLChildNode) clone();
    }

    /*
     * (non-Javadoc)
     * @see com.bea.wlxt.mfl.MFLChildNode#copy(com.bea.wlxt.mfl.MFLChildNode)
     */
    @Override
    public MFLChildNode copy(MFLChildNode parent) {
        // The parent argument is ignored, so the copy comes back without a parent.
        return this.copy();
    }

    @Override
    public MFLChildNode copy(MFLNameSet namesToAvoid, MFLRefMap nodeRefs) {
        MFLMessageRef copy = (MFLMessageRef) this.copy();
        if (nodeRefs != null) {
            // With a reference map, the copy points at the mapped message instead of the original.
            // Without one, both copies share the same referenced message.
            copy.referencedMsg = (MFLMessage) nodeRefs.get(this.referencedMsg);
        }
        return copy;
    }

    /** 
     * @return whether the referenced message has a delimiter.
     * @see MFLChildNode
     */
    @Override
    public boolean hasDelim() {
        return referencedMsg.hasDelim();
    }

    /** 
     * @return the delimiter of the referenced message.
     * @see MFLChildNode
     */
    @Override
    public String getDelim() {
        return referencedMsg.getDelim();
    }

    /** 
     * @return whether the delimiter of the referenced message is escaped.
     * @see MFLChildNode
     */
    @Override
    public boolean isDelimEscaped() {
        return referencedMsg.isDelimEscaped();
    }

    /** 
     * @return the delimOptional
     */
    @Override
    public boolean isDelimOptional() {
        // Unlike hasDelim and getDelim, this is not delegated to the referenced message.
        return delimOptional;
    }

    /** 
     * @param delimOptional the delimOptional to set
     */
    @Override
    public void setDelimOptional(boolean delimOptional) {
        this.delimOptional = delimOptional;
    }

    @Override
    public boolean hasDelimRef() {
        return referencedMsg.hasDelimRef();
    }

    @Override
    public String getDelimRef() {
        return referencedMsg.getDelimRef();
    }

    @Override
    public boolean hasDelimRefValue() {
        return referencedMsg.hasDelimRefValue();
    }

    @Override
    public String getDelimRefValue() {
        return referencedMsg.getDelimRefValue();
    }

    @Override
    public void setDelimRefValue(String value) {
        // This writes through to the shared referenced message, so every reference to it sees the
        // new value.
        referencedMsg.setDelimRefValue(value);
    }

    /** 
     * @return whether the referenced message has a tag field.
     * @see MFLChildNode
     */
    @Override
    public boolean hasTagField() {
        return referencedMsg.hasTagField();
    }

    /** 
     * @return the tagField
     */
    @Override
    public MFLTagField getTagField() {
        return referencedMsg.getTagField();
    }

    /** 
     * @return whether the referenced message shares its delimiter.
     * @see MFLChildNode
     */
    @Override
    public boolean isSharedDelim() {
        return referencedMsg.isSharedDelim();
    }

    /** 
     * @return whether the referenced message is an alternative.
     * @see MFLChildNode
     */
    @Override
    public boolean isAlternative() {
        return referencedMsg.isAlternative();
    }

    /** 
     * @return Iterator for child node collection.
     * @see MFLChildNode
     */
    @Override
    public Iterator getChildIterator() {
        return referencedMsg.getChildIterator();
    }

    /** 
     * @return true if any repeat setting is present.
     * @see MFLRepeatable
     */
    @Override
    public boolean isRepeating() {
        // Unlike repeatsZeroOrMore, a fixed count also counts as repeating.
        return (hasRepeatDelim() || hasRepeatField() || isRepeatUnbounded() ||
                hasRepeatCount());
    }

    /** 
     * @return value.
     * @see MFLRepeatable
     */
    @Override
    public boolean isRepeatUnbounded() {
        return repUnbounded;
    }

    /** 
     * @param v (bool) set unbounded state.
     * @see MFLRepeatable
     */
    public void setRepeatUnbounded(boolean v) {
        repUnbounded = v;
    }

    /** 
     * @return true if a repeat delimiter is set.
     * @see MFLRepeatable
     */
    @Override
    public boolean hasRepeatDelim() {
        // Only null means unset.
        return null != repDelim;
    }

    /** 
     * @return repeat delimiter.
     * @see MFLRepeatable
     */
    @Override
    public String getRepeatDelim() {
        return repDelim;
    }

    /** 
     * @param delim (String) delim to set.
     * @see MFLRepeatable
     */
    public void setRepeatDelim(String delim) {
        repDelim = delim;
    }

    /** 
     * @return whether delim is an escaped value.
     * @see MFLRepeatable
     */
    @Override
    public boolean isRepeatDelimEscaped() {
        return isEscaped(repDelim);
    }
    
    /** 
     * @return name of codepage attribute value.
     * @see MFLChildNode
     */
    @Override
    public String getCodepage() {
		return null;
	}

    /** 
     * @return false, a reference has no encoding.
     */
    public boolean hasEncoding() {
    	return false;
    }
    /** 
     * @return true if a repeat field is set.
     * @see MFLRepeatable
     */
    @Override
    public boolean hasRepeatField() {
        return null != repField;
    }

    /** 
     * @return repeat field.
     * @see MFLRepeatable
     */
    @Override
    public String getRepeatField() {
        return repField;
    }

    /** 
     * @param pRepeatField (String) field to set.
     * @see MFLRepeatable
     */
    public void setRepeatField(String pRepeatField) {
        repField = pRepeatField;
    }

    /** 
     * @return true if a repeat count is set.
     * @see MFLRepeatable
     */
    @Override
    public boolean hasRepeatCount() {
        return (repCount != 0);
    }

    /** 
     * @return repeat count.
     * @see MFLRepeatable
     */
    @Override
    public int getRepeatCount() {
        return repCount;
    }

    /** 
     * @param c (int) count to set.
     * @see MFLRepeatable
     */
    public void setRepeatCount(int c) {
        repCount = c;
    }

}
