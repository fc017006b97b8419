/*
 * Takes a snapshot of the Element children of a DOM node when it is built, skipping text, comment
 * and other node kinds, and walks them with a cursor that starts before the first element. next
 * moves the cursor forward and current reads it. getInstanceCount counts the run of same-named
 * elements that starts at the cursor.
 */
package com.bea.wlxt.mfl;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Iterates over the child elements of a DOM node.
 */
public class XMLChildElementIterator
{
	private ArrayList elementList;
	private int currentElement;


	public XMLChildElementIterator(Node parentNode)
	{
		elementList = new ArrayList();
		NodeList children = parentNode.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            if(children.item(i) instanceof Element)
            {
            	elementList.add(children.item(i));
            }
        }

		// -1 means next has not been called yet, so current returns null and getInstanceCount
		// returns 0.
		currentElement = -1;
	}


	public Element current()
	{
		if (currentElement >= 0 && currentElement < elementList.size())
		{
			return (Element) elementList.get(currentElement);
		}
		else
		{
			return null;
		}
	}

	public Element next()
	{
		if(!this.hasNext())
		{
			return null;
		}
		else
		{
			this.currentElement++;
			return (Element) elementList.get(this.currentElement);
		}
	}


	public boolean hasNext()
	{
		if ((this.currentElement + 1) < elementList.size())
			return true;
		else
			return false;
	}

	// counts the current element and the following siblings with the same name
	public int getInstanceCount()
	{
		if (elementList.size() == 0)
		{
			return 0;
		}
		if(currentElement >= 0 && currentElement < elementList.size())
		{
			String name = ((Element) elementList.get(currentElement)).getNodeName();
			int i = currentElement + 1;
			int instances = 1;
			// Counts consecutive siblings only: for the names a, a, b, a with the cursor on the
			// first a, the count is 2.
			while(i < elementList.size() && name.equals(((Element) elementList.get(i)).getNodeName()))
			{
				i++;
				instances++;
			}
			return instances;
		}

		return 0;
	}

}
