/*
 * Runs a standalone window that loads a file's bytes into a HexPanel, lets the user edit, search
 * and jump within them, and writes them back out. This object is the one ActionListener for every
 * button, the checkbox and both menu items, and actionPerformed dispatches on the event source.
 * Open and Save go through a JFileChooser that starts from the last chosen path, read or write the
 * whole file at once, and report failures on the console. A context request on the offset column
 * opens a popup that switches offsets between hex and decimal and keeps the checkbox in step.
 */
package com.bea.wlxt.HexPanel;

import com.bea.wlxt.FormatBuilder.FormatBuilder;
import com.bea.wlxt.FormatTester.FindDialog;
import com.bea.wlxt.FormatTester.GotoDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class HexEditor implements ActionListener
{
    /**
     * Private, so the window is built only through main. Closing the frame disposes it and ends
     * the process with exit status 1.
     */
    private HexEditor() throws Exception
    {
        jframe = new JFrame("Hex Editor");
        WindowAdapter wa = new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                jframe.dispose();
                System.exit(1);
            }
        };
        jframe.addWindowListener(wa);

        hexPanel = new HexPanel();

        Container cpane = jframe.getContentPane();
        cpane.setLayout(new BorderLayout());

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        openButton = new JButton("Open");
        openButton.addActionListener(this);
        buttonPanel.add(openButton);
        saveButton = new JButton("Save");
        saveButton.addActionListener(this);
        buttonPanel.add(saveButton);

        gotoButton = new JButton("Goto");
        gotoButton.addActionListener(this);
        buttonPanel.add(gotoButton);

        findButton = new JButton("Find");
        findButton.addActionListener(this);
        buttonPanel.add(findButton);

        findNextButton = new JButton("Find Next");
        findNextButton.addActionListener(this);
        buttonPanel.add(findNextButton);

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());

        hexOfs = new JCheckBox("Display Hex Offsets",true);
        hexOfs.addActionListener(this);
        p.add(hexOfs,BorderLayout.NORTH);

        displayButton = new JButton("ASCII");
        displayButton.addActionListener(this);

        p.add(displayButton,BorderLayout.SOUTH);

        buttonPanel.add(p);
        cpane.add(buttonPanel,BorderLayout.NORTH);

        TitledBorder tb = new TitledBorder(new EtchedBorder(), "Data:");
        tb.setTitleColor(Color.black);
        hexPanel.setBorder(tb);

        cpane.add(hexPanel,BorderLayout.CENTER);

        // pack then resizes the frame to its contents' preferred sizes, replacing the size set
        // just before.
        jframe.setSize(hexPanel.getPreferredSize());
        jframe.pack();

        // The popup menu and its items come from field initializers, which run before this
        // constructor body, so they already exist here.
        hexOfsMenu.add(hexMenuItem);
        hexMenuItem.addActionListener(this);
        hexOfsMenu.add(decMenuItem);
        decMenuItem.addActionListener(this);

        // Context requests from the panel go to CtxListener, which decides whether to show the
        // offset popup.
        hexPanel.addContextRequestListener(new CtxListener());

    }

    public void actionPerformed(ActionEvent evt)
    {
        Object obj = evt.getSource();

        if (obj == openButton)
        {
            // The wait cursor covers the whole open action, including the file dialog, and the
            // earlier cursor is put back afterwards.
            java.awt.Cursor origCursor = jframe.getCursor();
            jframe.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            this.openBinary();
            jframe.setCursor(origCursor);
        }
        else if (obj == saveButton)
        {
            this.saveBinary();
        }
        else if ( obj == hexOfs)
        {
            if(hexOfs.isSelected()){
                hexPanel.setHexOffsetDisplay();
            }else{
                hexPanel.setDecimalOffsetDisplay();
            }
        }
        else if ( obj == displayButton)
        {
            // The button label names the encoding now shown: pressing it while it reads ASCII
            // switches the panel to EBCDIC and relabels it, and pressing it again switches back.
            if(displayButton.getText().equals("ASCII")){
                hexPanel.setEbcdicDisplay();
                displayButton.setText(ebcdicMsg);
            }else{
                hexPanel.setAsciiDisplay();
                displayButton.setText(asciiMsg);
            }
        }
        else if ( obj == gotoButton)
        {
          // Each dialog is created on first use and reused afterwards by calling Visible with the
          // panel; Find Next does nothing until Find has created its dialog.
          if (gotoDialog == null)
          {
              gotoDialog = new GotoDialog(jframe, hexPanel);
          }
          else
          {
              gotoDialog.Visible(hexPanel);
          }
        }
        else if ( obj == findButton)
        {
          if (findDialog == null)
          {
              findDialog = new FindDialog(jframe, hexPanel, null);
          }
          else
          {
              findDialog.Visible(hexPanel);
          }
        }
        else if ( obj == findNextButton)
        {
              if (findDialog != null)
              {
                  findDialog.findNext(hexPanel);
              }
        }
        else if ( obj == hexMenuItem)
        {
            // The popup choices also set the checkbox, so both controls show the same offset mode.
            hexPanel.setHexOffsetDisplay();
            hexOfs.setSelected(true);
        }
        else if ( obj == decMenuItem)
        {
            hexPanel.setDecimalOffsetDisplay();
            hexOfs.setSelected(false);
        }
    }

    void openBinary()
    {
      File file = null;

      // create a file chooser window at current directory
      JFileChooser jfc = new JFileChooser(currentPath);

      jfc.addChoosableFileFilter(new ExtensionFileFilter("data", "Data Files (*.data)"));

      int ret = jfc.showOpenDialog(jframe);

      if (ret == JFileChooser.APPROVE_OPTION)
      {
          file = jfc.getSelectedFile();
          // The chosen file's path becomes the starting point for the next open or save dialog.
          currentPath = file.getPath();
          this.open(file.toString());
      }
    }

    /**
     * If reading fails, the error is printed and the panel keeps its current bytes.
     */
    void open(String fileName)
    {
        byte[] b;

        try
        {
            b = this.getBytes(fileName);
        }
        catch(Exception ex)
        {
            System.out.println("Failed to open "+fileName);
            ex.printStackTrace(System.out);
            return;
        }
        hexPanel.setBytes(b);
    }

    void saveBinary()
    {
        File file = null;

        // create a file chooser window at current directory
        JFileChooser jfc = new JFileChooser(currentPath);

        jfc.addChoosableFileFilter(new ExtensionFileFilter("data", "Data Files (*.*)"));

         int ret = jfc.showSaveDialog(jframe);

        if (ret == JFileChooser.APPROVE_OPTION)
        {
            file = jfc.getSelectedFile();
            currentPath = file.getPath();
            this.save(file.toString());
        }

    }

    /**
     * Writes every byte from the panel, replacing any existing file; the stream is closed in
     * finally even if the write fails, and errors are printed rather than thrown.
     */
    void save(String fileName)
    {

          byte[] b = hexPanel.getBytes();

          try
          {
              FileOutputStream fos = new FileOutputStream(fileName);
              try
              {
                  fos.write(b);
              }
              finally
              {
                  fos.close();
              }
          }
          catch (Exception ex)
          {
              System.out.println("ERROR: Unable to save file "+fileName+" : "+ex.getMessage());
          }
    }

   /**
    * Reads the whole file into memory: the output buffer starts at the file's length, the loop
    * copies 2048-byte chunks until read returns -1 at end of file, and the stream is closed in
    * finally either way.
    */
   byte[] getBytes(String fileStr) throws Exception
    {
        File file = new File(fileStr);
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
        try
        {

        ByteArrayOutputStream byteArrayOutStream = new ByteArrayOutputStream((int)file.length());

        byte[] buf = new byte[2048];
        int bytesRead = 0;

        do
        {
            bytesRead = bis.read(buf);
            if(bytesRead > 0)
            {
                byteArrayOutStream.write(buf,0,bytesRead);
            }
        }
        while(bytesRead > 0);

        return byteArrayOutStream.toByteArray();
        }
        finally
        {
            bis.close();
        }
    }


    public void Visible()
    {
        jframe.setVisible(true);
    }

    public JFrame getJFrame()
    {
        return jframe;
    }

    /**
     * Only area 0, the offset column, has a menu; requests from other areas are ignored.
     */
    private class CtxListener implements ContextRequestListener {
        public void contextRequest(ContextRequestEvent evt){
            switch(evt.getArea()){
                case 0: // offset column
                        hexOfsMenu.show(evt.getSource(),evt.getX(),evt.getY());
                    break;
                default:
                    break;
            }
        }
    }

    public static void main(String args[]) throws Exception
    {
        HexEditor Viewer = new HexEditor();
        Viewer.Visible();
    }

    private JFrame jframe;
    private HexPanel hexPanel;

    /**
     * The starting directory is taken from the FormatBuilder singleton when the editor is
     * constructed; run alone, the editor starts in the file chooser's default directory.
     */
    private String currentPath = (FormatBuilder.getInstance() == null) ? null : FormatBuilder.getInstance().getCurrentPath();


    private JButton openButton;
    private JButton saveButton;
    private JButton gotoButton;
    private JButton findButton;
    private JButton findNextButton;
    private JCheckBox hexOfs;
    private JButton displayButton;

    private JPopupMenu hexOfsMenu = new JPopupMenu();
    private JMenuItem hexMenuItem = new JMenuItem("Hex Offsets");
    private JMenuItem decMenuItem = new JMenuItem("Decimal Offsets");

    private final String ebcdicMsg = "EBCDIC";
    private final String asciiMsg = "ASCII";

    private GotoDialog gotoDialog;
    private FindDialog findDialog;
}
