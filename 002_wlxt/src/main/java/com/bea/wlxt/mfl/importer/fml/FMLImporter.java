/*
 * Supplies an MFL importer that turns chosen FML field names into an MFL document. init stores the
 * parent frame and help, and importMFL then opens the modal FMLDialog. The dialog drives
 * initNames, addNames and getFieldNames to fill the sorted name set, and on OK sets selectedFields
 * and fldTblClassName. createMFLDocument then builds one message named after that class, with one
 * String field per selected name.
 */
package com.bea.wlxt.mfl.importer.fml;

import com.bea.wlxt.FormatBuilder.FormatBuilderHelp;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLRoot;
import com.bea.wlxt.mfl.importer.AbstractMFLImporter;

import java.util.Collection;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFrame;

import weblogic.wtc.jatmi.FldTbl;

public class FMLImporter implements AbstractMFLImporter {
    final static int REQUIRED_ARGS = 1;
	String fldTblClassName;
    public JFrame f = null;
    public Vector selectedFields = null;
    /**
     * Sorted and free of duplicates, so names shared by several field tables appear once in the
     * dialog.
     */
    private TreeSet allFields = new TreeSet();
    private FormatBuilderHelp onlineHelp;

    public FMLImporter() {
    }

    public void init(Properties props, JFrame f) {
        this.f = f;
        onlineHelp = new FormatBuilderHelp(props);
    }

    public void displayHelp() {
        onlineHelp.displayHelp("fmli");
    }

    public String getDisplayName() {
        return "FML Field Table Class Importer";
    }

    public MFLRoot importMFL() {
        MFLRoot doc=null;
        // The dialog is modal, so this returns only after it closes. selectedFields stays null
        // unless OK was pressed in this call, and null gives a null result.
        selectedFields = null;
        FMLDialog d=new FMLDialog(this);
        if (selectedFields != null) {
            doc = createMFLDocument(selectedFields);
        }
        return doc;
    }

	protected void initNames() {
		allFields.clear();
	}

	protected void addNames(FldTbl f) {
		String s[] = f.getFldNames();
		for (int i = 0; i < s.length; i++) {
			allFields.add(s[i]);
		}
	}

	/**
	 * Returns the live set, not a copy; the dialog only reads it.
	 */
	protected Collection getFieldNames() {
		return allFields;
	}
		

    /**
     * Produces a root holding a single message; fields follow the vector's order, each typed
     * String with delimiter text "\\x00", or ";" if setting that delimiter throws.
     */
    protected MFLRoot createMFLDocument(Vector fields) {
        MFLRoot root = new MFLRoot();
        root.setVersion("2.02");
   		root.setEncoding("UTF-8");

        MFLMessage tunxMsg = new MFLMessage();
        tunxMsg.setName(fldTblClassName);
        tunxMsg.setParent(root);
        root.insert(tunxMsg, 0);
        MFLField field;
		String name;
        for (int i = 0; i < fields.size(); i++) {
			name = (String) fields.get(i);
            field = new MFLField("String");
            field.setName(name);
            field.setParent(tunxMsg);
		   	try {
	           field.setDelim("\\x00");
		   	} catch (Exception e) {
	           field.setDelim(";");
		   	}
            // Inserting at the current child count appends, keeping the selection order.
            tunxMsg.insert(field, tunxMsg.getChildCount());
        }

        return root;
    }

    public static void main(String[] args) {
		MFLRoot mflRoot = null;

        try {
            FMLImporter i=new FMLImporter();
            i.init(new Properties(), new JFrame());
            // A Cancel makes importMFL return null, so the toXML call throws; the exception is
            // caught, its message printed, and the process exits with status 1.
            i.importMFL().toXML(null, System.out, 0, 2);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

}
