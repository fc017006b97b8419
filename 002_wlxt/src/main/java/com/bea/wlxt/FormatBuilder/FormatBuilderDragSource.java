package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *	A DragGestureRecognizer defines a mechanism to determine 
 *	if a users actions should initiate a drag.  When it is determined
 *	a drag action should start, it notifies the DragGestureListener
 *	(this) with a drag gesture event.
 */

public class FormatBuilderDragSource implements DragGestureListener, DragSourceListener {

	JTree  		tree;
	MFLChildNode node;

	public FormatBuilderDragSource(JTree t) {
		tree = t;

		DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(tree,
						    DnDConstants.ACTION_COPY_OR_MOVE,  //specifies valid actions
						    this);
    }

	/**
	 * this method is called when a drag gesture is initiated.
	 */
	public void dragGestureRecognized(DragGestureEvent e){
		String version=System.getProperties().getProperty("java.version");
	    StringTokenizer st=new StringTokenizer(version,"._"); 
		// For example, "1.2.2_006" gives "1.2" and leaves "2" next; a single-token version such as
		// "17" becomes "17.0" and falls through to allow dragging.
		String versionHeader=st.nextToken()+"."+(st.hasMoreTokens() ? st.nextToken() : "0"); 
		if (versionHeader.equals("1.1")) //drag n drop not supported under jdk 1.1
			return ;
		else if (versionHeader.equals("1.2")) //drag n drop is not supported for older 1.2 versions of jdk
		{
			if (Integer.decode(st.nextToken()).intValue() < 2)
				return  ;
			// jdk is newer than version 1.2.1
			String temp =System.getProperty("java.vm.info");
			st=new StringTokenizer(temp,",");
	        // Keeps the text after the first underscore of the first comma-separated field of
	        // java.vm.info.
	        temp = st.nextToken();
	        temp =(new StringBuffer(temp)).substring(temp.indexOf('_')+1);
			int    JITCompilerVersion;
			try{
				// Integer.decode reads a leading zero as octal, so "06" gives 6, while "08" throws
				// and drag is refused.
				JITCompilerVersion=Integer.decode(temp).intValue();
			}
			catch (NumberFormatException  ne){
				return; // don't know what version this is..not good.
			}
			// require JIT compiler version 6 or later
			if (JITCompilerVersion <6) 
				return;
		}
		// Pick out Child Node from Tree path for drag purposes
		Point pt=e.getDragOrigin();
		TreePath path=tree.getPathForLocation(pt.x,pt.y);		
		// A drag only starts over a row that is already selected; pressing on an unselected row
		// does nothing.
		if (path == null || !tree.isPathSelected(path))
			return;
		// Kept in a field so dragDropEnd can refer to the dragged node.
		node=(MFLChildNode) tree.getLastSelectedPathComponent();
		if (!AncesterIsAReference(node) && 
			 !(node.isMFLRoot())) // don't allow drag n drop of the root node
		{
			Transferable  trans =new MFLChildNodeTransferable(node);
			// The null cursor lets the platform pick the default drag cursor.
			e.startDrag(null,trans,this); // normal cursor
		}
    }
	/**
	* a drag source may register for any of the drag source 
	* events defined in the dragSourceListener interface.
	*/
	public void dragEnter(DragSourceDragEvent dsde) {
		DnDUtils.debugPrintln("Drag Source: dragEnter, drop action = " +
			DnDUtils.showActions(dsde.getDropAction()));
	}

	public void dragOver(DragSourceDragEvent dsde) {
		DnDUtils.debugPrintln("Drag Source: dragOver, drop action = " +
			DnDUtils.showActions(dsde.getDropAction()));
	}

	public void dragExit(DragSourceEvent dsde) {
		DnDUtils.debugPrintln("Drag Source: dragExit");
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
		DnDUtils.debugPrintln("Drag Source: dropActionChanged, drop action = " +
			DnDUtils.showActions(dsde.getDropAction()));
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
		DnDUtils.debugPrintln("Drag Source: drop completed, drop action = " +
			DnDUtils.showActions(dsde.getDropAction()) +
			", success: " + dsde.getDropSuccess());

		if (dsde.getDropSuccess()) {
			MFLChildNode parent  =(MFLChildNode) node.getParent();
		}
	}

	private void redrawAllExpandedNodes(TreeNode parent){
		// Save state of tree -- only save state of root path becuase that path will contain all
		//											  nodes expanded in tree  
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		TreeNode[] nodes = model.getPathToRoot(((MFLChildNode) parent).getRootNode());
		TreePath   rootPath=new TreePath(nodes);
		Enumeration   e=tree.getExpandedDescendants(rootPath	);
		Vector  expandedNodes=new Vector();
		while (e.hasMoreElements())
			expandedNodes.add(e.nextElement());

		// Reloading collapses nodes, so expanded paths are collected first and re-expanded
		// afterwards.
		model.reload(parent);
		for ( TreePath expandedPath :   (Vector<TreePath>) expandedNodes ) {
		    model.reload((TreeNode) expandedPath.getLastPathComponent());
		}
		for ( TreePath expandedPath : (Vector<TreePath> )expandedNodes) {
		    tree.expandPath(expandedPath);
		}
	}
	public boolean AncesterIsAReference(TreeNode node){
		Object[]  nodes=tree.getSelectionPath().getPath(); 
		int       len=nodes.length;

		// Stops before the last path element, so only ancestors in the current selection path are
		// checked, not the selected node itself.
		for (int i = 0; i < len-1; i++)
		{
			MFLChildNode currentNode=(MFLChildNode) nodes[i];
			// node types 4 and 3 are reference nodes
			if  (currentNode.getNodeType()==4 || currentNode.getNodeType()==3)
				return true;
		}
		return false;
	}
}
