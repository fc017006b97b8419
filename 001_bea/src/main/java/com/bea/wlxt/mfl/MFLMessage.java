package com.bea.wlxt.mfl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class MFLMessage extends AbstractMFLMessage implements Cloneable
{
  public MFLMessage()
  {
    super();
  }

  public void init() {
    // These are the same defaults as the field initializers, and delimOptional defaults to true.
    name= "";
    repCount = 0;
    repField = null;
    repDelim = null;
    repUnbounded = false;
    delim = null;
    delimRef = null;
    delimRefValue = null;
    sharedDelim = false;
    delimOptional = true;
    alternative = false;
    optional = false;
    tagField = null;
  }
  
  public boolean assign(MFLChildNode node) {
    if (! (node instanceof MFLMessage))
      return false;

    // Only attributes are copied. Children and the parent are untouched, and tagField ends up as
    // the same object in both nodes. Any other node type is rejected with no change.
    MFLMessage info= (MFLMessage)node;
    name = info.name;
    repCount = info.repCount;
    repField = info.repField;
    repDelim = info.repDelim;
    repUnbounded = info.repUnbounded;
    delim = info.delim;
    delimRef = info.delimRef;
    delimRefValue = info.delimRefValue;
    sharedDelim = info.sharedDelim;
    delimOptional = info.delimOptional;
    alternative = info.alternative;
    optional = info.optional;
    tagField = info.tagField;
    return true;
  }
  
  public Object clone() {
    MFLMessage message = null;
	
	try {
      // super.clone() is shallow, so the copy is detached from the parent, given its own child
      // list and its own tag field. If CloneNotSupportedException is thrown, it is swallowed and
      // null is returned.
      message = (MFLMessage) super.clone();
	  message.setParent(null);
      message.childList = copyChildren(message, null, null);
      if (null != tagField) {
      	message.tagField = (MFLTagField) tagField.copy();
      }
    } catch (CloneNotSupportedException ex) { }
	return message;
  }

  public Object clone(MFLNameSet nameSet, MFLRefMap refMap) {
    MFLMessage message = null;
	
	// Same as clone(), but names and references are resolved through nameSet and refMap. Either
	// one may be null here, and refMap is only filled when it is given.
	try {
      message = (MFLMessage) super.clone();
	  message.setParent(null);
	  // The copy is registered before the children are copied, so the mapping from this node to
	  // its copy already exists while the children are copied.
	  if (null != refMap)
		  refMap.put(this, message);
      message.childList = copyChildren(message, nameSet, refMap);
      if (null != tagField) {
      	message.tagField = (MFLTagField) tagField.copy(nameSet, refMap);
        // Only this overload re-parents the copied tag field to the new struct.
        message.tagField.setParent(message);
      }
	} catch (CloneNotSupportedException ex) { }
	return message;
  }

  public boolean hasDefaultValue() { return true; }
  
  /**
   * Type 2 is also in isValidChild's accepted set, so structs can nest.
   */
  public int getNodeType() { return 2; }
  public String getName() { return name; }
  public void setName(String n) { name=  n; }
  public String getElementName() {
	// Only the root is written as MessageFormat; every nested struct is StructFormat.
	if (isMFLRoot()) {
	  return "MessageFormat";
	}
	return "StructFormat";
  }
  public String getDisplayElementName() {
	if (isMFLRoot()) {
	  return "Message";
	}
	return "Group";
  }
  public MFLChildNode createReference(MFLVersion mflVer) {
	// Roots never get a reference, and none is made when the version lacks StructFormatRef.
	if (mflVer.validElement("StructFormatRef") && !isMFLRoot()) {
      return new MFLMessageRef(this);
	}
    return null;
  }

  /**
   * Indicates if the <code>delimRef</code> XML attribute was specified..
   * @return true if and only if the <code>delimRef</code> XML attribute was
   *         specified.
   */
  public boolean hasDelimRef() { return null != delimRef; }
  /**
   * Gets the value of the <code>delimRef</code> XML attribute (the name
   * of the delimRef field). 
   * @return the delimRef field name, a string. Returns <code>null</code> if
   *         the attribute was not specified.
   */
  public String getDelimRef() { return delimRef; }
  /**
   * Sets the value of the <code>delimRef</code> XML attribute (the name
   * of the delimRef field). 
   * @param n is the name of the delimRef field, a string.
   */
  public void setDelimRef(String n) { delimRef = n; recalcDelimSet(); }
  /**
   * Sets the alternate parent of this node, and recalculates the
   * associated delimiter set if applicable.
   * @param altParent is the alternate parent, another MFL node.
   */
  public void setAlternateParent(MFLChildNode altParent) {
    MFLChildNode oldAltParent= getAlternateParent();
    super.setAlternateParent(altParent);
    // Skip the recalculation when the effective parent is unchanged: getParent() prefers the
    // alternate parent and falls back to parentMsg, so clearing an unset alternate, clearing one
    // equal to parentMsg, or setting it to parentMsg leaves getParent() the same.
    if ( (null == altParent && null == oldAltParent) ||
         (null == altParent && oldAltParent == this.parentMsg) ||
         (altParent == this.parentMsg && null == oldAltParent) )
      return;
    recalcDelimSet();
  }
  /**
   * Indicates if the <code>delimRefValue</code> field which acts as
   * a struct delimiter, and whose name is specified in the <code>delimRef</code>
   * attribute, has an assigned value.
   * @return true if and only if the <code>delimRefValue</code> field is not
   *         null.
   */
  public boolean hasDelimRefValue() {
    return null != delimRefValue;
  }
  /**
   * Gets the value of the <code>delimRefValue</code> field which acts as
   * a struct delimiter, and whose name is specified in the <code>delimRef</code>
   * attribute.
   * @return the value of the delimRef field, a string. Returns <code>null<code>
   *         if the field has no value.
   */
  public String getDelimRefValue() {
    return delimRefValue;
  }
  /**
   * Sets the value of the <code>delimRefValue</code> field which acts as
   * a struct delimiter, and whose name is specified in the <code>delimRef</code>
   * attribute.
   * @param delim is the value to be assigned to the delimRef field, a string.
   */
  public void setDelimRefValue(String delim) {
    // If new value is the same as the old one, do nothing.
    if (delim == delimRefValue)
	  return;
    // If old value is not null, but old and new are the same, do nothing.
    if (null != delimRefValue &&
      delimRefValue.equals(delim) )
		return;
	// Only a real change reaches here, so recalcDelimSet() does not run for repeated assignments
	// of an equal value.
	delimRefValue = delim;
	recalcDelimSet();
  }

  /**
   * Indicates if this struct is delimited, that is, if it has a delimiter.
   * @return true if and only if this struct is delimited.
   */
  public boolean hasDelim() {
    return delim != null;
  }
  /**
   * Gets the delimiter of this struct. If a delimRef field is specified
   * and has a value, that value is returned instead.
   * @return the delimiter, or <code>null</code>.
   */
  public String getDelim() {
    // The delimRef field's value overrides delim only while a delimRef name is also set.
    if (hasDelimRef() && hasDelimRefValue())
      return getDelimRefValue();
    return delim;
  }
  /**
   * Sets the delimiter of this struct, and recalculates the associated
   * delimiter set if it changed.
   * @param delim is the delimiter.
   */
  public void setDelim(String delim) {
    // Only a non-null value equal to the current one is skipped, so setting null always
    // recalculates the delimiter set.
    if (null != delim && delim.equals(this.delim))
      return;
    this.delim= delim;
    recalcDelimSet();
  }
  /**
   * Indicates if the <code>delim</code> attribute contains escaped data,
   * or is one of the default delimiters.
   * @return true if and only if the <code>delim</code> attribute contains
   *         escaped data, or is one of the default delimiters.
   */
  public boolean isDelimEscaped() {
    return isEscaped(delim);
  }
  /**
   * Indicates if this struct shares its delimiter with another delimited struct
   * in the same message, struct or field set.
   * @return true if the delimiter for this struct is shared by one or more
   *         other delimited structs in the same message, struct or field set.
   */
  public boolean isSharedDelim() { return sharedDelim; }
  /**
   * Indicates if a delimiter is valid if not explicitly coded.
   * @return true if the delimiter is optional.
   */
  public boolean isDelimOptional() { return delimOptional; }
  /**
   * Sets the delimiter optional flag for this struct.
   * @param delimOptional specifies if a delimiter is valid and optional if not explicitly coded.
   */
  public void setDelimOptional(boolean delimOptional) { this.delimOptional= delimOptional; }
  /**
   * Sets the shared delimiter flag for this struct.
   * @param sharedDelim specifies if the delimiter is shared.
   */
  public void setSharedDelim(boolean sharedDelim) { this.sharedDelim= sharedDelim; }
  /**
   * Indicates if this struct is optional (<code>optional=true</code>).
   * @return true if and only if this struct is optional.
   */
  public boolean isOptional() {
    // A childless struct reports only its own flag.
    if (0 == getChildCount())
      return optional;
    else if (optional)
      return true;
    if (isRepeatUnbounded())
      return false;
    // With children, a struct that is not flagged optional and has no unbounded repeat is optional
    // exactly when no required child is found. An unbounded repeat always makes it required.
    MFLChildNode fld= findRequiredChild(null, true);
    return null == fld;
  }
  /**
   * Indicates if this struct has a separator. Always returns <code>false</code>.
   * @return false.
   */
  public boolean hasSeparator() { return false; }
  /**
   * Gets the separator value for this struct. Always returns an empty string.
   * @return an empty string.
   */
  public String getSeparator() { return ""; }
  /**
   * Indicates if this struct has an associated tag field.
   * @return true if and only if this struct has an associated tag field.
   */
  public boolean hasTagField() { return null != tagField; }
  /**
   * Gets the tag field for this struct. Returns <code>null</code>
   * if this struct does not have a tag field.
   * @return a reference to the tag field, or <code>null</code>.
   */
  public MFLTagField getTagField() { return tagField; }
  /**
   * Sets the tag field for this struct. 
   * @param tagField is a reference to the tag field.
   */
  public void setTagField(MFLTagField tagField) { this.tagField= tagField; }

  /**
   * Sets this struct optional or required.
   * @param optional specifies if a struct is optional.
   */
  public void setOptional(boolean optional) { this.optional= optional; }

  /**
   * Indicates if this struct is alternative (<code>alternative=true</code>).
   * @return true indicates that only one field or struct in the set needs to exist.
   */
  public boolean isAlternative() { return alternative; }
  /**
   * Sets the alternative flag, which specifies that only one field or struct
   * in the set needs to exist.
   * @param alternative specifies if the struct is alternative
   */
  public void setAlternative(boolean alternative) { this.alternative= alternative; }

  /**
   * Indicates if this struct can repeat an unbounded number of times.
   * @return true indicates that the message can repeat ad infinitum.
   */
  public boolean isRepeatUnbounded() { return repUnbounded; }
  /**
   * Sets the repeat unbounded-flag, which indicates if the struct can repeat
   * an unbounded number of times.
   * @param flag indicates if the struct can repeat an unbounded number of times.
   */
  public void setRepeatUnbounded(boolean flag) { repUnbounded= flag; }

  /**
   * Indicates if this struct has a repeat delimiter.
   * @return true if and only if this struct has repeat delimiter.
   */
  public boolean hasRepeatDelim() { return repDelim != null; }
  /**
   * Specifies the repeat delimiter. The repeat delimiter is a delimiter used to
   * determine if a field or struct is repeating.
   * @return  the repeat delimiter.
   */
  public String getRepeatDelim() { return repDelim; }
  /**
   * Sets the repeat delimiter. The repeat delimiter is a delimiter used to
   * determine if a field or struct is repeating.
   * @param delim is the repeat delimiter.
   */
  public void setRepeatDelim(String delim) { this.repDelim= delim; }
  /**
   * Indicates if the <code>repeatDelim</code> attribute contains escaped data,
   * or is one of the default delimiters.
   * @return true if and only if the <code>repeatDelim</code> attribute contains escaped
   *         data, or is one of the default delimiters.
   */
  public boolean isRepeatDelimEscaped() {
    return isEscaped(repDelim);
  }

  /**
   * Indicates if this struct has a repeat field.
   * @return true indicates that a repeat field exists.
   */
  public boolean hasRepeatField() { return repField != null; }
  /**
   * Gets the name of ancestor field containing the number of repeats of the field.
   * @return the name of the field containing the number of repeats.
   */
  public String getRepeatField() { return repField; }
  /**
   * Sets the name of the repeat field.
   * @param name is the name of the repeat field.
   */
  public void setRepeatField(String name) { repField= name; }

  /**
   * Indicates if a fixed number of repeats is specified for this struct.
   * @return true if the repeat count is not zero.
   */
  public boolean hasRepeatCount() { return repCount != 0; }
  /**
   * Returns the number of times this struct repeats.
   * @return  the number of times this struct repeats.
   */
  public int getRepeatCount() { return repCount; }
  /**
   * Sets the number of times this struct repeats.
   * @param count  is the number of times this struct repeats.
   */
  public void setRepeatCount(int count) { repCount= count; }
  
  public String getCodepage() {
    return null;
  }
  public boolean hasEncoding() {
    return false;
  }

  /**
   * Indicates if this struct repeats.
   * @return true if this struct repeats.
   */
  public boolean isRepeating() {
    // A repeat count of zero means no fixed count.
    return hasRepeatCount() || hasRepeatField() ||
	hasRepeatDelim() || isRepeatUnbounded();
  }

  public boolean isValid(MFLVersion mflVersion) {
	// The exception and its message are discarded, and only validity is reported.
	try {
	  validate(mflVersion);
	  return true;
	} catch (MFLException e) {
	}
	return false;
  }
  
  public boolean isValidChild(int childNodeType) {
	boolean isValidChild= false;
	switch (childNodeType) {
      // Any node type outside this set is rejected.
      case 5 :
      case 1 :
      case 3 :
      case 2 :
      case 4 :
	    isValidChild= true;
	  break;
	  default:
	    isValidChild= false;
	}
	return isValidChild;
  }
  public boolean isValidChild(MFLChildNode node) {
	return isValidChild(node.getNodeType());
  }

  public void validate(MFLVersion mflVer) throws MFLException {
  	if (isMFLRoot()) {
      // A root passes if its version is the first available one, or if that version supports the
      // version attribute.
      if (! mflVer.getVersion().equals(MFLVersion.getAvailVersions()[0]) &&
    	! mflVer.validAttribute("MessageFormat", "version")) {
        throw new MFLException(
    	    "MessageFormat" + " version attribute " +
	        " is not supported in MFL version " +
	        mflVer.getVersion() );
      }
    } else {
      // Only non-root structs carry repeat, delimiter and tag settings.
      validateRepeat(mflVer);
	  validateDelim(mflVer);
  	  validateTag(mflVer);
  	}
  	validateName(mflVer);
    // Children are validated depth-first after this node, and the first exception stops
    // validation.
    Iterator iter= getChildIterator();
    while (iter.hasNext()) {
      MFLChildNode node= (MFLChildNode) iter.next();
      node.validate(mflVer);
    }
  }
  
  public Iterator getChildIterator() { return childList.iterator(); }

  /**
   * Indicates if this struct repeats an unbounded number of times.
   * If the struct has a repeat field (<code>&lt;repeatField/&gt;</code>),
   * a repeat delimiter (<code>&lt;repeatDelim&gt;</code>) or
   * repeats an unbounded number of times (<code>&lt;repeat=* &gt;</code>),
   * this method returns true.
   * @return true if the struct repeats an unbounded (zero to many) number of times.
   */
  public boolean repeatsZeroOrMore() {
	// Unlike isRepeating(), a fixed repeat count alone does not count here.
	return hasRepeatField() || hasRepeatDelim() || isRepeatUnbounded();
  }
  /**
   * Indicates if the given node is this node or one of its ancestors.
   * @param node is a reference to the node to check.
   * @return true if and only if the given node is this node or an ancestor of it.
   */
  public boolean isAncestor(MFLChildNode node) {
    // The walk starts at this node, so a node counts as its own ancestor. It follows getParent(),
    // which may step through an alternate parent.
    MFLChildNode ancestor= this;
    while (null != ancestor) {
      if (ancestor == node)
        return true;
   	  ancestor= (MFLChildNode) ancestor.getParent();
    }
	return false;
  }
  public void toXML(MFLVersion mflVer, PrintWriter out, int level, int indent) {
    // A null version means the most recent one.
    if (null == mflVer)
  	  mflVer= MFLVersion.getRecentVersion();
  	String element= "StructFormat";
  	if (isMFLRoot())
  	  element= "MessageFormat";
	indentBuffer(out, level);
    out.print("<" + element);
  	out.print(" name='" + getName() + "'");
    if (isMFLRoot()) {
      if (mflVer.validAttribute(element, "version"))
        out.print(" version='" + mflVer.getVersion() + "'");
    } else {
      if (hasDelim() && mflVer.validAttribute(element, "delim")) {
        String delim= EntityReplacer.insertEntities(this.delim);
        out.print(" delim='" + delim + "'");
      }
      if (hasDelimRef() && mflVer.validAttribute(element, "delimRef"))
    	out.print(" delimRef='" + getDelimRef() + "'");
      if (isSharedDelim() && mflVer.validAttribute(element, "sharedDelim"))
        out.print(" sharedDelim='y'");
	  // delimOptional is written as either 'y' or 'n', so it appears on every non-root element.
	  if (isDelimOptional())
		out.print(" delimOptional='y'");
	  else
		out.print(" delimOptional='n'");
      if (isAlternative() && mflVer.validAttribute(element, "alternative"))
        out.print(" alternative='y'");
      // The derived isOptional() is written, so a struct whose children are all optional is
      // emitted as optional even if its flag is false.
      if (isOptional() && mflVer.validAttribute(element, "optional"))
        out.print(" optional='y'");
      if (isRepeatUnbounded() && mflVer.validAttribute(element, "repeat"))
        out.print(" repeat='*'");
      if (hasRepeatDelim() && mflVer.validAttribute(element, "repeatDelim")) {
        String delim= EntityReplacer.insertEntities(getRepeatDelim());
        out.print(" repeatDelim='" + delim + "'");
      }
      if (hasRepeatField() && mflVer.validAttribute(element, "repeatField"))
    	out.print(" repeatField='" + getRepeatField() + "'");
      if (hasRepeatCount() && mflVer.validAttribute(element, "repeat"))
    	out.print(" repeat='" + getRepeatCount() + "'");
    }
    out.print(">");
 	insertNewLine(out, indent);

	// The tag field is emitted before the children, and only when the version allows struct tags.
	if (hasTagField() && mflVer.isStructTagValid())
      getTagField().toXML(mflVer, out, level+indent, indent);
	  
    Iterator iter= getChildIterator();
    while (iter.hasNext()) {
      MFLChildNode node= (MFLChildNode) iter.next();
      node.toXML(mflVer, out, level+indent, indent);
    }

  	indentBuffer(out, level);
    out.print("</" + element + ">");
  	insertNewLine(out, indent);
	// The writer is flushed after each element, including nested ones.
	out.flush();
  }

  /**
   * Gets a string description of this object, in practice, to assists
   * in debugging.
   * @return a String containing a description of this object.
   */
  public String toString() {
    return name;
  }

  /**
   * Gets a string description of this object, in practice, to assists
   * in debugging.
   * @return a String containing a description of this object.
   */
  public String toDebugString() {
    StringBuffer indent= new StringBuffer("");
    StringBuffer outbuf;
	if (isMFLRoot()) {
  	  outbuf= new StringBuffer("Message[");
	} else {
      // Each ancestor up to the root adds one tab. This assumes every parentMsg up the chain is an
      // MFLMessage and that a root is reached; otherwise a ClassCastException or
      // NullPointerException follows.
      MFLMessage oMsg= (MFLMessage) parentMsg;
	  while (! oMsg.isMFLRoot()) {
        indent.append("\t");
		oMsg= (MFLMessage) oMsg.parentMsg;
	  }
  	  outbuf= new StringBuffer(indent + "Struct[");
	}
  	outbuf.append("name=" + name);
  	if (0 != repCount)
      outbuf.append(",repCount=" + repCount);
  	if (null != repField)
      outbuf.append(",repField=" + repField);
  	if (null != repDelim)
      outbuf.append(",repDelim=" + repDelim);
  	if (null != delim)
      outbuf.append(",delim=" + delim);
  	if (null != delimRef)
      outbuf.append(",delimRef=" + delimRef);
  	if (sharedDelim)
      outbuf.append(",sharedDelim=" + sharedDelim);
  	if (! delimOptional)
      outbuf.append(",delimOptional=" + delimOptional);
  	if (alternative)
      outbuf.append(",alternative");
  	if (optional)
      outbuf.append(",optional");
  	outbuf.append("]\n");
	if (! childList.isEmpty()) {
	  for (int i= 0; i < childList.size(); i++) {
        MFLChildNode node= (MFLChildNode) childList.get(i);
		// Fields and references get this struct's indent plus a tab. Nested structs compute their
		// own indent from their parent chain.
		if (node.isField() || node.isMessageRef())
          outbuf.append(indent + "\t" + node.toDebugString());
		else
          outbuf.append(node.toDebugString());
	  }
	}
    return outbuf.toString();
  }


  public Enumeration children() {
    return new Enumeration() {
      public boolean hasMoreElements() {
		return iter.hasNext();
	  }
	  public Object nextElement() {
	  	return iter.next();
	  }
	  // The iterator is created together with the enumeration, so changing childList while
	  // enumerating makes ArrayList's fail-fast iterator throw ConcurrentModificationException.
	  private Iterator iter= childList.iterator();
    };
  }
  public boolean getAllowsChildren() { return true; }
  public TreeNode getChildAt(int childIndex) {
  	// Out-of-range indexes yield null rather than an exception.
  	if (childIndex >= 0 && childIndex <childList.size())
  	  return (TreeNode) childList.get(childIndex);
	return null;
  }
  public int getChildCount() { return childList.size(); }
  public int getIndex(TreeNode node) {
  	return childList.indexOf(node);
  }
  /**
   * An alternate parent, when set, takes precedence over the structural parent.
   */
  public TreeNode getParent() {
  	MFLChildNode node= getAlternateParent();
  	if (null == node)
      return parentMsg;
  	return node;
  }
  public boolean isLeaf() { return childList.size() == 0; }
  public void insert(MutableTreeNode node, int index) {
  	((MFLChildNode) node).setParent(this);
  	childList.add(index, node);
  }
  public void remove(MutableTreeNode node) {
  	childList.remove(node);
  }
  public void remove(int index) {
  	childList.remove(index);
  }
  public void removeFromParent() {
  	// Removal uses the structural parent only, never the alternate parent.
  	if (null != parentMsg)
  	  parentMsg.remove(this);
  }
  public void setParent(MutableTreeNode node) {
  	parentMsg= (MFLChildNode) node;
  }

  public boolean canBeCopied() { return true; }
  public MFLChildNode copy() {
  	// By default, unique names are resolved against the top node.
  	return copy(getTopNode() );
  }
  public MFLChildNode copy(MFLChildNode copyTarget) {
	MFLNameSet nameSet= new MFLNameSet(copyTarget, null);
	return copy(nameSet, null);
  }
  public MFLChildNode copy(MFLNameSet nameSet, MFLRefMap refMap) {
	MFLMessage node= (MFLMessage) clone(nameSet, refMap);
	// The copy gets a name unique within nameSet and is then added to it, so later copies in the
	// same set avoid that name.
	node.setName(nameSet.getUniqueName(getName()) );
	nameSet.add(node, null);
	return node;
  }

  private void validateDelim(MFLVersion mflVer) throws MFLException {
  	String xmlAddr= null;

  	if (hasDelimRef()) {
      xmlAddr= "StructFormat " + getName() + " ";
	  // Checks run in order: version support, delim present, referenced field present, field type.
	  // Only a fully valid delimRef marks the field as a value reference target.
	  if (! mflVer.isStructDelimRefValid()) {
         throw new MFLException(xmlAddr +
       	  "delimRef not supported in MFL version " +
      	  mflVer.getVersion() );
	  }
  	  if (! hasDelim()) {
        throw new MFLException(xmlAddr +
      	  "delimRef attribute requires delim attribute");
      }
	  
		// Verify that the delimRef field exists and is of type String or Literal.
  	    MFLField delimReffed= getReferencedFld(getDelimRef(), this);
		if (null == delimReffed) {
		  MFLException ex= new MFLException(xmlAddr +
		  "delimRef field " + getDelimRef() + " not found");
		  // The error is tied to this node's delimRef attribute.
		  ex.setNodeId(this, "delimRef");
		  throw ex;
		}
		xmlAddr= getElementName() + " " + name + " ";
      String fldType= delimReffed.getType();
      if (! fldType.equals("String") && ! fldType.equals("Literal") ) {
		throw new MFLException(xmlAddr +
		  "delimRef field " + getDelimRef() +
		  " must be of type String or Literal.");
	  }
      delimReffed.setValueRefTarget(true);
  	}
    if (sharedDelim) {
      xmlAddr= " " + getName() + " ";
	  if (! mflVer.isStructSharedDelimValid()) {
         throw new MFLException(getElementName() + " " + getName() +
          " sharedDelim not supported in MFL version " +
    	  mflVer.getVersion() );
	  }
    }
	// A shared delimiter needs a delimiter of its own to share.
	if (sharedDelim && ! hasDelim() ) {
      throw new MFLException(getElementName() + " " + name +
         " is not delimited and therefore cannot share " +
         "its delimiter");
    }
  }
  private void validateTag(MFLVersion mflVer) throws MFLException {
    if (hasTagField()) {
  	  String xmlAddr= "StructFormat " + getName() + " ";
	  if (! mflVer.isStructTagValid()) {
        throw new MFLException(xmlAddr +
      	  "TagField not supported in MFL version " +
     	  mflVer.getVersion() );
      }
    }
  }
  
  private String name= "";
  private int repCount= 0;
  private String repField= null;
  private String repDelim= null;
  private boolean repUnbounded= false;
  
  private String delim= null;
  private String delimRef= null;
  private String delimRefValue= null;
  private boolean sharedDelim= false;
  private boolean delimOptional= true;
  
  private boolean alternative= false;
  private boolean optional= false;
  private MFLTagField tagField= null;

  private MFLChildNode parentMsg;
  private List childList= new ArrayList();
}
