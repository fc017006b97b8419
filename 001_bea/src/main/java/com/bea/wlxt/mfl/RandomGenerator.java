package com.bea.wlxt.mfl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * this is the default implementation of the GenerateHelper interface.
 * It decides randomly whether to populate optional nodes, which alternative
 * to choose and how many repetitions to generate.
 * @see com.bea.wlxt.mfl.GenerateHelper
 */        
public class RandomGenerator implements GenerateHelper
{
    /* (non-Javadoc)
     * @see com.bea.wlxt.mfl.GenerateHelper#populateOptional(com.bea.wlxt.mfl.MFLChildNode)
     */
    public boolean populateOptional(MFLChildNode node)
    {
        // 0..3 inclusive, so optional nodes are filled about three times in four.
        int decide = getRandomInt(0, 3);
        if (decide == 0)
        {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.bea.wlxt.mfl.GenerateHelper#whichAlternative(com.bea.wlxt.mfl.AbstractMFLMessage)
     */
    public AbstractMFLNode whichAlternative(AbstractMFLMessage message)
    {
        Iterator iter = message.getChildIterator();
        ArrayList arr = new ArrayList();
        while (iter.hasNext())
        {
            Object ob = iter.next();
            if (ob instanceof AbstractMFLNode)
            {
                arr.add(ob);
            }
        }
        // Only AbstractMFLNode children count; null when there are none.
        if (arr.size() == 0)
            return null;
        int which = getRandomInt(0, arr.size() - 1);
        return (AbstractMFLNode)arr.get(which);
    }

    /* (non-Javadoc)
     * @see com.bea.wlxt.mfl.GenerateHelper#howMany(com.bea.wlxt.mfl.RepeatingNode)
     */
    public int howMany(RepeatingNode n)
    {
        // Between 1 and 10 repetitions, never zero.
        return getRandomInt(1, 10);
    }

    public static int getRandomInt(int min, int max)
    {   
        int r = random.nextInt();

        if (r < 0)
        {
            // don't allow negative value
            r = -(r + 1);
        }

        // min and max are both inclusive: min 1, max 10 gives 1 + r % 10, that is 1..10.
        return min + r % (max - min + 1);
    }
    /**
     * One Random is shared by all callers; being public and non-final, it can be replaced.
     */
    public static Random random = new Random();
}
