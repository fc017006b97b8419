package com.bea.wlxt.mfl;

import java.io.PrintWriter;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * MFLComment class determines the underlying representation
 * of <#comment> elements and their operations from
 * a programmatic perspective.
 */
public class MFLComment
    extends MFLChildNode
    implements Cloneable
{
    /**
     * Constructor.
     */
    public MFLComment()
    {
	super();
    }

    /**
     * Constructor.
     * @param commentText is the text of the comment.
     */
    public MFLComment(String commentText)
    {
	super();
	this.commentText = commentText;
    }

    /**
     * Clone.
     * @return copy of this object.
     */
    public Object clone()
    {
	MFLChildNode newObj = null;
	try
	{
	    // Cannot fail while this class implements Cloneable; newObj stays null only if the clone
	    // throws.
	    newObj = (MFLChildNode)super.clone();
	    // The shallow clone copies the parent reference, so it is cleared to keep the copy
	    // detached; copyChildren sets the new parent afterwards.
	    newObj.setParent(null);
	}
	catch (CloneNotSupportedException e)
	{
	}
	return (Object)newObj;
    }

    /**
     * Initialize.
     */
    public void init()
    {
	commentText = "";
    }

    /**
     * Assign contents of another node.
     * @param node is node containing contents to assign.
     */
    public boolean assign(MFLChildNode node)
    {
	if (node instanceof MFLComment)
	{
	    // Only the text is copied; the parent link is left as it was.
	    this.commentText = ((MFLComment)node).commentText;
	    return true;
	}
	return false;
    }

    /**
     * Get the specific node tag.
     */
    public int getNodeType()
    {
	return MFLChildNode.MFL_COMMENT;
    }

    /**
     * Comments cannot repeat.
     */
    public boolean canRepeat()
    {
	return false;
    }

    /**
     * Get the node name.  This is empty string because
     * comments have no names.  Set the comment text
     * using setCommentText();
     * @return String name of comment element (always empty).
     */
    public String getName()
    {
	// A comment's fully qualified name ends in a bare slash, e.g. under "/Root/Msg" it is
	// "/Root/Msg/".
	return "";
    }

    /**
     * Get the element name for this node as it would appear
     * in XML.
     * @return The literal element name.
     */
    public String getElementName()
    {
	return "!--";
    }

    /**
     * Get the node name as it should be displayed for user.
     * @return String name for this element.
     */
    public String getDisplayElementName()
    {
	return "Comment";
    }

    /**
     * Tells whether or not the element is optional.
     * @return True iff node can occur zero times.
     */
    public boolean isOptional()
    {
	// Being optional, a comment is never returned or descended into by findRequiredChild.
	return true;
    }

    /**
     * Tells whether or not the element is an optional
     * repeating message and there is more than one
     * in the group.
     * @return True iff false => multiple OptMsgs.
     */
    public boolean repeatsZeroOrMore()
    {
	return false;
    }

    /**
     * Check if node is valid for MFL version.
     * @param version is version to which node is being compared.
     * @return true if valid.
     */
    public boolean isValid(MFLVersion version)
    {
	return true;
    }

    /**
     * Check whether a node is a valid child of this one.
     * @return true if a valid child.
     */
    public boolean isValidChild(MFLChildNode kiddo)
    {
	return false;
    }

    /**
     * Check whether a node is a valid child of this one.
     * @return true if a valid child in any MFL context.
     */
    public boolean isValidChild(int kiddoType)
    {
	return false;
    }

    /**
     * Validate the node.
     */
    public void validate(com.bea.wlxt.mfl.MFLVersion version)
	throws com.bea.wlxt.mfl.MFLException
    {
    }

    /**
     * Convert to XML data.
     * @pre indentLength and nlIndent are non-negative
     * integers specifying how many blanks to print for
     * an indent, and whether to print a newline
     * after the comment.
     */
    public void toXML(MFLVersion version,
			    PrintWriter pw,
			    int indentLength, int nlIndent)
    {
	indentBuffer(pw, indentLength);
	// The text is written unchanged between the delimiters, with one space of padding on each
	// side.
	pw.print("<!-- " + commentText + " -->");
	insertNewLine(pw, nlIndent);
	// Needed even on an autoflush writer: autoflush fires only on println, and with nlIndent 0
	// nothing is printed with a newline.
	pw.flush();
    }

    /**
     * Return object string.
     */
    public String toString()
    {
	return "Comment";
    }

    /**
     * Return a familiar object representation for debugging.
     */
    public String toDebugString()
    {
	return "Comment[" + commentText + "]\n";
    }

    /**
     * Get the comment text.
     * @return String text of comment.
     */
    public String getCommentText()
    {
	return commentText;
    }

    /**
     * Set the comment text.
     * @param commentText comment text.
     */
    public void setCommentText(String commentText)
    {
	this.commentText = commentText;
    }

    /**
     * Comments do not have children.
     */
    public Enumeration children()
    {
	// Returns null rather than an empty enumeration, so callers must check getAllowsChildren()
	// first, as the base class walkers do.
	return null;
    }

    /**
     * Comments do not have children.
     */
    public boolean getAllowsChildren()
    {
	return false;
    }

    /**
     * Comments do not have children.
     */
    public TreeNode getChildAt(int childIndex)
    {
	return null;
    }

    /**
     * Comments do not have children.
     */
    public int getChildCount()
    {
	return 0;
    }

    /**
     * Comments do not have children.
     */
    public int getIndex(TreeNode node)
    {
	// -1 signals that the node is not a child, as TreeNode requires.
	return -1;
    }

    /**
     * Get the parent node.
     */
    public TreeNode getParent()
    {
	return (TreeNode)parent;
    }

    /**
     * Comments are leaf nodes.
     */
    public boolean isLeaf()
    {
	return true;
    }

    /**
     * Comments do not have children.
     */
    public void insert(MutableTreeNode newChild, int childIndex)
    {
    }

    /**
     * Comments do not have children.
     */
    public void remove(MutableTreeNode node)
    {
    }

    /**
     * Comments do not have children.
     */
    public void remove(int index)
    {
    }

    /**
     * Remove this node from its parent.
     */
    public void removeFromParent()
    {
	// Precondition: a parent must be set, since parent is dereferenced without a check.
	parent.remove(this);
    }

    /**
     * Set this node's parent.
     */
    public void setParent(MutableTreeNode newParent)
    {
	// A parent that is not an MFLChildNode fails this cast; null detaches the node.
	parent = (MFLChildNode)newParent;
    }

    /**
     * See if the comment can be copied.
     */
    public boolean canBeCopied()
    {
	return true;
    }

    /**
     * Return a copy of this comment.
    */
    public MFLChildNode copy()
    {
	return (MFLChildNode)clone();
    }

    /**
     * Return a copy of this comment.
    */
    public MFLChildNode copy(MFLChildNode stop)
    {
	// The stop node is ignored because a comment has no children to stop at.
	return copy();
    }

    /**
     * Return a copy of this comment.
    */
    public MFLChildNode copy(MFLNameSet nameSet, MFLRefMap refMap)
    {
	// The name set and reference map are ignored because a comment has no name and no references.
	return copy();
    }

    // ------------------------------------------------------------
    // Member variables
    // ------------------------------------------------------------

    private String commentText = "";
    private MFLChildNode parent = null;
}
