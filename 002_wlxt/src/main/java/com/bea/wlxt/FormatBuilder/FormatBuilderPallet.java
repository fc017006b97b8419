/*
 * Swing dialog that shows an editable MFL palette as a tree. createTree parses the user palette
 * file with MFLParser, falling back to the bundled classpath copy, and hands the resulting MFLRoot
 * to a JTree that setUpTree configures. The edit actions share one pattern: check that a tree
 * exists, a node is selected and no reference ancestor is above it; change the model; validate the
 * message format against the root's version; undo the change if validation fails; otherwise reload
 * the expanded nodes and reselect. The dialog's size and position are read from and written to the
 * builder's shared Properties, and open saves the current palette before loading another.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLException;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;
import com.bea.wlxt.mfl.MFLVersion;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.xml.sax.InputSource;

/**
 * Dialog that shows the MFL palette as a tree. It loads PALLET_USER_FILE when it exists and is
 * readable, otherwise the bundled default, and keeps its size and position in the builder's shared
 * Properties.
 */
public class FormatBuilderPallet extends JDialog
{
    /**
     * Keys under which the palette's geometry is stored in the shared Properties;
     * setInitialLocation reads them and saveLocationAndSize writes them.
     */
    public static final String PALLET_WIDTH_PROPERTY = "PALLET.WIDTH";
    public static final String PALLET_HEIGHT_PROPERTY = "PALLET.HEIGHT";
    public static final String PALLET_X_LOCATION_PROPERTY = "PALLET.X.LOCATION";
    public static final String PALLET_Y_LOCATION_PROPERTY = "PALLET.Y.LOCATION";
    /**
     * Kept as strings because they serve as Properties defaults and are parsed with Integer.decode
     * like the stored values.
     */
    public static final String PALLET_DEFAULT_WIDTH = "150";
    public static final String PALLET_DEFAULT_HEIGHT = "600";
    /**
     * Classpath resource path, read through the class loader by loadDefaultPaletteFile.
     */
    public static final String PALLET_DEFAULT_FILE = "com/bea/wlxt/text_files/palette.mfl";
    /**
     * Relative path, so java.io.File resolves it against the process working directory; saveTree
     * writes here and createTree reads from here at startup.
     */
    public static final String PALLET_USER_FILE = "di/palette.mfl";

    private FormatBuilder formatBuilder = null;
    private JTree tree = null;
    /**
     * Root of the tree being edited; after createTree it is the same object as mfl, or null if
     * neither load produced one.
     */
    private MFLRoot root = null;
    /**
     * Last remembered position and size, used by resetLocation; null until setInitialLocation or
     * saveLocation has run.
     */
    private Point location = null;
    private Dimension currentSize = null;
    private Properties properties = null;
    private JScrollPane treeView = null;
    private PalletMenuBar palletMenu = null;
    private JFileChooser chooser = null;
    /**
     * Parse result of the latest load; createTree clears it first so a failed load cannot leave an
     * older palette in place.
     */
    private MFLRoot mfl = null;
    private MFLParser mflParser = null;

    public FormatBuilderPallet(FormatBuilder frame)
    {
        // The builder's JFrame owns the dialog.
        super(frame.getJFrame(),"Palette");
        formatBuilder = frame;
        properties = formatBuilder.getProperties();
        palletMenu = new PalletMenuBar(this);
        palletMenu.setUpMenuBar();
        this.setJMenuBar(palletMenu);
        // The scroll pane must exist before createTree, which places the new JTree into its
        // viewport.
        treeView = new JScrollPane();
        this.getContentPane().add(treeView,BorderLayout.CENTER);
        // Loads the user palette at startup; a missing or broken file falls back to the bundled
        // default inside createTree.
        createTree(new File(PALLET_USER_FILE));
        // The chooser used by open starts in the builder's current directory and offers an MFL
        // filter.
        chooser = new JFileChooser(formatBuilder.getCurrentPath());
        chooser.addChoosableFileFilter(new ExtensionFileFilter("mfl","MFL Files (*.mfl)"));

        //
        // Add an inner class to handle the closing of the palette
        //
        this.addWindowListener(new WindowAdapter() {
            // Closing the window does not hide it here; it calls the main menu bar's
            // clickShowPallet, so the dialog is shown and hidden through that one menu action.
            public void windowClosing(WindowEvent windowclosing) {
                FormatBuilderMenuBar menubar = formatBuilder.getMenuBar();
                if (menubar != null)
                    menubar.clickShowPallet();
            }
        });
    }

