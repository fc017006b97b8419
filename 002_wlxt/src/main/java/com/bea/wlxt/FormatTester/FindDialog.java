/*
 * Shows a modal Find dialog that searches a BinaryEditor's SearchableDocument for a byte pattern
 * typed as text or hex. The dialog keeps the direction and start point chosen by its radio buttons
 * in two fields that the listeners update. The OK button runs find(), which picks a start offset
 * and asks the document for a match. findNext() reuses the same target and direction from the
 * caret, for repeat searches without reopening the dialog. OK, Cancel and either search path hide
 * the dialog rather than dispose it, so one instance and its settings can be shown again through
 * Visible(BinaryEditor).
 */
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

public class FindDialog extends JDialog implements ActionListener {
    /**
     * Values for fromWhere, each set by one of the three "From" radio buttons and read only by
     * find().
     */
    private static final int FROM_BEGINNING_OF_FILE = 0;
    private static final int FROM_CURRENT_POSITION = 1;
    private static final int FROM_END_OF_FILE = 2;

    /**
     * Kept to centre the dialog over this frame and to parent the not-found message.
     */
    private JFrame owner;
    private FormatTester ft;

    /**
     * Replaced by Visible(BinaryEditor) and findNext(BinaryEditor), so one dialog can serve
     * whichever editor is current.
     */
    private BinaryEditor editor;
    private FindTargetField findTargetField;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * True searches toward higher offsets; it starts true to match the preselected "Forwards"
     * button.
     */
    private boolean forwards;
    private int fromWhere;

    public FindDialog(JFrame owner, BinaryEditor editor, FormatTester ft) {
        super(owner, "Find", true);
        this.owner = owner;
        this.editor = editor;
        this.ft = ft;

        forwards = true;
        fromWhere = FROM_BEGINNING_OF_FILE;

        // Closing through the window frame disposes the dialog, unlike OK and Cancel, which only
        // hide it.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });

        this.addControls();
        // Because the dialog is modal, setVisible(true) inside Visible() blocks, so the
        // constructor returns only after the dialog is hidden or closed.
        this.Visible();
    }

