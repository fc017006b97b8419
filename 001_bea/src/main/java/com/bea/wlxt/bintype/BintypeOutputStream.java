package com.bea.wlxt.bintype;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This is a class that wraps an outputstream to provide a means of storing
 * delimiters going out to the stream.  The reason we need to store the
 * delimiters is because of containers and structures.  The way that the
 * output class works is that it maintains two data structures during output -
 * a fixed output store and a delimiter store.  The fixed output store is
 * just a raw position register for the data stream - the other part of the
 * class contains the delimiters.  The reason this is done is because the
 * code generator never knows if the trailing delimiter at the end of a
 * substructure will eventually be needed by a parent structure.  If it is
 * needed by the parent, the right thing is to only output it once.
 *
 * So the deal to keep in mind here is that we always store the delimiters
 * and output them only when we need to output some data - or when the stream
 * is closed.
 */
public class BintypeOutputStream extends FilterOutputStream {

  // temporary delimiter storage
  private ByteArrayOutputStream unwrittenDelims = new ByteArrayOutputStream();

  public BintypeOutputStream(OutputStream out) {
    super(out);
  }

  /**
   * This method is the workhorse of the class.  It will set aside the delimiter
   * data.  The delimiter data is maintained in a separate datastructure until
   * it can truly be determined that it is necessary to output the delimiter.
   */
  public void writeDelim(byte [] delimBytes) throws IOException {
    // Pending delimiters accumulate in call order; three calls in a row emit all three together.
    unwrittenDelims.write(delimBytes);
  }

  /**
   * Drops pending delimiters without writing them, so data written next follows with no delimiter
   * in between.
   */
  public void reset() {
    unwrittenDelims.reset();
  }

  /**
   * Pending delimiters go out before close, so a trailing delimiter is not lost.
   */
  public void close() throws java.io.IOException {
    // write whatever delimiter data we have stored before closing.
    writeSavedDelims();
    out.close();
  }
  
  public void flush() throws java.io.IOException {
    // same drill as close
    writeSavedDelims();
    out.flush();
  }

  public void write(int b) throws IOException {
    // write whatever saved delimiters we have to, then pass this piece
    // through to the underlying stream.
    writeSavedDelims();
    out.write(b);
  }

  /**
   * Both array forms are overridden; FilterOutputStream would otherwise route them through
   * write(int) one byte at a time.
   */
  public void write(byte[] b) throws IOException {
    writeSavedDelims();
    out.write(b);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    writeSavedDelims();
    out.write(b, off, len);
  }

  private void writeSavedDelims() throws IOException {
    // is there anything to write?
    if(unwrittenDelims.size() > 0) {
      // Cleared only after a successful write; if the write throws, the delimiters stay pending.
      // Clearing keeps each delimiter from going out twice.
      out.write(unwrittenDelims.toByteArray());
      reset();
    }
  }

  // ==========================================================
  // =================== T E S T   C O D E ====================
  // ==========================================================

  public static void main(String [] args) throws Exception {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    BintypeOutputStream bos = new BintypeOutputStream(baos);
    String one = "One";
    String delim1 = "delim1";
    String two = "Two";
    String delim2 = "delim2";
    String end = "End";

    bos.write(one.getBytes());
    bos.writeDelim(delim1.getBytes());
    bos.write(two.getBytes());
    bos.writeDelim(delim2.getBytes());
    bos.write(end.getBytes());

    // Here reset drops the pending delim2, so this group emits Onedelim1TwoEnd.
    bos.write(one.getBytes());
    bos.writeDelim(delim1.getBytes());
    bos.write(two.getBytes());
    bos.writeDelim(delim2.getBytes());
    bos.reset();
    bos.write(end.getBytes());

    bos.write(one.getBytes());
    bos.writeDelim(delim1.getBytes());
    bos.writeDelim(delim1.getBytes());
    bos.writeDelim(delim1.getBytes());
    bos.write(end.getBytes());
    bos.write(two.getBytes());
    bos.writeDelim(delim2.getBytes());
    bos.writeDelim(delim2.getBytes());
    bos.writeDelim(delim2.getBytes());
    bos.reset();
    bos.write(end.getBytes());

    bos.write(one.getBytes());
    bos.writeDelim(delim1.getBytes());
    bos.writeDelim(delim2.getBytes());
    bos.writeDelim(delim1.getBytes());
    bos.writeDelim(delim2.getBytes());
    // close writes the four pending delimiters that follow the last "One".
    bos.close();

    BinDump.HexDump(baos.toByteArray(), System.out);
  }
}
