/*
 * Holds a byte buffer as a Swing Document of lowercase hex digits, two characters per byte, so
 * text components can show and edit it. insertString and remove change a StringBuffer, then notify
 * the DocumentListeners, with an AsciiCaret listener held back until the others have run, and ask
 * the HexInfo to repaint. The document has one root element with one leaf spanning all the text,
 * and its events report no element change. A reader/writer lock built on the object's monitor
 * guards rendering, and find searches only on byte boundaries. Insert or overstrike mode decides
 * whether typed digits push existing ones along or replace them.
 */
package com.bea.wlxt.HexPanel;

import java.io.Serializable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;

public class HexDocument implements SearchableDocument,Serializable {
    /**
     * The HexInfo is used for two jobs: turning a character offset into the byte offset reported
     * in insert events, and repainting after each change.
     */
    public HexDocument(HexInfo hexinfo) {
        this.hexinfo = hexinfo;
    }

    /**
     * Returns a fresh one-element array on each call, so a caller may change the array without
     * affecting the document.
     */
    public Element[] getRootElements() {
        Element el[] = new Element[1];
        el[0] = root;
        return el;
    }

    public Element getDefaultRootElement() {
        return root;
    }

    public void addDocumentListener(DocumentListener listener) {
        listenerList.add(DocumentListener.class, listener);
    }

    public void removeDocumentListener(DocumentListener listener) {
        listenerList.remove(DocumentListener.class, listener);
    }

    /**
     * Undoable edit listeners are accepted but not stored, and this document sends no undo events.
     */
    public void addUndoableEditListener(UndoableEditListener listener) {
    }

    public void removeUndoableEditListener(UndoableEditListener listener) {
    }

    /**
     * Length counts hex characters, not bytes: a 3-byte buffer has length 6.
     */
    public int getLength() {
        return data.length();
    }

    public void insertString(int offset, String text, AttributeSet attributes) throws
        BadLocationException {

        // Only characters in validHex pass, so an uppercase digit or a space anywhere makes the
        // whole insert a no-op with a console message; an empty string passes.
        if (!validHexString(text)){
        	System.out.println( "HexDocument::insertString: Invalid hex string ["+text+"]" );
            return;
        }

        StringBuffer sb = new StringBuffer(text);

        // we allow for odd numbers in insert, but not overstrike
        if(!insertMode && offset != data.length()){
            // Overstrike: delete as many existing characters as are being typed, but no further
            // than the end; e.g. length 10, offset 8, text "abcd" gives y = min(10, 12) = 10,
            // deletes 8..10, and the insert then grows the data to 12.
            int y = data.length();
            int z = sb.length()+offset;
            if (z < y)
                y = z;

            // overstrike mode, delete length of text
            data.delete(offset , y);
        }else{
        	// Insert mode, or typing at the very end: an odd-length string at an even offset is
        	// padded with '0' to whole bytes ("a" becomes "a0"), while at an odd offset, the low
        	// digit of a byte, as many characters as the text holds are deleted first so the text
        	// lands over them.
        	if(sb.length()%CHARACTER_SIZE != 0)
        	{
        		if(offset%CHARACTER_SIZE != 0)
        		{
        			data.delete(offset,offset+sb.length());
        		}
        		else
        		{
        			while(sb.length()%CHARACTER_SIZE != 0)
        			{
        				sb.append('0'); // pad with zeroes
        			}
        		}
        	}
        }


        data.insert(offset, sb.toString());

        // The event offset is converted to a byte offset by HexInfo, while the length below is
        // derived from the character count.
        int byteOff = hexinfo.getByteOffset(offset);
        // Always even and at least 2: a length of 1 or 2 gives 2, 3 gives 2, and 4 gives 4.
        int len = Math.max(2, sb.length() & (~1)); // make into an even number of bytes

        // The event is typed CHANGE but is delivered through insertUpdate.
        DocumentEvent dEvent = new HexDocumentEvent(byteOff, len, DocumentEvent.EventType.CHANGE);
        this.fireInsertUpdate(dEvent);
        hexinfo.repaint();
    }

