package com.bea.wlxt.FormatTester;

import com.bea.wlxt.HexPanel.BinaryEditor;
import com.bea.wlxt.HexPanel.SearchableDocument;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * dialog for moving the caret to a particular offset
 *
 */

public class GotoDialog extends JDialog implements ActionListener
{
	// Where from constants
	private static final int FROM_BEGINNING_OF_FILE = 0;
	/**
	 * These values are what fromWhere holds; calculateNewCaretPosition leaves the base position at
	 * 0 for any other value.
	 */
	private static final int FROM_CURRENT_POSITION  = 1;
	private static final int FROM_END_OF_FILE       = 2;


	// Global references
	private JFrame owner;
	private BinaryEditor editor;


	// Widgets
	private OffsetField offsetField;
	private JButton okButton;
	private JButton cancelButton;


	// Member variables
	private boolean forwards = true;
	/**
	 * These defaults match the radio buttons that start selected (Forwards, Beginning of File), so
	 * pressing OK before any click behaves as the dialog shows.
	 */
	private int     fromWhere = FROM_BEGINNING_OF_FILE;

		
	/**
	 * Create a new GotoDialog.
	 * @param owner JFrame that owns this dialog
	 * @param editor BinaryEditor whose caret is moved by this dialog
	 */
	public GotoDialog( JFrame owner, BinaryEditor editor)
	{
		// The dialog is modal, so setVisible(true) in Visible() blocks until the dialog is hidden
		// or disposed.
		super( owner, "Go To", true );
		
		this.owner = owner;
		this.editor = editor;
		
		// Setup the JDialog
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e )
			{
				// Closing the window disposes the dialog, while OK and Cancel only hide it.
				dispose();
			}
		});

		addControls();

		// Because the dialog is modal, the constructor returns only after the user has dismissed
		// it.
		Visible();
	}
	
	/**
	 * Add all controls to the Go To dialog
	 */
	private void addControls()
	{
		// Setup the content pane
		Container pane = getContentPane();
		BoxLayout boxLayout = new BoxLayout( pane, BoxLayout.X_AXIS );
		pane.setLayout( boxLayout );
		
		JPanel main = new JPanel();
		pane.add( main );
		main.setLayout( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		
		JPanel pnl = new JPanel();
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 2;
		c.gridheight = 2;
		c.anchor = GridBagConstraints.NORTH;
		main.add( pnl, c );
		BoxLayout bl = new BoxLayout( pnl, BoxLayout.Y_AXIS );
		pnl.setLayout( bl );
		TitledBorder b = new TitledBorder( new EtchedBorder(), " Bytes to Move: " );
		b.setTitleColor( Color.black );
		pnl.setBorder( b );

		JPanel offsetPnl = new JPanel();
		pnl.add( offsetPnl );
		
		JLabel offsetLbl = new JLabel( "Offset:" );
		offsetLbl.setForeground( Color.black );
		offsetPnl.add( offsetLbl );
		
		// Create the widget
		offsetField = new OffsetField( 10 );
		offsetPnl.add( offsetField );

		// radio buttons for selecting the radix
		JPanel radixPnl = new JPanel();
		JRadioButton decButton = new JRadioButton( "Dec", true );
		radixPnl.add( decButton );
		JRadioButton hexButton = new JRadioButton( "Hex", false );
		radixPnl.add( hexButton );
		pnl.add( radixPnl );
		
		decButton.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e )
			{
				if ( e.getStateChange() == ItemEvent.SELECTED )
					offsetField.setDecimalMode();
			}
		});

		hexButton.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e )
			{
				if ( e.getStateChange() == ItemEvent.SELECTED )
					offsetField.setHexMode();
			}
		});
		
		// Create the Radio Button Group
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add( decButton );
		buttonGroup.add( hexButton );
		
		// OK Button
		okButton = new JButton( "OK" );
		okButton.addActionListener( this );
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets( 0,0,0,3 ); // top, left, bottom, right
		main.add( okButton, c );
		
		// The constraints object is shared by every later add, so the button insets must be reset
		// here.
		c.insets = new Insets( 0, 0, 0, 0 );

		// Cancel Button
		cancelButton = new JButton( "Cancel" );
		cancelButton.addActionListener( this );
		c.gridx = 2;
		c.gridy = 2;
		c.insets = new Insets( 0,3,0,0 );
		c.gridwidth = 1;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.WEST;
		main.add( cancelButton, c );
		
		c.insets = new Insets( 0, 0, 0, 0 );
		
		// DIRECTION
		JPanel direction = new JPanel();
		direction.setLayout( new BoxLayout( direction, BoxLayout.Y_AXIS ) );
		b = new TitledBorder( new EtchedBorder(), " Direction: " );
		b.setTitleColor( Color.black );
		direction.setBorder( b );
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 2;
		c.anchor = GridBagConstraints.NORTH;
		main.add( direction, c );
		JRadioButton forwardsBtn = new JRadioButton( "Forwards", true );
		direction.add( forwardsBtn );
		JRadioButton backwardsBtn = new JRadioButton( "Backwards", false );
		direction.add( backwardsBtn );
		forwardsBtn.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e )
			{
				if ( e.getStateChange() == ItemEvent.SELECTED )
					forwards = true;
			}
		});

		backwardsBtn.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e )
			{
				if ( e.getStateChange() == ItemEvent.SELECTED )
					forwards = false;
			}
		});
		// Radio button group
		buttonGroup = new ButtonGroup();
		buttonGroup.add( forwardsBtn );
		buttonGroup.add( backwardsBtn );
		
		// From
		JPanel fromWhere = new JPanel();
		fromWhere.setLayout( new BoxLayout( fromWhere, BoxLayout.Y_AXIS ) );
		b = new TitledBorder( new EtchedBorder(), " From: " );
		b.setTitleColor( Color.black );
		fromWhere.setBorder( b );
		c.gridx = 4;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 2;
		c.anchor = GridBagConstraints.NORTH;
		main.add( fromWhere, c );
		JRadioButton beginningButton = new JRadioButton( "Beginning of File", true );
		fromWhere.add( beginningButton );
		JRadioButton currentButton = new JRadioButton( "Current Position", false );
		fromWhere.add( currentButton );
		JRadioButton endButton = new JRadioButton( "End of File", false );
		fromWhere.add( endButton );
		
		beginningButton.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e )
			{
				if ( e.getStateChange() == ItemEvent.SELECTED )
					GotoDialog.this.fromWhere = FROM_BEGINNING_OF_FILE;
			}
		});
		
		currentButton.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e )
			{
				if ( e.getStateChange() == ItemEvent.SELECTED )
					GotoDialog.this.fromWhere = FROM_CURRENT_POSITION;
			}
		});

		endButton.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent e )
			{
				if ( e.getStateChange() == ItemEvent.SELECTED )
					GotoDialog.this.fromWhere = FROM_END_OF_FILE;
			}
		});
		
		buttonGroup = new ButtonGroup();
		buttonGroup.add( beginningButton );
		buttonGroup.add( currentButton );
		buttonGroup.add( endButton );
	}
	
	/**
	 * When a button is pushed - respond to the action
	 */
	public void actionPerformed( ActionEvent e )
	{
		if ( e.getSource() == okButton )
		{
			// Move the caret to the calculated position
			int newPosition = calculateNewCaretPosition();
			// Only positions from 0 through the document length inclusive are accepted; otherwise
			// the caret is left alone and the dialog stays open.
			if ( validCaretPosition( newPosition ) )
			{
				editor.setCaretPosition( newPosition );
				editor.requestFocus();
				// Hidden rather than disposed, so the same dialog can be shown again through
				// Visible(editor).
				setVisible( false );
			}
			else
			{
				// couldn't position to offset
				JOptionPane.showMessageDialog( 
				    owner, 
				    "Invalid byte offset " + (newPosition / 2), 
				    "Error", 
				    JOptionPane.ERROR_MESSAGE );
			}
		}
		
		if ( e.getSource() == cancelButton )
			setVisible( false );
	}

	/**
	 * checks if a caret position is valid for the document
	 * @return true if the position is valid, false if not
	 */
	private boolean validCaretPosition( int newPosition )
	{
		// The upper bound equals the length, so the caret may sit just after the last character.
		SearchableDocument doc = editor.getSearchableDocument();
		if ( newPosition >= 0 &&
		     newPosition <= doc.getLength()  )
			return true;

		return false;
	}

	/**
	 * @return the caret position as calculated from the user-input
	 */
	private int calculateNewCaretPosition()
	{		
		SearchableDocument doc = editor.getSearchableDocument();
		
		int newPos      = 0;
		// getOffset gives 0 for an empty or unparsable field, so OK with a blank field moves 0
		// from the base.
		int numOffset   = offsetField.getOffset();
		// For the PlainDocument-based document, the end position offset is one past getLength(),
		// so "End of File" needs a backwards move of at least 1 to pass validCaretPosition.
		int startPos    = 0;
			
		// determine the base position
		if ( fromWhere == FROM_BEGINNING_OF_FILE )
			startPos = 0;
		else if ( fromWhere == FROM_CURRENT_POSITION )
			startPos = editor.getCaretPosition();
		else if ( fromWhere == FROM_END_OF_FILE )
			startPos = doc.getEndPosition().getOffset();
		
		// In PlainTextDocument this is plain addition or subtraction, e.g. base 100, backwards, 30
		// gives 70; a negative result is caught by validCaretPosition.
		return doc.calculateCaretPosition( startPos, forwards, numOffset );			
	}
		
	/**
	 * Sets the editor of this dialog, centers the dialog on its owner,
	 * then forces the dialog to be visible.
	 * @param editor the BinaryEditor whose caret is moved by this dialog
	 */	
	public void Visible( BinaryEditor editor )
	{
		// Replacing the editor lets one dialog instance serve different editors.
		this.editor = editor;
		Visible();
	}

	/**
	 * Centers the dialog on its owner, kept within the screen,
	 * then forces the dialog to be visible.
	 */	
	protected void Visible()
	{
		// pack() runs first so that getSize() reflects the laid-out controls.
		pack();
		Dimension mySize = getSize();
		Dimension parentSize = owner.getSize();
		Dimension screenSize = getToolkit().getScreenSize();
		
		// Center myself on the parent.
		Point pt = owner.getLocation();
		pt.translate( (parentSize.width - mySize.width) / 2,
		              (parentSize.height - mySize.height) / 2 );
		// This clamps the dialog to the screen, e.g. x = 1800 with width 300 on a 1920-wide screen
		// becomes 1620; a negative x becomes 0.
		pt.x = Math.max( 0, Math.min( pt.x, screenSize.width - getSize().width ) );
		pt.y = Math.max( 0, Math.min( pt.y, screenSize.height - getSize().height ) );
		
		setLocation( pt.x, pt.y );
		setVisible( true );
		
		offsetField.requestFocus();
	}
}
