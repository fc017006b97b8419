package com.bea.wlxt.mfl.importer.csi;

/**
 * The one node class of the C parser's tree. id is the production's JJT constant, and
 * first_token / last_token are the first and last tokens the production consumed; the parser
 * sets them as the node scope opens and closes.
 */
class SimpleNode implements Node 
{
	protected Node parent;
	// null until the first child is added
	protected Node[] children;
	protected int id;
	Token first_token;
	Token last_token;

	SimpleNode(int i) 
	{
		id = i;
	}

	public void jjtOpen() 
	{
	}

	public void jjtClose() 
	{
	}

	public void jjtSetParent(Node n) 
	{
		parent = n;
	}

	public void jjtAddChild(Node n, int i) 
	{
		if (children == null) 
		{
			children = new Node[i + 1];
		} 
		else if (i >= children.length) 
		{
			Node c[] = new Node[i + 1];
			System.arraycopy(children, 0, c, 0, children.length);
			children = c;
		}
		children[i] = n;
	}

	public String toString() 
	{
		return CParserTreeConstants.jjtNodeName[id];
	}
}
