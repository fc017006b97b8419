package com.bea.wlxt.mfl;

import com.bea.wlxt.nestedexception.NestedException;

/**
 * Thrown on any MFL exceptions.
 */
public class MFLException extends NestedException
{
  /**
   * Constructor.
   */
  public MFLException()
  {
    super();
  }

  /**
   * Constructor with error string.
   */
  public MFLException(String msg)
  {
    super(msg);
  }

  /**
   * Constructor with a nested exception.
   */
  public MFLException(Exception nestedException)
  {
    super(nestedException);
  }

  /**
   * Constructor with an error string and a nested exception.
   */
  public MFLException(String msg, Exception nestedException)
  {
    super(msg, nestedException);
  }

  /**
   * Get node id.
   */
  public String getNodeId()
  {
    return this.nodeId;
  }

  /**
   * Set node id.
   */
  public void setNodeId(MFLChildNode node)
  {
    this.nodeId = node.getElementName() + " " + node.getName();
  }

  /**
   * Set node id.
   */
  public void setNodeId(MFLChildNode node, String suffix)
  {
    this.nodeId = node.getElementName() + " " + node.getName() + " " +
      suffix;
  }

  /**
   * Starts empty rather than null, so getNodeId() returns a string even if no node was set.
   */
  private String nodeId = "";
}
