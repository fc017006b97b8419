package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLMessageRef;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** This MouseListener selects nodes of the format builder tree
 * and shows the popup menu that fits the selected node.
 */
public class FormatBuilderMouseListener implements MouseListener
{

	private FormatBuilder formatBuilder;

	private JTree tree = null;

	/**
	 * The tree is read once here, so this listener keeps acting on that JTree even if the builder
	 * later returns another.
	 */
	public  FormatBuilderMouseListener( FormatBuilder formatBuilder )
	{
		this.formatBuilder = formatBuilder;

		tree =  formatBuilder.getJTree();
	}

	public void mousePressed( MouseEvent e )
	{
		if( (e.getModifiers() & e.BUTTON2_MASK) != 0 )
		{
            //B2 Button
			//do nothing
 		}

		if( (e.getModifiers() & e.BUTTON1_MASK) != 0 )
		{
			//B1 Button
			//do nothing
		}

        if( (e.getModifiers() & e.BUTTON3_MASK) != 0 )
        {
           System.out.println( "came to mouse pressed and  right button "); 
           if ( tree != null )
           {
              int x = e.getX();
              int y = e.getY();

              // Selecting the row under the pointer first makes the popup below act on that node
              // rather than on an earlier selection.
              TreePath path = tree.getClosestPathForLocation( x,y );
              tree.setSelectionPath( path );
           }
        }

		// The popup trigger is checked in pressed, clicked and released because platforms differ
		// on which of these events reports isPopupTrigger.
		if( e.isPopupTrigger() )
		{
			if( tree == null )
				return;

			// has to check the tree to get the componet to figure out if 
			// the pop up menu needs to be invoked at alll
			Object component = (MFLChildNode)tree.getLastSelectedPathComponent();

			/* Show the popup for this component*/
			showPopup( e.getPoint(), (MFLChildNode) component, tree );			
		
		}   
           
	}

	public void mouseClicked( MouseEvent e )
	{
        if( (e.getModifiers() & e.BUTTON2_MASK) != 0 )
		{
            //B2 Button
			//do nothing
  		}

		if( (e.getModifiers() & e.BUTTON1_MASK) != 0 && tree != null )
		{
            //B1 Button
            //expand the leaf children of the clicked node
            int x = e.getX();
            int y = e.getY();
            TreePath path = tree.getClosestPathForLocation( x, y );
            TreeNode node = (TreeNode)path.getLastPathComponent();
			// Only a node whose path is not collapsed has its leaf children expanded.
			if(  !tree.isCollapsed( path ) && node != null )
			{
				if( node instanceof MFLMessageRef )
				{								
					// Each child is reached through its own path below the clicked node's path.
					for( int i=0; i<node.getChildCount(); i++)
					{
						// Only children with no children of their own are expanded.
						if( node.getChildAt(i).getChildCount() == 0)
						tree.expandPath( path.pathByAddingChild( node.getChildAt(i) ) );
					}

				}
				else
				{
					for( int i=0; i<node.getChildCount(); i++)
					{
						TreeNode child = node.getChildAt(i);
						if( child.getChildCount() == 0)
						{
							DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
							TreeNode[] parent_tree_nodes =  model.getPathToRoot( child );
							TreePath parent_path =  new TreePath( parent_tree_nodes );
						    tree.expandPath(parent_path);
						}
					}
				}
			}
        }
        
        if( (e.getModifiers() & e.BUTTON3_MASK) != 0 )
        {
           System.out.println( "came to mouse clciked and  right button "); 
           if ( tree != null )
           {
              int x = e.getX();
              int y = e.getY();

              TreePath path = tree.getClosestPathForLocation( x,y );
              tree.setSelectionPath( path );
           }
        }

		if( e.isPopupTrigger() )
		{
			if( tree == null )
				return;

			// has to check the tree to get the componet to figure out if 
			// the pop up menu needs to be invoked at alll
			Object component = (MFLChildNode)tree.getLastSelectedPathComponent();

			/* Show the popup for this component*/
			showPopup( e.getPoint(), (MFLChildNode) component, tree );			
		
		}     
	}

