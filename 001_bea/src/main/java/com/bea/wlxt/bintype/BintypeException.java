package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.AbstractMFLField;
import com.bea.wlxt.mfl.AbstractMFLMessage;
import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.nestedexception.NestedException;

/**
 * Exception class that will be thrown if there are any errors while processing
 * Binary type data.
 *
 */
public class BintypeException extends NestedException
{
  private BintypeException(String message)
  {
  }

  private BintypeException(Exception e)
  {
  }

  /**
   * Creates a BintypeException with a user defined error message.
   *
   * @param field Field data came from that caused error.
   * @param message User defined error message.
   */
  public BintypeException(MFLChildNode field, String message)
  {
    super(getErrorMsgPrefix(field) + message);
  }

  /**
   * Creates a BintypeException with a nested exception.
   *
   * @param field Field data came from that caused error.
   * @param e Exception that caused the error.
   */
  public BintypeException(MFLChildNode field, Exception e)
  {
    // Only the prefix becomes the message text; the detail stays in the nested exception.
    super(getErrorMsgPrefix(field), e);
  }

  /**
   * Creates a BintypeException with a user defined error message and nested exception.
   *
   * @param field Field data came from that caused error.
   * @param message User defined error message.
   * @param e Exception that caused the error.
   */
  public BintypeException(MFLChildNode field, String message, Exception e)
  {
    super(getErrorMsgPrefix(field) + message, e);
  }

  /**
   * Chooses the prefix by node kind. Any node that is not a field type is cast to
   * AbstractMFLMessage, and a null node fails with NullPointerException.
   */
  protected static String getErrorMsgPrefix(MFLChildNode element)
  {
    if (element.isFieldType())
    {
      return(getErrorMsgPrefix((AbstractMFLField)element));
    }
    else
    {
      return(getErrorMsgPrefix((AbstractMFLMessage)element));
    }
  }

  protected static String getErrorMsgPrefix(AbstractMFLField field)
  {
    // Field prefixes also carry the type name, while message prefixes do not.
    return("ERROR: At " + field.getElementName() + ": " + field.getName() + " Type: "
           + field.getType() + " Msg: ");
  }

  protected static String getErrorMsgPrefix(AbstractMFLMessage metadata)
  {
    return("ERROR: At " + metadata.getElementName() + ": " + metadata.getName() + " Msg: ");
  }
}
