/*
 * Builds a tree bottom-up on a node stack. openNodeScope records where a node's children begin,
 * and closeNodeScope pops those children, attaches them to the node and pushes it back as one
 * entry. Every open must be matched by exactly one close or clearNodeScope, because each of these
 * pops one saved mark.
 */
package com.bea.wlxt.mfl.importer.csi;

import java.util.Stack;

class JJTCParserState 
{          
	private Stack nodes = new Stack();  
	private Stack marks = new Stack();
	// number of nodes on stack  
	private int nodeCount = 0;     
	// marks the start of the current node scope  
	private int scopeMark = 0;
	private boolean created;
           
	boolean nodeCreated() 
	{
		return created;
	}    

	void reset() 
	{
		nodes.removeAllElements();
		marks.removeAllElements();
		nodeCount = 0;
		scopeMark = 0;
	}    

	Node rootNode() 
	{
		return (Node)nodes.elementAt(0);
	}     

	void pushNode(Node n) 
	{ 
		nodes.push(n); 
		++nodeCount; 
	}    

	Node popNode() 
	{
	    // Popping below the current scope's start means that scope is left, so the enclosing
	    // scope's mark is restored.
	    if (--nodeCount < scopeMark) 
		{
	        scopeMark = ((Integer)marks.pop()).intValue();
	    }
	    return (Node)nodes.pop();
	}      

	Node peekNode() 
	{
		return (Node)nodes.peek();
	}      

	// returns the number of children on stack in the current node scope 
	int nodeArity() 
	{
		return nodeCount - scopeMark;
	}    

	void clearNodeScope(Node n) 
	{
	    while (nodeCount > scopeMark) 
		{
	        popNode();
	    }
	    scopeMark = ((Integer)marks.pop()).intValue();
	}  

	void openNodeScope(Node n) 
	{
		marks.push((Integer)scopeMark);
		scopeMark = nodeCount;
		n.jjtOpen();
	} 
	
	void closeNodeScope(Node n, int num) 
	{
	    scopeMark = ((Integer)marks.pop()).intValue();
	    while (num-- > 0) 
		{
	        Node c = popNode();
	        c.jjtSetParent(n);
	        // Children come off the stack last-first, and the already decremented num keeps them
	        // in source order; with num 2, the top node goes to index 1 and the next to index 0.
	        n.jjtAddChild(c, num);
	    }
	    n.jjtClose();
	    pushNode(n);
	    created = true;
	}    

	void closeNodeScope(Node n, boolean condition) 
	{
	    if (condition) 
		{
	        int a = nodeArity();
	        scopeMark = ((Integer)marks.pop()).intValue();
	        while (a-- > 0) 
			{
	            Node c = popNode();
	            c.jjtSetParent(n);
	            n.jjtAddChild(c, a);
	        }
	        n.jjtClose();
	        pushNode(n);
	        created = true;
	    }
		else 
		{
	        scopeMark = ((Integer)marks.pop()).intValue();
	        // With no node pushed, the children stay on the stack for the enclosing scope, and
	        // created reports false.
	        created = false;
	    }
	}
}