    /**
     * Builds the tree from fl, or from the bundled default when fl is missing, unreadable or fails
     * to parse. If no palette results, root is null and the viewport keeps whatever it showed
     * before.
     */
    private void createTree(File fl)
    {
        mfl  = null;
        // Create the parser
        mflParser = new MFLParser();
        // A missing or unreadable file falls back to the bundled default. Its directory is
        // created first so saveTree can write the file later.
        if (!fl.exists() || !fl.canRead())
        {
            // Creates the parent directory of PALLET_USER_FILE.
            File df = new File(fl.getParent());
            if (!df.exists())
                df.mkdirs();
            loadDefaultPaletteFile();
        }
        else
        {
            try
            {
                FileInputStream is = new FileInputStream(fl);
                try
                {
                    // The stream is closed in the finally block whether or not parsing throws.
                    mfl = mflParser.parseMFL(new InputSource(is));
                }
                finally
                {
                    is.close();
                }
            }
            //
            // If we had problems loading the user version load the default version
            //
            catch (Exception exc)
            {
                 // The default is loaded first and then message 392 is shown. Stack traces print
                 // only when the print.StackTrace system property is set, whatever its value.
                 loadDefaultPaletteFile();
                 formatBuilder.showMessageDialog(this, "392");
                 if (System.getProperty("print.StackTrace") != null)
                     exc.printStackTrace();
            }
        }
        root = mfl;
        //
        // Create a tree that allows one selection at a time.
        //
        if (root != null)
        {
            // The second argument makes the tree use getAllowsChildren to decide whether a node is
            // a leaf, so an empty group can still show as expandable.
            tree = new JTree(root,true);
            setUpTree();
            treeView.setViewportView(tree);
        }
    }

    /**
     * Reads PALLET_DEFAULT_FILE from the classpath into mfl. MFLException is reported under
     * message 258 and any other exception under 259; in both cases mfl is not set here.
     */
    private void loadDefaultPaletteFile()
    {
        try
        {
            InputStream is = ((Object)(this)).getClass().getClassLoader().getResourceAsStream(PALLET_DEFAULT_FILE);
            mfl = MFLParser.parse(new InputSource(is),"");
            is.close();
        }
        catch (MFLException mfe)
        {
             formatBuilder.showMessageDialog(this, "258", PALLET_DEFAULT_FILE + ".\n" + mfe.getMessage());
        }
        catch (Exception ex)
        {
             formatBuilder.showMessageDialog(this, "259", PALLET_DEFAULT_FILE + "." + ex.toString());
        }
    }

    /**
     * Applies the tree settings: single selection, no in-place editing, hidden root, custom
     * renderer and expand icons, the mouse listener, drag and drop, and an expanded message
     * format.
     */
    private void setUpTree()
    {
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setEditable(false);
        //
        // Don't allow the root to be visible
        //
        tree.setRootVisible(false);
        tree.putClientProperty("JTree.lineStyle","Angled");

        //
        // Render the TreeNode with the correct icon.
        //
        FormatBuilderCellRenderer renderer = new FormatBuilderCellRenderer();
        tree.setCellRenderer(renderer);

        // Custom plus and minus icons are set only when the look and feel's tree UI is a
        // BasicTreeUI; other UIs keep their own icons.
        TreeUI treeUI = tree.getUI();
        if (treeUI instanceof BasicTreeUI)
        {
            ((BasicTreeUI)treeUI).setExpandedIcon(new ImageIcon(((Object)(this)).getClass().getResource("minus.gif")));
            ((BasicTreeUI)treeUI).setCollapsedIcon(new ImageIcon(((Object)(this)).getClass().getResource("plus.gif")));
        }

        //
        // Add the Mouse Listener
        //
        PalletMouseListener mouseListener = new PalletMouseListener(this);
        tree.addMouseListener(mouseListener);

        //
        // Add the DragAndDrop Listeners
        //
        new FormatBuilderDragSource(tree);
        // The drag source and drop target are built for this tree, and no reference to either is
        // kept here.
        new FormatBuilderDropTarget(tree, formatBuilder.getMessageCatalog());

        //
        // Expand
        //
        TreeNode[] nodes = ((DefaultTreeModel)tree.getModel()).getPathToRoot(root.getMessageFormat());
        // Because the root is hidden, the message format node is expanded so its children are
        // visible when the palette opens.
        TreePath path = new TreePath(nodes);
        tree.expandPath(path);
    }

