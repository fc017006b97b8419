package com.bea.wlxt.mfl;

import com.bea.wlxt.bintype.Bintype;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Top node of the message format tree. It has no parent, is never optional and never repeats. It
 * holds the document encoding, the set of user defined datatype names, and children, of which
 * insert admits at most one MFLMessage.
 */
public class MFLRoot extends MFLChildNode implements Cloneable
{
	private MFLVersion version;
	private List children;
	private Set udt;

	/**
	 * Stores the encoding associated with the "document root", as written in
	 * <code>xml version='1.0' encoding='...'</code>
	 */
	private String encoding;


	public MFLRoot()
	{
		super();
		version = new MFLVersion();
		children = new ArrayList();
		udt = new HashSet();
		// An empty string means no encoding was stated; hasEncoding tests for exactly this value.
		encoding = "";
	}

	public Object clone()
	{
		return createCopy();
	}


	public MFLRoot createCopy()
	{
		MFLRoot theRoot = null;

		try
		{
			// The children list, the version and the udt set are replaced after the clone; every
			// other field keeps what super.clone gave it.
			theRoot = (MFLRoot)super.clone();
			theRoot.version = new MFLVersion(version.getVersion());
			theRoot.udt = new HashSet(udt);
			MFLNameSet ns = new MFLNameSet(this, null);
			// Copied nodes keep their names rather than being made unique.
			ns.setCreateUniqueNames(false);
			// A single map serves the whole copy and is handed to every copied child.
			MFLRefMap pRefMap = new MFLRefMap();
			theRoot.children = copyChildren(theRoot, ns, pRefMap);
		}
		catch (CloneNotSupportedException e)
		{
		}

		// Stays null if cloning was refused.
		return (theRoot);
	} // createCopy


	public void init()
	{
	}


	/**
	 * Accepts any node and copies nothing from it.
	 */
	public boolean assign(MFLChildNode pNode)
	{
		return (true);
	}

	public int getNodeType()
	{
		return (6);
	} // getNodeType

	public boolean canRepeat()
	{
		return false;
	} // canRepeat

	public MFLVersion getVersion()
	{
		return version;
	}

	public void setVersion(MFLVersion version)
	{
		this.version = version;
	}

	public void setVersion(String version)
	{
		this.version.setVersion(version);
	}

	/**
	 * Set the encoding for this document from a string.
	 *
	 * @param encoding
	 */
	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	/**
	 * Whether or not the document has an encoding stated.<br>
	 * This is publicly accessible.
	 *
	 * @return true if the encoding is not blank
	 */
	public boolean hasEncoding() { return !encoding.equals(""); }


	/**
	 * Get the encoding that is associated with this MFLRoot/Document instance.
	 * This is the string form of the encoding that is used within the MFL.
	 *
	 * @return the encoding associated with the MFL message
	 */
	public String getEncoding() { return this.encoding; }


	/**
	 * this method is provided to allow applications to check whether or not
	 * streaming is supported for the read operation of a particular message format.
	 * @return true if streaming is supported.
	 * @see  com.bea.wlxt.mfl.MFLRoot#outputStreamingSupported()
	 */
	public boolean streamingSupported()
	{
		// this will be fooled by conditionals that exist on the top level of the
		//  message format document
		boolean result = false;
		// Only direct children of the message format are examined; the first required, unbounded
		// message or field ends the search.
		MFLMessage messageFormat = this.getMessageFormat();
		if (messageFormat != null)
		{
			Iterator outerIter = messageFormat.getChildIterator();
			while (outerIter.hasNext())
			{
				/* a required top level message or field that repeats
				* unbounded enables streaming.
				*/
				MFLChildNode wft = (MFLChildNode)outerIter.next();
				if (wft.isMessageType())
				{
					AbstractMFLMessage msg = (AbstractMFLMessage)wft;
					if (msg.isRepeatUnbounded() && !msg.isOptional())
					{
						result = true;
						break;
					}
         }


		 else if (wft.isFieldType())
		 {
			 AbstractMFLField mfl = (AbstractMFLField)wft;
			 if (mfl.isRepeatUnbounded() && !mfl.isOptional())
			 {
				 result = true;
				 break;
			 }
		 }
	  }
	}
		return result;
	}

	  /**
	   * returns true only if there is exactly one top level child of the message format and that
	   * is a repeated unbounded message. This method is used by application code to verify
	   * whether or not the output streaming is supported for a given message format
	   * @return true if a message format contains a single top level child which is a
	   * message that repeats unbounded
	   */
	public boolean outputStreamingSupported()
	{
		boolean streamable = false;
		MFLMessage messageFormat = this.getMessageFormat();
		// With two or more top level children this is always false, even when one of them would
		// stream on input.
		if ((messageFormat != null) && (messageFormat.getChildCount() == 1))
		{
			streamable = this.streamingSupported();
		}
		return streamable;
	}

