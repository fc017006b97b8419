/*
 * Holds one message catalog entry: its text, its window title and a JOptionPane message type. The
 * defaults are empty text, the title "Error" and a plain message.
 */
package com.bea.wlxt.FormatBuilder;

import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class FBMessage
{

  private String messageText = "";

  private String windowTitle = "Error"; 

  private int msgType = JOptionPane.PLAIN_MESSAGE;


  FBMessage() {}

  /**
   * Splits the stored text on % and trims each piece, joining the pieces with newlines; for
   * example, "Bad input % try again" becomes "Bad input\ntry again". StringTokenizer skips empty
   * tokens, so "a%%b" gives two lines, and text made only of % gives an empty string.
   */
  public String getMessageText()
  {
    //  Separate into lines
    String line = "";

    StringTokenizer st = new StringTokenizer(messageText,"%");

    if (st.hasMoreTokens()) 
    {
      line = line + st.nextToken().trim();
      while (st.hasMoreTokens()) 
      {
        line = line + "\n" + st.nextToken().trim();
      } 
    }   

    return line;
  }

  public void setMessageText(String mt)
  {
    messageText = mt;
  }

  public String getWindowTitle()
  {
    return windowTitle;
  }

  public void setWindowTitle(String mt)
  {
    windowTitle = mt;
  }

  public int getMsgType()
  {
    return msgType;
  }

  /**
   * Compares the argument to four names regardless of case, and any other value leaves the
   * previous type, PLAIN_MESSAGE by default. A null argument throws NullPointerException.
   */
  public void setMsgType(String data)
  {

    if (data.toUpperCase().compareTo("ERROR")==0)
    {
      msgType = JOptionPane.ERROR_MESSAGE;
    }

    if (data.toUpperCase().compareTo("WARNING")==0)
    {
      msgType = JOptionPane.WARNING_MESSAGE;
    }

    if (data.toUpperCase().compareTo("INFORMATION")==0)
    {
      msgType = JOptionPane.INFORMATION_MESSAGE;
    }

    if (data.toUpperCase().compareTo("QUESTION")==0)
    {
      msgType = JOptionPane.QUESTION_MESSAGE;
    }
  }

  public void print()
  {
    System.out.println("FBMessage  messageText: " + messageText + " windowTitle: " + windowTitle + " message Type: " + msgType );
  }
}