    /**
     * Writes the current tree model's root as XML to PALLET_USER_FILE, creating the parent
     * directory when the file is missing or not writable. Any failure is reported under message
     * 260 together with the file's URL.
     */
    public void saveTree()
    {
        String userfile = null;
        File fl = new File(PALLET_USER_FILE);
        if (!fl.exists() || !fl.canWrite())
        {
            File df = new File(fl.getParent());
            if (!df.exists())
                df.mkdirs();
        }
        try
        {
            userfile = fl.toURL().toString();
            FileOutputStream os = new FileOutputStream(fl);
            // The writer flushes automatically; the finally block closes the underlying stream
            // even if toXML throws.
            PrintWriter pw = new PrintWriter(os, true);
            MFLRoot rt = (MFLRoot)tree.getModel().getRoot();
            // The encoding is set on the root field, while the XML comes from the model root rt;
            // after createTree both are the same object.
            root.setEncoding("UTF-8");
            try
            {
                rt.toXML(rt.getVersion(),pw,0,4);
            }
            finally
            {
                os.close();
            }
        }
        catch (Exception exc)
        {
            formatBuilder.showMessageDialog(this, "260", userfile + ".\n" + exc.getMessage());
        }
    }

    //
    // Take the frame's current position and the properties passed in
    // to this class and set the pallet accordingly.
    //
    public void setInitialLocation()
    {
        //
        // Get the old size or the default.
        //
        int w = Integer.decode(properties.getProperty(PALLET_WIDTH_PROPERTY,PALLET_DEFAULT_WIDTH)).intValue();
        // Integer.decode also accepts hexadecimal with 0x or # and octal with a leading 0, so a
        // stored "010" becomes 8. A value that cannot be parsed throws NumberFormatException.
        int h = Integer.decode(properties.getProperty(PALLET_HEIGHT_PROPERTY,PALLET_DEFAULT_HEIGHT)).intValue();
        currentSize = new Dimension(w,h);
        this.setSize(new Double(currentSize.getWidth()).intValue(),new Double(currentSize.getHeight()).intValue());
        //
        // Get the current location of the parent frame.
        //
        Point parentFrameLocation = formatBuilder.getJFrame().getLocation();
        Dimension parentFrameSize = formatBuilder.getJFrame().getSize();
        Dimension screensize = this.getToolkit().getScreenSize();
        // The default x places the palette right next to the parent frame's right edge, and it is
        // shifted left when it would run off the screen. Example: parent x 100, width 800, palette
        // 150, screen 1024 gives xpos 900, end 1050, diff -26, so xpos becomes 874.
        int xpos = parentFrameLocation.x + new Double(parentFrameSize.getWidth()).intValue();
        int parentPlusCurrentX = xpos + new Double(currentSize.getWidth()).intValue();
        int screenWidth = new Double(screensize.getWidth()).intValue();
        int diff = screenWidth - parentPlusCurrentX;
        if (diff < 0)
            xpos = xpos + diff;
        String xdef = new Integer(xpos).toString();
        String ydef = new Integer(parentFrameLocation.y).toString();
        //
        // Get the old location or the default.
        //
        int x = Integer.decode(properties.getProperty(PALLET_X_LOCATION_PROPERTY,xdef)).intValue();
        int y = Integer.decode(properties.getProperty(PALLET_Y_LOCATION_PROPERTY,ydef)).intValue();
        location = new Point(x, y);
        this.setLocation(location.x,location.y);
    }

