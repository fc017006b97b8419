package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLComment;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLRoot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This is the popup menu shown when the user right-clicks on a Root Node.
 */
public class RootPopUpMenu extends JPopupMenu {
    private JTree tree; 
    private MFLRoot node;

    /**
     * Sets the Root Node and the JTree that corresponds
     * to this RootPopUpMenu
     */
    public void setMembers(MFLChildNode node, JTree tree) {
        // Must be called before any menu action runs. The listeners read node and tree when
        // clicked, so a later call retargets existing items. node must be an MFLRoot.
        this.node = (MFLRoot)node;
        this.tree = tree;
    }

    /**
     * Initialize the menu items in the RootPopUpMenu and their ActionListeners.
     */
    public void setUpMenu() {
        // Add Message Format as child node to Root Node
        JMenuItem messageItem = new JMenuItem("Insert Message Format");    
        messageItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Keeps a document to a single message format.
                if (node.getMessageFormat() == null) {
                    MFLMessage messageNode = new MFLMessage();
                    messageNode.setName("NewMessageFormat");
                    // Appended as the last child. It is inserted before validating and removed
                    // again if validation throws, so a failure leaves the tree unchanged.
                    node.insert(messageNode, node.getChildCount());
                    try {
                        messageNode.validate(node.getRootNode().getVersion());
                    } catch (Exception exception) {
                        JOptionPane.showMessageDialog(tree, 
                            "Caught exception while validating message node:\n" + exception, 
                            "Error", JOptionPane.ERROR_MESSAGE
                        );
                        node.remove(messageNode);
                        // Any value of this property, even an empty one, turns on stack traces.
                        if (System.getProperty("print.StackTrace") != null) {
                            exception.printStackTrace();
                        }
                        return;
                    }
                    // The node was inserted directly rather than through the model, so reload is
                    // needed for the JTree to show it.
                    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                    // Reload Tree Model to update changes
                    model.reload(node);
                    // Set TreeNode Path for Message Node
                    TreeNode[] pathToRoot = model.getPathToRoot(messageNode);
                    // Create the new TreePath and make it visible in Tree
                    TreePath newLeafPath = new TreePath(pathToRoot);
                    tree.setSelectionPath(newLeafPath);
                    tree.scrollPathToVisible(newLeafPath);                
                } else {
                    JOptionPane.showMessageDialog(tree,
                        "Can only have one Message Format per MFL document.", 
                        "Error", JOptionPane.ERROR_MESSAGE
                    );
                }
            }    
        });
        add(messageItem);        
        
        // Add Comment as child node to Root Node
        JMenuItem commentItem = new JMenuItem("Insert Comment");
        commentItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MFLComment commentNode = new MFLComment();
                // Same insert, validate and remove-on-failure sequence as the message format, but
                // the number of comments is not limited.
                node.insert(commentNode,node.getChildCount());
                try {
                    commentNode.validate(node.getRootNode().getVersion());
                } catch (Exception exception) {
                    JOptionPane.showMessageDialog(tree, 
                        "Caught exception while validating comment node:\n" + exception, 
                        "Error", JOptionPane.ERROR_MESSAGE
                    );
                    node.remove(commentNode);
                    if (System.getProperty("print.StackTrace") != null) {
                        exception.printStackTrace();
                    }
                    return;
                }
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                // Reload Tree Model to update changes
                model.reload(node);
                // Set TreeNode Path for Comment Node
                TreeNode[] pathToRoot = model.getPathToRoot(commentNode);
                // Create the new TreePath and make it visible in Tree
                TreePath newLeafPath = new TreePath(pathToRoot);
                tree.setSelectionPath(newLeafPath);
                tree.scrollPathToVisible(newLeafPath);
            }           
        });                        
        add(commentItem);
        
        addSeparator();
        
        JMenuItem expandItem = new JMenuItem("Expand");
        expandItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Acts on the current selection, which need not be the root node.
                tree.expandPath(tree.getSelectionPath());
            }
        });
        add(expandItem);
        
        JMenuItem collapseItem = new JMenuItem("Collapse");
        collapseItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tree.collapsePath(tree.getSelectionPath());
            }
        });
        add(collapseItem);
    }
}
