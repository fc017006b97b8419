package com.bea.wlxt.mfl;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.xerces.dom.DocumentImpl;

/**
 * MFLChildNode class is the abstract base class for most
 * other classes that comprise the MFL package.
 */
public abstract class MFLChildNode
    implements MutableTreeNode, Serializable
{
    /**
     * Specific tag for fields.
     */
    public final static int MFL_FIELD_NODE = 1;
    /**
     * Specific tag for <msg>.
     */
    public final static int MFL_MESSAGE_NODE = 2;
    /**
     * Specific tag for <fldref>.
     */
    public final static int MFL_FIELD_REF_NODE = 3;
    /**
     * Specific tag for <msgref>.
     */
    public final static int MFL_MESSAGE_REF_NODE = 4;
    /**
     * Specific tag for <#comment>.
     */
    public final static int MFL_COMMENT = 5;
    /**
     * Specific tag for <mfl> indicating top of tree.
     */
    public final static int MFL_ROOT_NODE = 6;
    /**
     * Specific tag for tagfield.
     */
    public final static int MFL_TAGFIELD_NODE = 7;
    /**
     * Specific tag for lenfield.
     */
    public final static int MFL_LENFIELD_NODE = 8;
    /**
     * Maximum disjoint escape sequence length.
     */
    protected final static int MAX_ESCAPE_LENGTH = 5;

    // ********************************************************
    // Abstract methods requiring overriding by subclasses
    // ********************************************************

    /**
     * Initialize the node from scratch.
     */
    public abstract void init();

    /**
     * Assign given node's contents to this node's.
     * NOTE: Assignment is bitwise.  Class is NOT cloned.
     * @param node from which contents are to be copied.
     */
    public abstract boolean assign(MFLChildNode node);

    /**
     * Return the type of this MFL node.
     * @return MFL node tag type.
     */
    public abstract int getNodeType();

    /**
     * Return the name of this node.  NOTE: For comments,
     * this function always returns empty string.  To get
     * the comment text, use MFLComment.getCommentText().
     * @return String name of node.
     */
    public abstract String getName();

    /**
     * Returns the name by which this element would be named
     * in an XML file.  Optional fields go under different
     * element names which this method returns as appropriate.
     * @return String name of the element.
     */
    public abstract String getElementName();

    /**
     * Returns the name by which the user would want to see
     * this element in a GUI.  This basically exists to stop
     * the <optfld> element from showing up in MFL Editor.
     * @return String name of the element as displayed.
     */
    public String getDisplayElementName()
    {
        return this.getElementName();
    }

    /**
     * Check whether a field is allowed to repeat.
     * @return true if field is allowed to repeat more than once.
     */
    public abstract boolean canRepeat();

    /**
     * Check whether a field is optional.
     * @return true if field is optional.
     */
    public abstract boolean isOptional();

    /**
     * In the case of an optional message, this method
     * specifies whether the group counts.
     * @return false if field is a repeating, optional message
     * and there is more than one of them on the same level.
     */
    public abstract boolean repeatsZeroOrMore();

    /**
     * Test node for validity relative to MFL version.
     * @param version to which this node is to conform.
     * @return true if node conforms to MFL version.
     */
    public abstract boolean isValid(MFLVersion version);

    /**
     * Calls isValid on a node.  If false, throws MFLException.
     * If called on a field type node, also calls validateName.
     * @param version to which this node is to conform.
     */
    public abstract void validate(MFLVersion version)
	throws MFLException;

    /**
     * Check whether a node is a valid child of this one.
     * @return true if a valid child in any MFL context.
     */
    public abstract boolean isValidChild(MFLChildNode node);

    /**
     * Returns true if node type specified is a valid child of this node.
     */
    public abstract boolean isValidChild(int nodeType);

    /**
     * Returns true iff this field has a comma delimiter
     * following it.  Default is false.  MFL only.
     */
    public boolean hasDelim()
    {
        return false;
    }

    /**
     * Returns true iff this field's delimiter, if any,
     * is optional.  Default is true.  MFL only.
     */
    public boolean isDelimOptional()
    {
        return true;
    }

    /**
     * Returns fully qualified path of this node.
     */
    public String getFQName()
    {
	StringBuffer bf = new StringBuffer(64);
	getFQName(bf);
	return bf.toString();
    }

    /**
     * Returns fully qualified path of this node.
     * @pre For optimization reasons, a buffer must be allocated.
     * @post Qualified name is stored in buffer.
     */
    public void getFQName(StringBuffer bf)
    {
	if (this.isRoot()) bf.append('/').append(this.getName());
	else
	{
	    MFLChildNode p = (MFLChildNode)getParent();
	    if (p != null) p.getFQName(bf);
	    bf.append('/').append(this.getName());
	}
    }

    /**
     * Returns a reference node for this object.
     */
    public MFLChildNode createReference(MFLVersion version)
    {
        return null;
    }

    /**
     * Converts the structural contents of this node into
     * XML source which matches the MFL DTD counterpart
     * of the original MFL fragment.  Does NOT include
     * any data following the MFL fragment.  As the
     * tree is traversed, the contents of the node
     * are flushed to the given stream.
     */
    public void toXML(MFLVersion version,
			    OutputStream os)
    {
        toXML(version, os, 0, 0);
    }

    /**
     * Converts the structural contents of this node into
     * XML source which matches the MFL DTD counterpart
     * of the original MFL fragment.  Does NOT include
     * any data following the MFL fragment.  As the
     * tree is traversed, the contents of the node
     * are flushed to the given stream.
     */
    public void toXML(MFLVersion version,
			    PrintWriter pw)
    {
        toXML(version, pw, 0, 0);
    }

    /**
     * Converts the structural contents of this node into
     * XML source which matches the MFL DTD counterpart
     * of the original MFL fragment.  Does NOT include
     * any data following the MFL fragment.  As the
     * tree is traversed, the contents of the node
     * are flushed to the given stream.
     */
    public void toXML(MFLVersion version,
			    OutputStream os,
			    int indentLength, int nlIndent)
    {
        PrintWriter pw = new PrintWriter(os, true);
        toXML(version, pw, indentLength, nlIndent);
    }

    /**
     * Converts the structural contents of this node into
     * XML source which matches the MFL DTD counterpart
     * of the original MFL fragment.  Does NOT include
     * any data following the MFL fragment.  As the
     * tree is traversed, the contents of the node
     * are flushed to the given stream.
     */
    public abstract void toXML(MFLVersion version,
			    PrintWriter pw,
			    int indentLength, int nlIndent);

    /**
     * Returns print text of MFL node.
     */
    public abstract String toString();

    /**
     * Returns a debugger friendly representation of this object.
     */
    public abstract String toDebugString();

    /**
     * Returns whether this object is simple field.
     */
    public boolean isField()
    {
	return getNodeType() == MFL_FIELD_NODE;
    }

    /**
     * Returns whether this object is field reference.
     */
    public boolean isFieldRef()
    {
	return getNodeType() == MFL_FIELD_REF_NODE;
    }

    /**
     * Returns whether this object is a field or reference.
     */
    public boolean isFieldType()
    {
	return isField() || isFieldRef();
    }

    /**
     * Returns whether this object is a message.
     */
    public boolean isMessage()
    {
	return getNodeType() == MFL_MESSAGE_NODE;
    }

    /**
     * Returns whether this object is message reference.
     */
    public boolean isMessageRef()
    {
	return getNodeType() == MFL_MESSAGE_REF_NODE;
    }

    /**
     * Returns whether this object is message or reference.
     */
    public boolean isMessageType()
    {
	return isMessage() || isMessageRef();
    }

    /**
     * Returns whether this object is a comment.
     */
    public boolean isComment()
    {
	return getNodeType() == MFL_COMMENT;
    }

    /**
     * Returns whether this object is a root element.
     */
    public boolean isRoot()
    {
	return getNodeType() == MFL_ROOT_NODE;
    }

    /**
     * Check whether this element is the top of an MFL tree.
     */
    public boolean isMFLRoot()
    {
	if (this.isMessage())
	    return (MFL_ROOT_NODE ==
		((MFLChildNode)this.getParent()).getNodeType());
	return false;
    }

    /**
     * Returns whether this object is a tag field.
     */
    public boolean isTagField()
    {
	return getNodeType() == MFL_TAGFIELD_NODE;
    }

    /**
     * Returns whether this object is a len field.
     */
    public boolean isLenField()
    {
	return getNodeType() == MFL_LENFIELD_NODE;
    }

    /**
     * Returns the MFL root element.
     */
    public MFLRoot getRootNode()
    {
	MFLChildNode dummy = this;
	while (null != dummy && !dummy.isRoot())
	    dummy = (MFLChildNode)dummy.getParent();
	return (MFLRoot)dummy;
    }

    /**
     * Returns the topmost node of the tree.
     */
    public MFLChildNode getTopNode()
    {
	MFLChildNode dummy = this, res = this;
	while (null != dummy)
	{
	    dummy = (MFLChildNode)dummy.getParent();
	    if (dummy != null) res = dummy;
	}
	return res;
    }

    /**
     * Returns the alternate parent that would be
     * used instead of the Swing parent if the tree
     * is using a swing model.
     */
    public MFLChildNode getAlternateParent()
    {
	return alternateParent;
    }

    /**
     * Sets the parent that would be used for swing. This will eliminate
     * the need for the Swing model to build its own parent tree.
     */
    public void setAlternateParent(MFLChildNode anode)
    {
	alternateParent = anode;
    }

    /**
     * Implementation of TreeNode.
     */
    public abstract Enumeration children();

    /**
     * Implementation of TreeNode.
     */
    public abstract boolean getAllowsChildren();

    /**
     * Implementation of TreeNode.
     */
    public abstract TreeNode getChildAt(int index);

    /**
     * Implementation of TreeNode.
     */
    public abstract int getChildCount();

    /**
     * Implementation of TreeNode.
     */
    public abstract int getIndex(TreeNode node);

    /**
     * Implementation of TreeNode.
     */
    public abstract TreeNode getParent();

    /**
     * Implementation of TreeNode.
     */
    public abstract boolean isLeaf();

    /**
     * Implementation of MutableTreeNode.
     */
    public abstract void insert(MutableTreeNode newChild, int childIndex);

    /**
     * Implementation of MutableTreeNode.
     */
    public abstract void remove(MutableTreeNode node);

    /**
     * Implementation of MutableTreeNode.
     */
    public abstract void remove(int index);

    /**
     * Implementation of MutableTreeNode.
     */
    public abstract void removeFromParent();

    /**
     * Implementation of MutableTreeNode.
     */
    public abstract void setParent(MutableTreeNode newParent);

    /**
     * Implementation of MutableTreeNode.
     */
    public void setUserObject(Object object)
    {
    }

    /**
     * Returns all field names.
     * @return Vector containing names of all fields before the passed node.
     */
    public Vector getFieldNames(MFLChildNode from, MFLChildNode until)
    {
        Vector list = new Vector();
        getFieldNames(list, from, until);
        return list;
    }

    /**
     * Returns all field names.
     * @return Vector containing names of all fields before the passed node.
     */
    public Vector getFieldNames(MFLChildNode until)
    {
        return getFieldNames(this.getRootNode(), until);
    }

    /**
     * Returns all field names.
     * @return Vector containing names of all fields before the passed node.
     */
    public Vector getFieldNames()
    {
        return getFieldNames(this.getRootNode(), null);
    }

    /**
     * Recurses tree to gather all field names.
     * @return false iff node is found, true to continue.
     */
    public boolean getFieldNames(Vector list, MFLChildNode from, MFLChildNode until)
    {
	if (from == until) return false;
	if (from.isField())
	    list.addElement(from.getName());
	if (from.getAllowsChildren())
	{
	    Enumeration kids = from.children();
	    while (kids.hasMoreElements())
		if (!getFieldNames(list,
		    (MFLChildNode)kids.nextElement(), until))
		    return false;
	}
	return true;
    }

    /**
     * Sift through children for required fields.
     * If pattern given, skip until pattern is found,
     * and pick from there (or back up the chain if none).
     * @param pattern is the pattern to be used to pick the
     * child (may be null);
     * @param prefer signals whether to consider the
     * pattern itself a potential child.
     * @return example child node or null if none found.
     */
    public MFLChildNode findRequiredChild(MFLChildNode pattern, boolean prefer)
    {
	MFLChildNode res = null;
	if (this.getAllowsChildren())
	{
	    Enumeration kids = this.children();
	    if (null != pattern)
	    {
		if (prefer && pattern.isFieldType() && !pattern.isOptional())
		    return pattern;
		while (kids.hasMoreElements() &&
		    kids.nextElement() != pattern);
	    }
	    while (kids.hasMoreElements())
	    {
		MFLChildNode x = (MFLChildNode)(kids.nextElement());
		if (x.isFieldType())
		{
		    if (!x.isOptional()) return x;
		}
		else if (!x.isOptional())
		{
		    if (null != (res = x.findRequiredChild(null, false)))
			return res;
		}
	    }
	}
	return null;
    }

    /**
     * Returns the specified field reference.
     */
    public MFLField getReferencedFld(String refName, MFLChildNode caller)
    {
	MFLChildNode top = this.getTopNode();
	MFLChildNode res =
	    getNamedNode(top, caller, refName, MFLChildNode.MFL_FIELD_NODE);
	return res == caller ? null : (MFLField)res;
    }
    /**
     * Returns the specified message reference.
     */
    public MFLMessage getReferencedMsg(String refName, MFLChildNode caller)
    {
	MFLChildNode top = this.getTopNode();
	MFLChildNode res =
	    getNamedNode(top, caller, refName, MFLChildNode.MFL_MESSAGE_NODE);
	return res == caller ? null : (MFLMessage)res;
    }
    /**
     * Recurser of above functions.
     */
    private MFLChildNode getNamedNode(MFLChildNode from,
	    MFLChildNode until, String refName, int nodeType)
    {
	MFLChildNode res = null;
	if (from == until) return until;
	if (from.getNodeType() == nodeType &&
	    refName.equals(from.getName()))
	    return from;
	if (from.getAllowsChildren())
	{
	    for (int i = 0; i < from.getChildCount(); i++)
	    {
		MFLChildNode x = (MFLChildNode)from.getChildAt(i);
		if (x == until) return until;
		res = getNamedNode(x, until, refName, nodeType);
		if (res != null) return res;
	    }
	}
	return null;
    }

    /**
     * Check if the node can be copied.
     */
    public abstract boolean canBeCopied();

    /**
     * Returns copy of child node.
     */
    public abstract MFLChildNode copy();

    /**
     * Conditionally returns copy of child node.
     */
    public abstract MFLChildNode copy(MFLChildNode stop);

    /**
     * Copies a tree like clone but only to the extent
     * that the copied names are distinct from those in the names set.
     */
    public abstract MFLChildNode copy(MFLNameSet nameSet, MFLRefMap refMap);
    
    /**
     * Computes a unique name, starting from the base passed in.
     */
    public String getUniqueName(String base) {
        MFLNameSet set = new MFLNameSet(getTopNode(), null);
        return set.getUniqueName(base);
    }

    /**
     * Helper methods.  Indent.
     */
    void indentBuffer(PrintWriter pw, int nsp)
    {
	while (nsp-- > 0) pw.print(' ');
    }
    void insertNewLine(PrintWriter pw, int nlIndent)
    {
	if (nlIndent > 0) pw.println();
    }

    /**
     * Find the offset of a specific position in the escaped byte
     * array for a given position point.
     */
    static public int escapedOffset(byte[] bytes, int position) {
	return MFLChildNode.escapedOffset(makeString(bytes), position);
    }
    /**
     * Find the offset of a specific position in the escaped string
     * for a given position point.
     */
    static public int escapedOffset(String s, int position) {
        int curOffset = 0;
	int curPosition = position;
        int sLen = s.length();
        while ((curOffset < sLen) && (curPosition > 0)) {
	    if ('\\' == s.charAt(curOffset)) {
		String substring = s.substring(curOffset,
		    Math.min(sLen, curOffset+MAX_ESCAPE_LENGTH));
		curOffset += getEscapeSequenceLength(substring);
	    }
	    else curOffset++;
	    curPosition--;
	}
	return curOffset;
    }

    /**
     * Find the position of a specific offset in the escaped string
     * for a given offset.
     */
    static public int escapedPosition(String s, int offset) {
        int curPos = 0;
	int curOffset = 0;
	offset = Math.min(offset, s.length());
	while (curOffset < offset)
	{
	    if ('\\' == s.charAt(curOffset))
	    {
		curPos++;
		String substring = s.substring(curOffset,
		    Math.min(offset, curOffset + MAX_ESCAPE_LENGTH));
		curOffset += getEscapeSequenceLength(substring);
	    }
	    else
	    {
		curPos++;
		curOffset++;
	    }
	}
	return curPos;
    }

    /**
    * How many chars in the escape sequence starting at this position?
    * @pre s is non-null, escape sequence candidate follows.
    */
    static public int getEscapeSequenceLength(String s)
    {
	int i, j, k, l;
	
	if (s.length() < 2) return s.length();
	i = 1;

        // skip the escape character
        switch (s.charAt(1))
        {
            case '0':
                i++;
                j = 0;
                try {
                    k = Math.min(s.length(), i + 4);
                    while ((i < k)
                        && ((l = Character.digit(s.charAt(i), 8)) >= 0))
                    {
                        i++;
                        j = (char)(j*8 + l);
                    }
                    break;
                }
                catch (Exception e)
                {
                    break;
                }
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                i++;
                j = 0;
                try {
                    k = Math.min(s.length(), i + 3);
                    while ((i < k)
                        && ((l = Character.digit(s.charAt(i), 10)) >= 0))
                    {
                        i++;
                        j = (char)(j*10 + l);
                    }
                    break;
                }
                catch (Exception e)
                {
                    break;
                }

            case 'x':
            case 'X':
                i++;
                j = 0;
                try {
                    k = Math.min(s.length(), i + 2);
                    while ((i < k)
                        && ((l = Character.digit(s.charAt(i), 16)) >= 0))
                    {
                        i++;
                        j = (char)(j*16 + l);
                    }
                    break;
                }
                catch (Exception e)
                {
                    break;
                }
            case 'a':
            case '\\':
            case 'n':
            case 'r':
            case 't':
                i++;
                break;
        }
	return i;
    }

    /**
    * Escape a data array.
    */
    static public String escapeData(byte [] data)
    {
	return escapeLiteral(makeString(data));
    }

    /**
    * Unescapes a data string and returns an byte array.
    */
    static public byte [] unescapeData(String s) throws MFLException
    {
	return makeBytes(unescapeLiteral(s));
    }

    /**
     * Test whether escaping is found in this string or data array.
     */
    static public boolean isEscaped(String s)
    {
	return null != s && s.length() != 0 &&
	    (0 <= s.indexOf("\\a") || 0 <= s.indexOf("\\n") ||
	     0 <= s.indexOf("\\r") || 0 <= s.indexOf("\\t") ||
	     0 <= s.indexOf("\\0") || 0 <= s.indexOf("\\1") ||
	     0 <= s.indexOf("\\2") || 0 <= s.indexOf("\\3") ||
	     0 <= s.indexOf("\\4") || 0 <= s.indexOf("\\5") ||
	     0 <= s.indexOf("\\6") || 0 <= s.indexOf("\\7") ||
	     0 <= s.indexOf("\\8") || 0 <= s.indexOf("\\9") ||
	     0 <= s.indexOf("\\x") || 0 <= s.indexOf("\\X")) ;
    }

    /**
     * Escape this string literal.
     */
    static public String escapeLiteral(String s)
    {
	int i, len = s.length();
	StringBuffer b = new StringBuffer(len);
	for (i = 0; i < len; i++)
	{
	    b.append(escapeChar(s.charAt(i)));
	}
	return b.toString();
    }
    /**
     * Escape this char literal.
     */
    static public String escapeChar(char c)
    {
	switch (Character.getType(c))
	{
	    case Character.CONTROL:
		switch (c)
		{
		    case '\u0007': return "\\a";
		    case '\n': return "\\n";
		    case '\r': return "\\r";
		    case '\t': return "\\t";
		    default: return escapeHex(c);
		}
	    default:   return '\\' == c ? "\\\\" :
		c > 127 ? escapeHex(c) : "" + c;
	}
    }
    static String escapeHex(char c)
    {
	String s = Integer.toHexString(c);
	while (s.length() < 2) s = "0" + s;
	return "\\x" + s;
    }
    /**
     * Unescape this string literal.
     */
    static public String unescapeLiteral(String s) throws MFLException
    {
	if (null == s) return "";
	int i, j, k, l, len = s.length();
	StringBuffer b = new StringBuffer(len);
	char c;
	try {
	    for (i = 0; i < len; )
	    {
		c = s.charAt(i);
		if ('\\' == c)
		{
		    i++; // skip the escape character
		    switch (c = s.charAt(i))
		    {
			case 'a': b.append('\u0007'); break;
			case '0':
			    j = 0;
			    try {
				for (k = 0; k < 3; k++)
				{
				    l = Character.digit(s.charAt(i+1), 8);
				    if (l < 0) break;
				    i++;
				    j = (char)(j*8 + l);
				}
			    }
			    catch (Exception e)
			    {
			    }
			    b.append((char)j);
			    break;
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
			    j = c - '0';
			    try {
				for (k = 0; k < 3; k++)
				{
				    l = Character.digit(s.charAt(i+1), 10);
				    if (l < 0) break;
				    i++;
				    j = (char)(j*10 + l);
				}
			    }
			    catch (Exception e)
			    {
			    }
			    b.append((char)j);
			    break;
			case 'x':
			case 'X':
			    j = 0;
			    try {
				for (k = 0; k < 2; k++)
				{
				    l = Character.digit(s.charAt(i+1), 16);
				    if (l < 0) break;
				    i++;
				    j = (char)(j*16 + l);
				}
			    }
			    catch (Exception e)
			    {
			    }
			    b.append((char)j);
			    break;
			case 'n': b.append('\n'); break;
			case 'r': b.append('\r'); break;
			case 't': b.append('\t'); break;
			default:   b.append(c);
		    }
		}
		else b.append(c);
		i++;
	    }
	}
	catch (IndexOutOfBoundsException e)
	{
	    throw new MFLException(
		"Invalid string literal [" + s + "]");
	}
	return b.toString();
    }

    public static String makeString(byte [] bytes)
    {
	char [] chars = new char[bytes.length];
	for (int i = 0; i < bytes.length; i++)
	    chars[i] = (char)(0xff & bytes[i]);
	return new String(chars);
    }
    public static byte [] makeBytes(String chars)
    {
	byte [] bytes = new byte[chars.length()];
	for (int i = 0; i < bytes.length; i++)
	    bytes[i] = (byte)chars.charAt(i);
	return bytes;
    }

    /**
     * Validate a passed-in string as a valid element name.
     * @param name the name string to check
     * @return boolean true if valid.
     */
    static public
    boolean isValidName(com.bea.wlxt.mfl.MFLVersion version, String name)
    {
	String tmp = new String(name);
	if (tmp.length() == 0) return false;
	if (version.getVersion().equals("1.00"))
	    if (tmp.charAt(0) == '$') tmp = tmp.substring(1);
	return DocumentImpl.isXMLName(tmp, false);
    }

    /**
     * Validate the fully qualified name assuming we're in the process
     * of adding or renaming.
     */
    public void validateName(com.bea.wlxt.mfl.MFLVersion version)
	throws MFLException
    {
	this.validateName(version, this.getFQName());
    }

    /**
     * Validate the fully qualified name assuming we're in the process
     * of adding or renaming.
     */
    public void validateName(com.bea.wlxt.mfl.MFLVersion version, String fqName)
	throws MFLException
    {
	String name;
	int j = fqName.lastIndexOf('/');
	if (j == -1) name = fqName;
	else         name = fqName.substring(j+1);
	if (!isValidName(version, name))
	{
	    throw new com.bea.wlxt.mfl.MFLException(
		"Name of " + this.getElementName() + " [" + name + "] " + "is invalid.\n" +
		"Names must consist of letters, digits, periods, hyphens, underscores, or " +
		"colons only.\nNo other characters may be used (including whitespace).");
	}
	MFLRoot aRoot = this.getRootNode();
	if (aRoot != null)
	{
	    com.bea.wlxt.mfl.MFLNameSet aSet =
		new com.bea.wlxt.mfl.MFLNameSet(aRoot,
					    this);
	    if (name.equalsIgnoreCase(fqName))
	    {
		if (aSet.nameInUse(fqName))
		{
		    throw new com.bea.wlxt.mfl.MFLException(
			"XML syntax requires unique tag names.\n" +
			"ERROR: Name " + name +
			" is already in use.");
		}
	    }
	    else if (aSet.FQNameInUse(fqName))
	    {
		throw new com.bea.wlxt.mfl.MFLException(
		    "XML syntax requires unique tag names.\n" +
		    "ERROR: Name " + name +
		    " is already in use.");
	    }
	}
    }

    /**
     * Helper method for clone().  Clones all of the node's
     * children for the new parent.
     */
    protected List copyChildren(MFLChildNode newParent, MFLNameSet nameSet,
	MFLRefMap refMap)
    {
	if (!this.getAllowsChildren()) return null;
        Enumeration children = this.children();
        List newChildren = new ArrayList();
        while (children.hasMoreElements()) {
            MFLChildNode child = (MFLChildNode)children.nextElement();
            MFLChildNode child2;
	    if (null == nameSet) child2 = child.copy();
	    else child2 = child.copy(nameSet, refMap);
            child2.setParent(newParent);
            newChildren.add(child2);
        }
        return newChildren;
    }

    /**
     * Finds encoding by looking up tree for it.
     */
    protected String findEncoding()
    {
	TreeNode n = this.getParent();
	if (null == n) return null;
	if (n instanceof MFLField)
	{
	    MFLField f = (MFLField)n;
	    if (f.hasEncoding()) return f.getCodepage();
	}
	MFLRoot r = getRootNode();
	if (r != null && r.hasEncoding()) return r.getEncoding();
	return null;
    }

    // ------------------------------------------------------------
    // Member variables
    // ------------------------------------------------------------

    /** Place holder in case this node is linked into another tree. */
    private MFLChildNode alternateParent = null;
}
