package com.bea.wlxt.FormatTester;

import com.bea.wlxt.mfl.AbstractMFLField;
import com.bea.wlxt.mfl.AbstractMFLMessage;
import com.bea.wlxt.mfl.AbstractMFLNode;
import com.bea.wlxt.mfl.GenerateHelper;
import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.RandomGenerator;
import com.bea.wlxt.mfl.RepeatingNode;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 *	PromptedGenerator is a class that implements the GenerateHelper interface and
 *	populates a message with data by prompting the user.  Prompting is on after
 *	construction; once the user chooses "Continue uninterrupted", or after
 *	setPromptMode(false), the decisions are left to a random generator.
 *
 *	@see com.bea.wlxt.mfl.GenerateHelper
 *	@see JFrame
 */

public class PromptedGenerator implements GenerateHelper
{

	/**
	 *	This is the constructor for the PromptedGenerator class.
	 *	@param	frame		JFrame that is used as the parent frame of the JOptionPane
	 *				dialogs the method invokes in order to prompt the user
	 *				for input.
	 */
	public PromptedGenerator(JFrame frame)
	{
		parentFrame = frame;
		promptUser = true;
	}

	/**
	 *	This method tells the generator whether it should prompt the user or not.  If it
	 *	doesn't prompt the user, it uses a default random behavior.  If it does prompt
	 *	the user, it has the option to stop prompting during execution by changing
	 *	this boolean to false.
	 */
	public void setPromptMode(boolean mode)
	{
		promptUser = mode;
	}

	/**
	 *	This method takes a MFLChildNode object and checks to see if optional nodes
	 *	should be populated or not.
	 *	@param	node	field or group that is populated or not depending on whether or not the method returns true or false
	 *	@return	true or false depending on whether or not node should be populated
	 */
	public boolean populateOptional(MFLChildNode node)
	{
		//	If not prompting, let random generator make this decision for us.
		if (!promptUser)
			return random.populateOptional(node);

		String mesg;
		//	Determine what kind of object we're being asked to consider
		//	populating and prompt appropriately.
		if (node instanceof AbstractMFLField)
			mesg = "Populate optional field "+node.getName()+"?" ;
		else
			mesg = "Populate optional group "+node.getName()+"?";

		//	The Object[] specifies the values on the options window.
		//	There are three options: Yes, No, and Continue uninterrupted.
		Object[] options =
		{
			"Yes", "No", "Continue uninterrupted"
		};

		//	options pane is the options widget shown to the user.
		//	Set it up and show it.
		JOptionPane optionPane = new JOptionPane(mesg,
							 JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION,
							  null, options);
		JDialog dialog = optionPane.createDialog(parentFrame, "Populate Optional?");
		dialog.show();
		dialog.dispose();

		//	Get the response value from the user.  Return the appropriate value
		//	and call setPromptMode(false), if necessary.  The pane's value is
		//	the option that was chosen.
		Object value = optionPane.getValue();
		if (options[0].equals(value)) 			//	Populate node
			return true;
		else if (options[1].equals(value)) 	//	Do not populate node
			return false;
		else							//	Continue without prompting
		{
			setPromptMode(false);
			// Any value other than Yes or No lands here, including the null JOptionPane gives when
			// the dialog is closed. It leaves this node to the random generator and stops all
			// further prompting.
			return random.populateOptional(node);
		}
	}

