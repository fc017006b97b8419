/*
 * Lets the user pick and order the reference fields of a field node, saved as a comma-separated
 * string through setDelimRef. The left list starts with the node's field names and the right list
 * with the current getDelimRef entries, each moved out of the left list; arrow buttons move
 * entries across or reorder the right list. The dialog is modal and shown at the end of
 * initDialog, so the constructor returns only after OK or Cancel hides it.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLField;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

class RefFieldsDialog extends JDialog implements ActionListener
{
	/**
	 * Set to true only by OK, which is also the only path that changes the node.
	 */
	boolean			ok = false;
	JList			leftList,rightList;
	JButton			btnadd,btndel,btnup,btndn,btnok,btncancel;
	JScrollPane		leftScroll,rightScroll;
	DefaultListModel	leftModel,rightModel;
	MFLField		node;
	String			reffields;

	public RefFieldsDialog(MFLChildNode node)
	{
		super((Frame)null,"Select Reference Fields",true);
		// The node must be an MFLField; any other MFLChildNode fails this cast.
		this.node = (MFLField) node;
		reffields = this.node.getDelimRef();
		initDialog();
	}

	void initDialog()
	{
		Container			c;
		GridBagLayout		gl;
		GridBagConstraints	cc;

		c = getContentPane(); // Get the container.
		Vector fields = node.getFieldNames(node);
		// Create the left list
		leftModel = new DefaultListModel();
		for(Iterator it = fields.iterator(); it.hasNext(); )
			leftModel.addElement(it.next());
		leftList = new JList(leftModel);
		leftList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		Dimension d = new Dimension(150,180);
		leftScroll = new JScrollPane(leftList);
		leftScroll.setPreferredSize(d);

		// Create the right list
		rightModel = new DefaultListModel();
		// Tokens are trimmed and kept only if they are still in the left list: fields A, B, C with
		// "A, B, X" give right [A,B] and left [C], while X or a repeated A is dropped.
		if (reffields != null && reffields.length() > 0)
		{
			StringTokenizer st = new StringTokenizer(reffields,",",false);
			while(st.hasMoreTokens())
			{
				String next = st.nextToken().trim();
				if (leftModel.contains(next))
				{
					leftModel.removeElement(next);
					rightModel.addElement(next);
				}
			}
		}
		rightList = new JList(rightModel);
		rightList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rightScroll = new JScrollPane(rightList);
		rightScroll.setPreferredSize(d);

		// Create the 4 arrow ctl's and two push buttons
		btnadd = new JButton(">>");
		btndel = new JButton("<<");
		btnup = new JButton("^");
		btndn = new JButton("v");
		btnok = new JButton("Ok");
		btncancel = new JButton("Cancel");
		btnok.setMinimumSize(btncancel.getPreferredSize());
		btncancel.setMinimumSize(btncancel.getPreferredSize());

		// Set names, Add action listeners
		btnadd.setName("add"); btnadd.addActionListener(this);
		btndel.setName("del"); btndel.addActionListener(this);
		btnup.setName("up"); btnup.addActionListener(this);
		btndn.setName("down"); btndn.addActionListener(this);
		btnok.setName("ok"); btnok.addActionListener(this);
		btncancel.setName("cancel"); btncancel.addActionListener(this);

		// Grid bag it
		gl = new GridBagLayout();// New grid bag container layout
		c.setLayout(gl);

		cc = new GridBagConstraints();// Create cell grid bag constraints
		
		// Panel containing 4 arrow control buttons:
		cc.weighty = 0.0;
		cc.weightx = 0.0;
		// The arrow panel sits in column 1 between the lists, which take columns 0 and 2 over the
		// same six rows; OK and Cancel go in row 7 across all three columns.
		cc.gridheight = 6;// multiple rows
		cc.gridwidth = 1;
		cc.gridx = 1;
		cc.gridy = 0;
		cc.fill = cc.BOTH;

		JPanel p = new JPanel(new GridBagLayout()); // New grid bag sub container
		GridBagConstraints ccc = new GridBagConstraints(); // Grid bag constraints for sub container
		ccc.gridx = 0;
		ccc.gridy = GridBagConstraints.RELATIVE; // In successive rows
		ccc.fill = GridBagConstraints.BOTH;
		ccc.insets = new Insets(4,0,0,0);
		
		p.add(btnadd,ccc);
		p.add(btndel,ccc);
		p.add(btnup,ccc);
		p.add(btndn,ccc);
	
		c.add(p,cc);
		
		// OK and CANCEL buttons panel:
		p = new JPanel();
		p.add(btnok);
		p.add(btncancel);
		cc.gridwidth = 3; // multiple cells
		cc.gridheight = 1;
		cc.gridx = 0;
		cc.gridy = 7;
		cc.insets = new Insets(4,0,8,0); // Put a bit of space around
		c.add(p,cc);
		
		// Left List
		cc.gridwidth = 1;
		cc.gridheight = 6;
		cc.gridx = 0;
		cc.gridy = 0;
		cc.insets = new Insets(8,8,8,8); // Put a bit of space around
		c.add(leftScroll,cc);

		// Right List
		cc.gridx = 2;
		cc.gridy = 0;
		c.add(rightScroll,cc);

		setSize(400,300);

		Dimension sc = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres using the fixed 400x300 size set below the layout.
		setLocation((sc.width - 400) / 2,(sc.height - 300) / 2);

		setResizable(false);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent ev)
	{
		int				i;
		JButton			source;
		Object			temp;
		String			key;

		source = (JButton) ev.getSource();
		key = source.getName();
		if (key.equalsIgnoreCase("add"))
		{
			i = leftList.getSelectedIndex();
			if (i == -1) return;// check if anything is selected
			// The moved item is appended to the right list and selected there; the left selection
			// moves to the entry before the removed one, or to the first entry.
			temp = leftModel.remove(i);
			rightModel.addElement(temp);
			rightList.setSelectedIndex(rightModel.getSize()-1);
			leftList.setSelectedIndex(i == 0 ? 0 : i-1);// select the previous entry
		}
		else if (key.equalsIgnoreCase("del"))
		{
			i = rightList.getSelectedIndex();
			if (i == -1) return;
			temp = rightModel.remove(i);
			leftModel.addElement(temp);
			leftList.setSelectedIndex(leftModel.getSize()-1);
			rightList.setSelectedIndex(i == 0 ? 0 : i-1);
		}
		else if (key.equalsIgnoreCase("up"))
		{
			i = rightList.getSelectedIndex();
			if (i == -1 || i == 0) return;
			// Swaps with the entry above: [A,B,C] with B selected removes A and reinserts it at
			// index 1, giving [B,A,C].
			temp = rightModel.remove(i-1);
			rightModel.insertElementAt(temp,i);
		}
		else if (key.equalsIgnoreCase("down"))
		{
			i = rightList.getSelectedIndex();
			if (i == -1 || i == rightModel.getSize() - 1) return;
			// Swaps with the entry below: [A,B,C] with B selected removes C and reinserts it at
			// index 1, giving [A,C,B].
			temp = rightModel.remove(i+1);
			rightModel.insertElementAt(temp,i);
		}
		else if (key.equalsIgnoreCase("ok"))
		{
			Enumeration e;

			reffields = "";
			// Joins with ", " and no trailing separator, so [A,B] becomes "A, B" and an empty list
			// stores ""; initDialog trims tokens, so this form reads back unchanged.
			for (e = rightModel.elements(); e.hasMoreElements();)
				reffields += e.nextElement() + (e.hasMoreElements() ? ", " : "");
			ok = true;
			node.setDelimRef(reffields);
			setVisible(false);
		}
		else if (key.equalsIgnoreCase("cancel"))
			setVisible(false);
	}
}
