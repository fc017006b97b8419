/*
 * Represents a reference to an MFLField inside a message. It is a leaf tree node that holds only
 * its own repeat settings, its optional flag and its parent message. Nearly every other field
 * property, along with read() and write(), is forwarded to the referenced field. The reference is
 * written out as a FieldFormatRef element naming that field, and validate() checks that the name
 * resolves to a field other than this reference. copy(ns, map) points the copy at the copied field
 * through the map, and falls back to a new Filler field when the map has no entry for it.
 */
package com.bea.wlxt.mfl;

import com.bea.wlxt.bintype.BintypeException;
import com.bea.wlxt.bintype.BintypeOutputStream;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class MFLFieldRef extends AbstractMFLField
  implements Cloneable
{
  /**
   * Constructor.
   */
  private MFLFieldRef()
  {
    // refFld stays null here until the public constructor assigns it.
    this.refFld = null;
    this.parentMsg = null;
    this.optional = false;
  }

  /**
   * Constructor.
   */
  public MFLFieldRef(MFLField referencedFld)
  {
    this();
    // There has to be a referenced field.  If one isn't provided then
    // create a filler and it can be used until a referenced field is
    // defined
    if (null == referencedFld)
    {
      referencedFld = new MFLField("Filler");
    }
    this.refFld = referencedFld;
  }

  public Object clone()
  {
    MFLChildNode newObj = null;
    try
    {
      // If super.clone() throws CloneNotSupportedException, the exception is swallowed and null is
      // returned.
      newObj = (MFLChildNode)super.clone();
      // The copy starts without a parent, so it can be inserted somewhere else.
      newObj.setParent(null);
    }
    catch (CloneNotSupportedException ex)
    {
    }
    return newObj;
  }

  public void init()
  {
    // Clears the repeat settings and drops the referenced field. Afterwards getName() returns an
    // empty string, but the getters that forward to refFld have nothing to forward to until
    // assign() sets a field.
    this.repCount = 0;
    this.repField = null;
    this.repDelim = null;
    this.repUnbounded = false;
    this.refFld = null;
    this.optional = false;
  }

  public boolean assign(MFLChildNode that)
  {
    // Only another reference can be assigned: its settings and referenced field are taken over and
    // true is returned. Any other node type leaves this object unchanged and returns false.
    if (that instanceof MFLFieldRef)
    {
      MFLFieldRef tmp = (MFLFieldRef)that;
      this.repCount = tmp.repCount;
      this.repField = tmp.repField;
      this.repDelim = tmp.repDelim;
      this.repUnbounded = tmp.repUnbounded;
      // Both references now share the same MFLField object.
      this.refFld = tmp.refFld;
      this.optional = tmp.optional;
      return true;
    }
    return false;
  }

  public MFLField getReferenced()
  {
    return this.refFld;
  }

  public int getNodeType()
  {
    // Reference node type
    return 3;
  }

  public String getName()
  {
    // When a reference isn't defined yet, return an empty string.
    if (null != this.refFld)
    {
      return this.refFld.getName();
    }
    return "";
  }

  public String getElementName()
  {
    return "FieldFormatRef";
  }

  public String getDisplayElementName()
  {
    return "Field Reference";
  }

  public String getType()
  {
    // Like most getters here, this dereferences refFld directly, unlike getName(), which copes
    // with a null reference.
    return this.refFld.getType();
  }

  public boolean isOptional()
  {
    return this.optional;
  }

  public void setOptional(boolean flag)
  {
    this.optional = flag;
  }

  public boolean hasBaseType()
  {
    return this.refFld.hasBaseType();
  }

  public String getBaseType()
  {
    return this.refFld.getBaseType();
  }

  public boolean hasCutoff()
  {
    return this.refFld.hasCutoff();
  }

  public int getCutoff()
  {
    return this.refFld.getCutoff();
  }

  public boolean hasDelimRef()
  {
    return this.refFld.hasDelimRef();
  }

  public String getDelimRef()
  {
    return this.refFld.getDelimRef();
  }

  public boolean hasDelimRefValue()
  {
    return this.refFld.hasDelimRefValue();
  }

  public String getDelimRefValue()
  {
    return this.refFld.getDelimRefValue();
  }

  public void setDelimRefValue(String delimRefValue)
  {
    // Writes through to the referenced field, so every reference to the same MFLField sees the new
    // value.
    this.refFld.setDelimRefValue(delimRefValue);
  }

  public boolean hasSeparator()
  {
    // A reference never has a separator of its own and is never a value-reference target, whatever
    // the referenced field declares.
    return false;
  }

  public String getSeparator()
  {
    return "";
  }

  public boolean isValueRefTarget()
  {
    return false;
  }

  public boolean isRepFieldTarget()
  {
    return this.refFld.isRepFieldTarget();
  }

  public boolean hasLength()
  {
    return this.refFld.hasLength();
  }

  public int getLength()
  {
    return this.refFld.getLength();
  }

  public boolean hasDelim()
  {
    return this.refFld.hasDelim();
  }

  public String getDelim()
  {
    return this.refFld.getDelim();
  }

  public boolean isTagBeforeLength()
  {
    return this.refFld.isTagBeforeLength();
  }

  public boolean hasValue()
  {
    return this.refFld.hasValue();
  }

  public String getValue()
  {
    return this.refFld.getValue();
  }

  public boolean hasCodepage()
  {
    return this.refFld.hasCodepage();
  }

  public String getCodepage()
  {
    return this.refFld.getCodepage();
  }

  public boolean hasEncoding()
  {
    return this.refFld.hasEncoding();
  }

  public boolean hasTagField()
  {
    return this.refFld.hasTagField();
  }

  public MFLTagField getTagField()
  {
    return this.refFld.getTagField();
  }

  public boolean hasLenField()
  {
    return this.refFld.hasLenField();
  }

  public MFLLenField getLenField()
  {
    return this.refFld.getLenField();
  }

  public boolean hasDecimalPlaces()
  {
    return this.refFld.hasDecimalPlaces();
  }

  public int getDecimalPlaces()
  {
    return this.refFld.getDecimalPlaces();
  }

  public boolean hasDefaultValue()
  {
    return this.refFld.hasDefaultValue();
  }

  public String getDefaultValue()
  {
    return this.refFld.getDefaultValue();
  }

  public boolean isRepeatUnbounded()
  {
    return this.repUnbounded;
  }

  public void setRepeatUnbounded(boolean flag)
  {
    this.repUnbounded = flag;
  }

  public boolean hasRepeatDelim()
  {
    return (null != this.repDelim);
  }

  public String getRepeatDelim()
  {
    return this.repDelim;
  }

  public void setRepeatDelim(String delim)
  {
    this.repDelim = delim;
  }

  public boolean isRepeatDelimEscaped()
  {
    // isEscaped is applied to this reference's own repeat delimiter, not to anything on the
    // referenced field.
    return this.isEscaped(this.repDelim);
  }

  public boolean hasRepeatField()
  {
    return (null != this.repField);
  }

  public String getRepeatField()
  {
    return this.repField;
  }

  public void setRepeatField(String field)
  {
    this.repField = field;
  }

  public boolean hasRepeatCount()
  {
    // A count of 0 means no count is set, so a fixed repeat of zero cannot be expressed.
    return (0 != this.repCount);
  }

  public int getRepeatCount()
  {
    return this.repCount;
  }

  public void setRepeatCount(int count)
  {
    this.repCount = count;
  }

  public boolean hasPad()
  {
    return this.refFld.hasPad();
  }

  public String getPad()
  {
    return this.refFld.getPad();
  }

  public String getPadType()
  {
    return this.refFld.getPadType();
  }

  public boolean hasTrimLeading()
  {
    return this.refFld.hasTrimLeading();
  }

  public String getTrimLeading()
  {
    return this.refFld.getTrimLeading();
  }

  public boolean hasTrimTrailing()
  {
    return this.refFld.hasTrimTrailing();
  }

  public String getTrimTrailing()
  {
    return this.refFld.getTrimTrailing();
  }

  public boolean hasTruncateFirst()
  {
    return refFld.hasTruncateFirst();
  }

  public int getTruncateFirst()
  {
    return refFld.getTruncateFirst();
  }

  public boolean hasTruncateAfter()
  {
    return refFld.hasTruncateAfter();
  }

  public int getTruncateAfter()
  {
    return this.refFld.getTruncateAfter();
  }

  public boolean isPassLiteral()
  {
    return this.refFld.isPassLiteral();
  }

  public void setPassLiteral(boolean passLiteral)
  {
    // Like setDelimRefValue, this changes the shared referenced field.
    this.refFld.setPassLiteral(passLiteral);
  }

  public boolean isRepeating()
  {
    // Any one of the four repeat settings makes the reference repeating.
    return hasRepeatCount() || hasRepeatField() || hasRepeatDelim() ||
      isRepeatUnbounded();
  }

  public boolean repeatsZeroOrMore()
  {
    // A fixed count is left out here. For example, a count of 3 alone gives isRepeating() true but
    // repeatsZeroOrMore() false.
    return hasRepeatField() || hasRepeatDelim() || isRepeatUnbounded();
  }

  public boolean isLiteral()
  {
    return refFld.isLiteral();
  }

  public boolean isFiller()
  {
    return refFld.isFiller();
  }

  public String read(InputStream in) throws BintypeException
  {
    return refFld.read(in);
  }

  public void toXML(MFLVersion format, PrintWriter out, int indentLevel,
    int indentSpaces)
  {
    // A null format means the most recent MFL version.
    if (null == format)
    {
      format = MFLVersion.getRecentVersion();
    }
    // Versions without FieldFormatRef get no output at all, and each attribute is printed only
    // when it is set and the version accepts it. Example: an optional reference to Amount with
    // count 2 prints <FieldFormatRef name='Amount' optional='y' repeat='2'/>.
    if (format.validElement("FieldFormatRef"))
    {
      this.indentBuffer(out, indentLevel);
      out.print("<" + "FieldFormatRef" + " " + "name='" + getName() + "'");
      if (this.isOptional() && format.validAttribute("FieldFormatRef",
        "optional"))
      {
        out.print(" optional='y'");
      }
      if (this.isRepeatUnbounded() &&
        format.validAttribute("FieldFormatRef", "repeat"))
      {
        // Unbounded and fixed-count repeats share the repeat attribute: '*' for unbounded, the
        // number for a count.
        out.print(" repeat='*'");
      }
      if (this.hasRepeatDelim() &&
        format.validAttribute("FieldFormatRef", "repeatDelim"))
      {
        out.print(" repeatDelim='" + getRepeatDelim() + "'");
      }
      if (this.hasRepeatField() &&
        format.validAttribute("FieldFormatRef", "repeatField"))
      {
        out.print(" repeatField='" + getRepeatField() + "'");
      }
      if (this.hasRepeatCount() &&
        format.validAttribute("FieldFormatRef", "repeat"))
      {
        out.print(" repeat='" + getRepeatCount() + "'");
      }
      out.print("/>");
      this.insertNewLine(out, indentSpaces);
      out.flush();
    }
  }

  public void write(BintypeOutputStream out, String value)
    throws BintypeException
  {
    refFld.write(out, value);
  }

  public String toString()
  {
    return this.getName();
  }

  public String toDebugString()
  {
    StringBuffer string = new StringBuffer("FieldRef[");
    // Reads the name from refFld directly rather than through getName().
    string.append("name=" + this.refFld.getName());
    if (this.isOptional())
      string.append(",optional");
    string.append("]");
    return string.toString();
  }

  public boolean isValid(MFLVersion format)
  {
    try
    {
      // Any MFLException from validate() becomes false; its message and node id are discarded.
      this.validate(format);
    }
    catch (MFLException ex)
    {
      return false;
    }

    return true;
  }

  public boolean isValidChild(MFLChildNode node)
  {
    return false;
  }

  public boolean isValidChild(int nodeType)
  {
    return false;
  }

  public void validate(MFLVersion format) throws MFLException
  {
    // Element support is checked first, so an unsupported version is reported before any problem
    // with the reference.
    if (!format.validElement("FieldFormatRef"))
    {
      throw new MFLException(this.getElementName() + " " + this.getName() +
        " uses " + "FieldFormatRef" +
        " element which is not supported in MFL " + format.getVersion());
    }
    // Check that this field reference references a field that has been defined
    // previously.
    MFLField ref = getReferencedFld(this.getName(), this);
    // Resolution must find a field other than this reference. A null or self result is reported
    // with the node id taken from this reference.
    if ((null == ref) || ((Object)ref == this))
    {
      MFLException ex = new MFLException(this.getElementName() + " " +
        this.getName() + " references field that has not been defined " +
        "previously.");
      ex.setNodeId(this);
      throw ex;
    }
    // Repeat settings are checked only after the reference has resolved.
    this.validateRepeat(format);
  }

  public Enumeration children()
  {
    // Always empty: a reference is a leaf, and insert() and remove() below do nothing.
    return new Enumeration()
    {
      public boolean hasMoreElements()
      {
        return false;
      }

      public Object nextElement()
      {
        return null;
      }
    };
  }

  public boolean getAllowsChildren()
  {
    return false;
  }

  public TreeNode getChildAt(int index)
  {
    return null;
  }

  public int getChildCount()
  {
    return 0;
  }

  public int getIndex(TreeNode node)
  {
    return -1;
  }

  public TreeNode getParent()
  {
    // An alternate parent, when there is one, takes precedence over the owning message.
    MFLChildNode result = this.getAlternateParent();
    return (null == result ? this.parentMsg : result);
  }

  public boolean isLeaf()
  {
    return true;
  }

  public void insert(MutableTreeNode child, int index)
  {
  }

  public void remove(MutableTreeNode node)
  {
  }

  public void remove(int index)
  {
  }

  public void removeFromParent()
  {
    if (null != this.parentMsg)
    {
      // Detaching is left to the owning message.
      this.parentMsg.remove(this);
    }
  }

  public void setParent(MutableTreeNode parent)
  {
    // The parent must be an MFLMessage or null; any other MutableTreeNode throws
    // ClassCastException here.
    this.parentMsg = (MFLMessage)parent;
  }

  public boolean canBeCopied()
  {
    return true;
  }

  public MFLChildNode copy()
  {
    return (MFLChildNode)this.clone();
  }

  public MFLChildNode copy(MFLChildNode tgt)
  {
    // The target argument does not affect the result, which is the same as copy().
    return this.copy();
  }

  public MFLChildNode copy(MFLNameSet ns, MFLRefMap map)
  {
    // Copy this reference.
    MFLFieldRef result = (MFLFieldRef)this.copy();
    // Without a map, the copy keeps the original referenced field.
    if (null != map)
    {
      // Update reference field to point to copy of referenced field if
      // it has been copied.
      result.refFld = (MFLField)map.get(this.refFld);
      // If we can't find the field referenced by the field reference;
      // create a filler field.
      if (null == result.refFld)
      {
        result.refFld = new MFLField("Filler");
      }
    }
    return result;
  }

  /**
   * Fixed repeat count; 0 means none.
   */
  private int repCount = 0;
  private String repField = null;
  private String repDelim = null;
  private boolean repUnbounded = false;
  private MFLField refFld = null;
  /**
   * The owning message, set through setParent() and cleared in clones.
   */
  private MFLMessage parentMsg = null;
  private boolean optional = false;
}
