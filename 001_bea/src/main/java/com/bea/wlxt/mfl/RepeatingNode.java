package com.bea.wlxt.mfl;

/**
 * A node of an MFL document that may repeat: a group or a field.
 */
public interface RepeatingNode
{
    public String getName();
    public String getElementName();
    public String getDisplayElementName();
    public boolean isRepeating();
    public boolean isOptional();
    public void setOptional(boolean pOptional);
    public boolean hasRepeatCount();
    public int getRepeatCount();
    public boolean hasRepeatField();
    public String getRepeatField();
    public boolean hasRepeatDelim();
    public String getRepeatDelim();
    public boolean isRepeatDelimEscaped();
    public boolean isRepeatUnbounded();
    public boolean hasEncoding();
    public String getCodepage();
    public MFLRoot getRootNode();
}
