/*
 * A text UI that builds an AsciiView sharing this HexInfo for each element, and takes its defaults
 * from the TextArea property keys.
 */
package com.bea.wlxt.HexPanel;

public class AsciiUI extends javax.swing.plaf.basic.BasicTextUI
                      implements java.io.Serializable {
    public
    AsciiUI(HexInfo hexinfo) {
        this.hexinfo = hexinfo;
    }
    
    @Override
    public javax.swing.text.View create(javax.swing.text.Element elem)  {
        return new AsciiView(elem, hexinfo);
    }
    
    @Override
    public String
    getPropertyPrefix()  {
	  return "TextArea";
    }
    
    // ivars
    private HexInfo hexinfo;
}
