package com.bea.wlxt.mfl;

import com.bea.wlxt.EncodingMap;

import java.util.Enumeration;

/**
 * Abstract class inherited by all elements that are not the root node. This is
 * the common base class for fields and messages.
 */
public abstract class AbstractMFLNode extends MFLChildNode {

    // Attribute getters
    public abstract boolean hasDelim();
    public abstract String getDelim();
    public abstract boolean hasDelimRef();
    public abstract String getDelimRef();
    public abstract boolean hasDelimRefValue();
    public abstract String getDelimRefValue();
    public abstract void setDelimRefValue(String pValue);
    public abstract boolean hasSeparator();
    public boolean isSharedDelim() {return false;}
    public abstract String getSeparator();
    public abstract boolean hasDefaultValue();

    /**
     * Get the codepage specific attribute is defined. By default the specific
     * nodes codepage does not get tested. if a subclass supports a native
     * specifc codepage then it must override this method.
     *
     * @return null if the node does not support a codepage.
     */
    public String getCodepage() {
        return null;
    }

    /**
     * Access to delimiterSet for this object. The delimiterSet must have been
     * previously created by calling calcDelimSet().
     *
     * @return MFLDelimSet with all of the shared delims that this object has
     * access to.
     */
    public MFLDelimSet getDelimSet() {
        return delimSet;
    }

    /**
     * Calculate the delimiter set for this node. This method climbs the tree to
     * the root looking for shared delimiters.
     *
     * @return MFLDelimSet with all of the shared delims that this object has
     * access to.
     */
    public MFLDelimSet calcDelimSet() throws MFLException {
        // A cached set is reset and reused. recalcDelimSet() must clear it before a changed tree
        // gives a new one.
        if (null != delimSet) {
            delimSet.reset();
            return delimSet;
        }

        // Is this a message
        boolean isMsg = this.isMessageType();

        // Create a new delimSet. Every node gets its own delimSet.
        delimSet = new MFLDelimSet();

        // Add in my local delimiter
        if (this.hasDelim()) {
            // Get the codepage from either me, the references 
            // delim node or the default of the file
            String codepage = this.getCodepage();
            String delim = this.getDelim();
            // The referenced field only supplies the codepage; the delimiter text is still this
            // node's. If that field has no codepage, the root encoding is used, not this node's.
            if (this.hasDelimRef() && this.hasDelimRefValue()) {
                MFLField delimNode = this.getReferencedFld(this.getDelimRef(), this);
                if (null == delimNode) {
                    MFLException x = new MFLException("Unable to find field " +
                            this.getDelimRef() + " referenced from " + this.getName());
                    // Tags the error with the delimRef attribute of this node.
                    x.setNodeId(this, "delimRef");
                    throw x;
                }
                // getCodepage returns the codepage parameter if supported,
                // or null if the codepage parameter is not supported.
                codepage = delimNode.getCodepage();
            }
            try {
                if (null == codepage) {
                    // Get the defualt encoding
                    codepage = this.getRootNode().getEncoding();
                }
                // Convert the IANA codepage name into a java encoding
                String javaEnc = EncodingMap.getJavaEncoding(codepage);

                // Escaped delimiters are stored as unescaped strings, so no encoding is applied to
                // them or to the separator.
                if (isEscaped(delim)) {
                    String unescaped = unescapeLiteral(delim);
                    delimSet.add(delim, unescaped, this.getSeparator(),
                            this.isSharedDelim(), isMsg);
                } else {
                    byte[] delimBytes = delim.getBytes(javaEnc);
                    byte[] sepBytes = this.getSeparator().getBytes(javaEnc);
                    delimSet.add(delim, delimBytes, sepBytes,
                            this.isSharedDelim(), isMsg);
                }
            } catch (Exception x) {
                // Any failure, including an unknown encoding name, is reported as an MFLException
                // for this node.
                throw new MFLException("Unable to create delimiter for " + this.getName(), x);
            }
        }

        // For every parent, if they a have local delim and are shared 
        // add them in too.
        MFLChildNode parent = (MFLChildNode) this.getParent();
        while (null != parent) {
            // Parents that are not AbstractMFLNode add nothing, but the walk continues past them.
            if (parent instanceof AbstractMFLNode) {
                AbstractMFLNode amn = (AbstractMFLNode) parent;
                if (amn.hasDelim() && amn.isSharedDelim()) {
                    try {
                        // Get the codepage from the parent or the default of the file
                        String codepage = amn.getCodepage();
                        String delim = amn.getDelim();
                        if (null == codepage) {
                            // Get the defualt encoding
                            codepage = amn.getRootNode().getEncoding();
                        }

                        // Convert the IANA codepage name into a java encoding
                        String javaEnc = EncodingMap.getJavaEncoding(codepage);
                        if (isEscaped(delim)) {
                            String unescaped = unescapeLiteral(delim);
                            delimSet.add(delim, unescaped, amn.getSeparator(),
                                    true, isMsg);
                        } else {
                            byte[] delimBytes = delim.getBytes(javaEnc);
                            byte[] sepBytes = amn.getSeparator().getBytes(javaEnc);
                            delimSet.add(delim, delimBytes, sepBytes,
                                    true, isMsg);
                        }
                    } catch (Exception x) {
                        throw new MFLException("Unable to create delimiter for " + amn.getName(), x);
                    }
                }
            }
            parent = (MFLChildNode) parent.getParent();
        }
        return delimSet;
    }

    /**
     * Clear the delimiter sets of this node and all descendant nodes so that
     * they get recalculated.
     */
    public void recalcDelimSet() {
            // Clears this node and all descendants; ancestors keep their cached sets.
            recalcDelimSetChildren(this);
    }

    /**
     * Clear the delimiter sets of a node and its descendants
     * @param pNode is the node whose delimiter set and children will be cleared
     */
    protected void recalcDelimSetChildren(MFLChildNode pNode) {
        // Descendants under a node that is not an AbstractMFLNode are not reached.
        if (pNode instanceof AbstractMFLNode) {
            AbstractMFLNode node = (AbstractMFLNode) pNode;
            node.delimSet = null;

            Enumeration e = node.children();
                    while (e.hasMoreElements()) {
                MFLChildNode child = (MFLChildNode) e.nextElement();
                if (child instanceof AbstractMFLNode) {
                    // Clear the delim set for the child
                    recalcDelimSetChildren(child);
                }
            }
        }
    }

    /**
     * Cached delimiter set of this node.
     */
    protected MFLDelimSet delimSet = null;
}
