package com.bea.wlxt;

/**
 * Receives the text written to a <code>CallbackPrintWriter</code> or <code>CallbackLineWriter</code>.
 */
public interface CallbackHandler
{
  /**
   * Called with each piece of text written.
   * @param data The text written.
   */
  public void handleData(String data);

  /**
   * Called when the writer is flushed or closed.
   */
  public void flush();
}
