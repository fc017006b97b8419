package com.bea.wlxt.mfl;

import java.util.Iterator;

/**
 * Abstract class inherited by all messages
 */
public abstract class AbstractMFLMessage extends AbstractMFLNode implements RepeatingNode {


    // Attribute getters
    public abstract boolean isOptional();
    public abstract void setOptional(boolean pOptional);
    public abstract boolean hasTagField();
    public abstract MFLTagField getTagField();
    public abstract boolean isAlternative();
    public abstract boolean isRepeatUnbounded(); 	// "repeat"=="*"->unbound

    // AbstractMFLNode common abstract methods
    public abstract boolean hasDelim();				// @override
    public abstract String getDelim();				// @override    
    public abstract boolean isDelimEscaped();
    public abstract boolean isDelimOptional();		// @override
    public abstract void setDelimOptional(boolean pDelim);
    public abstract boolean hasRepeatField();
    public abstract String getRepeatField();
    public abstract boolean hasRepeatCount();
    public abstract int getRepeatCount();
    public abstract boolean isRepeating();

    public abstract boolean hasRepeatDelim();
    public abstract String getRepeatDelim();
    public abstract boolean isRepeatDelimEscaped();
    public abstract Iterator getChildIterator();

    /**
     * Check if all children of a message are optional
     * @return true if all children are optional
     */
    public boolean allChildrenOptional() 
    {
        // An empty child list counts as all optional.
        boolean result = true;
        // Test all children of this node
        Iterator iter = this.getChildIterator();
        
        // Stops at the first required child.
        while (iter.hasNext() && result) {
            MFLChildNode node = (MFLChildNode)iter.next();
            if (!node.isOptional())
                result = false;
        }

        return result;
    }

    /**
     * RepeatingNode default implementation
     * @return true if this node allows repeating of itself.
     */
    public boolean canRepeat() {return true;}

    /**
     * Validate repeat specifications.
     * @param pVersion is the version that the MFL is written too.
     * @throws MFLException if parsing failed.
     */
    protected void validateRepeat(MFLVersion pVersion) throws MFLException
    {
        // Validate the repeat fields/attributes - can only specify one of these
        // [repeatField] [repeatDelim] [repeat]
        int count = 0;
        // Process repeatField
        if (this.hasRepeatField()) {
            // We'll need a backward reference to the specified (sub) field
            String id = this.getRepeatField();
            MFLField f = this.getReferencedFld(id,this);
            if (f == null) {
                MFLException x = new MFLException(this.getElementName() + " " + this.getName() +
                                                        " references repeat field " + this.getRepeatField() +
                                                        " that has not been defined previously.");
                x.setNodeId(this,"repeatField");
                throw x;
            }
            f.setRepFieldTarget(true);
            count++;
        }

        // Process repeatDelim
        if (this.hasRepeatDelim()) {
            count++;
        }

        // Process repeat
        if (this.hasRepeatCount() || this.isRepeatUnbounded()) {
            // Zero passes; only a negative count is an error.
            if (this.hasRepeatCount() && this.getRepeatCount() < 0)
                throw new MFLException(this.getElementName() + " " + this.getName() +
                                       " has invalid repeat count of " + this.getRepeatCount());
            count++;
        }

        if (count > 1) {
            throw new MFLException(this.getElementName() + " " + this.getName() +
                " may only have a single repeat attribute");
        }
    }
}
