package com.bea.wlxt.HexPanel;

import java.io.Serializable;

import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * Provides a Hex view the text
 * text/plain.  This is used by
 * default for the HexPanel component.
 */
public class HexUI extends javax.swing.plaf.basic.BasicTextUI
implements Serializable {

    /**
     * Creates a factory to produce views for the HexPanel component.
     */
    public HexUI(HexInfo _hexinfo) {
       super();
       hexinfo = _hexinfo;
    }

    /**
     * Every element of the document gets a HexView that shares the panel's HexInfo.
     */
    public View create(final Element elem) {
        return new HexView(elem, hexinfo);
    }

    /**
     * Fetches the name to use as a prefix in
     * a property lookup.
     */
    public String getPropertyPrefix() {
        // BasicTextUI installs its colours, borders and key bindings from the TextArea.* defaults.
        return "TextArea";
    }
    
    /** to represent the UI of the static HexInfo methods
     */
    private HexInfo hexinfo;


}