    /**
     * Walks the listener list from the end, so later-added listeners are called first; an
     * AsciiCaret listener is held aside during the loop and only called once the loop has
     * finished.
     */
    void fireInsertUpdate(DocumentEvent dEvent) {

        DocumentListener cListener = null;
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DocumentListener.class) {
                if (listeners[i + 1] instanceof AsciiCaret) {
                    cListener = (DocumentListener) listeners[i + 1];
                } else {
                    ( (DocumentListener) listeners[i + 1]).insertUpdate(dEvent);
                }
            }
        }
        if (cListener != null) {
            cListener.insertUpdate(dEvent);
        }

    }

    /**
     * A non-positive length does nothing; otherwise the first and last removed offsets must both
     * lie in 0..getLength(), or BadLocationException is thrown before anything changes. The REMOVE
     * event carries the character offset and length as given.
     */
    public void remove(int offset, int length) throws BadLocationException {
        if (length <= 0) {
            return;
        }
        int startOff = offset;
        int endOff = offset + length - 1;
        this.validateOffset(startOff);
        this.validateOffset(endOff);
        data.delete(offset, offset + length);

        DocumentEvent dEvent = new HexDocumentEvent(offset, length, DocumentEvent.EventType.REMOVE);
        this.fireRemoveUpdate(dEvent);
        hexinfo.repaint();
    }

    void fireRemoveUpdate(DocumentEvent dEvent) {

        DocumentListener cListener = null;
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DocumentListener.class) {
                if (listeners[i + 1] instanceof AsciiCaret) {
                    cListener = (DocumentListener) listeners[i + 1];
                } else {
                    ( (DocumentListener) listeners[i + 1]).removeUpdate(dEvent);
                }
            }
        }
        if (cListener != null) {
            cListener.removeUpdate(dEvent);
        }

    }

    public String getText() {
        return data.toString();
    }

    /**
     * Both ends are checked before copying; e.g. with length 6, getText(2, 4) returns characters 2
     * through 5.
     */
    public String getText(int offset, int len) throws BadLocationException {
        int startOff = offset;
        int endOff = offset + len - 1;
        this.validateOffset(startOff);
        this.validateOffset(endOff);
        return data.substring(startOff, endOff + 1);
    }

    /**
     * Fills the Segment with a new array holding only the requested characters, so its offset is
     * set to 0 and the document's own buffer is not handed out.
     */
    public void getText(int offset, int len, Segment segment) throws
        BadLocationException {
        int startOff = offset;
        int endOff = offset + len - 1;
        this.validateOffset(startOff);
        this.validateOffset(endOff);
        segment.array = data.substring(startOff, endOff + 1).toCharArray();
        segment.offset = 0;
        segment.count = len;
    }

    /**
     * Positions keep the offset they were created with and are not shifted by later inserts or
     * removals; the end position is the length at the moment of the call.
     */
    public Position getStartPosition() {
        return new HexDocumentPosition(0);
    }

    public Position getEndPosition() {
        return new HexDocumentPosition(data.length());
    }

    public Position createPosition(int offs) throws BadLocationException {
        this.validateOffset(offs);
        return new HexDocumentPosition(offs);
    }

    /**
     * No document properties are kept: getProperty returns null for every key and putProperty
     * discards the value.
     */
    public Object getProperty(Object key) {
        return null;
    }

    public void putProperty(Object key, Object value) {
    }

    /**
     * Runs r under a read lock; the finally block releases it even if r throws.
     */
    public void render(Runnable r) {
        try {
            readLock();
            r.run();
        } finally {
            readUnlock();
        }

    }

    /**
     * Blocks while another thread holds the write lock; the writing thread itself may read without
     * being counted, matching readUnlock skipping the decrement for it. If interrupted while
     * waiting, it retries the lock and then restores the interrupt flag, so the caller still holds
     * the lock on return.
     */
    public final synchronized void readLock() {
        try {
            while (currWriter != null) {
                if (currWriter == Thread.currentThread()) {
                    /* writer has read lock */
                    return;
                } else {
                    wait(); // wait until no current writer
                }
            }
            numReaders++;
        } catch (InterruptedException e) {
            readLock();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Releases one read; notify wakes a single thread waiting on this monitor, such as a writer
     * waiting for the reader count to reach zero.
     */
    public final synchronized void readUnlock() {
        if (currWriter == Thread.currentThread()) {
            /* writer may also read */
            return;
        }
        if (numReaders <= 0) {
            System.out.println("INTERNAL ERROR: Number of readers is negative");
        }
        numReaders--;
        notify(); // notify a writer waiting for readers
    }

    /**
     * Waits until there are no readers and no writer, then records the current thread as writer. A
     * thread that already holds the write lock, such as one mutating from inside a listener
     * notification, gets IllegalStateException instead of waiting on itself. Interrupts are
     * handled as in readLock.
     */
    public final synchronized void writeLock() {
        try {
            while (numReaders > 0 || currWriter != null) {
                if (Thread.currentThread() == currWriter) {
                    throw new IllegalStateException(
                        "Attempt to mutate in notification");
                }
                wait();
            }
            currWriter = Thread.currentThread();
        } catch (InterruptedException e) {
            writeLock();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Clears the writer and wakes one waiting thread.
     */
    protected final synchronized void writeUnlock() {
        currWriter = null;
        notify(); // notify any waiting readers or writers
    }

    public boolean isInsertMode() {
        return insertMode;
    }

    public boolean isOverwriteMode() {
        return (!insertMode);
    }

    /**
     * Offsets from 0 up to and including getLength() pass, so an offset at the end of the text is
     * accepted.
     */
    private void validateOffset(int offset) throws BadLocationException {
        if (offset >= 0 && offset <= data.length()) {
            return;
        } else {
            throw new BadLocationException("ERROR: Invalid offset " + offset +
                                           " Valid range 0-" + data.length(),
                                           offset);
        }
    }

    /**
     * Returns true for an empty string, since no character fails the check.
     */
    private boolean validHexString(String str){
        boolean b = true;
        for(int i=0;i<str.length();i++){
            if (!validHexChar(str.charAt(i))){
                b = false;
                break;
            }
        }
        return b;
    }

    private boolean validHexChar(char c){
        return validHex.indexOf(c)>=0;
    }

    class HexDocumentPosition implements Position,Serializable {
        public HexDocumentPosition(int offset) {
            this.offset = offset;
        }

        public int getOffset() {
            return this.offset;
        }

        int offset;
    }

    /**
     * The document's one branch element: it reports a single child, the leaf, for any index or
     * offset, and spans 0 to the current length.
     */
    class HexRootElement implements Element,Serializable {
        public HexRootElement() {
            leaf = new HexElement(this);
        }

        public AttributeSet getAttributes() {
            return SimpleAttributeSet.EMPTY;
        }

        public Document getDocument() {
            return HexDocument.this;
        }

        public Element getElement(int index) {
            return leaf;
        }

        public int getElementCount() {
            return 1;
        }

        public int getElementIndex(int offset) {
            // the single leaf is always at index 0
            return 0;
        }

        public int getEndOffset() {
            return HexDocument.this.getLength();
        }

        public int getStartOffset() {
            return 0;
        }

        public String getName() {
            return "HexRootElement";
        }

        public Element getParentElement() {
            return null;
        }

        public boolean isLeaf() {
            return false;
        }

        private HexElement leaf;
    }

    /**
     * The single leaf spans the whole text; getElement returns the leaf itself and its parent is
     * the root.
     */
    class HexElement implements Element,Serializable {
        public HexElement(HexRootElement parent) {
            this.parent = parent;
        }

        public AttributeSet getAttributes() {
            return SimpleAttributeSet.EMPTY;
        }

        public Document getDocument() {
            return HexDocument.this;
        }

        public Element getElement(int index) {
            return this;
        }

        public int getElementCount() {
            return 0;
        }

        public int getElementIndex(int offset) {
            return 0;
        }

        public int getEndOffset() {
            return HexDocument.this.getLength();
        }

        public int getStartOffset() {
            return 0;
        }

        public String getName() {
            return "HexElement";
        }

        public Element getParentElement() {
            return parent;
        }

        public boolean isLeaf() {
            return true;
        }

        HexRootElement parent;
    }

    /**
     * Every event returns the same shared HexElementChange, since the root and leaf are fixed for
     * the document's life.
     */
    class HexDocumentEvent implements DocumentEvent,Serializable {
        public HexDocumentEvent(int offset, int length, EventType type) {
            this.offset = offset;
            this.length = length;
            this.type = type;
        }

        public ElementChange getChange(Element elem) {
            return HexDocument.this.noElementChange;
        }

        public Document getDocument() {
            return HexDocument.this;
        }

        public int getLength() {
            return this.length;
        }

        public int getOffset() {
            return this.offset;
        }

        public EventType getType() {
            return this.type;
        }

        int offset;
        int length;
        EventType type;
    }

    /**
     * Reports an unchanged structure: no children added or removed, index 0, and the leaf as the
     * element concerned.
     */
    class HexElementChange implements DocumentEvent.ElementChange,Serializable {
        private Element[] emptyElements = new Element[0];

        public HexElementChange() {
        }

        public Element[] getChildrenRemoved() {
            return emptyElements;
        }

        public Element[] getChildrenAdded() {
            return emptyElements;
        }

        public Element getElement() {
            return HexDocument.this.root.getElement(0);
        }

        public int getIndex() {
            return 0;
        }

    }

    /**
     * Lowercase only, so insertString rejects uppercase hex digits.
     */
    private static final String validHex =  "0123456789abcdef";

    /**
     * The document content: hex digit characters, two per byte.
     */
    private StringBuffer data = new StringBuffer();
    private HexRootElement root = new HexRootElement();
    private HexElementChange noElementChange = new HexElementChange();

    /**
     * False by default, so a new document starts in overstrike mode.
     */
    private boolean insertMode = false;

    private static final int CHARACTER_SIZE = 2;
    private HexInfo hexinfo;

    /**
     * Transient, so after deserialization the lock starts with no readers and no writer rather
     * than restoring a thread reference.
     */
    private transient int numReaders;
    private transient Thread currWriter;
    private EventListenerList listenerList = new EventListenerList();

    /**
     * public API
     * @param str The text to search for.
     * @param pos The position to begin search at in characters.
     * @param forward Search foward if true, backward if false.
     * @return The position  where the text was found or -1 if not found.
     */
     public int find(String str, int pos, boolean forward){
         // Offsets are character offsets, but a match starts only on a byte boundary: "ab" in
         // "0abcab" returns 4, not 1.
         int retPos = -1;

         // A start outside 0..length-1 finds nothing; str must hold at least one character, since
         // its first character is compared before anything else.
         if(pos < 0 || pos >= data.length()){
             return -1;
         }

         if (forward) {
             for (int i = pos + (pos % CHARACTER_SIZE); i < data.length(); i += CHARACTER_SIZE)
             {
                   // An odd start is rounded up to the next byte: pos 3 starts the scan at 4, then
                   // 6, 8 and so on.
                   if (data.charAt(i) == str.charAt(0))
                   {
                          // A candidate is only compared when all of str fits before the end of
                          // the data.
                          int finishpos = str.length() + i;
                          if (finishpos <= data.length()) {
                              String candidatestr = data.substring(i, finishpos);
                              if (candidatestr.equals(str)) {
                                  return i;
                              }
                          }
                   }
             }
         }
         else
         {
             // A backward search includes the byte at pos itself, and a match must still fit
             // entirely before the end.
             for (int i = pos - (pos % CHARACTER_SIZE); i >= 0; i -= CHARACTER_SIZE)
             {
                   // The scan starts at pos rounded down to its byte, e.g. pos 5 tries 4, then 2,
                   // then 0.
                   if (data.charAt(i) == str.charAt(0))
                   {
                          int finishpos = str.length() + i;
                          if (finishpos <= data.length()) {
                              String candidatestr = data.substring(i, finishpos);
                              if (candidatestr.equals(str)) {
                                  return i;
                              }
                          }
                   }
             }
        }
        return retPos;
    }

    public void setInsertMode() {
        insertMode = true;
    }

    public void setOverstrikeMode() {
        insertMode = false;
    }

    public void toggleInsertMode() {
        if (insertMode) {
            setOverstrikeMode();
        } else {
            setInsertMode();
        }
    }

    /**
     * Moves the caret by diff whole bytes of two characters each: from 6, forward with diff 3
     * gives 12, backward gives 0. The result is not clamped, so callers must keep it within the
     * document.
     */
    public int calculateCaretPosition(int origCaretPos, boolean forward, int diff){
        int newCaretPos;
        if (forward)
        {
            newCaretPos = origCaretPos+(CHARACTER_SIZE*diff);
        }
        else
        {
            newCaretPos = origCaretPos-(CHARACTER_SIZE*diff);
        }
        return newCaretPos;
    }
}
