package com.bea.wlxt.FormatBuilder;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * 
 * Implements a Catalog Of Messages that are used by Format Builder.
 * The catalog is read from a text file( .txt ) defined as a collection of Messages 
 * which each line is of the form:
 * 
 * messageNumber ; messageText ; messageWindowTitle ; messageType  
 * 
 * messageNumber : is the unique identifier of the message.
 * 
 * messageText : String containing the text that will describe the message. The symbol % 
 * separates the text into lines.
 *
 * messageWindowTitle : the title  of the dialog box that will be opened to show the message.
 *  
 * messageType : the icon/color that will be used on the dialog box.
 *  
 * Lines starting with # are comments.
 */

public class FBMessageCatalog
{
  //  Hash table maps messageNumber to its message
  public Hashtable msgCatlg = null;

  FBMessageCatalog()
  {
    msgCatlg = new Hashtable();
  }

  public void initialize() throws Exception 
  {
    // temporal to store and validate data in hashtable
    String messageNumber = "";
    String line = "";

    InputStream inputStream;
    BufferedReader reader = null;
    try
    {
      // fbcat.txt is loaded from this class's package on the classpath.
      inputStream = FBMessageCatalog.class.getResourceAsStream("fbcat.txt");
      reader = new BufferedReader(new InputStreamReader(inputStream));

      line = reader.readLine();
      while (line!=null)
      {
        // check if line starts with tag #. If so it is a comment
        if (!line.startsWith("#"))
        {
          // Empty fields are skipped by StringTokenizer, so "7;;Title" takes "Title" as the text,
          // and a ";" inside the text splits it.
          StringTokenizer st = new StringTokenizer(line,";");

          FBMessage msg = new FBMessage();

          // read token a check if it isn't null
          if (st.hasMoreTokens()) 
          {
            // store token as messageNumber
            messageNumber = st.nextToken().trim();

            // read token a check if it isn't null
            if (st.hasMoreTokens()) 
            {
              // messageText
              msg.setMessageText(st.nextToken().trim());

              // read token a check if it isn't null
              if (st.hasMoreTokens()) 
              {
                // windowTitle
                msg.setWindowTitle(st.nextToken().trim());

                // check if a messageType has been defined 
                if (st.hasMoreTokens()) 
                {
                  // messageType
                  msg.setMsgType(st.nextToken().trim());
                }
              } // windowTitle

              // A line needs at least a number and a text; title and type keep the FBMessage
              // defaults. A repeated number replaces the earlier message.
              msgCatlg.put(messageNumber,msg);      
            } // messageText
            
            else 
            {
              System.out.println("invalid message format on msg catalog");
              System.out.println(line);
            }
          } // message number
          
          else 
          {
            System.out.println("invalid message format on msg catalog");
            System.out.println(line);
          }
        } // comment check

        line = reader.readLine();
      }  // while ready
    }
    catch (IOException e)
    {
      throw e;
    }
    finally
    {
      if (reader != null)
      {
        try
        {
          reader.close();
        }
        catch (IOException closeException)
        {
          // nothing more to release
        }
      }
    }

    return;
  }

  /**
   * Non-empty extraTextMessage is appended on its own line, and null counts as empty. An unknown
   * number shows an error dialog naming it.
   */
  public void showMessageDialog(Component component, String messageNumber, String extraTextMessage)
  {
    if (msgCatlg!=null && msgCatlg.containsKey(messageNumber))
    {
      FBMessage msg = (FBMessage) msgCatlg.get(messageNumber);  

      // Add messageNumber into the Title of Dialog only if using dev mode

      if (null == extraTextMessage) extraTextMessage = "";

      // With the print.messageDebug property set, the message is also printed to standard output
      // and its number is put before the title.
      if (System.getProperty("print.messageDebug")!=null)
      {
        msg.print();
        JOptionPane.showMessageDialog(component, msg.getMessageText() + ( (extraTextMessage.length()>0) ? ("\n" + extraTextMessage ) : "" ),messageNumber + " " + msg.getWindowTitle(),msg.getMsgType());
      }
      else  // when not in development, show only the message title
        JOptionPane.showMessageDialog(component, msg.getMessageText() + ( (extraTextMessage.length()>0) ? ("\n" + extraTextMessage ) : "" ),msg.getWindowTitle(),msg.getMsgType());          
    }
    else
    {
      // the messageNumber is not in the catalog
      JOptionPane.showMessageDialog(component, "Message Number " + messageNumber + " not found on Message Catalog","Error",JOptionPane.ERROR_MESSAGE);          
    }

  }


  public Enumeration keys() 
  {
    return msgCatlg.keys();
  }

  public int size()
  {
    return msgCatlg.size();
  }
}