	/**
	 *	This method takes a RepeatingNode object determines how many times that node
	 *	should be repeated.  The type of object that is passed in determines the wording
	 *	of the prompt.
	 *	@param	node	is the field or group that must be repeated, and the method determines how many times that object needs to be repeated.
	 *	@return	The number of time the node should be repeated.
	 */
	public int howMany(RepeatingNode node)
	{
		//	If not prompting, let random generator make this decision for us.
		int randomReps = random.howMany(node);
		// The random count is drawn before the prompt check. When prompting, it is the fallback if
		// the user's entry is unusable.
		if (!promptUser)
			return randomReps;

		String mesg;
		//	Determine what kind of object we're being asked to consider
		//	populating and prompt appropriately.
		if (node instanceof AbstractMFLField)
			mesg = "How many instances of field "+node.getName()+"?" ;
		else
			mesg = "How many instances of group "+node.getName()+"?";

		//	The Object[] specifies the values on the JOptionPane.
		//	There are three options: OK, Cancel, and Continue uninterrupted.
		Object[] options =
		{
			"OK", "Cancel", "Continue uninterrupted"
		};

		//	options pane is the options widget shown to the user.
		//	The developer must explicitly call setWantsInput(true) to create
		//	the InputField widget on the pane.
		//	Set it up and show it.
		JOptionPane optionPane = new JOptionPane(mesg,
		       					  JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
							  null,options);
		optionPane.setWantsInput(true);
		JDialog dialog = optionPane.createDialog(parentFrame, "How many?");
		dialog.show();
		dialog.dispose();

		//	See if the user entered a valid number of repetitions. If so,
		//	use that value instead of the one generated randomly.
		Object rawValue = optionPane.getInputValue();
		// Only a String that parses to a positive int replaces the random count. For example "3"
		// gives 3, while "0", "-2", "abc" or a number past int range keep the random count.
		if ((null != rawValue) && (rawValue instanceof String))
		{
			try
			{
				int expl = Integer.parseInt((String) rawValue);
				if (expl > 0)
					randomReps = expl;
			} catch (NumberFormatException nfe){}
		}

		//	Get the response value from the user and call setPromptMode(false),
		//	if necessary.
		Object value = optionPane.getValue();
		// The count is returned whichever button closed the dialog. Only Continue uninterrupted
		// also switches prompting off.
		if (options[2].equals(value))
			setPromptMode(false);

		return randomReps;
	}

	/**
	 *	This method takes a AbstractMFLMessage object and determines which
	 *	node should be picked among several alternatives?
	 *	@param	message	  message references to a collection of one or more message nodes, and the method determines which of those nodes should be considered for generation.
	 *	@return	The node that should be considered for generation.
	 */
	public AbstractMFLNode whichAlternative(AbstractMFLMessage message)
	{
		//	If not prompting, let random generator make this decision for us.
		if (!promptUser)
			return random.whichAlternative(message);

		//	Collect all the child nodes of the message as the alternatives.
		Iterator iter = message.getChildIterator();
		ArrayList alternatives = new ArrayList();
		while (iter.hasNext())
		{
			Object o = iter.next();
			if (o instanceof AbstractMFLNode)
				alternatives.add(o);
		}
		// Children that are not AbstractMFLNode are ignored. If none remain, null is returned
		// without prompting.
		if ( alternatives.isEmpty())
			return null;

		//	Grab the first child in the Message object
		//	as the default value.
		MFLChildNode alternative;
		// The first alternative is the preselected default. Its parent supplies the group name
		// shown in the prompt.
		alternative = (MFLChildNode)alternatives.get(0);
		MFLChildNode parent = (MFLChildNode)alternative.getParent();

		//	The Object[] specifies the values on the options window.
		//	There are three options: OK, Cancel, and Continue uninterrupted.
		Object[] options =
		{
			"OK", "Cancel", "Continue uninterrupted"
		};

		//	options pane is the options widget shown to the user.
		//	The developer must explicitly call setWantsInput(true) to create
		//	the InputField widget on the pane.
		//	Set it up and show it.
		Object values[] = alternatives.toArray();
		String mesg = "Populate which child of group " + parent.getName();
		JOptionPane optionPane = new JOptionPane(mesg,
			  					JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
							  	null, options, null);
		optionPane.setWantsInput(true);
		// With wantsInput set and selection values given, the input is a choice among the
		// alternatives, so getInputValue returns one of them.
		optionPane.setSelectionValues(values);
		optionPane.setInitialSelectionValue(alternative);

		JDialog dialog = optionPane.createDialog(parentFrame, "Choice of children");
		optionPane.selectInitialValue();
		dialog.show();
		dialog.dispose();

		//	Get the response value from the user.  Return the appropriate value
		//	and call setPromptMode(false), if necessary.
		Object value = optionPane.getValue();
		// OK returns the chosen node. Cancel picks randomly but keeps prompting. Anything else,
		// including closing the dialog, picks randomly and turns prompting off.
		if (options[0].equals(value))				//	Use the node the user selected
			return (AbstractMFLNode) optionPane.getInputValue();
		else if (options[1].equals(value)) 		//	Node is selected randomly
			return random.whichAlternative(message);
		else									//	Turns off prompting. Node is selected randomly
		{
			setPromptMode(false);
			return random.whichAlternative(message);
		}
	}

	//	Private variables
	private RandomGenerator random = new RandomGenerator(); 	//	Random generator to produce fake data.
	private JFrame parentFrame;							//	JFrame that is parent of all JOptionPane instances.
	private boolean promptUser;							//	Boolean that determines if user is prompted or not.
}