	/**
     * Gets the message format MFLMessage object. Returns null if not found.
	 */
	public MFLMessage getMessageFormat()
	{
		// Returns the first MFLMessage child; insert keeps a second one out of the list.
		Iterator iter = this.children.iterator();

		while (iter.hasNext())
		{
			MFLChildNode pNode = (MFLChildNode)iter.next();
			if (pNode.isMessage())
			{
				return ((MFLMessage)pNode);
			}
		}

		return (null);
	}



	/**
	 * returns the name of this node, when printed
	 */
	public String getName()
	{
        return ("*MFL Document Root*");
	} // getName


	/**
	 * returns the element name of this node
	 */
	public String getElementName()
	{
        return ("");
	} // getElementName

   /**
 * this object can never be optional!
 */
	public boolean isOptional()
	{
        return (false);
	} // isOptional

    /**
 * this object can never be repeat...
 */
	public boolean repeatsZeroOrMore()
	{
        return (false);
	} // repeatsZeroOrMore

    public boolean isValid(MFLVersion pVersion)
    {
        return (true);
    } // isValid


	/**
	 * Returns true if this MFLChildNode can be a child of this node
	 */
	public boolean isValidChild(int pType)
	{
        // messages and comments only
        boolean doesValidate = (5 == pType) || (2 == pType);

        return (doesValidate);
	} // isValidChild


	/**
	 * Returns true if this MFLChildNode can be a child of this node
	 */
	public boolean isValidChild(MFLChildNode pNode)
	{
        // Delegates so both overloads accept exactly the same node types.
        return (isValidChild(pNode.getNodeType()));
	} // isValidChild


	/**
	 * Validates the MFLRoot against a specified version of MFL
	 @param     pVersion version of MFL to validate against
	 */
	public void validate(MFLVersion pVersion) throws MFLException
	{
        MFLMessage pMessage = this.getMessageFormat();

        pMessage.validate(pVersion);
	} // validate


	public String toString()
	{
        return (this.getName());
	} // toString

    // toDebugString
    public String toDebugString()
    {
        // Children's debug strings are appended one after another with no separator.
        StringBuffer pBuf = new StringBuffer("MFLRoot[");
        pBuf.append(",version=" + version);
        pBuf.append(",encoding=" + encoding);
        for (int i = 0; i < children.size(); i++)
        {
            pBuf.append(((MFLChildNode)children.get(i)).toDebugString());
        } // for
        pBuf.append("]\n");

        return (pBuf.toString());
    } // toDebugString

	public void toXML(MFLVersion pVersion, PrintWriter pPW, int pInd, int pCnt)
	{
        // A null version falls back to the most recent one, and that version is passed to every
        // child.
        if (null == pVersion)
            pVersion = MFLVersion.getRecentVersion();

        indentBuffer(pPW, pInd);
        // The stored encoding, when stated, goes into the XML declaration as is.
        if (hasEncoding())
            pPW.print("<?xml version='1.0' encoding='" + encoding + "'?>");
        else
            pPW.print("<?xml version='1.0'?>");
        insertNewLine(pPW, pCnt);
        indentBuffer(pPW, pInd);
        pPW.print("<!DOCTYPE MessageFormat SYSTEM 'mfl.dtd'>");
        insertNewLine(pPW, pCnt);

        // Children are written in list order after the two header lines.
        Iterator iter = this.children.iterator();
        while (iter.hasNext())
        {
            ((MFLChildNode)iter.next()).toXML(pVersion, pPW, pInd, pCnt);
        }
	} // toXML


   // javax.swing.tree.TreeNode
   public Enumeration children()
   {
       // The iterator is taken when the enumeration is created. Changing the children list while
       // enumerating makes the next call throw ConcurrentModificationException.
       return new Enumeration()
       { // begin anonymous class
           public boolean hasMoreElements()
           {
               return iter.hasNext();
           }


           public Object nextElement()
           {
               return iter.next();
           }


           private Iterator iter = children.iterator();
       }; // end of anonymous class
   } // children


   public boolean getAllowsChildren()
   {
       return (true);
   } // getAllowsChildren


   public TreeNode getChildAt(int childIndex)
   {
      TreeNode ret;

      // An out-of-range index gives null instead of throwing.
      if ((childIndex >= 0) && (childIndex < this.children.size()))
         ret = (TreeNode)this.children.get(childIndex);
      else
         ret = (TreeNode)null;

      return (ret);
   }


   public int getChildCount()
   {
      return (this.children.size());
   }   // getChildCount


   public int getIndex(TreeNode node)
   {
      return (this.children.indexOf(node));
   }    // getIndex


   public TreeNode getParent()
   {
      return (null);    // MFLRoot is top of message format tree
   }   // getParent


   public boolean isLeaf()
   {
      return (0 == this.children.size());
   }   // isLeaf


   // javax.swing.tree.MutableTreeNode
   public void insert(MutableTreeNode child, int index)
   {
   // only one message format is allowed
   if ((child instanceof MFLMessage) && (null != this.getMessageFormat()))
         return;
      ((MFLChildNode)child).setParent(this);
      // index must lie in 0..size, otherwise ArrayList.add throws. A second MFLMessage returns
      // before this line and gets no parent.
      this.children.add(index, child);
   }