    //
    // Save the current frame location
    //
    public void saveLocation()
    {
        // Keeps the geometry in memory only, for resetLocation; the Properties stay unchanged.
        location = this.getLocation();
        currentSize = this.getSize();
    }

    //
    // Reset the frame to the last saved location
    //
    public void resetLocation()
    {
        // Requires location and currentSize to be set by setInitialLocation or saveLocation first.
        this.setLocation(location.x,location.y);
        this.setSize(new Double(currentSize.getWidth()).intValue(),new Double(currentSize.getHeight()).intValue());
    }

    //
    // Save the current frame size and location
    //
    public void saveLocationAndSize()
    {
        // Besides the in-memory copy, writes all four geometry keys as decimal strings so
        // setInitialLocation can restore them.
        location = this.getLocation();
        currentSize = this.getSize();
        properties.setProperty(PALLET_WIDTH_PROPERTY,new Integer(currentSize.width).toString());
        properties.setProperty(PALLET_HEIGHT_PROPERTY,new Integer(currentSize.height).toString());
        properties.setProperty(PALLET_X_LOCATION_PROPERTY,new Integer(location.x).toString());
        properties.setProperty(PALLET_Y_LOCATION_PROPERTY,new Integer(location.y).toString());
    }

    public FormatBuilder getFormatBuilder()
    {
        return formatBuilder;
    }

    public JTree getJTree() {
        return tree;
    }

