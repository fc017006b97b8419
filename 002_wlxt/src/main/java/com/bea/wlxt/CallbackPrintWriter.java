/*
 * Sends each print, println and write call below straight to a CallbackHandler as one finished
 * string instead of buffering it in the writer. The println overloads append the platform line
 * separator, the write overloads delegate to print, and flush and close both forward to the
 * handler's flush.
 */
package com.bea.wlxt;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This subclass of <code>PrintWriter</code> takes a <code>CallbackHandler</code> through its constructor. 
 * A caller can use this for writing action calls back specified in a <code>CallbackHandler</code>.
 */
public class CallbackPrintWriter extends PrintWriter
{
  /**
   * Creates a <code>CallbackPrintWriter</code>.
   * @param callback The <code>CallbackHandler</CODE> to use for callback.
   */
  public CallbackPrintWriter(CallbackHandler callback)
  {
    // PrintWriter needs a target writer, but the overloads below call the handler directly, so
    // this StringWriter receives none of their output.
    super(new StringWriter());
    this.callback = callback;
  }
  public void close()
  {
    // Only forwards flush to the handler, so the handler gets no separate close signal.
    callback.flush();
  }
  public void flush()
  {
    callback.flush();
  }
  public void print(boolean param)
  {
    callback.handleData(""+param);
  }
  public void print(char param)
  {
    callback.handleData(""+param);
  }
  public void print(char[] param)
  {
    // A null array prints "null", matching PrintWriter.
    callback.handleData(param == null ? "null" : new String(param));
  }
  public void print(double param)
  {
    callback.handleData(""+param);
  }
  public void print(float param)
  {
    callback.handleData(""+param);
  }
  public void print(int param)
  {
    callback.handleData(""+param);
  }
  public void print(Object param)
  {
    callback.handleData(String.valueOf(param));
  }
  public void print(String param)
  {
    callback.handleData(param == null ? "null" : param);
  }
  public void print(long param)
  {
    callback.handleData(""+param);
  }
  public void println()
  {
    // LF is the platform line separator, so a line ends in "\n" or "\r\n" depending on the system.
    callback.handleData(LF);
  }
  public void println(boolean param)
  {
    callback.handleData(""+param+LF);
  }
  public void println(char param)
  {
    callback.handleData(""+param+LF);
  }
  public void println(char[] param)
  {
    callback.handleData((param == null ? "null" : new String(param))+LF);
  }
  public void println(double param)
  {
    callback.handleData(""+param+LF);
  }
  public void println(float param)
  {
    callback.handleData(""+param+LF);
  }
  public void println(int param)
  {
    callback.handleData(""+param+LF);
  }
  public void println(Object param)
  {
    callback.handleData(String.valueOf(param)+LF);
  }
  public void println(String param)
  {
    // String concatenation turns a null argument into "null" followed by the separator.
    callback.handleData(param+LF);
  }
  public void println(long param)
  {
    callback.handleData(""+param+LF);
  }
  public void write(char[] buf)
  {
    print(buf);
  }
  public void write(int ch)
  {
    // The cast keeps the low 16 bits, so write(0x41) sends "A".
    print((char) ch);
  }
  public void write(String str)
  {
    print(str);
  }
  public void write(char[] buf, int off, int len)
  {
    // Copies only the requested slice; for example, off 2 and len 3 on "abcdef" send "cde".
    // Out-of-range values make arraycopy throw.
    char[] newbuf = new char[len];
    System.arraycopy(buf,off,newbuf,0,len);
    print(newbuf);
  }
  public void write(String str, int off, int len)
  {
    print(str.substring(off,off+len));
  }
  private CallbackHandler callback;
  private static final String LF = System.getProperty("line.separator");
}
