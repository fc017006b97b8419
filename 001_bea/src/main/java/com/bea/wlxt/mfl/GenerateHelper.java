package com.bea.wlxt.mfl;

/**
 * Strategy used while generating test data for an MFL document: whether
 * to fill an optional node, which alternative to pick and how many times
 * a node repeats.
 * @see com.bea.wlxt.mfl.RandomGenerator
 */
public interface GenerateHelper
{
    /**
     * @return true if the optional node is to be populated.
     */
    public boolean populateOptional(MFLChildNode node);

    /**
     * @return the child of the alternative group that is to be used.
     */
    public AbstractMFLNode whichAlternative(AbstractMFLMessage m);

    /**
     * @return the number of occurrences to generate for the node.
     */
    public int howMany(RepeatingNode n);
}