    /**
     * Deletes the selected node after the user confirms. The node is refused if an ancestor is a
     * reference, if it has no parent, or if it is an MFL root. If the whole message format then
     * fails validation, the node goes back to its old index.
     */
    public void deleteNode()
    {
        if (tree == null)
        {
            formatBuilder.showMessageDialog(tree, "261");
            return;
        }
        //
        // Check if we have selected anything.
        //
        MFLChildNode noderemove = (MFLChildNode)tree.getLastSelectedPathComponent();
        if (noderemove == null)
        {
            formatBuilder.showMessageDialog(tree, "262");
            return;
        }

        if (AncesterIsAReference(noderemove))
        {
            formatBuilder.showMessageDialog(tree, "263");
            return;
        }

        //
        // Check if this node doesn't have a parent.
        //
        MFLChildNode parent = (MFLChildNode)noderemove.getParent();
        if(parent == null)
        {
            formatBuilder.showMessageDialog(tree, "264");
            return;
        }
        //
        // Check if you are deleting a root node.
        //
        if((noderemove.isMFLRoot())){
            formatBuilder.showMessageDialog(tree, "265");
            return;
        }
        int ok = JOptionPane.showConfirmDialog(tree,
        "Are you sure that you want to delete this node?",
        "Confirm Node Delete",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
        // Only JOptionPane.YES_OPTION continues with the delete.
        if (ok != JOptionPane.YES_OPTION)
            return;
        // The index is taken before removal so a failed validation can put the node back in the
        // same place.
        int childindex = parent.getIndex(noderemove);
        parent.remove(noderemove);
        //
        // Validate the tree now before going any further.
        //
        try
        {
           // Validation covers the whole message format, so a delete that breaks a rule anywhere
           // in the format is undone.
           MFLRoot mflroot = parent.getRootNode();
           mflroot.getMessageFormat().validate(mflroot.getVersion());
        }
        catch (Exception exc)
        {
           formatBuilder.showMessageDialog(tree, "266", exc.toString());
           if (System.getProperty("print.StackTrace") != null)
               exc.printStackTrace();
           parent.insert(noderemove,childindex);
           return;
        }
        redrawAllExpandedNodes(parent);
        // The real root is hidden, so when the deleted node sat directly under it the selection
        // moves to the message format node.
        if(parent.isRoot())
        {
            setSelectedNode(((MFLRoot)parent).getMessageFormat());
        }
        else
        {
            setSelectedNode(parent);
        }
    }

    /**
     * Swaps the selected node with its previous sibling; a node already at index 0 is left as it
     * is.
     */
    public void moveUp()
    {
        if (tree == null)
        {
            formatBuilder.showMessageDialog(tree, "267");
            return;
        }
        //
        // Check if we have selected anything.
        //
        MutableTreeNode noderemove = (MutableTreeNode)tree.getLastSelectedPathComponent();
        if (noderemove == null)
        {
            formatBuilder.showMessageDialog(tree, "268");
            return;
        }
        if (AncesterIsAReference(noderemove))
        {
            formatBuilder.showMessageDialog(tree, "269");
            return;
        }

        //
        // Check if this node doesn't have a parent.
        //
        MFLChildNode parent = (MFLChildNode)noderemove.getParent();
        if(parent == null)
        {
            formatBuilder.showMessageDialog(tree, "270");
            return;
        }
        int index = parent.getIndex(noderemove);
        if(0 == index)
            return;
        MutableTreeNode noderemovemovejunk = (MutableTreeNode)parent.getChildAt(index - 1);
        // The previous sibling moves to the selected node's old index. Example: children A,B,C
        // with C selected (index 2): removing B gives A,C and inserting B at 2 gives A,C,B.
        parent.remove(index - 1);
        //
        // Put the previous sibling back after the selected node.
        //
        parent.insert(noderemovemovejunk,index);
        //
        // Validate the tree now before going any further.
        //
        try
        {
           MFLRoot mflroot = ((MFLChildNode)noderemove).getRootNode();
           mflroot.getMessageFormat().validate(mflroot.getVersion());
        }
        catch (Exception exc)
        {
           formatBuilder.showMessageDialog(tree, "271", exc.toString());
           if (System.getProperty("print.StackTrace") != null)
               exc.printStackTrace();
           // Undoes the swap: removing the moved node and reinserting it at index puts the sibling
           // back at index-1.
           parent.remove(noderemove);
           parent.insert(noderemove,index);
           return;
        }
        redrawAllExpandedNodes(parent);
        setSelectedNode(noderemove);
    }

    /**
     * Swaps the selected node with its next sibling; the last child is left as it is.
     */
    public void moveDown()
    {
        if (tree == null)
        {
            formatBuilder.showMessageDialog(tree, "272");
            return;
        }
        //
        // Check if we have selected anything.
        //
        MutableTreeNode noderemove = (MutableTreeNode)tree.getLastSelectedPathComponent();
        if (noderemove == null)
        {
            formatBuilder.showMessageDialog(tree, "273");
            return;
        }

        if (AncesterIsAReference(noderemove))
        {
            formatBuilder.showMessageDialog(tree, "274");
            return;
        }

        //
        // Check if this node doesn't have a parent.
        //
        MFLChildNode parent = (MFLChildNode)noderemove.getParent();
        if(parent == null)
        {
            formatBuilder.showMessageDialog(tree, "275");
            return;
        }
        int index = parent.getIndex(noderemove);
        if(index == parent.getChildCount() - 1)
            return;
        MutableTreeNode noderemovemovejunk = (MutableTreeNode)parent.getChildAt(index + 1);
        // Example: children A,B,C with A selected (index 0): the next sibling is B, removing A
        // gives B,C and inserting A at 1 gives B,A,C.
        parent.remove(noderemove);
        parent.insert(noderemove,index + 1);
        //
        // Validate the tree now before going any further.
        //
        try
        {
           MFLRoot mflroot = ((MFLChildNode)noderemove).getRootNode();
           mflroot.getMessageFormat().validate(mflroot.getVersion());
        }
        catch (Exception exc)
        {
           formatBuilder.showMessageDialog(tree, "276", exc.toString());
           if (System.getProperty("print.StackTrace") != null)
               exc.printStackTrace();
           // Undoes the swap by moving the saved next sibling back to index+1, which returns the
           // selected node to index.
           parent.remove(noderemovemovejunk);
           parent.insert(noderemovemovejunk,index + 1);
           return;
        }
        redrawAllExpandedNodes(parent);
        setSelectedNode(noderemove);
    }

    /**
     * Moves the selected node out of its parent into the grandparent, right after the parent.
     * Example: a parent at index 2 of the grandparent puts the node at index 3.
     */
    public void promote()
    {
        if (tree == null)
        {
            formatBuilder.showMessageDialog(tree, "277");
            return;
        }
        //
        // Check if we have selected anything.
        //
        MFLChildNode noderemove = (MFLChildNode)tree.getLastSelectedPathComponent();
        if (noderemove == null)
        {
            formatBuilder.showMessageDialog(tree, "278");
            return;
        }
        if (AncesterIsAReference(noderemove))
        {
            formatBuilder.showMessageDialog(tree, "279");
            return;
        }

        //
        // Check if this node doesn't have a parent.
        //
        MFLChildNode parent = (MFLChildNode)noderemove.getParent();
        if(parent == null)
        {
            formatBuilder.showMessageDialog(tree, "280");
            return;
        }
        //
        // Can you promote this node?
        //
        if(parent.isRoot())
        {
            return;
        }
        //
        // Under the message format only node type 5 may be promoted.
        //
        if((parent.isMFLRoot() && noderemove.getNodeType() != 5))
        {
            return;
        }
        int index = parent.getIndex(noderemove);
        MFLChildNode gparent = (MFLChildNode)parent.getParent();
        int parentindex =  gparent.getIndex(parent);
        parent.remove(noderemove);
        //
        // Put the field node in the tree after the parent message/group
        //
        gparent.insert(noderemove,parentindex + 1);
        //
        // Validate the tree now before going any further.
        //
        try
        {
            MFLRoot mflroot = noderemove.getRootNode();
            mflroot.getMessageFormat().validate(mflroot.getVersion());
        }
        catch (Exception exc)
        {
           formatBuilder.showMessageDialog(tree, "281", exc.toString());
           if (System.getProperty("print.StackTrace") != null)
               exc.printStackTrace();
           // Undoes the promotion by moving the node from the grandparent back to its old index in
           // the parent.
           gparent.remove(noderemove);
           parent.insert(noderemove,index);
           return;
        }
        redrawAllExpandedNodes(gparent);
        setSelectedNode(noderemove);
    }

    /**
     * Makes the selected node the last child of its previous sibling. Nothing happens, and no
     * message is shown, if the node is an MFL root, has no previous sibling, that sibling is a
     * field or message reference, or the sibling does not accept this child.
     */
    public void demote()
    {
        if (tree == null)
        {
            formatBuilder.showMessageDialog(tree, "282");
            return;
        }
        //
        // Check if we have selected anything.
        //
        MFLChildNode noderemove = (MFLChildNode)tree.getLastSelectedPathComponent();
        if (noderemove == null)
        {
            formatBuilder.showMessageDialog(tree, "283");
            return;
        }

        if (AncesterIsAReference(noderemove))
        {
            formatBuilder.showMessageDialog(tree, "284");
            return;
        }

        //
        // Check if this node doesn't have a parent.
        //
        MFLChildNode parent = (MFLChildNode)noderemove.getParent();
        if(parent == null)
        {
            formatBuilder.showMessageDialog(tree, "285");
            return;
        }
        //
        // Can you demote this node?
        //
        if(noderemove.isMFLRoot())
            return;
        int index = parent.getIndex(noderemove);
        //
        // What is the previous sibling?
        //
        if(0 == index)
            return;
        MFLChildNode sibling = (MFLChildNode)parent.getChildAt(index - 1);
        if(sibling.isFieldRef() || sibling.isMessageRef())
            return;
        //
        // Is the parent type ok?
        //
        if(!sibling.isValidChild(noderemove))
            return;
        parent.remove(noderemove);
        //
        // Put the field node in the tree after the sibling node
        //
        sibling.insert(noderemove,sibling.getChildCount());

        //
        // Validate the tree now before going any further.
        //
        try
        {
           MFLRoot mflroot = noderemove.getRootNode();
           mflroot.getMessageFormat().validate(mflroot.getVersion());
        }
        catch (Exception exc)
        {
           formatBuilder.showMessageDialog(tree, "286", exc.toString());
           if (System.getProperty("print.StackTrace") != null)
               exc.printStackTrace();
           // Undoes the demotion by moving the node from the sibling back to its old index in the
           // parent.
           sibling.remove(noderemove);
           parent.insert(noderemove,index);
           return;
        }

        // The sibling is expanded so the node just moved into it is visible before it is selected.
        TreeNode[] nodes = ((DefaultTreeModel)tree.getModel()).getPathToRoot(sibling);
        TreePath path = new TreePath(nodes);
        tree.expandPath(path);
        redrawAllExpandedNodes(sibling);
        setSelectedNode(noderemove);
    }

    /**
     * Prompts for a name and inserts a new empty MFLMessage group right after the selected node,
     * which must have node type 2. An empty name is asked for once more; cancel, or a second empty
     * answer, ends the action without a message.
     */
    public void insertGroupAsSibling()
    {
        if (tree == null)
        {
            formatBuilder.showMessageDialog(tree, "287");
            return;
        }
        //
        // Check if we have selected anything.
        //
        MFLChildNode node  = (MFLChildNode)tree.getLastSelectedPathComponent();
        if (node == null)
        {
            formatBuilder.showMessageDialog(tree, "288");
            return;
        }

        if (AncesterIsAReference(node))
        {
            formatBuilder.showMessageDialog(tree, "289");
            return;
        }

        if(node.getNodeType() != 2)
        {
            formatBuilder.showMessageDialog(tree, "290");
            return;
        }
        //
        // Get the parent node.
        //
        MFLChildNode parent = (MFLChildNode)node.getParent();
        // Taken before the dialog so the new group can go directly after the selected node.
        int index = parent.getIndex(node);
        //
        // Get the new node name
        //
        String groupname = JOptionPane.showInputDialog(tree,"Please supply the name of the new group:");
        if(null == groupname)
            return;
        if(groupname.equals(""))
        {
            groupname = JOptionPane.showInputDialog(tree,"Please supply the name of the new group:");
            if(null == groupname  || groupname.equals(""))
                return;
        }
        //
        // Try to validate the name of the node you are trying to add
        //
        MFLVersion version = root.getVersion();
        try
        {
           node.validateName(version,groupname);
        }
        catch(Exception exc)
        {
            formatBuilder.showMessageDialog(tree, "291", exc.getMessage());
            return;
        }
        //
        // Create the new node.
        //
        MFLMessage messagegroup = new MFLMessage();
        messagegroup.setName(groupname);
        //
        // Is the parent type ok?
        //
        if(!parent.isValidChild(messagegroup))
        {
            formatBuilder.showMessageDialog(tree, "292");
            return;
        }
        //
        // You can't add a sibling to a root.
        //
        if(parent.isRoot())
        {
            formatBuilder.showMessageDialog(tree, "293");
            return;
        }

        //
        // Add the node as a sibling of the selected node.
        //
        parent.insert(messagegroup,index + 1);
        //
        // Validate the tree now before going any further.
        //
        try
        {
           // This validation covers only the new group, not the whole message format; on failure
           // the group is removed again.
           messagegroup.validate(version);
        }
        catch (Exception exc)
        {
            formatBuilder.showMessageDialog(tree, "294", exc.toString());
            parent.remove(messagegroup);
            if (System.getProperty("print.StackTrace") != null)
                exc.printStackTrace();
            return;
        }
        redrawAllExpandedNodes(parent);
        setSelectedNode(messagegroup);
    }

    /**
     * Renames the selected group, which must have node type 2, using the same name prompt, retry
     * and name validation as insertGroupAsSibling. The old name is kept so a failed validation
     * restores it.
     */
    public void rename()
    {
        if (tree == null)
        {
            formatBuilder.showMessageDialog(tree, "295");
            return;
        }
        //
        // Check if we have selected anything.
        //
        MFLChildNode node  = (MFLChildNode)tree.getLastSelectedPathComponent();
        if (node == null)
        {
            formatBuilder.showMessageDialog(tree, "296");
            return;
        }

        if (AncesterIsAReference(node))
        {
            formatBuilder.showMessageDialog(tree, "297");
            return;
        }

        if(node.getNodeType() != 2)
        {
            formatBuilder.showMessageDialog(tree, "298");
            return;
        }
        String groupname = JOptionPane.showInputDialog(tree,"Please supply the new name of the group:");
        if(null == groupname)
            return;
        if(groupname.equals(""))
        {
            groupname = JOptionPane.showInputDialog(tree,"Please supply the new name of the group:");
            if(null == groupname  || groupname.equals(""))
                return;
        }
        //
        // Try to validate the new name of the node
        //
        MFLVersion version = root.getVersion();
        try
        {
           node.validateName(version,groupname);
        }
        catch(Exception exc)
        {
            formatBuilder.showMessageDialog(tree, "299", exc.getMessage());
            return;
        }
        String oldname = node.getName();
        //
        // Rename the group.
        //
        ((MFLMessage)node).setName(groupname);
        //
        // Validate the tree now before going any further.
        //
        try
        {
           node.validate(version);
        }
        catch (Exception exc)
        {
            formatBuilder.showMessageDialog(tree, "300", exc.toString());
            ((MFLMessage)node).setName(oldname);
            if (System.getProperty("print.StackTrace") != null)
                exc.printStackTrace();
            return;
        }
        ((DefaultTreeModel)(tree.getModel())).nodeChanged(node);
        setSelectedNode((MutableTreeNode)node);
    }


    /**
     * Reloads the model from the given node while keeping the expansion state: the expanded paths
     * under the tree root are collected before reload, because reload collapses them, then each is
     * reloaded and expanded again. The paths are copied into a Vector first so the enumeration is
     * read in full before the model changes.
     */
    public void redrawAllExpandedNodes(TreeNode root)
    {
        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
        MFLChildNode treeRoot = ((MFLChildNode)root).getRootNode();
        TreeNode[] nodes = model.getPathToRoot(treeRoot);
        TreePath path = new TreePath(nodes);
        Enumeration enum1 = tree.getExpandedDescendants(path);
        Vector copyvec = new Vector();
        while (enum1.hasMoreElements())
            copyvec.add(enum1.nextElement());
        model.reload(root);
        for (Iterator e = copyvec.iterator(); e.hasNext();)
        {
             path = (TreePath)e.next();
             model.reload((TreeNode)path.getLastPathComponent());
        }
        for (Iterator e = copyvec.iterator(); e.hasNext();)
        {
             path = (TreePath)e.next();
             tree.expandPath(path);
        }
    }

    /**
     * Selects the node by building its path from the model, and scrolls it into view.
     */
    public void setSelectedNode(TreeNode node)
    {
        TreeNode[] nodes = ((DefaultTreeModel)tree.getModel()).getPathToRoot(node);
        TreePath tp = new TreePath(nodes);
        tree.setSelectionPath(tp);
        tree.scrollPathToVisible(tp);
    }

    /**
     * Returns true when any node above the last element of the tree's current selection path has
     * node type 3 or 4. The last element itself is not checked, so such a node can be edited while
     * its descendants cannot. Callers run it only after confirming that something is selected.
     */
    public boolean AncesterIsAReference(TreeNode node)
    {
        Object [] nodes = tree.getSelectionPath().getPath();
        int lastgood = nodes.length;
        for (int ii = 0; ii < lastgood - 1; ii++)
        {
             MFLChildNode nd = (MFLChildNode)nodes[ii];
             if (nd.getNodeType() == 4 || nd.getNodeType() == 3)
                 return true;
        }
        return false;
    }

    public void open()
    {
        // On approval the current palette is first saved to PALLET_USER_FILE and then the chosen
        // file replaces it. Cancel does nothing, and any other result shows message 133.
        int returnVal = chooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            saveTree();
            createTree(chooser.getSelectedFile());
        }
        else if(returnVal == JFileChooser.CANCEL_OPTION)
            return;
        else
            formatBuilder.showMessageDialog(this, "133");
        return;
    }

    public static void main(String args[]) { }
}
