package com.bea.wlxt;

/**
 * This subclass of <code>PrintWriter</code> takes a <code>CallbackHandler</code> through its constructor. A caller
 * can use this for writer action calls back specified in a <code>CallbackHandler</code>. Furthermore, calling the
 * <code>println()</code> method delimits buffer by line, that is, buffer (or <code>handleData()</code> method) is
 * called for a line at a time.
 */
public class CallbackLineWriter extends CallbackPrintWriter
{
  /**
   * Creates a <code>CallbackLineWriter</code>.
   * @param callback The <code>CallbackHandler</CODE> to use for callback.
   */

  public CallbackLineWriter(CallbackHandler callback)
  {
    // The handler is wrapped so that the caller's callback only ever receives whole lines, each
    // ending with the line separator.
    super(new LocalCallback(callback));
  }

  /**
   * Holds any text after the last separator in buf until a later separator or flush completes it.
   */
  private static class LocalCallback implements CallbackHandler
  {
    LocalCallback(CallbackHandler c)
    {
      handler = c;
    }

    public void handleData(String data)
    {
      int startpos = 0;
      // Each separator found sends the buffered text plus the data up to and including the
      // separator. With "\n" as separator, "a\nb" sends "a\n" and keeps "b".
      for (int pos = data.indexOf(LF);pos>=0;pos = data.indexOf(LF,startpos))
      {
        int endpos = pos+LF.length();
        buf.append(data.substring(startpos,endpos));
        handler.handleData(buf.toString());
        buf.setLength(0);
        startpos = endpos;
      }
      if (startpos>=0)
        buf.append(data.substring(startpos));
    }

    /**
     * Sends any unterminated remainder before flushing the wrapped handler, so trailing text
     * without a separator is not lost.
     */
    public void flush()
    {
      if (buf.length()>0)
      {
        handler.handleData(buf.toString());
        buf.setLength(0);
      }
      handler.flush();
    }

    private CallbackHandler handler;
    private StringBuffer buf = new StringBuffer();
    private static final String LF = System.getProperty("line.separator");
  }
}
