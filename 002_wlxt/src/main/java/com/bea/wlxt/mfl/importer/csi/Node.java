package com.bea.wlxt.mfl.importer.csi;

/**
 * A node of the tree that the C parser builds. JJTCParserState links the nodes through these
 * calls as each node scope opens and closes.
 */
interface Node 
{
	void jjtOpen();

	void jjtClose();

	void jjtSetParent(Node n);

	/**
	 * Puts n at index i of the children, growing the array when needed.
	 */
	void jjtAddChild(Node n, int i);
}
