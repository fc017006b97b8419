/*
 * Base for editor panels that show one MFLChildNode with Apply and Reset buttons. Subclasses build
 * the UI in setUpPanel, which must assign applyButton and resetButton before any event reaches
 * changedState, because changedState dereferences both. Any document edit or action routed to this
 * panel enables the buttons, and subclasses call changedState(false) after loading or saving.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class DetailPanel extends JPanel implements ActionListener, DocumentListener
{
  protected JButton  applyButton;
  protected JButton  resetButton;
  protected boolean  changedState;
  
  public abstract void setUpPanel(FormatBuilder formatBuilderObj, MFLChildNode node);
  public abstract void initializeFields();
  public abstract boolean saveFields();
  public abstract void setFocusOnFirstComponent();
  /**
   * Keeps both buttons and the changedState flag in step, so getChangedState matches what the user
   * sees.
   */
  public void changedState(boolean b)
  {
    applyButton.setEnabled(b);
    resetButton.setEnabled(b);
    changedState = b;
  }
  
  public boolean getChangedState()
  {
    return changedState;
  }
  
  /////// ActionListener interface methods ///////
  public void actionPerformed(ActionEvent e)
  {
    changedState(true);
  }
  
  /////// DocumentListener interface methods ///////
  public void changedUpdate(DocumentEvent e)
  {
    changedState(true);
  }
  
  public void removeUpdate(DocumentEvent e)
  {
    changedState(true);
  }
  
  public void insertUpdate(DocumentEvent e)
  {
    changedState(true);
  }
  
  /**
   * Empty defaults that subclasses may override.
   */
  public void refreshTypes()
  {}
  
  public void adjustForReposState()
  {}
  
}
