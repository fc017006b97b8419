package com.bea.wlxt.mfl;

import com.bea.wlxt.EncodingMap;
import com.bea.wlxt.bintype.BintypeException;
import com.bea.wlxt.bintype.BintypeOutputStream;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tag field with a fixed value. It wraps an internal MFLField that does the binary reading and
 * writing, and it never has children.
 */
public class MFLTagField extends MFLChildNode implements Cloneable
{
   private MFLTagField()
   {
   }

   public MFLTagField(String type, String value)
   {
       init(type, value, MFLVersion.getRecentVersion());
   } // constructor

    /**
     * Creates an MFLTagField with the given MBB field code and value, based on the
     * given version of MFL.
     @param     type tagfield type (MBB field code)
     @param     value tagfield value
     @param     version pre-defined version of mfl standard
 */
   public MFLTagField(String type, String value, MFLVersion version)
   {
       init(type, value, version);
   } // constructor

   public Object clone()
   {
      MFLTagField newTagField = null;

      try
      {
         newTagField = (MFLTagField) super.clone();

         // The copy gets its own clone of the inner field rather than sharing it.
         if (this.fld != null)
            newTagField.fld = (MFLField) this.fld.clone();

         // The copy starts detached; whoever adds it must call setParent.
         newTagField.setParent(null);  // don't clone the parent
         newTagField.islenfield = this.islenfield;
      } // try
      catch (CloneNotSupportedException e)
      {
      } // catch CloneNotSupportedException

      return (newTagField);
   }   // clone

   public void init()
   {
       // After init, fld is null, and every method that uses fld needs it set again, for example
       // through assign.
       this.fld = null;
       value = "";
   }

   public boolean assign(MFLChildNode pNode)
   {
       if (pNode instanceof MFLTagField)
       {
           MFLTagField pTN = (MFLTagField)pNode;
           // Shares the source's inner field object rather than cloning it.
           this.fld = pTN.fld;
           this.value = pTN.value;
           return (true);
       } // if
       return (false);
   }

	/**
     * Returns the element type of this MFLChildNode
	 */
	public int getNodeType()
	{
        return (7);
	} // getNodeType

	public boolean canRepeat()
	{
        return false;
	} // canRepeat

   public String getName()
   {
       StringBuffer pBuf = new StringBuffer();

       // With a parent named Header, the name becomes "Header: TagField".
       if (null != parent)
       {
           pBuf.append(parent.getName() + ": ");
       }

       pBuf.append("TagField");

       return (pBuf.toString());
   } // getName

   public String getElementName()
   {
       return ("TagField");
   } // getElementName

   public boolean isOptional()
   {
       return (true);
   } // isOptional



   public boolean repeatsZeroOrMore()
   {
       return (false);
   } // repeatsZeroOrMore

 	/* (non-Javadoc)
 	 * @see com.bea.wlxt.mfl.MFLChildNode#toXML(MFLVersion, PrintWriter, int, int)
 	 */
 	public void toXML(MFLVersion pVersion, PrintWriter pPW, int pInd, int pCnt)
 	{
         indentBuffer(pPW, pInd);
         // The value passes through EntityReplacer before going into the quoted attribute; the
         // type is written unchanged.
         String tmpValue = EntityReplacer.insertEntities(this.getValue());
         pPW.print("<TagField type='" + this.getType() + "' value='" + tmpValue + "'/>");
         insertNewLine(pPW, pCnt);
         // Flushes after every tag field.
         pPW.flush();
 	} // toXML


   public String toString()
   {
       return ("tagfield");
   } // toString


    /**
     * Returns the value of this MFLTagField's MBB field code.
     @return    tagfield's MBB field code value
 */
    public String getValue()
    {
        return (this.value);
    } // getValue


    /**
     * Returns this MFLTagfield's type, a numeric MBB field code.
     @return    tagfield type
     */
   public String getType()
   {
       return (fld.getType());
   } // getType


    public int getDataType()
    {
        return (fld.getDataType());
    } // getDataType


    /**
     * Reads the tag information from a bintype input stream.
     * @param     pIS binary data stream
     @return   tagfield read
     */
    public String readTag(InputStream pIS) throws BintypeException
    {
    	// An encoding is looked up only when the inner field has none. If findEncoding returns
    	// null, the field is left unchanged.
    	if (!fld.hasEncoding())
    	{
    		// encoding is empty, let's try to correct that
    		String encoding = findEncoding();
    		if (encoding != null)
    			fld.setCodepage(encoding);
    	}
        return (fld.read(pIS));
    } // readTag


