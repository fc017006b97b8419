package com.bea.wlxt.HexPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.Caret;

/**
 * Component class extended from a JPanel. 
 * This class encapsulates a HexArea, OffsetpPanel and AsciiArea into 
 * a single JPanel and takes care of their responding to events.
 * This class also offers a scroll bar.
 */
public class HexPanel extends JPanel implements HexInfo, CaretListener,
       BinaryEditor,
       Serializable {

    /* set the default number of bytes represented by a character.
     */
    private int bytesPerChar = 1;
    
    /* set the default number of bytes per line 
     */
    private int bytesPerLine = 8;
    /** whenever the GUI is resized we will denote how many bytesPerLine fit
     */
    private int resizedBytesPerLine = 0;

    /* set the default number of Visible lines 
     */
    private int visibleLines = 10,
        resizedVisibleLines = 0;

    private String displayCodepage = null;
    private Font displayFont = null;
    private FontMetrics fm;

    // Document for the panel.  
    protected HexDocument document;
    
    JPanel container;
    JTextArea hexArea;
    JScrollPane scrollPanel;
    JViewport viewPort;
    AsciiArea textArea;
    OffsetPanel rowHeader;
    JPanel fillerPanel;
    JLabel currentOffset;
    boolean showCurrentOffset = true;

    /** to represent which panel has focus
     *
     */
    private Component activeArea = null;

    /** the listener list known by this HexPanel
     */
    private EventListenerList contextListenerList = new EventListenerList();

    /** Creates a new instance of HexPanel 
     */
    public HexPanel() {
        // Init() runs only after the BorderLayout is installed, because it adds the scroll pane to
        // CENTER and the offset label to SOUTH.
        super(new BorderLayout());
        Init();
    }
     
    /* recalculate the notional maxbytesPerLine and resize
     */
    private void recalcSizes(JComponent _comp) {
        // A null argument measures the scroll pane, which is what setText passes.
        if (null == _comp) _comp = scrollPanel;

        int fontHeight = getFontHeight();

        // Reset to Preferred Sizes
        hexArea.setPreferredSize(null);
        textArea.setPreferredSize(null);
        Dimension scrollPanelSize = _comp.getSize();
        Insets scrollPanelInsets = _comp.getInsets();
        scrollPanelSize.width = scrollPanelSize.width -
            (scrollPanelInsets.left + scrollPanelInsets.right);
        scrollPanelSize.height = scrollPanelSize.height -
            (scrollPanelInsets.top + scrollPanelInsets.bottom);

        // Vertical Bar doesn't display immediately so just
        // subtract it's width
        int vbarPixels = scrollPanel.getVerticalScrollBar().getSize().width;
        // The vertical bar is VERTICAL_SCROLLBAR_ALWAYS, so its width is always taken from the
        // usable width.
        scrollPanelSize.width  -= vbarPixels;
        // Assumes a non-zero font height; getFontHeight rebuilds the panel if the metrics report
        // 0.
        resizedVisibleLines = scrollPanelSize.height / fontHeight;

        int test_size = 0, last_test_size = 0;
        // reset Bytes per line
        resizedBytesPerLine = bytesPerLine;

        // Container has a 1 pixel border
        int extraPixels = 2;

        // Widens resizedBytesPerLine one byte at a time until the summed widths reach the
        // available width, then steps back one byte. The only exit is the break, so the loop
        // depends on the preferred widths growing with getBytesPerLine().
        while (true)
        {
            test_size = rowHeader.getPreferredSize().width + 
                        hexArea.getPreferredSize().width +
                        textArea.getPreferredSize().width +
                        fillerPanel.getSize().width +
                        extraPixels;

            if (test_size >= scrollPanelSize.width)
            {
                // Undo the last increment, which overflowed. getBytesPerLine() takes the max with
                // bytesPerLine, so the configured value stays the floor.
                --resizedBytesPerLine;

                // How much to adjust the sizes
                int diffHex   = 0,
                    diffAscii = 0;

                // No earlier fitting width exists when the first test already overflows, so no
                // pixels are spread.
                if (last_test_size > 0)
                {
                    // Figure out the difference between last test and this one
                    int diff = scrollPanelSize.width - last_test_size;
                    diffHex = diff/2;
                    // Spare pixels are split between the two areas, with the odd one going to the
                    // text area. For example, 600 available and 579 used gives diff 21: hex +10,
                    // ascii +11.
                    diffAscii = diff - diffHex;
                }

                // Make sure to add any pixels when getting preferred size
                Dimension hexAreaSize = hexArea.getPreferredSize();
                hexAreaSize.width += diffHex;
                // Stretch the areas to at least the viewport height so short documents still fill
                // the view.
                hexAreaSize.height = Math.max(scrollPanelSize.height, hexAreaSize.height);
                hexArea.setPreferredSize(hexAreaSize);

                Dimension textAreaSize = textArea.getPreferredSize();
                textAreaSize.width +=  diffAscii;
                textAreaSize.height = Math.max(scrollPanelSize.height, textAreaSize.height);
                textArea.setPreferredSize(textAreaSize);

                rowHeader.setSize(rowHeader.getPreferredSize());
                container.revalidate();
                break;
            }
            else
            {
                last_test_size = test_size;
            }

            ++resizedBytesPerLine;
        }
    }

    /** show a font of the Current Display mode.  It will always be COURIER.
     * @return a new font of the needed size and style.
     */
    private Font calcFont() {
        // Only the family changes; the style and size follow the panel's current font.
        Font atMoment = getFont();
        return new Font("Courier", 
           atMoment.getStyle(), atMoment.getSize());
    }

    /**
     * display where the caret is in the panel.
     */
    public void caretUpdate(CaretEvent e) {
        // The document holds two hex digits per byte, so the caret dot is a nybble offset. A dot
        // of 37 is shown as offset 18 (0x12).
        int offset = e.getDot() / 2;
        
        currentOffset.setText("Current Offset: " + offset + " (0x" 
           + Integer.toHexString(offset) + ")");
    }
    
    // HexInfo interface implementation
    /** Interface implementation.  Returns the number of bytesPerChar.
     * @return the number of bytesPerChar
     */
    public int getBytesPerChar() {
        return bytesPerChar;
    }

    /** Set the number of bytes per character.
     */
    public void setbytesPerChar(int _bytesPerChar)
    {
        bytesPerChar = _bytesPerChar;

        checkSizes();
    }

    /** interface imlementation
     */
    public int getBytesPerLine() {
        // Resizing can only widen lines beyond the configured bytesPerLine, never narrow them.
        return Math.max(bytesPerLine, resizedBytesPerLine);
    }

    /** interface imlementation
     */
    public void setBytesPerLine(int _bytesPerLine)
    {
        bytesPerLine = _bytesPerLine;
        hexArea.setPreferredSize(null);
        textArea.setPreferredSize(null);
        checkSizes();
    }

    /** interface imlementation
     */
    public int getByteOffset(int _nybbleOffset)
    {
        // Rounds a nybble offset down to the start of its character. With bytesPerChar 1, offset 5
        // gives 4.
        return  _nybbleOffset - getNybbleOffset(_nybbleOffset);
    }

    /** interface imlementation
     */
    public int getNybbleOffset(int _nybbleOffset)
    {
        // Position within a character, in nybbles. With bytesPerChar 1, 5 % 2 = 1.
        return _nybbleOffset % (bytesPerChar * 2);
    }

    /** Interface implementation
     * @return the implementation-defined name of the encoding used to display strings.
     */
    public String getDisplayCodepage() {
        return displayCodepage;
    }

    /** get the current position for the specified client area
     * (0 for the hex area, 1 for the text area)
     */
    public int getCurrentPosition(int _windowType)
    {
        int currentPosition = 0;
        switch (_windowType)
        {
            case 0:
                currentPosition = hexArea.getCaret().getDot();
                break;

            case 1:
                currentPosition = textArea.getCaret().getDot();
                break;

            // Any window type other than 0 or 1 yields position 0.
            default:
                break;
        }

        return currentPosition;
    }

    /** Toggle the focus from the Hex panel to the Text panel and back.
     * Called to achieve correct focus on startup */
    public void toggleFocus() {
        if (hexArea.hasFocus()) {
            textArea.setCaretPosition(hexArea.getCaretPosition());
            textArea.requestFocus();
        } else {
            hexArea.setCaretPosition(textArea.getCaretPosition());
            hexArea.requestFocus();
        }
        
    }

    /**
     * Interface implementation
     * @return the height in pixels of a character on the display.
     */
    public int getFontHeight() {
        // Zero metrics make Init() rebuild every component and the document before the height is
        // read again.
        if (0 == fm.getHeight())
            Init();
        return fm.getHeight();
    }

    /** Interface implementation
     * @return the width in pixels of a hex character on the display.
     */
    public int getFontWidth() {
        // The font is Courier, so the width of "0" is taken as the width of every hex digit.
        return fm.stringWidth("0");
    }

    /**
     * Interface implementation
     * @return the ascent in pixels of the display font.
     */
    public int getFontAscent() {
        return fm.getAscent();
    }
    
    /**
     * Return the Max of the Set Visible Lines or calculated Visible Lines
     * @return the number of Visible lines
     */
    public int getVisibleLines() {
        return Math.max(visibleLines, resizedVisibleLines);
    }
    
    /**
     * Return the number of lines in the document.
     * @return the number of lines in the document.
     * Interface method over the HexDocument.
     */
    public int getCurrentLines() {
        // Nybbles are halved to bytes, then divided into lines. An end offset of 33 with 8 bytes
        // per line gives 16 / 8 + 1 = 3.
        return document.getEndPosition().getOffset() / 2 / getBytesPerLine() + 1;
    }
        
    /**
     * interface for the text document model.
     * @return the text document model
     */
    public HexDocument getDocument() {
        return document;
    }
            
    /**
     * SearchableDocument interface method to obtain a document model
     * to implement for searchable behaviour.
     */
    public SearchableDocument getSearchableDocument() {
        return document;
    }
        
    /** check against the (resized) bytes per line and set the size of 
     * the GUI elements appropriately.
     * To be called whenever the bytesPerChar value is changed.
     */
    public void checkSizes() {
        // adjust preferred sizes and revalidate.  
        Dimension currentDimension = textArea.getPreferredSize();
        // Keeps the taller of the current and natural heights so heights stretched by recalcSizes
        // survive. The width stays as before unless the caller cleared the preferred size first,
        // as setBytesPerLine and setVisibleLines do.
        textArea.setPreferredSize(null);
        Dimension newDimension = textArea.getPreferredSize();
        currentDimension.height = Math.max(
           currentDimension.height, newDimension.height);
        textArea.setPreferredSize(currentDimension);

        currentDimension = hexArea.getPreferredSize();
        hexArea.setPreferredSize(null);
        newDimension = hexArea.getPreferredSize();
        currentDimension.height = Math.max(
           currentDimension.height, newDimension.height);
        hexArea.setPreferredSize(currentDimension);

        rowHeader.setSize(rowHeader.getPreferredSize());

        container.revalidate();
    }

    public void repaint() {
        super.repaint();
    }
    
    /** Set the default number of visible lines displayed on
     * a fixed height GUI (i.e. limitted vertical scrolling)
     */
    public void setVisibleLines(int _visibleLines)
    {
        visibleLines = _visibleLines;
        hexArea.setPreferredSize(null);
        textArea.setPreferredSize(null);
        checkSizes();
    }
        
    public void setText(String _str) {
        hexArea.setText(_str);
        setCaretPosition(0);
        // The caret returns to the start before the layout is recomputed for the new content.
        recalcSizes(null);
    }
    
    /** interface implementation
     */
    public int getCaretPosition()
    {
		// activeArea only ever holds hexArea or textArea, so the text area is the fallback.
		if (hexArea == activeArea) {
			return hexArea.getCaretPosition();
		} else {
			return textArea.getCaretPosition();
		}
    }

    /** interface implementation
     */
    public void setCaretPosition(int _pos)
    {
        // Must set both caret to force alignment
        hexArea.setCaretPosition(_pos);
        // Both areas take the same nybble offset so their carets stay aligned.
        hexArea.getCaret().setDot(_pos);
        textArea.setCaretPosition(_pos);
        textArea.getCaret().setDot(_pos);
    }
    
    /** interface implementation
     */
    public int getBytePosition()
    {
        int pos;
        if (hexArea == activeArea) {
            // Both areas' caret positions are in nybbles, so both are halved to bytes.
            pos = hexArea.getCaretPosition() / 2;
        } else {
            pos = textArea.getCaretPosition() / 2;
        }
        return pos;
    }

    /** interface implementation
     */
    public void setBytePosition(int _byteOffset)
    {
        // Byte offsets become nybble offsets: byte 3 is position 6 in both areas.
        hexArea.setCaretPosition(_byteOffset * 2);
        textArea.setCaretPosition(_byteOffset * 2);
    }

    /** interface implementation
     */
    public boolean hasSelection()
    {
        int diff = 0;
        JTextArea component = textArea;
        if (activeArea == hexArea)
            component = hexArea;

        int selStart = component.getSelectionStart();
        int selEnd = component.getSelectionEnd();
        diff = selEnd - selStart;

        return (diff > 0)? true : false;
    }
    
    /** interface implementation
     */
    public void setSelection(int _selStart, int _selEnd)
    {
        // Don't allow selection to be set > document length
        int docLen = this.getDocument().getLength();
        int selStart = _selStart * 2;
        // Converts a byte range to nybbles. Start 2, end 5, length 20 give hex 4..9 and text 4..8.
        int selEnd   = 1 + Math.min((_selEnd-1) * 2, docLen);
        if (activeArea == hexArea)
        {
            hexArea.setSelectionStart(selStart);
            hexArea.setSelectionEnd(selEnd);
        }
        else
        {
            textArea.setSelectionStart(selStart);
            textArea.setSelectionEnd(selEnd - 1);
        }
    }

    /** interface implementation
     */
    public boolean isHexOffsetDisplay()
    {
        return rowHeader.isHexMode();
    }
    
    /** interface implementation
     */
    public void setHexOffsetDisplay()
    {
        rowHeader.setHexMode(true);
    }

    /** interface implementation
     */
    public boolean isDecimalOffsetDisplay()
    {
        return !rowHeader.isHexMode();
    }

    /** interface implementation
     */
    public void setDecimalOffsetDisplay()
    {
        rowHeader.setHexMode(false);
    }

    /** 
     * BinaryEditor interface implementation
     */
    public byte[] getBytes() {
        int numBytes = document.getLength();
        if (0 == numBytes) return new byte[0];
        
        // Each byte is held in the document as two hex digits
        byte[] value = new byte[numBytes / 2];
        String doc = document.getText();
        for (int n = 0; n < numBytes; n += 2) {
            char hiByte = doc.charAt(n);
            char loByte = doc.charAt(n+1);

            // Two hex digits make one byte: "4f" gives (4 << 4) + 15 = 79.
            int byteValue = (Character.digit(hiByte, 16) << 4) + Character.digit(loByte, 16);
            // Character.digit returns -1 for a non-hex character; the mask keeps the value within
            // 0..255.
            byteValue &= 0xff;

            value[n/2] = (byte) byteValue;
        }

        return value;
    }
    
    /** 
     * BinaryEditor interface implementation
     */
    public void setBytes(byte[] bytes) {
        String tmpStr = convertByteArrayToString(bytes);

        setText(tmpStr);
    }

    /** 
     * Use a different codepage when setting the bytes.  
     * @param bytes byte array to set in the hex mode
     * @param codepage is not used to process the characters
     */
    public void setBytes(byte[] bytes, String codepage) {
        // The codepage is ignored, so this behaves exactly like setBytes(bytes).
        setBytes(bytes);
    }
    
    /** 
     * BinaryEditor interface implementation
     */
    public boolean isEmpty() {
        if (document.getLength() == 0) 
            return true;
        
        return false;
    }
    
    /** interface implementation
     */
    public boolean isAsciiDisplay()
    {
        return textArea.isAsciiDisplay();
    }
    
    /** interface implementation
     */
    public void setAsciiDisplay()
    {
        textArea.setAsciiDisplay();
        textArea.repaint();
    }

    /** interface implementation
     */
    public boolean isEbcdicDisplay()
    {
        return textArea.isEbcdicDisplay();
    }

    /** interface implementation
     */
    public void setEbcdicDisplay()
    {
        textArea.setEbcdicDisplay();
        textArea.repaint();
    }

    
    /**
     * want an interface implementation that allows the user to
     * toggle the status panel containing the currently selected index.
     */
    public void showOffsetDisplay(boolean _show) {
        showCurrentOffset = _show;

        // Removing first means the label is never added twice. Removing a component that is not a
        // child does nothing.
        remove(currentOffset);
        if (_show)
        {
            add(currentOffset, BorderLayout.SOUTH);
        }
    }

    /** request the focus
     */
    public void requestFocus()
    {
        // activeArea starts as hexArea in Init and focus changes only set it to one of the two
        // areas, so it is never null here.
        activeArea.requestFocus();
    }

    /** query if the editor has focus
     */
    public boolean editorHasFocus()
    {
        boolean focus = false;
        if (hexArea.hasFocus())
        {
            focus = true;
        }
        else if (textArea.hasFocus())
        {
            focus = true;
        }

        return focus;
    }


    /** command to cut the selection to the clipboard
     */
    public void cut()
    {
        // With neither area focused, cut, copy and paste do nothing.
        if (hexArea.hasFocus())
        {
            hexArea.cut();
        }
        else if (textArea.hasFocus())
        {
            textArea.cut();
        }
    }

    /** command to copy the selection to the clipboard
     */
    public void copy()
    {
        if (hexArea.hasFocus())
        {
            hexArea.copy();
        }
        else if (textArea.hasFocus())
        {
            textArea.copy();
        }
    }

    /** command to paste the selection from the clipboard on top 
     * of any selected bytes
     */
    public void paste()
    {
        if (hexArea.hasFocus())
        {
            hexArea.paste();
        }
        else if (textArea.hasFocus())
        {
            textArea.paste();
        }
    }

    /** add a listener interested in when Hex Panel client asks for a
     * context popup menu.
     * @param _listener is the interested party.
     */
    public void addContextRequestListener(ContextRequestListener _listener)
    {
        // Listeners are keyed by their runtime class, so removal must pass the same instance.
        // Dispatch scans every entry by type, not by key.
        contextListenerList.add((Class) _listener.getClass(), _listener);
    }

    /** remove a listener interested in when Hex Panel client asks for a
     * context popup menu.
     */
    public void removeContextRequestListener(ContextRequestListener _listener)
    {
        contextListenerList.remove((Class) _listener.getClass(), _listener);
    }

    private static final char hexDigit[] = {
          '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'
       };

    private String convertByteArrayToString( byte[] value ) {
      int len = value.length;
      StringBuffer buf = new StringBuffer(len*2);
      for( int i=0; i<len; i++){
        // The mask stops bytes of 0x80 and above from indexing with a negative value: (byte)0xAB
        // becomes 171, written as "ab".
        int bt = value[i]&0xff;
        buf.append(hexDigit[bt>>>4]);
        buf.append(hexDigit[bt&0xf]);
      }
      return buf.toString();
    }



    /** make this a private class
     */
    private class ChildFocusListener
    implements FocusListener, Serializable
    {
        public void focusGained(FocusEvent e) {
            Component selected = e.getComponent();
            // Focus on any other component leaves activeArea unchanged.
            if (   (selected == hexArea)
                || (selected == textArea) )
            {
                activeArea = e.getComponent();
            }
        }

        public void focusLost(FocusEvent e) {
        }
    }

    private class ChildMouseListener
    extends MouseAdapter
    implements Serializable
    {
        public void mouseClicked(MouseEvent e)
        {
            // cheap way to eliminate other than right clicks.
            if (0 == (e.getModifiers() & InputEvent.BUTTON3_MASK))
                return;

            // ignore if no listeners
            if (0 == contextListenerList.getListenerCount())
            {
                return;
            }

            // get the component that was clicked on
            Component component = e.getComponent();
            // Maps the click into this HexPanel's coordinates. A component at screen (110,50), the
            // panel at (100,40) and a click at (5,7) give (15,17).
            Point componentPoint = component.getLocationOnScreen();
            Point viewPoint      = getLocationOnScreen();

            // move the point to the top left of the viewing frame
            viewPoint.x = componentPoint.x - viewPoint.x + e.getPoint().x;
            viewPoint.y = componentPoint.y - viewPoint.y + e.getPoint().y;

            // 0: offset panel, 1: hex area, 2: text area
            int area;
            if (component instanceof OffsetPanel)
            {
                area = 0;
            }
            else if (component instanceof HexArea)
            {
                area = 1;
            }
            else
            {
                // Any other component that reports a click counts as the text area.
                area = 2;
            }

            ContextRequestEvent event = new ContextRequestEvent(
               HexPanel.this,
               area,
               viewPoint
            );

            // notify each content request listener of the fire.
            Object[] listeners = contextListenerList.getListenerList();
            // The list alternates class keys and listeners, so only entries of the listener type
            // are called.
            for (int i = 0; i < listeners.length; i++)
            {
                if (listeners[i] instanceof ContextRequestListener)
                {
                    ((ContextRequestListener)listeners[i]).contextRequest(event);
                }
            }
        }

    }

    /** sets up the elements of the GUI
     */
    private void Init() {
        // Init can run again from getFontHeight; clearing the children first stops components from
        // stacking.
        removeAll();

        displayFont = calcFont();
        fm = getFontMetrics(displayFont);
        
        // Create the document.
        document = new HexDocument(this);
        
        // need a special container to control the placement of the HexPanel elements.
        container = new ScrollablePanel(new BorderLayout(), this, document);
        
        // Create a listener to listen for focus of hex or text panels
        ChildFocusListener focusListener = new ChildFocusListener();

        // create the hex component
        hexArea = new HexArea(document, this);
        // Start with the hex area active so focus and caret queries have a target before any focus
        // event.
        activeArea = hexArea;

        Caret _hexCaret = new HexCaret(document, this);
		// Keep the blink rate of the default caret before replacing it.
		int blinkRate = hexArea.getCaret().getBlinkRate();
        _hexCaret.setBlinkRate(blinkRate);
        hexArea.setCaret(_hexCaret);
        
        hexArea.setFont(displayFont);
        // A HexUI is needed to enforce the bytesPerLine property.
        hexArea.setUI(new HexUI(this));
        hexArea.addCaretListener(this);
        hexArea.addFocusListener(focusListener);
        
        container.add(hexArea, BorderLayout.WEST);
        
        // We add a filler to place between the Hex window and the Text window.
        fillerPanel = new JPanel();
        fillerPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        container.add(fillerPanel, BorderLayout.CENTER);

        // We put the container in a scrollpane to allow vertical scrolling
        scrollPanel = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // create the text component
        textArea = new AsciiArea(document, this);
        
        Caret _textCaret = new AsciiCaret(document, this);
        blinkRate = textArea.getCaret().getBlinkRate();
		_textCaret.setBlinkRate(blinkRate);
        textArea.setCaret(_textCaret);
       
        textArea.setFont(displayFont);
        // An AsciiUI is needed to enforce the bytesPerLine property.
        textArea.setUI(new AsciiUI(this));
        textArea.addCaretListener(this);
        textArea.addFocusListener(focusListener);
    
        JPanel textAreaPanel = new JPanel();
        textAreaPanel.add(textArea, BorderLayout.CENTER);
        // A component has a single parent, so adding textArea here takes it out of textAreaPanel.
        container.add(textArea, BorderLayout.EAST);
        
        container.setBorder(BorderFactory.createLineBorder(Color.black));
        
        // let the row header view be the rowHeader
        rowHeader = new OffsetPanel(this);
        rowHeader.setFont(displayFont);
        scrollPanel.setRowHeaderView(rowHeader);

        // Add the container to the scrollPanel.
        scrollPanel.setViewportView(container);
        add(scrollPanel, BorderLayout.CENTER);
        
        currentOffset = new JLabel("Current Offset: 0 (0x00)");
        currentOffset.setFont(displayFont);
        currentOffset.setForeground(Color.black);
        if (showCurrentOffset)
        {
            add(currentOffset, BorderLayout.SOUTH);
        }

        ChildMouseListener cml = new ChildMouseListener();
        hexArea.addMouseListener(cml);
        textArea.addMouseListener(cml);
        rowHeader.addMouseListener(cml);

        // Line width and visible lines are recomputed from the scroll pane's own size on every
        // resize.
        scrollPanel.addComponentListener( new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                JComponent source = (JComponent) e.getComponent();
                recalcSizes(source);
            }
        });
    }

   
}
