/*
 * Maps one MFLChildNode to another through a HashMap keyed by the node objects, so looking up a
 * node that was never put returns null.
 */
package com.bea.wlxt.mfl;

import java.util.HashMap;
import java.util.Map;

public class MFLRefMap 
{
    private Map _nodeMap;
    
    // constructor
    public MFLRefMap()
    {
        _nodeMap = new HashMap();
    } // constructor

    public void put(MFLChildNode pKey, MFLChildNode pRef)
    {
        _nodeMap.put(pKey, pRef);
    } // put

    public MFLChildNode get(MFLChildNode pSource)
    {
        return (MFLChildNode)_nodeMap.get(pSource);
    } // get
} // MFLRefMap