    /**
     * Writes the tag information to a bintype output stream.
     * @param     pOS binary data stream
     */
    public void writeTag(BintypeOutputStream pOS) throws BintypeException
    {
    	// Same codepage rule as readTag, so writing and reading of a tag agree.
    	if (!fld.hasEncoding())
    	{
    		// encoding is empty, let's try to correct that
    		String encoding = findEncoding();
    		if (encoding != null)
    			fld.setCodepage(encoding);
    	}
        // Always writes the fixed tag value held by this node.
        fld.write(pOS, this.value);
    } // writeTag

	/**
	 * Verifies whether or not this node is semantically valid.
	 *
	 * @param  version the version we should validate with
	 * @return true if this MFLChildNode is semantically valid, false otherwise
 */
    public boolean isValid(MFLVersion version)
    {
        return (true);
    } // isValid


	/**
	 * Returns true if this MFLChildNode can be a child of this node
	 */
	public boolean isValidChild(MFLChildNode pNode)
	{
    return (false);   // tagfields have no children
	} // isValidChild


	/**
	 * Returns true if this MFLChildNode can be a child of this node
	 */
	public boolean isValidChild(int pType)
	{
        return (false);   // tagfields have no children
	} // isValidChild


	/**
	 * Validates the MFLChildNode against a specified version of MFL
	 @param     pVersion version of MFL to validate against
 */
	public void validate(MFLVersion pVersion) {
	} // validate

	/**
	 * Recalculates and reassigns the fields length value.
	 * This is necessary when MFL.Value is set
	 * with a string that encodes to a byte array that
	 * is not equal to MFL.Value.length()
	 */
	public void calculateLength()
	{
		// Only types the version marks as length-valid get a length; other types keep whatever
		// length fld already has.
		if (islenfield)
		{
	        // Default-charset bytes are the fallback when no encoding is found, it has no Java
	        // name, or it is unsupported. Byte count matters: "é" is 2 bytes in UTF-8 but 1 in
	        // ISO-8859-1.
	        byte[] bytes = value.getBytes();
            String javaencoding;
	        try
            {
                if ((this.findEncoding() != null) && ((javaencoding = EncodingMap.getJavaEncoding(this.findEncoding()))!= null))
                {
                    bytes = value.getBytes(javaencoding);
                }
            }
            catch (UnsupportedEncodingException e)
            {
            }

			fld.setLength(bytes.length);
		}
	}

   // toDebugString
   public String toDebugString()
   {
       return ("TagField[type=" + this.fld.getType() + ",value=" + this.value + "]");
   } // toDebugString

	// javax.swing.tree.TreeNode
	public Enumeration children()
	{
		return new Enumeration()
		{ // begin anonymous class
			public boolean hasMoreElements()
			{
				return false;
			}

			public Object nextElement()
			{
				return null;
			}
		}; // end of anonymous class
	} // children


	public boolean getAllowsChildren()
	{
        return (false);
	} // getAllowsChildren


	public TreeNode getChildAt(int childIndex)
	{
        return ((TreeNode)null);
	}

	public int getChildCount()
	{
		return 0;
	}	// getChildCount

	public int getIndex(TreeNode node)
	{
		return -1;
	}		// getIndex

	public TreeNode getParent()
	{
        // An alternate parent, when there is one, takes precedence over the stored parent.
        MFLChildNode pParent = getAlternateParent();
        if (null == pParent)
        	pParent = this.parent;
		return (pParent);
    }   // getParent

	public boolean isLeaf()
	{
		return true;
	}	// isLeaf



	// javax.swing.tree.MutableTreeNode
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
       // parent is not cleared here.
       if (null != parent)
           this.parent.remove(this);
   }

   public void setParent(MutableTreeNode newParent)
   {
      this.parent = (MFLChildNode)newParent;
   }

   public boolean canBeCopied()
   {
       return (true);
   } // canBeCopied


   // Copies this node; a tag field is always copied by cloning it.
   public MFLChildNode copy()
   {
       // Every copy overload ignores its arguments and returns a clone, which starts without a
       // parent.
       return ((MFLChildNode)this.clone());
   } // copy

   public MFLChildNode copy(MFLChildNode pParent)
   {
       return copy();
   } // copy

   public MFLChildNode copy(MFLNameSet pSet, MFLRefMap pRefMap)
   {
       return copy();
   } // copy


    private void init(String type, String value, MFLVersion version)
    {
        this.value = value;
        fld = new MFLField(type);
        fld.setValue(value);
        fld.setInternalUseOnly(true);

        if (version.isValueValid(type))
        {
            fld.setValue(value);
        } // if

        // islenfield is only ever set here; for other types it stays false.
        if (version.isLengthValid(type))
            this.islenfield = true;


        // Must follow setting islenfield, otherwise no length is computed.
        this.calculateLength();

        // force the name of the internal format to be "TagField"
        fld.setName("TagField");
    } // init

   private MFLField fld = null;
   private String value = "";

   private MFLChildNode parent = null;
   private boolean islenfield = false;

} // class MFLTagField
