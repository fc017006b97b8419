package com.bea.wlxt.FormatBuilder;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Implementation of the JTextField with a constructor to inhibit the ENTER key
 */
public class FBTextField extends JTextField
{
  /**
   * The constructor to have the ENTER key inhibited
   * @param text default text to be placed on the field
   * @param columns number of columns for this field
   */
  public FBTextField(String text, int columns)
  {
    super(text, columns);
    KeyStroke enterkey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false) ;
    // Enter is unbound so that this field does not act on it, which leaves Enter to key bindings
    // on its ancestors.
    getKeymap().removeKeyStrokeBinding(enterkey) ;
  }
}