	public void mouseReleased( MouseEvent e )
	{
       if( (e.getModifiers() & e.BUTTON3_MASK) != 0 )
       {
		  //B3 Button
	      if ( tree != null )
		  {
			 int x = e.getX();
			 int y = e.getY();

			 TreePath path = tree.getClosestPathForLocation( x,y );
			 tree.setSelectionPath( path );
		  }
       }

	   if( e.isPopupTrigger() )
	   {
			if( tree == null )
				return;

			// has to check the tree to get the componet to figure out if 
			// the pop up menu needs to be invoked at alll
			Object component = (MFLChildNode)tree.getLastSelectedPathComponent();

			/* Show the popup for this component*/
			showPopup( e.getPoint(), (MFLChildNode) component, tree );			
       }    
	}


	/**
	 * Builds and shows the popup that matches the node type; does nothing for a null node and
	 * reports unknown types in dialogs.
	 */
	private void showPopup( Point point, MFLChildNode component, JTree tree )
	{
		if (component == null)
			return;

		switch (component.getNodeType() )
		{
			case 2:
			{
                if ( component.isMFLRoot() )
                {
                    MFLRootPopUpMenu popup = new MFLRootPopUpMenu( formatBuilder, component, tree );
                    popup.setUpMenu();
                    System.out.println( "MFL ROOT sizes are " + popup.getWidth() + ":" +
                        popup.getHeight() );
                    // Called after setUpMenu so the popup passed in already holds its items.
                    Point new_point = FormatBuilderUtil.getPointWithinScreen( 
                        tree, popup, point );

                    popup.show( tree,  (int)new_point.getX(),
					(int)new_point.getY() ); 
                }
                else
                {    
                    GroupPopUpMenu popup = new GroupPopUpMenu( formatBuilder, component, tree );
                    popup.setUpMenu();
                    Point new_point = FormatBuilderUtil.getPointWithinScreen( 
                        tree, popup, point );


                    // Nodes below a reference get the menu with every item disabled.
                    if( formatBuilder.AncesterIsAReference( component ) )
                    {
                        Disabler.disableAll( popup );
                    }
					popup.show( tree,  (int)new_point.getX(),
						(int)new_point.getY() ); 
                }
				break;

			}
			case 6:
			{
				RootPopUpMenu popup = new RootPopUpMenu();
				popup.setUpMenu();
				Point new_point = FormatBuilderUtil.getPointWithinScreen( 
					tree, popup, point );

				// Members are set after the position is computed, unlike the other menus, which
				// take the node in their constructor.
				popup.setMembers( component, tree );
				
				popup.show( tree,  (int)new_point.getX(),(int)new_point.getY() ); 
				break;
			}
			case 1:
			{
				FieldPopUpMenu popup = new FieldPopUpMenu( formatBuilder, component, tree );
				popup.setUpMenu();
				Point new_point = FormatBuilderUtil.getPointWithinScreen( 
					 tree, popup, point );

				if( formatBuilder.AncesterIsAReference( component ) )
					Disabler.disableAll( popup );

				popup.show( tree,  (int)new_point.getX(),
					(int)new_point.getY() ); 

				break;
			}
			case 3:
			case 4:
			{
				ReferencePopUpMenu popup = new ReferencePopUpMenu( formatBuilder, component, tree );
				popup.setUpMenu();
				Point new_point = FormatBuilderUtil.getPointWithinScreen( 
					 tree, popup, point );


				if( formatBuilder.AncesterIsAReference( component ) )
					Disabler.disableAll( popup );

				
				popup.show( tree,  (int)new_point.getX(),
					(int)new_point.getY() ); 
				
				break;
			}
			case 5:
			case 7:
			case 8:
			{
				MiscPopUpMenu popup = new MiscPopUpMenu( formatBuilder, component, tree );
				popup.setUpMenu();
				Point new_point = FormatBuilderUtil.getPointWithinScreen( 
					 tree, popup, point );
				if( formatBuilder.AncesterIsAReference( component ) )
				{
				   Disabler.disableAll( popup );
				}

				popup.show( tree,  (int)new_point.getX(),
					(int)new_point.getY() ); 
				break;
			}
			
			// An unrecognised type shows two dialogs, one through the builder and one directly.
			default:
			{
				/* Unknown tree node type
				*/  
				formatBuilder.showMessageDialog( tree, "257" );
				JOptionPane.showMessageDialog( tree, "Unknown node type.", 
                    "Error", JOptionPane.ERROR_MESSAGE );
			}

		}//end of switch
	}


	public void mouseEntered( MouseEvent e )
	{
        //do nothing
	}

	public void mouseExited( MouseEvent e )
	{
		//do nothing
	}


}//end of FormatBuilderMouseListener