    private void addControls() {
        // BoxLayout for the top-level pane
        Container cp = getContentPane();
        cp.setLayout(new BoxLayout(cp, BoxLayout.X_AXIS));

        // GridBagLayout for the overall panel
        JPanel controls = new JPanel();
        cp.add(controls);
        controls.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Panel for "Find What"
        JPanel findWhat = new JPanel();

        // The Find What panel spans columns 0 to 1 and rows 0 to 1; the OK button goes below it in
        // column 1 and Cancel in column 2, so the two buttons sit side by side under the panels.
        c.gridy = 0;
        c.gridx = 0;
        c.gridwidth = 2;
        c.gridheight = 2;
        c.anchor = GridBagConstraints.NORTH;
        controls.add(findWhat, c);

        findWhat.setLayout(new BoxLayout(findWhat, BoxLayout.Y_AXIS));
        TitledBorder findWhatBorder = new TitledBorder(new EtchedBorder(), " Find What: ");
        findWhatBorder.setTitleColor(Color.black);
        findWhat.setBorder(findWhatBorder);

        // "Value:" label and field
        JPanel valueField = new JPanel();
        findWhat.add(valueField);

        JLabel valueLabel = new JLabel("Value:");
        valueLabel.setForeground(Color.black);
        valueField.add(valueLabel);

        findTargetField = new FindTargetField(15, this.ft);
        valueField.add(findTargetField);

        // Text/Hex radio buttons
        JPanel radioButtonsPanel = new JPanel();

        JRadioButton textButton = new JRadioButton("Text");
        textButton.setSelected(true);
        radioButtonsPanel.add(textButton);

        JRadioButton hexButton = new JRadioButton("Hex");
        radioButtonsPanel.add(hexButton);

        findWhat.add(radioButtonsPanel);

        // Only SELECTED events are acted on; each switch also fires a DESELECTED event on the
        // other button, which must not change the field's mode.
        textButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Switching mode also converts any text already in the field, so the same
                    // bytes are kept.
                    findTargetField.setTextMode();
                }
            }
        });

        hexButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    findTargetField.setHexMode();
                }
            }
        });

        ButtonGroup textHexGroup = new ButtonGroup();
        textHexGroup.add(textButton);
        textHexGroup.add(hexButton);

        // OK and Cancel buttons
        okButton = new JButton("OK");
        okButton.addActionListener(this);

        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.EAST;
        // Three pixels of inset on the facing sides leave a six-pixel gap between OK and Cancel.
        c.insets = new Insets(0, 0, 0, 3);
        controls.add(okButton, c);

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        c.gridx = 2;
        c.gridy = 2;
        c.insets = new Insets(0, 3, 0, 0);
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        controls.add(cancelButton, c);

        // Panel for "Direction"
        JPanel direction = new JPanel();
        direction.setLayout(new BoxLayout(direction, BoxLayout.Y_AXIS));
        TitledBorder directionBorder = new TitledBorder(new EtchedBorder(), " Direction: ");
        directionBorder.setTitleColor(Color.black);
        direction.setBorder(directionBorder);

        c.gridx = 2;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 0, 0);
        c.gridwidth = 2;
        c.gridheight = 2;
        c.anchor = GridBagConstraints.NORTH;
        controls.add(direction, c);

        JRadioButton forwardsButton = new JRadioButton("Forwards");
        forwardsButton.setSelected(true);
        direction.add(forwardsButton);

        JRadioButton backwardsButton = new JRadioButton("Backwards");
        direction.add(backwardsButton);

        forwardsButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    forwards = true;
                }
            }
        });

        backwardsButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    forwards = false;
                }
            }
        });

        // The ButtonGroup makes the two direction buttons mutually exclusive; without it both
        // could be selected and the listeners would fire in any order.
        ButtonGroup forwardsBackwardsGroup = new ButtonGroup();
        forwardsBackwardsGroup.add(forwardsButton);
        forwardsBackwardsGroup.add(backwardsButton);

        // Panel for "From"
        JPanel from = new JPanel();
        from.setLayout(new BoxLayout(from, BoxLayout.Y_AXIS));
        TitledBorder fromBorder = new TitledBorder(new EtchedBorder(), " From: ");
        fromBorder.setTitleColor(Color.black);
        from.setBorder(fromBorder);

        c.gridx = 4;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 2;
        c.anchor = GridBagConstraints.NORTH;
        controls.add(from, c);

        JRadioButton beginningOfFileButton = new JRadioButton("Beginning of File");
        beginningOfFileButton.setSelected(true);
        from.add(beginningOfFileButton);

        JRadioButton currentPositionButton = new JRadioButton("Current Position");
        from.add(currentPositionButton);

        JRadioButton endOfFileButton = new JRadioButton("End of File");
        from.add(endOfFileButton);

        beginningOfFileButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    fromWhere = FROM_BEGINNING_OF_FILE;
                }
            }
        });

        currentPositionButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    fromWhere = FROM_CURRENT_POSITION;
                }
            }
        });

        endOfFileButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    fromWhere = FROM_END_OF_FILE;
                }
            }
        });

        ButtonGroup fromGroup = new ButtonGroup();
        fromGroup.add(beginningOfFileButton);
        fromGroup.add(currentPositionButton);
        fromGroup.add(endOfFileButton);
    }

    /**
     * Searches from the position chosen under "From", in the chosen direction, for the bytes
     * currently in the target field.
     */
    protected void find() {
        int offset = 0;

        // The field always returns the target as lowercase hex, whatever mode it is in.
        String findTarget = findTargetField.getFindTarget();
        SearchableDocument sd = editor.getSearchableDocument();
        // The last offset a search may start at is one less than the document's end position
        // offset.
        int endOffset = sd.getEndPosition().getOffset() - 1;

        int start = 0;
        if (fromWhere == FROM_BEGINNING_OF_FILE) {
            start = 0;
        }
        else if (fromWhere == FROM_CURRENT_POSITION) {
            // The caret can sit past the last searchable offset, so it is clamped to endOffset.
            start = editor.getCaretPosition();
            if (start > endOffset) {
                start = endOffset;
            }
        }
        else if (fromWhere == FROM_END_OF_FILE) {
            start = endOffset;
        }

        // The result -1 means no match; any other value is the offset where the caret is then
        // placed.
        offset = sd.find(findTarget, start, forwards);

        if (offset != -1) {
            editor.setCaretPosition(offset);
            editor.requestFocus();
            setVisible(false);
        }
        else {
            // The dialog is hidden before the modal message so that the message does not appear on
            // top of it.
            setVisible(false);
            JOptionPane.showMessageDialog(owner, "The specified search string was not found.", "Find",
                    JOptionPane.ERROR_MESSAGE);
            editor.requestFocus();
        }
    }

    public void findNext(BinaryEditor editor) {
        this.editor = editor;
        findNext();
    }

    /**
     * Repeats the last search from one step past the caret, so a match already under the caret is
     * not found again. For example, with the caret at 10, a forward search starts at 11 and a
     * backward one at 9. The "From" setting is not used here.
     */
    protected void findNext() {
        int offset = 0;

        String findTarget = findTargetField.getFindTarget();
        SearchableDocument sd = editor.getSearchableDocument();
        int endOffset = sd.getEndPosition().getOffset() - 1;

        int start = editor.getCaretPosition();
        if (forwards) {
            start++;
        }
        else {
            start--;
        }
        // A forward step from the last offset would run past the end, so start is pulled back to
        // endOffset.
        if (start > endOffset) {
            start = endOffset;
        }

        offset = sd.find(findTarget, start, forwards);

        if (offset != -1) {
            editor.setCaretPosition(offset);
            editor.requestFocus();
            setVisible(false);
        }
        else {
            setVisible(false);
            JOptionPane.showMessageDialog(owner, "The specified search string was not found.", "Find",
                    JOptionPane.ERROR_MESSAGE);
            editor.requestFocus();
        }
    }

    /**
     * OK and Cancel both leave the dialog hidden but alive, so its field text and radio choices
     * persist for the next show or findNext.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            find();
        }
        if (e.getSource() == cancelButton) {
            setVisible(false);
            editor.requestFocus();
        }
    }

    public void Visible(BinaryEditor editor) {
        this.editor = editor;
        Visible();
    }

    /**
     * Sizes the dialog, centres it over the owner, keeps it on screen, then shows it. For example,
     * with an 800x600 owner at (100,50) and a 400x200 dialog, the offset is (200,200), which gives
     * (300,250) before the screen clamp.
     */
    private void Visible() {
        pack();

        // position the dialog neatly in the centre of the panel

        Dimension findDialogSize = this.getSize();
        Dimension ownerSize = this.owner.getSize();
        Dimension screenSize = this.getToolkit().getScreenSize();
        Point ownerLoc = this.owner.getLocation();

        ownerLoc.translate((ownerSize.width - findDialogSize.width) / 2, (ownerSize.height - findDialogSize.height) / 2);
        // The position is clamped to 0..screen width minus the dialog width, and the same for
        // height below, so no edge of the dialog is off screen.
        ownerLoc.x = Math.max(0, Math.min(ownerLoc.x, screenSize.width - getSize().width));
        ownerLoc.y = Math.max(0, Math.min(ownerLoc.y, screenSize.height - getSize().height));
        setLocation(ownerLoc.x, ownerLoc.y);

        // display the dialog and request keyboard focus

        setVisible(true);
        findTargetField.requestFocus();
    }
}
