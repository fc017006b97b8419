package com.bea.wlxt.mfl;

import com.bea.wlxt.nestedexception.NestedException;

/**
 * Superclass exception for anything that might go wrong with an
 * MFLParser.
 */
public class ParseException extends NestedException
{
    private ParseException()
    {
        super();
    } // private constructor

    // construct the exception
    public ParseException(MFLChildNode pNode, String strMsg)
    {
        super(getErrorMsgPrefix(pNode) + strMsg);
    } // constructor


    // construct a nested exception
    public ParseException(MFLChildNode pNode, Exception e)
    {
        super(getErrorMsgPrefix(pNode), e);
    } // constructor


    // construct a nested exception w/ a message
    public ParseException(MFLChildNode pNode, String strMsg, Exception e)
    {
        super(getErrorMsgPrefix(pNode) + strMsg, e);
    } // constructor


    // construct the exception w/ a message and an error range
    public ParseException(MFLChildNode pNode, String strMsg, int start, int end)
    {
        super(getErrorMsgPrefix(pNode) + strMsg);
        errorOffset = start;
        // The end is always past the start. Start 7, end 7 gives end 8, and start 7, end 3 also
        // gives 8.
        errorOffsetEnd = start < end? end: start+1;
    } // constructor


    // construct a nested exception w/ an error range
    public ParseException(MFLChildNode pNode, Exception e, int start, int end)
    {
        super(getErrorMsgPrefix(pNode), e);
        errorOffset = start;
        errorOffsetEnd = start < end? end: start+1;
    } // constructor


    // construct a nested exception w/ a message and an error range
    public ParseException(MFLChildNode pNode, String strMsg, Exception e, int errOf, int errEnd)
    {
        super(getErrorMsgPrefix(pNode) + strMsg, e);
        errorOffset = errOf;
        // Same range rule as the constructors above.
        errorOffsetEnd = errOf < errEnd? errEnd: errOf+1;
    } // constructor


    public int getErrorOffset()
    {
        return (errorOffset);
    } // getErrorOffset

    public int getErrorOffsetEnd()
    {
        return (errorOffsetEnd);
    } // getErrorOffsetEnd

    // produce a string to put in front of the error msg
    // the error prefix is based on the type of node
    protected static String getErrorMsgPrefix(MFLChildNode pNode)
    {
        // A node that is not a field type must be an AbstractMFLMessage, or the cast throws
        // ClassCastException.
        if (pNode.isFieldType())
            return (getErrorMsgPrefix((AbstractMFLField)pNode));
        else
            return (getErrorMsgPrefix((AbstractMFLMessage)pNode));
    } // getErrorMsgPrefix

    protected static String getErrorMsgPrefix(AbstractMFLField pFLD)
    {
        // Field prefixes include the type and message prefixes do not; both end in " Msg: ".
        return ("ERROR: At " + pFLD.getElementName() + ": " + pFLD.getName() + " Type: " + pFLD.getType() + " Msg: ");
    } // getErrorMsgPrefix

    protected static String getErrorMsgPrefix(AbstractMFLMessage pMSG)
    {
        return ("ERROR: At " + pMSG.getElementName() + ": " + pMSG.getName() + " Msg: ");
    } // getErrorMsgPrefix

    /**
     * Both stay -1 when the exception was built without an error range.
     */
    private int errorOffset = -1;
    private int errorOffsetEnd = -1;
} // class ParseException