   public void remove(MutableTreeNode node)
   {
      // The removed node's parent is left as it was.
      this.children.remove(node);
   }

   public void remove(int index)
   {
      this.children.remove(index);
   }

/**
 * This method does nothing: MFLRoot is topmost node of tree, has no parents.
 */
   public void removeFromParent()
   {
   }

/**
 * This method does nothing: MFLRoot is topmost node of tree, has no parents.
 */
   public void setParent(MutableTreeNode newParent)
   {
   }


    /**
     * Retrieves the array of user defined datatype names for this
     * message format.
     *
     * @return array of String objects corresponding to the UDTs used in this message format
     */
    public String[] getUDTNames()
    {
        // Names come in the HashSet's iteration order, which is unspecified. getUDTDescriptions
        // lines up with this array only while the set is unchanged between the two calls.
        String[] pArray = new String[udt.size()];

        Iterator pIter = udt.iterator();
        int nCnt = 0;
        while (pIter.hasNext())
        {
            pArray[nCnt++] = (String)pIter.next();
        } // while

        return (pArray);
    } // getUDTNames

    /**
     * Retrieves the array of user defined datatype descriptions for this
     * message format.
     * <P>
     * NOTE: The order of the array returned is the same as the order of
     * the array returned from getUDTNames().
     *
     * @return array of String objects corresponding to the UDT descriptions used in this message format
     */
    public String[] getUDTDescriptions()
    {
        String[] pArray = new String[udt.size()];

        Iterator pIter = udt.iterator();
        int nCnt = 0;
        while (pIter.hasNext())
        {
            String strUDT = (String)pIter.next();
            String strDesc;
            try
            {
            	// When getBintype throws, the name itself is used, so the array keeps the same
            	// length and order as getUDTNames.
            	Bintype bt = MFLDataType.getBintype(strUDT);
            	strDesc = bt.getDisplayName();
            }
            catch (MFLException e)
            {
            	strDesc = strUDT;
            }
            pArray[nCnt++] = strDesc;
	
        } // while

        return (pArray);
    } // getUDTDescriptions


    /**
     * Regenerates the list of user defined data types being used by this message format.
     */
    public void refreshUDTNames()
    {
        // Clearing first drops names no longer in use, including any added through addUDTName.
        udt.clear();

        // walk the message tree, getting all UDTs
        MFLMessage pMessage = this.getMessageFormat();
        if (null != pMessage)
            refreshUDTNames(pMessage);
    } // refreshUDTNames


    /**
     * Contributes nodes user defined data types being used by the
     * tree headed by the MFLChildNode argument to the internal udt list,
     * if appropriate. This method is called recursively.
     *
     * @param pNode the MFLChildNode to examine for user defined data types
     */
    public void refreshUDTNames(MFLChildNode pNode)
    {
        // walk the children of the node
        Enumeration pEnum = pNode.children();
        // Only fields and nested messages are looked at, and recursion descends into messages
        // only. The builtin test uses the numeric data type, but the set stores the type name from
        // getType.
        while (pEnum.hasMoreElements())
        {
            MFLChildNode pCurrent = (MFLChildNode)pEnum.nextElement();
            if (pCurrent.isField())
            {
                MFLField pField = (MFLField)pCurrent;

                // add this UDT if necessary
                if (!MFLDataType.isBuiltinType(pField.getDataType()))
                    udt.add(pField.getType());

                // check taggroup tagfield for UDT and add if necessary
                MFLTagField pTF = pField.getTagField();
                if (null != pTF)
                {
                    if (!MFLDataType.isBuiltinType(pTF.getDataType()))
                        udt.add(pTF.getType());
                } // if

                // check taggroup lenfield for UDT and add if necessary
                MFLLenField pLF = pField.getLenField();
                if (null != pLF)
                {
                    if (!MFLDataType.isBuiltinType(pLF.getDataType()))
                        udt.add(pLF.getType());
                } // if

            } // if
            else if (pCurrent.isMessage())
                refreshUDTNames(pCurrent);
        } // while
    } // refreshUDTNames


    /**
     * Makes the string argument available in the list of user defined
     * datatypes for this message format. Note this method does nothing
     * if there exists an existing UDT with the same name -- it is merely
     * a convenience method that ensures that a particular UDT is present.
     *
     * @param strUDT the name of the UDT to include for this message format
     */
    public void addUDTName(String strUDT)
    {
        // Set semantics: adding a name that is already present changes nothing.
        udt.add(strUDT);
    } // addUDTName


    public boolean canBeCopied()
    {
        // The root cannot be copied through the node copy methods, which all return null;
        // createCopy and clone do copy it.
        return (false);
    } // canBeCopied

    public MFLChildNode copy()
    {
        return (null);
    } // copy

    public MFLChildNode copy(MFLChildNode pParent)
    {
        return (null);
    } // copy

    public MFLChildNode copy(MFLNameSet pSet, MFLRefMap pRefMap)
    {
        return (null);
    } // copy
} // class MFLRoot
