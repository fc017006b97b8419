package com.bea.wlxt;

import com.bea.wlxt.nestedexception.NestedException;

/**
 * Thrown by the WLXT engine on any failure; the cause, if any, is kept
 * as the nested exception.
 */
public class WLXTException extends NestedException
{
  /**
   * Constructor with error string.
   */
  public WLXTException(String msg)
  {
    super(msg);
  }

  /**
   * Constructor with a nested exception.
   */
  public WLXTException(Exception nestedException)
  {
    super(nestedException);
  }

  /**
   * Constructor with an error string and a nested exception.
   */
  public WLXTException(String msg, Exception nestedException)
  {
    super(msg, nestedException);
  }
}
