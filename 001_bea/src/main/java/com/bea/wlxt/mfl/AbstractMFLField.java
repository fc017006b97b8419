package com.bea.wlxt.mfl;

import com.bea.wlxt.bintype.BintypeException;
import com.bea.wlxt.bintype.BintypeOutputStream;

import java.io.InputStream;

/**
 * Abstract class inherited by all fields
 */
public abstract class AbstractMFLField extends AbstractMFLNode implements RepeatingNode {

    // Attribute getters
    public abstract String getType();
    public abstract boolean hasBaseType();
    public abstract String getBaseType();
    public abstract boolean hasCutoff();
    public abstract int getCutoff();
    public abstract boolean hasLength();
    public abstract int getLength();
    public abstract boolean isValueRefTarget();
    public abstract boolean isRepFieldTarget();
    public abstract boolean isTagBeforeLength();
    public abstract boolean hasValue();
    public abstract String getValue();
    public abstract boolean hasCodepage();
    public abstract String getCodepage();
    public abstract boolean hasTagField();
    public abstract MFLTagField getTagField();
    public abstract boolean hasLenField();
    public abstract MFLLenField getLenField();
    public abstract boolean hasDecimalPlaces();
    public abstract int getDecimalPlaces();
    public abstract boolean isPassLiteral();
    public abstract boolean isRepeatUnbounded(); 	// "repeat"=="*"->unbound
    /**
     * Fields may always repeat; only the attributes in validateRepeat decide how.
     */
    public boolean canRepeat() {return true;}		// always true in field
    public abstract boolean hasRepeatDelim();
    public abstract String getRepeatDelim();		// "repeatDelim"
    public abstract boolean hasRepeatField();
    public abstract String getRepeatField();		// "repeatField"
    public abstract boolean hasRepeatCount();
    public abstract int getRepeatCount();			// "repeat"
    public abstract boolean hasDefaultValue();
    public abstract String getDefaultValue();		// "defaultValue"
    public abstract boolean hasPad();
    public abstract String getPad();     // "pad"
    public abstract String getPadType(); // "padType" if pad then "L" or "R"
    public abstract boolean hasTrimLeading();
    public abstract String getTrimLeading();       // "trimLeading" - string of characters to strip
    public abstract boolean hasTrimTrailing();
    public abstract String getTrimTrailing();      // "trimTrailing" - String of characters to strip
    public abstract boolean hasTruncateFirst();
    public abstract int getTruncateFirst();       // "truncateFirst" - Number of chars to truncate from start
    public abstract boolean hasTruncateAfter();
    public abstract int getTruncateAfter();        // "truncateAfter" - Length to truncate string to... from start

    // Internal methods
    public abstract boolean isRepeating();
    public abstract boolean isLiteral();
    public abstract boolean isFiller();

    /**
     * Read the field. 
     */
    public abstract String read(InputStream pIn) throws BintypeException;

    /**
     * Write the field. String needs to get converted into bytes
     */
    public abstract void write(BintypeOutputStream pOut, String pValue) throws BintypeException;


    /**
     * Validate repeat specifications.
     */
    protected void validateRepeat(MFLVersion pVersion) throws MFLException
    {
        // Validate the repeat fields/attributes - can only specify one of these
        // [repeatField] [repeatDelim] [repeat]
        int count = 0;

        // Process repeatField
        if (this.hasRepeatField()) {
            // repeatField must be supported by the MFL version
            if (!pVersion.validAttribute(this.getElementName(), "repeatField"))
                throw new MFLException(this.getElementName() + " repeatField attribute "
                                             + " is not supported in MFL version " + pVersion.getVersion());

            // We'll need a backward reference to the specified (sub) field
            String id = this.getRepeatField();
            // The count must come from an already defined field. A field naming itself is rejected
            // like a missing one.
            MFLField f = this.getReferencedFld(id,this);
            if ((f == null) || (f == this)) {
                MFLException x = new MFLException(this.getElementName() + " " + this.getName() +
                                                        " references repeat field " + this.getRepeatField() +
                                                        " that has not been defined previously.");
                x.setNodeId(this,"repeatField");
                throw x;
            }
            // Flags the referenced field so isRepFieldTarget() reports that another node takes its
            // repeat count from it.
            f.setRepFieldTarget(true);
            count++;
        }

        // Process repeatDelim
        if (this.hasRepeatDelim()) {
            // repeatDelim must be supported by the MFL version
            if (!pVersion.validAttribute(this.getElementName(), "repeatDelim"))
                throw new MFLException(this.getElementName() + " repeatDelim attribute "
                                             + " is not supported in MFL version " + pVersion.getVersion());
            count++;

        }

        // Process repeat
        if (this.hasRepeatCount() || this.isRepeatUnbounded()) {
            // repeat must be supported by the MFL version
            if (!pVersion.validAttribute(this.getElementName(), "repeat"))
                throw new MFLException(this.getElementName() + " repeat attribute "
                                             + " is not supported in MFL version " + pVersion.getVersion());
            // Only a negative count is rejected; zero passes.
            if (this.hasRepeatCount() && this.getRepeatCount() < 0)
                throw new MFLException(this.getElementName() + " " + this.getName() +
                                       " has invalid repeat count of " + this.getRepeatCount());
            count++;
        }

        // repeatField, repeatDelim and repeat (count or "*") are mutually exclusive; setting any
        // two fails here.
        if (count > 1) {
            throw new MFLException(this.getElementName() + " " + this.getName() +
                " may only have a single repeat attribute");
        }
    }
}
