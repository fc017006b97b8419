package com.bea.wlxt.mfl;

import com.bea.wlxt.bintype.BintypeException;
import com.bea.wlxt.nestedexception.NestedException;

/**
 * This exception is thrown when no data is available while reading.
 */
public class NoDataException extends NestedException
{
   private NoDataException()
   {
        super();
   } // private constructor


   public NoDataException(BintypeException e)
   {
        // Keeps only the message of the BintypeException, not the exception as a cause.
        super(e.getMessage());
   } // constructor

   // construct the exception
   public NoDataException(MFLChildNode pNode, String strMsg)
   {
       super(getErrorMsgPrefix(pNode) + strMsg);
   } // constructor


   // construct a nested exception
   public NoDataException(MFLChildNode pNode, Exception pNestedException)
   {
       super(getErrorMsgPrefix(pNode), pNestedException);
   } // constructor


   // construct a nested exception w/ a message
   public NoDataException(MFLChildNode pNode, String strMsg, Exception pNestedException)
   {
       super(getErrorMsgPrefix(pNode) + strMsg, pNestedException);
   } // constructor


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
       // Field prefixes include the type and message prefixes do not; both end in " Msg: " so the
       // caller's text follows directly.
       return ("ERROR: At " + pFLD.getElementName() + ": " + pFLD.getName() + " Type: " + pFLD.getType() + " Msg: ");
   } // getErrorMsgPrefix

   protected static String getErrorMsgPrefix(AbstractMFLMessage pMSG)
   {
       return ("ERROR: At " + pMSG.getElementName() + ": " + pMSG.getName() + " Msg: ");
   } // getErrorMsgPrefix
} // class NoDataException
