package com.bea.wlxt.FormatBuilder;

import com.bea.nonxml.util.MFLSchemaGenerator;
import com.bea.wlxt.EncodingMap;
import com.bea.wlxt.FormatTester.FormatTester;
import com.bea.wlxt.bintype.Bintype;
import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLComment;
import com.bea.wlxt.mfl.MFLDataType;
import com.bea.wlxt.mfl.MFLException;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;
import com.bea.wlxt.mfl.MFLVersion;
import com.bea.wlxt.mflconverter.MFLtoDTDConverter;
import com.bea.wlxt.mflconverter.MFLtoSchemaConverter;
import org.apache.xerces.util.XMLChar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.undo.UndoManager;

import org.xml.sax.InputSource;

/**
 * The FormatBuilder class is the main driver behind the Format Builder application. It
 * contains the overall UI and GUI widget arrangement. It also handles all of the top level
 * MFL data manipulation. Class responsibilities include: - The driver of the FormatBuilder
 * application. Essentially the engine of the tool. - Handle all of the top level MFL data
 * manipulation:Save tree on exit, Undo/Redo, Cut/paste nodes. - JFrame/GUI containers:
 * Top level JFrame and all of its associated widgets and containers. - Miscelaneous top
 * level data members(current file, directory, etc)
 */

public class FormatBuilder
{
	/**
	 * Name of the property used to specify which MFL version to use.
	 */
	public static final String MFL_VERSION_PROPERTY = "MFLVERSION";

	/**
	 * Default MFL version.
	 */
	public static final String DEFAULT_MFL_VERSION = "2.02";

	/**
	 * Indents are stored as strings and parsed with Integer.decode in getXMLInitialIndent and
	 * getXMLIndent.
	 */
	public static final String INITIAL_INDENT_PROPERTY = "INITIALINDENT";

	public static final String DEFAULT_INITIAL_INDENT = "0";

	public static final String INDENT_PROPERTY = "INDENT";

	public static final String DEFAULT_INDENT = "4";

	public static final String GENERATE_DTD_PROPERTY = "AUTODTD";

	public static final String DEFAULT_GENERATE_DTD = "false";

	public static final String GENERATE_SCHEMA_PROPERTY = "AUTOSCHEMA";

	public static final String DEFAULT_GENERATE_SCHEMA = "false";

	/**
	 * Name of the property used to identify a plugin datatype.
	 */
	public static final String PLUGIN_PROPERTY_PREFIX = "wlxt.plugin.datatype.";

	/**
	 * Holds a display description from the encodings model, not a Java or XML encoding name.
	 */
	public static final String MFL_ENCODING_PROPERTY = "MFL_ENCODING";

	public static final String CODEPAGE_PROPERTY = "CODEPAGE_ENCODING";

	public static final int MAIN_FRAME_ORIGINAL_WIDTH = 700;
	public static final int MAIN_FRAME_ORIGINAL_HEIGHT = 600;

	/**
	 * Name/path of file containing FormatBuilder default properties
	 */
	public static final String DEFAULT_CONFIG_FILE = "com/bea/wlxt/text_files/Config.properties";

	/**
	 * Name/path of file containing user-defined FormatBuilder properties
	 */
	public static final String USER_CONFIG_FILE = "di/Config.properties";


	/**
	 * a combo box model for encodings
	 */
	public MFLEncodingsComboBoxModel mflEncodingCBM;
	// /////////////////////////////////////////////////////////////////////////
	// OverAll GUI Components of the Format Builder Application
	// /////////////////////////////////////////////////////////////////////////
	// *** App Window Components *** //
	private JFrame jframe; // Main app window
	private JScrollPane treeView; // JScrollPane tree view
	private JPanel rightPanel; // The right half panel

	private DetailPanel detailPanel; // Details for selected node
	private JTree tree; // MFL tree with all nodes


	// *** Supporting Components *** //
	private FormatTester tester; // a link to the Format Tester
	private FormatBuilderHelp help;
	private ImporterManager importerMgr;

	// *** DTD creation *** //
	private MFLtoDTDConverter dtdConverter;

	// *** Schema creation ***
	private MFLtoSchemaConverter schemaConverter;

	// *** Pallet of objects *** //
	private FormatBuilderPallet pallet;

	// /////////////////////////////////////////////////////////////////////////
	// MISC DATA ELEMENTS OF THIS CLASS
	// /////////////////////////////////////////////////////////////////////////
	private MFLRoot mfl; // root of MFL tree
	private Properties properties; // JDK Properties for config
	/**
	 * The clipboard for paste operations. needCopy is false only right after a cut, meaning the
	 * stored node is not in the tree and can be inserted as is.
	 */
	private MFLChildNode currentNode = null; // Node last cut or copied
	private boolean needCopy; // Signifies that we must copy currentNode before inserting.

	private UndoManager undoManager = null; // The undo manager object
	private FormatBuilderToolBar toolBar = null; // Toolbar at top of window
	private FormatBuilderMenuBar menuBar; // the menus

	private boolean treeChanged = false; // Current tree changed but not
											// saved?

	// /////////////////////////////////////////////////////////////////////////
	// FILE AND I/O DATA ELEMENTS OF THIS CLASS
	// /////////////////////////////////////////////////////////////////////////
	private FBMessageCatalog msgCatlg = null;
	private File file; // current MFL file we are dealing with
	/**
	 * "." when no file is open, otherwise the full path of the current MFL file, not its
	 * directory.
	 */
	private String currentPath; // the current file directory

	// Needed when change nodes if they haven't
	// committed their changes
	MFLChildNode previouslySelectedNode;

	// Instance returned by getInstance()
	private static FormatBuilder _fb;

	// /////////////////////////////////////////////////////////////////////////
	// THESE METHODS ARE USED TO CONSTRUCT FORMAT BUILDER
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Constructor - Initialize the message catalog and the DTD converter, and redirect
	 * standard output to a file.
	 */
	public FormatBuilder()
	{
		// The instance registers itself before anything else can fail, so getInstance() returns
		// the most recently constructed FormatBuilder even when the catalog or converter setup
		// below throws. It returns null until the first constructor call.
		_fb = this;

		file = null;
		currentPath = ".";
		tree = null;
		tester = null;

		try
		{
			// keep this first
			msgCatlg = new FBMessageCatalog();
			// The catalog must exist before any showMessageDialog call, because every error path
			// in this class goes through it. Exceptions are swallowed, so a failure here leaves
			// msgCatlg or dtdConverter null.
			msgCatlg.initialize();

			// When this constructor throws, dtdConverter stays null, and generateDTD then skips
			// DTD output without telling the user.
			dtdConverter = new MFLtoDTDConverter();
		}
		catch (Exception ex)
		{
		}

		try
		{
			// From here on, every System.out.println in this class (tree redraw traces, plugin
			// load failures, save errors) goes to FBoutput.txt in the working directory. If the
			// file cannot be opened, standard output is left as it was.
			FileOutputStream fos = new FileOutputStream("FBoutput.txt");
			PrintStream ps = new PrintStream(fos);
			System.setOut(ps);
		}
		catch (Exception ex)
		{
		}
	}



	public static FormatBuilder getInstance()
	{
		return _fb;
	}

	/**
	 * Setup the JFrame and its associated components and container.
	 */
	public void setupJFrame()
	{
		// *** Setup Window Properties and Closing Behavior *** //
		jframe = new JFrame("Format Builder ");
		jframe.setIconImage((new ImageIcon(getClass()
				.getResource("format_builder_icon.gif"))).getImage());

		// Load config properties
		properties = new Properties();
		// Properties and the encoding model must exist before loading, and help and importers read
		// the loaded properties, so this order is fixed.
		mflEncodingCBM = new MFLEncodingsComboBoxModel();
		loadConfigProperties();

		help = new FormatBuilderHelp(properties);

		jframe.setSize(MAIN_FRAME_ORIGINAL_WIDTH, MAIN_FRAME_ORIGINAL_HEIGHT);
		// Centering uses the frame's current size, so setSize must come first.
		setInitialLocation();

		importerMgr = new ImporterManager(this);
		importerMgr.loadImporters(properties);

		pallet = new FormatBuilderPallet(this);
		pallet.setInitialLocation();

		setTitle();

		// *** COMPONENT LAYOUT FOR THE WINDOW *** //
		/**
		 * Frame Layout Structure: - A jframe with a content panel - Top is a toolbar for
		 * FormatBuilder - The center is a JPanel (thisPanel) holding a split pane with the
		 * tree view on the left and the detail panel on the right.
		 */
		Container cp = jframe.getContentPane(); // content panel of jframe
		JPanel thisPanel = new JPanel(); // Central panel below the toolbar

		thisPanel.setLayout(new BoxLayout(thisPanel, BoxLayout.Y_AXIS));

		// Closing is handled only by the listener below, so a cancelled save prompt leaves the
		// window open.
		jframe.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		WindowAdapter windowCloseListener = new WindowAdapter()
		{
			public void windowClosing(WindowEvent ev)
			{
				// Prompt person about saving changes before exiting
				if (treeChanged) // Tree was changed
				{
					if (!askAboutChanges())
					{ // Canceled?
						FormatBuilder.this.Visible();
						return;
					}
				}

				// Save pallet location
				pallet.saveLocationAndSize();
				if (null != tester)
				{
					tester.saveLocationAndSize();
				}

				// Unlike exit(), this path does not ask about unsaved detail panel edits.
				saveConfigProperties(); // Save main properties
				pallet.saveTree(); // Save tree of pallet
				System.exit(0); // No questions asked
			}
		};
		jframe.addWindowListener(windowCloseListener);

		// *** Left Half Panel (where the tree resides) *** //
		treeView = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// *** Right Half Panel (where the detail panel will reside) *** //
		rightPanel = new JPanel();
		rightPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		Dimension rightPanelDim = new Dimension(500, 500);
		rightPanel.setPreferredSize(rightPanelDim);

		// *** Split between tree view and detail panel *** //
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setLeftComponent(treeView);
		splitPane.setRightComponent(rightPanel);
		// The divider starts 150 pixels from the left. The right panel asks for 500x500.
		splitPane.setDividerLocation(150);

		// JMenu Bar and ToolBar
		menuBar = new FormatBuilderMenuBar(this);
		menuBar.setUpMenuBar();
		jframe.setJMenuBar(menuBar);

		thisPanel.add(splitPane, BorderLayout.CENTER);


		toolBar = new FormatBuilderToolBar(this);
		toolBar.setFloatable(false); // Prevent toolbar from floating outside
		// app
		toolBar.setUpToolBar();
		// No tree is open yet, so these calls set the buttons for the no-tree state.
		toolBar.setStateOfFileButtons();
		toolBar.setStateOfUndoButtons();
		toolBar.setStateOfNodeButtons();

		cp.add(toolBar, BorderLayout.NORTH);
		cp.add(thisPanel, BorderLayout.CENTER);

		// Add the help handling
		ActionListener treeActListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				displayHelp("main_window");
			}
		};

		// F1 opens the main window help topic from any focused component in the frame.
		jframe.getRootPane().registerKeyboardAction(treeActListener,
				KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	}

	/**
	 * The user file is read only when it exists and is writable. Otherwise the defaults come from
	 * the classpath, and the user directory is created so saveConfigProperties can write there on
	 * exit.
	 */
	private boolean loadConfigProperties()
	{
		File configFile = new File(USER_CONFIG_FILE);
		if (configFile.exists() && configFile.canWrite())
		{
			try
			{
				FileInputStream fi = new FileInputStream(configFile);
				properties.load(fi);
				fi.close();
			}
			catch (Exception error)
			{
				showMessageDialog(jframe, "131");
				if (System.getProperty("print.StackTrace") != null)
				{
					error.printStackTrace();
				}
				return false;
			}
		}
		else
		{
			// create the config file's directory
			File configDir = new File(configFile.getParent());
			if (!configDir.exists())
			{
				configDir.mkdirs();
			}

			try
			{
				// When the resource is missing, the stream is null, load fails, and the error is
				// shown as message 131. The method then returns false with an empty property set.
				InputStream in = getClass().getClassLoader().getResourceAsStream(
						DEFAULT_CONFIG_FILE);
				properties.load(in);
				in.close();
			}
			catch (Exception error)
			{
				showMessageDialog(jframe, "131");
				if (System.getProperty("print.StackTrace") != null)
				{
					error.printStackTrace();
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * The whole property set, including defaults loaded from the classpath, is written to the user
	 * file. That file then takes precedence on the next start.
	 */
	private boolean saveConfigProperties()
	{
		File configFile = new File(USER_CONFIG_FILE);
		if (!configFile.exists() || !configFile.canWrite())
		{
			// create the di directory
			File diDir = new File(configFile.getParent());
			if (!diDir.exists())
			{
				diDir.mkdirs();
			}
		}

		try
		{
			FileOutputStream fo = new FileOutputStream(configFile);
			properties.store(fo, "FormatBuilder Configuration File.");
			fo.close();
		}
		catch (Exception error)
		{
			showMessageDialog(jframe, "141");
			if (System.getProperty("print.StackTrace") != null)
			{
				error.printStackTrace();
			}
			return false;
		}

		return true;
	}

	/**
	 * Basically an encapsulation and abstraction of JFrame visibility function. Makes
	 * JFrame visible.
	 */
	public void Visible()
	{
		jframe.setVisible(true);
	}

	/**
	 * Make the JFrame visible to the user and call pack to setup sizes of its components.
	 */
	public void VisibleAndPack()
	{
		jframe.pack();
		jframe.setVisible(true);
	}


	/**
	 * Resets the pallet location and makes it visible.
	 */
	public void palletVisible()
	{
		pallet.resetLocation();
		pallet.setVisible(true);
	}

	/**
	 * Sets the pallet location and makes it not visible.
	 */
	public void palletNOTVisible()
	{
		pallet.saveLocation();
		pallet.setVisible(false);
	}

	/**
	 * Set the initial location of the main FormatBuilder window.
	 */
	private void setInitialLocation()
	{
		// center the frame on the screen
		Dimension frameSize = jframe.getSize();
		Dimension screenSize = jframe.getToolkit().getScreenSize();
		Point point = new Point();
		// With a 1024x768 screen and a 700x600 frame, the origin is (162, 84).
		point.translate((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
		// A screen smaller than the frame would give a negative origin, so it is clamped to 0.
		point.x = Math.max(0, point.x);
		point.y = Math.max(0, point.y);
		jframe.setLocation(point.x, point.y);
	}

	/**
	 * Set the title of the mail FormatBuilder Window
	 */
	private void setTitle()
	{
		String title = "Format Builder";
		if (null != file)
		{
			title = title + " - File[" + file.getPath() + "]";
			jframe.setTitle(title);
		}
		else
		{
			jframe.setTitle(title);
		}
	}

	/**
	 * Returns the properties
	 */
	public Properties getProperties()
	{
		return properties;
	}


	/*
	 * Returns the root of the MFL for the open tree, null if no tree open.
	 */
	public MFLRoot getRoot()
	{
		return mfl;
	}

	/**
	 * Returns the current file name in URL format.
	 */
	public String getCurrentFile()
	{
		// Returns an empty string when no file is open.
		String currentfile = "";

		if (file == null)
		{
			return currentfile;
		}

		try
		{
			currentfile = file.toURL().toString();
		}
		catch (MalformedURLException ex)
		{
			// Fallback when the path cannot form a URL, for example file:order.mfl.
			currentfile = "file:" + file.getPath();
		}

		return currentfile;
	}

	/**
	 * Returns the current file path.
	 */
	public String getCurrentPath()
	{
		return currentPath;
	}

	public UndoManager getUndoManager()
	{
		return undoManager;
	}

	public DetailPanel getDetailPanel()
	{
		return detailPanel;
	}

	public JFrame getJFrame()
	{
		return jframe;
	}

	/**
	 * Returns the main JTree (null if the user hasn't created/imported/opened one)
	 */
	public JTree getJTree()
	{
		return tree;
	}

	public FormatBuilderToolBar getToolBar()
	{
		return toolBar;
	}

	public FormatBuilderMenuBar getMenuBar()
	{
		return menuBar;
	}

	/**
	 * Returns the node last cut or copied.
	 */
	public MFLChildNode getCurrentNode()
	{
		return currentNode;
	}

	public void treeHasChanged()
	{
		treeChanged = true;
	}

	public boolean isCurrentNodeNull()
	{
		return (null == currentNode);
	}

	/**
	 * Same idea as redrawAllExpandedNodes, but limited to the subtree under node. The expanded
	 * descendants are captured before reload() collapses them.
	 */
	public void redrawTreeBelowNode(TreeNode node)
	{

		System.out.println("Redraw Tree Below Node");
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		TreeNode root[] = treeModel.getPathToRoot(node);
		TreePath tp = new TreePath(root);

		Enumeration openNodes = tree.getExpandedDescendants(tp);

		treeModel.reload(node);
		while (openNodes.hasMoreElements())
		{
			TreePath path = (TreePath) openNodes.nextElement();
			tree.expandPath(path);
		}
	}

	/**
	 * Expanded paths are gathered from the MFL root, not from the node being reloaded. Reloading
	 * one subtree can therefore still restore expansion state anywhere in the tree.
	 */
	public void redrawAllExpandedNodes(TreeNode node)
	{
		System.out.println("came in  redraw");
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		TreeNode root[] = treeModel.getPathToRoot((TreeNode) mfl);
		TreePath tp = new TreePath(root);

		Enumeration openNodes = tree.getExpandedDescendants(tp);
		// The expanded paths are copied out before any reload, because reload() collapses the
		// reloaded subtree and changes what getExpandedDescendants reports.
		Vector vrr = new Vector();

		while (openNodes.hasMoreElements())
		{
			vrr.add(openNodes.nextElement());
		}

		treeModel.reload(node);

		// Every formerly expanded node is reloaded before any is expanded again, so the expansion
		// below runs against fresh child lists.
		for (Iterator it = vrr.iterator(); it.hasNext();)
		{
			TreePath path = (TreePath) it.next();
			treeModel.reload((TreeNode) path.getLastPathComponent());
		}

		for (Iterator it = vrr.iterator(); it.hasNext();)
		{
			TreePath path = (TreePath) it.next();
			tree.expandPath(path);
		}
	}

	/**
	 * Walks the current selection path, not the tree from the given node, and checks every
	 * ancestor except the last path element, which is the selected node itself. A reference node
	 * can therefore be selected and acted on, but nothing beneath it can. A selection path must
	 * exist when this is called.
	 */
	public boolean AncesterIsAReference(TreeNode node)
	{

		Object ptreePath[] = tree.getSelectionPath().getPath();
		int pathLen = ptreePath.length;

		// pathLen - 1 excludes the selected node. For a path [root, MessageFormat, Ref, Field],
		// the nodes tested are root, MessageFormat and Ref, so Field is reported as under a
		// reference.
		for (int i = 0; i < pathLen - 1; i++)
		{
			// 4 = message reference, 3 = field reference
			MFLChildNode nodeDup = (MFLChildNode) ptreePath[i];
			if ((nodeDup.getNodeType() == 4)
					|| (nodeDup.getNodeType() == 3))
			{
				return true;
			}
		}
		return false;
	}

	public void nodeHasChanged(TreeNode node)
	{
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		treeModel.nodeChanged(node);
	}

	public void setSelectedNode(TreeNode node)
	{
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		TreeNode root[] = treeModel.getPathToRoot(node);
		TreePath tp = new TreePath(root);
		tree.setSelectionPath(tp);
		tree.scrollPathToVisible(tp);

	}

	/**
	 * Asks the user about whether to save changes made to the current tree.
	 */
	private boolean askAboutChanges()
	{
		// Yes returns the result of saving, No returns true, and Cancel returns false. Closing the
		// dialog returns CLOSED_OPTION, which matches neither test and continues like No.
		boolean continueProcessing = true; // Whether to continue with this
		// operation

		int ans = JOptionPane.showConfirmDialog(jframe,
				"Save changes made to the current tree?", "Save Changes?",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Yes or No?
		if (ans == JOptionPane.YES_OPTION)
		{
			continueProcessing = saveMFL();
		}

		// Cancel?
		if (ans == JOptionPane.CANCEL_OPTION)
		{
			continueProcessing = false;
		}
		return continueProcessing;
	}

	/**
	 * Callers check that detailPanel is non-null before calling, since Yes calls saveFields on it.
	 */
	public boolean askAboutPanel()
	{
		boolean continueProcessing = true; // Whether to continue with this
		// operation
		if (null == detailPanel)
		{
			continueProcessing = false;
		}

		int ans = JOptionPane.showConfirmDialog(jframe,
				"Save changes made to the current detail panel?", "Save Changes?",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Yes or No?
		if (ans == JOptionPane.YES_OPTION)
		{
			continueProcessing = detailPanel.saveFields();
		}

		// Cancel?
		if (ans == JOptionPane.CANCEL_OPTION)
		{
			continueProcessing = false;
		}
		return continueProcessing;
	}

	/**
	 * Checks whether a given node can be removed from the tree.
	 */
	private boolean nodeCanBeRemoved(MFLChildNode node, MFLChildNode parentNode)
	{
		boolean ok = true;

		// Check if resulting MessageFormat is valid
		int index = parentNode.getIndex(node);
		// Trial removal. The node is always put back at its original index below, whatever
		// validation says, so the tree is unchanged when this returns. The method reports its own
		// error dialog, and callers rely on that.
		parentNode.remove(node);
		try
		{
			MFLRoot root = parentNode.getRootNode();
			root.getMessageFormat().validate(root.getVersion());
		}
		catch (MFLException validateEx)
		{
			showMessageDialog(jframe, "377", validateEx.getNodeId());
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}
			ok = false;
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "378", validateEx.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}
			ok = false;
		}
		// Reinserting at the saved index restores the exact child order. For example, removing
		// child 2 of [A,B,C] and reinserting at 2 gives [A,B,C] again.
		parentNode.insert(node, index);

		return ok;
	}

	// /////////////////////////////////////////////////////////////////////////
	// THESE METHODS ARE FOR FILE MANIPULATION
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Creates a new FormatBuilder tree.
	 */
	public void newTree()
	{
		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}

		// Prompt person about saving changes before creating new one
		if (treeChanged)
		{ // Tree was changed
			if (!askAboutChanges())
			{ // Canceled?
				return; // Abort new creation
			}
		}

		mfl = new MFLRoot();

		// With no MFLVERSION property, the most recent version known to MFLVersion is used.
		mfl
				.setVersion(properties.getProperty(MFL_VERSION_PROPERTY,
						MFLVersion.getRecentVersionString()));

		// if no preferred encoding has been specified, use the local encoding
		String encodingDescription = properties.getProperty(MFL_ENCODING_PROPERTY);
		// MFL_ENCODING stores a display description, not an encoding name. An absent value or the
		// literal text "null" falls back to the local encoding's description.
		if (((encodingDescription == null) || (encodingDescription.equals("null"))))
		{
			encodingDescription = mflEncodingCBM.getDisplayDescriptionFromEncodingName(
					MFLEncodingsComboBoxModel.getLocalEncodingName());
		}

		// The description is mapped back to an encoding name before it is stored on the root.
		String mflEncodingName = MFLEncodingsComboBoxModel
				.getEncodingNameFromDisplay(encodingDescription);
		mfl.setEncoding(mflEncodingName);

		// The default children are added before the JTree is built, so the model sees them.
		setUpNewTree(mfl);
		tree = new JTree((TreeNode) mfl, true);
		setUpTree();

		file = null; // As it indicates, it hasn't been saved to disk
		setTitle();

		if (tester != null)
		{
			tester.setMFLFileName("file:UnsavedMessageFormat");
		}

		currentPath = "."; // Reset current path

		// Replacing the manager discards any undo history from the previous tree.
		undoManager = new UndoManager(); // Clear the undo manager
		toolBar.setStateOfUndoButtons(); // Update the toolbar button
		toolBar.setStateOfNodeButtons();
		toolBar.setStateOfFileButtons(); // Update the status of the file
		// buttons

		treeView.setViewportView(tree); // Set the tree nodes as the viewport for
		// treeView
		detailPanel = null;
		// Clearing both fields before the selection below makes the selection listener build a
		// fresh panel instead of reverting to a stale node.
		previouslySelectedNode = null;

		rightPanel.removeAll();
		rightPanel.repaint();

		// Initially put focus on the MessageFormat object
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		// Selecting the MessageFormat fires the selection listener, which fills the right panel.
		TreeNode root[] = treeModel.getPathToRoot(mfl.getMessageFormat());
		TreePath tp = new TreePath(root);
		tree.setSelectionPath(tp);

		// The new tree counts as unsaved changes
		treeChanged = true;

		// treeChanged was set just above, so closing an untouched new tree still prompts to save.
		Visible();
	}

	/**
	 * Open an MFL file to edit, or to create a different view of the MFL. If no file is
	 * specified the user is prompted for a file name/path otherwise; the MFL in the file
	 * is parsed and displayed in the FormatBuilder tree.
	 */
	public void open(String fileName)
	{
		// The current tree and file are kept so that a failed parse leaves them in place.
		MFLRoot oldMfl = mfl;
		File oldFile = file;
		// Save prompts appear only on the interactive path. Opening a named file, as main does
		// from the command line, replaces the tree without asking.
		if (fileName == null)
		{
			if (detailPanel != null && detailPanel.getChangedState())
			{
				// Ask Should the current Detail Panel be saved
				if (!askAboutPanel())
				{
					return;
				}
			}

			// Prompt person about whether to save changes
			if (treeChanged)
			{ // Tree changed
				if (!askAboutChanges())
				{ // Canceled?
					return; // Abort creation
				}
			}

			// Show an file chooser dialog based on the users last path selection
			currentPath = properties.getProperty("CurrentDirectory", ".");
			JFileChooser fileChooser = new JFileChooser(currentPath);
			fileChooser.addChoosableFileFilter(new ExtensionFileFilter("mfl",
					"MFL Files (*.mfl)"));
			int choiceStatus = fileChooser.showOpenDialog(jframe);
			if (choiceStatus == JFileChooser.APPROVE_OPTION)
			{ // Open selected?
				file = fileChooser.getSelectedFile(); // Get the file the user
				// chose.
				currentPath = file.getPath();
			}
			else if (choiceStatus == JFileChooser.CANCEL_OPTION)
			{ // Cancel selected?
				return;
			}
			else
			{
				showMessageDialog(jframe, "133");
				return;
			}
		}
		else
		{
			file = new File(fileName);
			// currentPath holds the full file path, not a directory. getBaseName later derives the
			// DTD and XSD names from it.
			currentPath = file.getPath();
		}

		// Set the Current Path For File Dialogs
		File parent = file.getParentFile();
		// A bare file name has no parent, so "." is stored instead.
		properties.setProperty("CurrentDirectory", (parent != null) ? parent.getPath()
				: ".");

		// Parse the MFL file
		MFLParser prs = new MFLParser();
		mfl = null;
		String mflFileName = "";
		// The charset has to be known before the reader is built, so it is sniffed from the
		// declaration first. The same name is handed to the parser so that both agree.
		String fileEncodingName = extractEncodingFromXMLSource(file);
		String encodingName = EncodingMap.getJavaEncoding(fileEncodingName);
		try
		{
			mflFileName = file.toURL().toString();

			FileInputStream is = new FileInputStream(file);
			try
			{
				// The Java charset name comes from EncodingMap, which translates the XML encoding
				// name.
				InputStreamReader isr = new InputStreamReader(is, encodingName);

				// set the parser's encoding from that extracted from the source
				prs.setEncoding(fileEncodingName);

				mfl = prs.parseMFL(new InputSource(isr));
				isr.close();
			}
			finally
			{
				is.close();
			}

			if (tester != null)
			{
				tester.setMFLFileName(mflFileName);
			}
		}
		catch (MFLException pe)
		{
			showMessageDialog(jframe, "134", mflFileName + ".\n" + pe.getMessage());

			file = oldFile; // Keep the previous file name
			mfl = oldMfl;
			return;
		}
		catch (Exception ex)
		{
			showMessageDialog(jframe, "135", mflFileName + ".\n" + ex.toString());

			file = oldFile; // Keep the previous file name
			mfl = oldMfl;
			return;
		}

		// displayNewTree clears the undo history and the changed flag, so a freshly opened file
		// counts as saved.
		displayNewTree(mfl);

		// Setup the title of main watermark
		setTitle();
	}

	/**
	 * Open the XML MFL file reader and read the string until the first > is hit.
	 */
	private String extractEncodingFromXMLSource(File xmlFile)
	{
		StringBuffer s = new StringBuffer();
		try
		{
			FileReader xmlSource = new FileReader(xmlFile);
			int c;
			// Reads up to but not including the first '>' or end of file, which is enough to cover
			// the XML declaration. The read uses the platform default charset, so only an
			// ASCII-compatible declaration is found reliably.
			while ((((c = xmlSource.read()) != '>') && (c != -1)))
			{
				s.append((char) c);
			}
			xmlSource.close();
		}
		catch (FileNotFoundException e)
		{
			showMessageDialog(jframe, "134", e.toString());
		}
		catch (IOException e)
		{
			showMessageDialog(jframe, "134", e.toString());
		}

		// When the read fails, the error has already been shown and the partial text (possibly
		// empty) still goes through the fallback in the String overload.
		return extractEncodingFromXMLSource(s.toString());
	}

	/**
	 * extract the parser's encoding from the XML source declaration string
	 * 
	 * WARNING: there is a name confusion for the word encoding. In this class, the word
	 * "encoding" is used to mean the normal option in the XML declaration, whereas in the
	 * rest of the product we use the word "encoding" when we mean the MFL_ENCODING option
	 */
	private String extractEncodingFromXMLSource(String xmlDeclString)
	{
		// 8 is the length of "encoding". For the text <?xml version="1.0" encoding="ISO-8859-1"?,
		// the substring starts at ="ISO-8859-1"?. Splitting on quotes gives =, ISO-8859-1 and ?,
		// and the second token is taken.
		int offset = 8; // length of word encoding
		// look for the encoding="" part of the data
		int encodingIndex = xmlDeclString.indexOf("encoding");
		// The first occurrence of "encoding" anywhere in the text is used. When there is none,
		// including an empty string after a failed read, the MFL_ENCODING property's display
		// description is converted to a name, with UTF-8 as the default.
		String encodingName = null;
		if (encodingIndex == -1)
		{
			encodingName = MFLEncodingsComboBoxModel
					.getEncodingNameFromDisplay(properties.getProperty(MFL_ENCODING_PROPERTY,
							"UTF-8 - Eight-bit Unicode Transformation Format"));
		}
		else
		{
			// get the substring after the encoding="
			String encodingPart = xmlDeclString.substring(encodingIndex + offset);
			// now use the string tokenizer to get the name. encodings do not have
			// whitespace
			StringTokenizer xmlToken = new StringTokenizer(encodingPart, "\"'");
			xmlToken.nextToken();
			encodingName = xmlToken.nextToken();
		}
		return encodingName;
	}

	/**
	 * Display an MFL Tree in the Format Builder. Called from open(), used to complete the
	 * action. This is the same functionality of open(), not handling, however, the MFL
	 * parsing.
	 * 
	 * @param mflRoot
	 */
	private void displayNewTree(MFLRoot mflRoot)
	{

		// Any previous tree, undo history and detail panel are dropped. The changed flag is
		// cleared at the end, so callers that need it set must do so afterwards.
		tree = new JTree(mflRoot, true); // new JTree with MFL root
		setUpTree(); // Setup the JTree current

		undoManager = new UndoManager(); // Clear the undo manager
		toolBar.setStateOfUndoButtons(); // Update the toolbar button
		toolBar.setStateOfNodeButtons();
		toolBar.setStateOfFileButtons(); // Update the toolbar button
		treeView.setViewportView(tree); // Set the tree nodes as the viewport for
		// treeView
		rightPanel.removeAll();
		rightPanel.repaint();

		detailPanel = null;
		previouslySelectedNode = null;

		treeChanged = false;

		Visible();
	}

	/**
	 * Method to handle closing a tree.
	 */
	public void closeTree()
	{
		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}

		// Prompt person about saving changes before exiting
		if (treeChanged)
		{ // Tree was changed
			if (!askAboutChanges())
			{ // Canceled?
				return; // Abort creation
			}
		}

		// Nulling tree and undoManager puts every editing action into its no-tree branch.
		mfl = null;
		file = null;
		setTitle();
		tree = null;
		undoManager = null;
		detailPanel = null;
		previouslySelectedNode = null;

		toolBar.setStateOfFileButtons(); // Update the toolbar button
		toolBar.setStateOfUndoButtons(); // Update the toolbar button
		toolBar.setStateOfNodeButtons();
		treeView.setViewportView(null); // Set current JTree viewport to null
		rightPanel.removeAll();
		rightPanel.repaint();

		treeChanged = false;

		Visible();
	}

	/**
	 * Saves the MFL file. If a file is already specified then it reuses the same name (and
	 * path). If the user has not specified a file name, it is equivalent to "Save As"
	 */
	public boolean saveMFL()
	{

		if (tree == null)
		{
			showMessageDialog(jframe, "136");
			return false;
		}

		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return false;
			}
		}

		// If no file specified then this is equivalent to "Save As" option
		if (file == null)
		{
			return saveAsMFL();
		}

		// Check whether message format is valid
		try
		{
			// An invalid format does not block the save. Answering No to the cancel question
			// writes the invalid MFL anyway.
			mfl.getMessageFormat().validate(mfl.getVersion());
		}
		catch (Exception valdtnEx)
		{
			showMessageDialog(jframe, "365", valdtnEx.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				valdtnEx.printStackTrace();
			}
			if (JOptionPane.showConfirmDialog(jframe, "Cancel the save operation?",
					"Invalid MFL", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
			{
				return false;
			}
		}

		String fileName = "";
		try
		{
			fileName = file.toURL().toString();

			// The writer uses the charset named by the tree's own encoding, so the written bytes
			// match the encoding the MFL declares.
			String encodingName = EncodingMap.getJavaEncoding(mfl.getEncoding());

			// Save the file to disk
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try
			{
				OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream,
						encodingName);
				writer.write(getMFLText());
				writer.close();
			}
			finally
			{
				fileOutputStream.close();
			}

			if (tester != null)
			{
				tester.setMFLFileName(fileName);
			}
		}
		catch (Exception ex)
		{
			showMessageDialog(jframe, "137", fileName + ".\n" + ex.getMessage());
			System.out
					.println("Unable to save file " + fileName + ".\n" + ex.getMessage());
			return false;
		}

		// The DTD and XSD sit next to the MFL file just written. For /d/order.mfl they are
		// /d/order.dtd and /d/order.xsd.
		treeChanged = false; // Clear this since changes have been saved.

		// Generate the DTD if auto-generate DTD option is on
		generateDTD(getBaseName(file.getPath()) + ".dtd");

		// Generate the Schema if auto-generate Schema option is on
		generateSchema(getBaseName(file.getPath()) + ".xsd");

		return true;
	}

	/**
	 * Save the file - but always ask for a new file name/path from the user.
	 */
	public boolean saveAsMFL()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "138");
			return false;
		}

		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return false;
			}
		}

		// Check whether message format is valid
		try
		{
			mfl.getMessageFormat().validate(mfl.getVersion());
		}
		catch (Exception valdtnEx)
		{
			showMessageDialog(jframe, "366", valdtnEx.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				valdtnEx.printStackTrace();
			}
			if (JOptionPane.showConfirmDialog(jframe, "Cancel the save operation?",
					"Invalid MFL", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
			{
				return false;
			}
		}

		// Get a URL for the file and save the MFL as XML to file.
		currentPath = properties.getProperty("CurrentDirectory", ".");
		JFileChooser fileChooser = new JFileChooser(currentPath);
		fileChooser.addChoosableFileFilter(new ExtensionFileFilter("mfl",
				"MFL Files (*.mfl)"));
		int choiceStatus = fileChooser.showDialog(jframe, "Save As");
		// The previous file is kept so every rejected choice below restores the earlier save
		// target.
		File oldFile = file;
		if (choiceStatus == JFileChooser.APPROVE_OPTION)
		{ // Ok selected?
			file = fileChooser.getSelectedFile(); // Get the file the user chose.
			String fname = file.getName();
			currentPath = file.getPath();
			// Names are checked character by character with XMLChar.isName, so for example a name
			// containing a space is rejected.
			if (!validateFileName(fname))
			{
				JOptionPane.showMessageDialog(jframe, "The file name " + fname
						+ "is invalid", "Invalid File Name", JOptionPane.ERROR_MESSAGE);
				file = oldFile;
				return false;
			}
			else if (file.exists())
			{
				int res;
				res = JOptionPane.showConfirmDialog(jframe, fname
						+ " already exists.Do you want to replace the existing file?",
						"File Exists", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if (res != JOptionPane.YES_OPTION)
				{
					file = oldFile;
					return false;
				}
			}
			// A name without a dot gets .mfl appended and is checked again for validity and
			// existence, because the extended name may already exist.
			if (-1 == fname.indexOf('.'))
			{
				currentPath = currentPath + ".mfl";
				file = new File(currentPath);
				if (!validateFileName(file.getName()))
				{
					JOptionPane.showMessageDialog(jframe, "The file name " + fname
							+ "is invalid", "Invalid File Name",
							JOptionPane.ERROR_MESSAGE);
					file = oldFile;
					return false;
				}
				else if (file.exists())
				{
					int res;
					res = JOptionPane.showConfirmDialog(jframe, fname
							+ " already exists.Do you want to replace the existing file?",
							"File Exists", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					if (res != JOptionPane.YES_OPTION)
					{
						file = oldFile;
						return false;
					}
				}
			}

			currentPath = file.getPath(); // Get the destination path
			// The directory, not the file path, is remembered for the next file chooser.
			properties.setProperty("CurrentDirectory", file.getParent());

			setTitle(); // Set the new file title here.
			String fileName = "";
			try
			{
				fileName = file.toURL().toString();

				String encodingName = EncodingMap.getJavaEncoding(mfl.getEncoding());

				// Save the file to disk
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				try
				{
					OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream,
							encodingName);
					writer.write(getMFLText());
					writer.close();
				}
				finally
				{
					fileOutputStream.close();
				}

				if (tester != null)
				{
					tester.setMFLFileName(fileName);
				}
			}
			catch (Exception ex)
			{
				showMessageDialog(jframe, "140", fileName + ".\n" + ex.getMessage());
				return false;
			}

			treeChanged = false; // Clear this since changes have been saved.
			toolBar.setStateOfFileButtons(); // Update the status of the file buttons
			if (null != detailPanel)
			{
				detailPanel.adjustForReposState();
			}
		}

		// User cancelled out of dialog?
		else if (choiceStatus == JFileChooser.CANCEL_OPTION)
		{
			return false;
		}

		// Dialog closed with an error?
		else
		{
			showMessageDialog(jframe, "139");
			return false;
		}

		// Generate the DTD if auto-generate DTD option is on
		generateDTD(getBaseName(currentPath) + ".dtd");

		// Generate the Schema if auto-generate Schema option is on
		generateSchema(getBaseName(currentPath) + ".xsd");

		return true;
	}

	/**
	 * Exit FormatBuilder the right way.
	 */
	public void exit()
	{
		// Same shutdown steps as the window-close listener, plus the prompt for unsaved detail
		// panel edits.
		if (detailPanel != null && detailPanel.getChangedState())
		{
			if (!askAboutPanel())
			{
				return;
			}
		}

		// Prompt person about saving changes before exiting
		if (treeChanged)
		{ // Tree was changed
			if (!askAboutChanges())
			{ // Canceled?
				return; // Abort creation
			}
		}

		// Save pallet location
		pallet.saveLocationAndSize();
		if (null != tester)
		{
			tester.saveLocationAndSize();
		}
		pallet.saveTree(); // Save tree of pallet

		saveConfigProperties(); // Save Configuration and Properties

		System.exit(0); // No questions asked
	}

	// /////////////////////////////////////////////////////////////////////////
	// THESE METHODS ARE FOR CUTTING/PASTING AND UNDO/REDO NODES
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Allows the user to undo any changes.
	 */
	public void undo()
	{
		// undoManager is null while no tree is open, making undo a no-op. CannotUndoException and
		// similar errors are reported as message 142.
		if (null != undoManager)
		{
			try
			{
				undoManager.undo();
				toolBar.setStateOfUndoButtons(); // Update the undo/redo states
			}
			catch (Exception undoErr)
			{
				showMessageDialog(jframe, "142");
				if (System.getProperty("print.StackTrace") != null)
				{
					undoErr.printStackTrace();
				}
			}
		}
	}

	/**
	 * Allows user to redo any changes previously undone.
	 */
	public void redo()
	{
		if (null != undoManager)
		{
			try
			{
				undoManager.redo();
				toolBar.setStateOfUndoButtons(); // Update the undo/redo states
			}
			catch (Exception redoErr)
			{
				showMessageDialog(jframe, "143");
				if (System.getProperty("print.StackTrace") != null)
				{
					redoErr.printStackTrace();
				}
			}
		}
	}

	/**
	 * Method to collapse all nodes in the Tree view.
	 */
	public void collapseAll()
	{
		if (tree == null)
		{
			return;
		}
		collapseNode((TreeNode) mfl.getMessageFormat());
	}

	/**
	 * Collapse a particular node. Use recursion to collapse all decendants.
	 */
	private void collapseNode(TreeNode treeNode)
	{
		// Collapse down first
		int cnt = treeNode.getChildCount();
		// Children are collapsed before their parent, bottom up.
		for (int i = 0; i < cnt; i++)
		{
			collapseNode(treeNode.getChildAt(i));
		}

		// Collapse current node
		getPathToNode(treeNode);
		tree.collapsePath(getPathToNode(treeNode));
	}

	/**
	 * Method to expand all nodes in the Tree view.
	 */
	public void expandAll()
	{
		if (tree == null)
		{
			return;
		}
		expandNode((TreeNode) mfl.getMessageFormat());
	}

	private TreePath getPathToNode(TreeNode treeNode)
	{
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		TreeNode root[] = treeModel.getPathToRoot(treeNode);
		TreePath tp = new TreePath(root);
		return tp;
	}

	/**
	 * Expand a particular node. Use recursion to expand all decendants.
	 */
	private void expandNode(TreeNode treeNode)
	{
		// Expand current node
		getPathToNode(treeNode);

		// Each parent is expanded before its children, top down.
		tree.expandPath(getPathToNode(treeNode));

		// Expand children
		int cnt = treeNode.getChildCount();
		for (int i = 0; i < cnt; i++)
		{
			expandNode(treeNode.getChildAt(i));
		}
	}

	/**
	 * Removes the selected node from the tree and keeps it for pasting.
	 */
	public void cutNode()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "144");
			return;
		}

		MFLChildNode nodeToBeCut = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (nodeToBeCut == null)
		{
			showMessageDialog(jframe, "145");
			return;
		}

		if (AncesterIsAReference(nodeToBeCut))
		{
			showMessageDialog(jframe, "146");
			return;
		}

		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}


		// Disallow cutting of root MessageFormat
		if (nodeToBeCut.isMFLRoot())
		{
			showMessageDialog(jframe, "147");
			return;
		}

		MFLChildNode parentNode = (MFLChildNode) nodeToBeCut.getParent();

		if (parentNode == null)
		{
			showMessageDialog(jframe, "148");
			return;
		}

		// Check if node can be deleted without creating
		// invalid MessageFormat
		if (!nodeCanBeRemoved(nodeToBeCut, parentNode))
		{
			// we do not show message dialog because already it is showed in
			// above method
			return;
		}

		// The cut node becomes the clipboard entry only once the validity check accepts the cut.
		currentNode = nodeToBeCut;

		// With needCopy false, the first paste inserts this very instance. pasteNode then sets
		// needCopy to true, so any later paste inserts a copy.
		needCopy = false;
		// Remove the node from the parent and tell the tree to update
		int index = parentNode.getIndex(currentNode);
		// The index is taken again just before removal, because nodeCanBeRemoved removed and
		// reinserted the node.
		parentNode.remove(currentNode);

		UndoableCutEdit undoableEdit = new UndoableCutEdit(this, parentNode, currentNode,
				index);
		
		if (null != undoManager)
		{
			undoManager.addEdit(undoableEdit);
			toolBar.setStateOfUndoButtons();
		}
		
		redrawAllExpandedNodes(parentNode);

		// Check if resulting MessageFormat is valid after the cut
		try
		{
			MFLRoot root = parentNode.getRootNode();
			root.getMessageFormat().validate(root.getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "149", validateEx.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}
			if (null != undoManager)
			{
				undoManager.undo(); // Perform the undo
				// After rolling back through undo(), die() keeps the failed edit from being
				// redone. The same pattern follows every validated edit in this class.
				undoableEdit.die(); // Remove the undoable edit
				toolBar.setStateOfUndoButtons();
			}
			return;
		}
		// Move focus to the parent node
		if (parentNode.isRoot())
		{
			setSelectedNode(((MFLRoot) parentNode).getMessageFormat());
		}
		else
		{
			setSelectedNode(parentNode);
		}

		treeChanged = true;
		toolBar.setStateOfNodeButtons(); // Current node exists - so enable that
		// button
	}

	/**
	 * Copies the current node to a temporary location.
	 */
	public void copyNode()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "150");
			return;
		}
		MFLChildNode nodeToBeCopied = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (nodeToBeCopied == null)
		{
			showMessageDialog(jframe, "151");
			return;
		}

		// Check if this node can be copied
		if (!nodeToBeCopied.canBeCopied())
		{
			showMessageDialog(jframe, "152");
			return;
		}

		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}

		if (nodeToBeCopied.isMFLRoot())
		{
			showMessageDialog(jframe, "153");
			return;
		}

		// Only a reference is stored. The clone is made at paste time, so changes made to the
		// source node between copy and paste appear in the pasted node.
		currentNode = nodeToBeCopied;
		needCopy = true;
		toolBar.setStateOfNodeButtons(); // Current node exists - so enable that button
	}

	/**
	 * Pastes the current node (if any) below the currently selected node. Checks whether
	 * node can be positioned under node as child.
	 */
	public void pasteNode()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "154");
			return;
		}
		if (currentNode == null)
		{
			showMessageDialog(jframe, "155");
			return;
		}
		MFLChildNode nodeAsChild = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (nodeAsChild == null)
		{
			showMessageDialog(jframe, "156");
			return;
		}

		if (AncesterIsAReference(nodeAsChild))
		{
			showMessageDialog(jframe, "157");
			return;
		}

		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}

		// Check if nodeAsChild can contain currentNode as its child
		if (!nodeAsChild.isValidChild(currentNode))
		{
			showMessageDialog(jframe, "158");
			return;
		}

		if (needCopy)
		{
			// The copy is taken after all checks pass, so a refused paste does not consume or
			// alter the clipboard.
			currentNode = currentNode.copy();
		}
		// Create the created node and tell JTree it has been inserted.
		int index = nodeAsChild.getChildCount();
		// A child paste always appends after the existing children.
		nodeAsChild.insert(currentNode, index);

		UndoablePasteEdit undoableEdit = new UndoablePasteEdit(this, nodeAsChild,
				currentNode, index);

		if (null != undoManager)
		{
			undoManager.addEdit(undoableEdit);
			toolBar.setStateOfUndoButtons();
		}
		
		redrawAllExpandedNodes(nodeAsChild);

		// Check if resulting MessageFormat is valid after the paste
		try
		{
			MFLRoot root = currentNode.getRootNode();
			root.getMessageFormat().validate(root.getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "159", validateEx.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}
			if (null != undoManager)
			{
				undoManager.undo(); // Perform the undo
				undoableEdit.die(); // Remove the undoable edit
				toolBar.setStateOfUndoButtons();
			}
			return;
		}

		// Set focus on the node we created!
		setSelectedNode(currentNode);

		needCopy = true; // Right now both currentNode/nodeAdded are referencing
		// the
		// same object tagged to the JTree
		treeChanged = true;
	}

	/**
	 * Pastes the current node below the currently selected node as a sibling (same level
	 * as currently selected node).
	 */
	public void pasteAsSibling()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "160");
			return;
		}
		if (currentNode == null)
		{
			showMessageDialog(jframe, "161");
			return;
		}
		MFLChildNode currentlySelecteNode = (MFLChildNode) tree
				.getLastSelectedPathComponent();

		if (currentlySelecteNode == null)
		{
			showMessageDialog(jframe, "162");
			return;
		}

		if (AncesterIsAReference(currentlySelecteNode))
		{
			showMessageDialog(jframe, "163");
			return;
		}

		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}

		MFLChildNode parentNode = (MFLChildNode) currentlySelecteNode.getParent();
		if (parentNode == null)
		{
			showMessageDialog(jframe, "164");
			return;
		}

		// Check if parentNode can contain currentNode as child
		if (!parentNode.isValidChild(currentNode))
		{
			showMessageDialog(jframe, "165");
			return;
		}

		// The root already holding a message format cannot take another group
		if (parentNode.isRoot() && ((MFLRoot) parentNode).getMessageFormat() != null
				&& currentNode.getNodeType() == 2)
		{
			showMessageDialog(jframe, "166");
			return;
		}

		// Set up the currentNode and tell JTree it has been created.
		int index = parentNode.getIndex(currentlySelecteNode);
		// A sibling paste goes directly after the selected node. With the selection at index 1,
		// the new node takes index 2.
		index++;

		if (needCopy)
		{
			currentNode = currentNode.copy();
		}


		parentNode.insert(currentNode, index);
		UndoablePasteEdit undoableEdit = new UndoablePasteEdit(this, parentNode,
				currentNode, index);
		if (null != undoManager)
		{
			undoManager.addEdit(undoableEdit);
			toolBar.setStateOfUndoButtons();
		}
		redrawAllExpandedNodes(parentNode);

		// Check if resulting MessageFormat is valid after the paste
		try
		{
			MFLRoot root = currentNode.getRootNode();
			root.getMessageFormat().validate(root.getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "167", validateEx.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}
			if (null != undoManager)
			{
				undoManager.undo(); // Perform the undo
				undoableEdit.die(); // Remove the undoable edit
				toolBar.setStateOfUndoButtons();
			}
			return;
		}

		// Set focus on the node we created!
		setSelectedNode(currentNode);

		needCopy = true; // Right now both currentNode and nodeAdded are referencing
		// the
		// same object tagged to the JTree
		treeChanged = true;
	}

	/**
	 * Pastes the current node below the currently selected node as a reference (same level
	 * as currently selected node).
	 */
	public void pasteAsReference()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "168");
			return;
		}
		if (currentNode == null)
		{
			showMessageDialog(jframe, "169");
			return;
		}

		// Node type 1 is a field and 2 is a group, following the numbering used in the selection
		// listener.
		int currentNodeType = currentNode.getNodeType();

		// Only fields (1) and groups (2) can be referenced
		if ((currentNodeType != 1)
				&& (currentNodeType != 2))
		{
			showMessageDialog(jframe, "170");
			return;
		}

		MFLChildNode currentlySelecteNode = (MFLChildNode) tree
				.getLastSelectedPathComponent();

		if (currentlySelecteNode == null)
		{
			showMessageDialog(jframe, "171");
			return;
		}

		// make sure this MFL version supports references
		MFLRoot currentRoot = currentlySelecteNode.getRootNode();

		MFLVersion version = currentRoot.getVersion();

		// FieldFormatRef support in the tree's MFL version is the test for whether this version
		// allows references at all.
		if (!version.validElement("FieldFormatRef"))
		{
			showMessageDialog(jframe, "172");
			return;
		}

		if (AncesterIsAReference(currentlySelecteNode))
		{
			showMessageDialog(jframe, "173");
			return;
		}


		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}

		MFLChildNode parentNode = (MFLChildNode) currentlySelecteNode.getParent();
		if (parentNode == null)
		{
			showMessageDialog(jframe, "174");
			return;
		}

		// References cannot be pasted directly under the root
		if (parentNode.isRoot())
		{
			showMessageDialog(jframe, "175");
			return;
		}

		// The reference is a new node built from the clipboard entry. The clipboard and needCopy
		// are left unchanged, so the same node can be referenced repeatedly.
		MFLChildNode paste = currentNode.createReference(version);
		// Check if parentNode can contain currentNode as child
		if (!parentNode.isValidChild(paste))
		{
			showMessageDialog(jframe, "176");
			return;
		}

		// Set up the currentNode and tell JTree it has been created.
		int index = parentNode.getIndex(currentlySelecteNode);
		index++;


		// Inserted right after the selected node, like pasteAsSibling.
		parentNode.insert(paste, index);
		UndoablePasteEdit undoableEdit = new UndoablePasteEdit(this, parentNode, paste,
				index);
		if (null != undoManager)
		{
			undoManager.addEdit(undoableEdit);
			toolBar.setStateOfUndoButtons();
		}
		redrawAllExpandedNodes(parentNode);

		// Check if resulting MessageFormat is valid after the paste
		try
		{
			currentRoot.getMessageFormat().validate(version);
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "177", validateEx.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}
			if (null != undoManager)
			{
				undoManager.undo(); // Perform the undo
				undoableEdit.die(); // Remove the undoable edit
				toolBar.setStateOfUndoButtons();
			}

			return;
		}

		// Set focus on the node we created!
		setSelectedNode(paste);

		treeChanged = true;
	}

	/**
	 * Use to delete a branch of the tree. Checks to see if the node itself does not result
	 * in an invalid MFL.
	 */
	public void deleteNode()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "178");
			return;
		}
		MFLChildNode currentNode = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (currentNode == null)
		{
			showMessageDialog(jframe, "179");
			return;
		}

		if (AncesterIsAReference(currentNode))
		{
			showMessageDialog(jframe, "180");
			return;
		}

		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}

		MFLChildNode parentNode = (MFLChildNode) currentNode.getParent();
		if (parentNode == null)
		{
			showMessageDialog(jframe, "181");
			return;
		}

		// Disallow cutting of root MessageFormat
		if (currentNode.isMFLRoot())
		{
			showMessageDialog(jframe, "182");
			return;
		}

		// Check if node can be deleted without creating
		// invalid MessageFormat
		if (!nodeCanBeRemoved(currentNode, parentNode))
		{
			// we do not show message dialog because already it is showed in
			// above method
			return;
		}
		
		// The trial removal runs before the confirmation, so a deletion that would produce invalid
		// MFL is refused without asking.
		if (JOptionPane.showConfirmDialog(jframe,
				"Are you sure that you want to delete this node?", "Confirm Node Delete",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
		{
			return;
		}

		boolean isRoot = currentNode.isMFLRoot();

		// Finally! Do the dreaded deletion
		int index = parentNode.getIndex(currentNode);
		parentNode.remove(currentNode);
		UndoableDeleteEdit undoableEdit = new UndoableDeleteEdit(this, parentNode,
				currentNode, index);
		if (null != undoManager)
		{
			undoManager.addEdit(undoableEdit);
			toolBar.setStateOfUndoButtons();
		}
		redrawAllExpandedNodes(parentNode);

		// Check if resulting MessageFormat is valid after the cut
		// (unless we deleted the whole tree - :)
		if (!isRoot)
		{
			try
			{
				MFLRoot root = parentNode.getRootNode();
				root.getMessageFormat().validate(root.getVersion());
			}
			catch (Exception validateEx)
			{
				showMessageDialog(jframe, "183", validateEx.toString());
				if (System.getProperty("print.StackTrace") != null)
				{
					validateEx.printStackTrace();
				}
				if (null != undoManager)
				{
					undoManager.undo(); // Perform the undo
					undoableEdit.die(); // Remove the undoable edit
					toolBar.setStateOfUndoButtons();
				}
				return;
			}
		}

		// Move focus to the parent node
		if (parentNode.isRoot())
		{
			setSelectedNode(((MFLRoot) parentNode).getMessageFormat());
		}
		else
		{
			setSelectedNode(parentNode);
		}

		treeChanged = true; // Indicate we changed the tree (deleted a node)
	}

	/**
	 * Swap a field/section with the one above it in order. Checks to see if the swap does
	 * not result in invalid MFL.
	 */
	public void moveUp()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "184");
			return;
		}
		MutableTreeNode currentNode = (MutableTreeNode) tree
				.getLastSelectedPathComponent();

		if (currentNode == null)
		{
			showMessageDialog(jframe, "185");
			return;
		}

		if (AncesterIsAReference(currentNode))
		{
			showMessageDialog(jframe, "186");
			return;
		}

		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}

		MFLChildNode parentNode = (MFLChildNode) currentNode.getParent();
		if (parentNode == null)
		{
			showMessageDialog(jframe, "187");
			return;
		}

		int index = parentNode.getIndex(currentNode);
		// The first child cannot move up, so this returns silently with no dialog.
		if (0 == index)
		{
			return;
		}
		// Swap by moving the previous sibling after the selected node. For [A,B,C] with C selected
		// (index 2): remove B gives [A,C], and inserting B at 2 gives [A,C,B].
		MutableTreeNode childNode = (MutableTreeNode) parentNode.getChildAt(index - 1);
		parentNode.remove(index - 1);
		parentNode.insert(childNode, index);

		// Check if swap did not result in invalid MFL
		try
		{
			MFLRoot root = ((MFLChildNode) currentNode).getRootNode();
			root.getMessageFormat().validate(root.getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "188", validateEx.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}
			// Swap failed with MFL error, swap back nodes!
			parentNode.remove(currentNode);
			// Undoes the swap without the UndoManager, since moves record no undoable edit. From
			// [A,C,B], removing C gives [A,B], and inserting it at 2 restores [A,B,C].
			parentNode.insert(currentNode, index);
			return;
		}

		redrawAllExpandedNodes(parentNode);

		setSelectedNode(currentNode);

		treeChanged = true;
	}

	/**
	 * Swap a field/section with the one below it in order. Checks to see if the swap does
	 * not result in invalid MFL.
	 */
	public void moveDown()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "189");
			return;
		}
		MutableTreeNode currentNode = (MutableTreeNode) tree
				.getLastSelectedPathComponent();
		if (currentNode == null)
		{
			showMessageDialog(jframe, "190");
			return;
		}

		if (AncesterIsAReference(currentNode))
		{
			showMessageDialog(jframe, "191");
			return;
		}

		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}

		MFLChildNode parentNode = (MFLChildNode) currentNode.getParent();
		if (parentNode == null)
		{
			showMessageDialog(jframe, "192");
			return;
		}

		int index = parentNode.getIndex(currentNode);
		// The last child cannot move down, so this returns silently.
		if (index == (parentNode.getChildCount() - 1))
		{
			return;
		}

		MutableTreeNode childNode = (MutableTreeNode) parentNode
				.getChildAt(index + 1);
		// For [A,B,C] with A selected (index 0): remove A gives [B,C], and inserting at 1 gives
		// [B,A,C]. childNode (B) is kept for the rollback.
		parentNode.remove(currentNode);
		parentNode.insert(currentNode, index + 1);

		// Check if swap did not result in invalid MFL
		try
		{
			MFLRoot root = ((MFLChildNode) currentNode).getRootNode();
			root.getMessageFormat().validate(root.getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "193", validateEx.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}
			// Swap failed with MFL error, swap back nodes!
			parentNode.remove(childNode);
			// Rollback from [B,A,C]: removing B gives [A,C], and inserting B at index + 1 = 1
			// restores [A,B,C].
			parentNode.insert(childNode, index + 1);
			return;
		}

		// Redraw these guys!

		redrawAllExpandedNodes(parentNode);

		setSelectedNode(currentNode);
		treeChanged = true;
	}

	/**
	 * Promote a field/section to the level just above its current parent. Checks to see if
	 * the swap does not result in invalid MFL.
	 */
	public void promote()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "194");
			return;
		}
		MFLChildNode currentNode = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (currentNode == null)
		{
			showMessageDialog(jframe, "195");
			return;
		}

		if (AncesterIsAReference(currentNode))
		{
			showMessageDialog(jframe, "196");
			return;
		}

		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}

		MFLChildNode parentNode = (MFLChildNode) currentNode.getParent();
		if (parentNode == null)
		{
			showMessageDialog(jframe, "197");
			return;
		}

		// Direct children of the root have no higher level to move to.
		if (parentNode.isRoot())
		{
			return;
		}

		// Only comments (5) may be promoted out of the root MessageFormat
		if (parentNode.isMFLRoot()
				&& (currentNode.getNodeType() != 5))
		{
			return;
		}

		int oldIndex = parentNode.getIndex(currentNode);

		// Promote to become of the same level as the parent
		MFLChildNode levelUp = (MFLChildNode) parentNode.getParent();
		int newIndex = levelUp.getIndex(parentNode);
		parentNode.remove(currentNode); // remove the node
		// The promoted node lands right after its former parent. If levelUp's children are [P,Q]
		// and P is the parent at index 0, the node is inserted at index 1, giving [P,node,Q].
		levelUp.insert(currentNode, newIndex + 1); // promote up

		// Check if promotion did not result in invalid MFL
		try
		{
			MFLRoot root = currentNode.getRootNode();
			root.getMessageFormat().validate(root.getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "198", validateEx.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}
			// promotion failed with MFL error, demote back nodes!
			levelUp.remove(currentNode);
			// Manual rollback, since promotion records no undo edit. The node goes back to its old
			// index under the old parent.
			parentNode.insert(currentNode, oldIndex);
			return;
		}

		redrawAllExpandedNodes(levelUp);

		setSelectedNode(currentNode);

		treeChanged = true;
	}

	/**
	 * Demote a field/section to the level just under the section above it. Checks to see
	 * if the swap does not result in invalid MFL.
	 */
	public void demote()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "199");
			return;
		}
		MFLChildNode currentNode = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (currentNode == null)
		{
			showMessageDialog(jframe, "200");
			return;
		}

		if (AncesterIsAReference(currentNode))
		{
			showMessageDialog(jframe, "201");
			return;
		}

		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}

		MFLChildNode parentNode = (MFLChildNode) currentNode.getParent();
		if (parentNode == null)
		{
			showMessageDialog(jframe, "202");
			return;
		}

		// if it is MFLRoot, do nothing
		if (currentNode.isMFLRoot())
		{
			return;
		}

		int index = parentNode.getIndex(currentNode);
		if (0 == index)
		{
			return;
		}

		// The previous sibling becomes the new parent, so the first child (index 0) cannot be
		// demoted.
		MFLChildNode childNode = (MFLChildNode) parentNode.getChildAt(index - 1);

		// References cannot take children
		if (childNode.isFieldRef() || childNode.isMessageRef())
		{

			return;
		}

		// Demote to become of the last child node
		if (childNode.isValidChild(currentNode))
		{
			// The demoted node is appended as the last child of its new parent.
			parentNode.remove(currentNode); // remove the node
			// now place it the last child node
			childNode.insert(currentNode, childNode.getChildCount());
		}
		else
		{
			// The child doesn't understand this type of thing so just ignore it
			return;
		}

		// Check if demotion did not result in invalid MFL
		try
		{
			MFLRoot root = currentNode.getRootNode();
			root.getMessageFormat().validate(root.getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "203", validateEx.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}
			// Demotion failed with MFL error, demote back nodes!
			childNode.remove(currentNode);
			parentNode.insert(currentNode, index);
			return;
		}

		// Drill down to the new nodes created by the insertion
		TreeNode root[] = ((DefaultTreeModel) tree.getModel()).getPathToRoot(childNode);
		// The new parent is expanded so the moved node is visible when it is selected below.
		TreePath tp = new TreePath(root);
		tree.expandPath(tp);

		redrawAllExpandedNodes(childNode);

		setSelectedNode(currentNode);
		treeChanged = true;
	}

	/**
	 * Insert a new message format under the root. Checks to see if the insertion does not
	 * result in invalid MFL.
	 */
	public void insertMessageFormat()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "204");
			return;
		}

		MFLChildNode currentNode = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (currentNode == null)
		{
			showMessageDialog(jframe, "205");
			return;
		}

		// A MessageFormat can only go under the root, and only when the root has none yet.
		if (!currentNode.isRoot())
		{
			showMessageDialog(jframe, "206");
			return;
		}

		MFLRoot parentNode = (MFLRoot) currentNode;
		if (parentNode.getMessageFormat() != null)
		{
			showMessageDialog(jframe, "207");
			return;
		}

		MFLMessage messageNode2Insert = new MFLMessage();
		messageNode2Insert.setName("NewMessageFormat");
		currentNode.insert(messageNode2Insert, currentNode.getChildCount());

		// Check if insertion did not result in invalid MFL (should be ok, but just in
		// case!)
		try
		{
			messageNode2Insert.validate(parentNode.getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "208", validateEx.toString());
			currentNode.remove(messageNode2Insert);
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}
			return;
		}
		// Drill down to the new nodes created by the insertion
		redrawAllExpandedNodes(currentNode);
		setSelectedNode(messageNode2Insert);

		treeChanged = true;
	}

	/**
	 * Insert a new section. Checks to see if the insertion does not result in invalid MFL.
	 */
	public void insertGroup()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "209");
			JOptionPane.showMessageDialog(jframe, "No tree.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		MFLChildNode currentNode = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (currentNode == null)
		{
			showMessageDialog(jframe, "210");
			return;
		}

		if (AncesterIsAReference(currentNode))
		{
			showMessageDialog(jframe, "211");
			return;
		}


		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}


		MFLMessage messageNode2Insert = new MFLMessage();
		// The name is made unique among the children of the node it will be inserted under.
		messageNode2Insert.setName(currentNode.getUniqueName("Group"));
		if (!currentNode.isValidChild(messageNode2Insert))
		{
			showMessageDialog(jframe, "212");
			return;
		}

		// Groups are not allowed directly under the root, which holds only the single
		// MessageFormat.
		if (currentNode.isRoot())
		{
			showMessageDialog(jframe, "213");
			return;
		}


		currentNode.insert(messageNode2Insert, currentNode.getChildCount());

		// Check if insertion did not result in invalid MFL (should be ok, but just in
		// case!)
		try
		{
			messageNode2Insert.validate(currentNode.getRootNode().getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "214");
			currentNode.remove(messageNode2Insert);
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}
			return;
		}
		// Drill down to the new nodes created by the insertion
		redrawAllExpandedNodes(currentNode);
		setSelectedNode(messageNode2Insert);

		treeChanged = true;
	}

	/**
	 * Insert a new field into the MFL. Checks to see if the insertion does not result in
	 * invalid MFL.
	 */
	public void insertField()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "215");
			return;
		}

		MFLChildNode currentNode = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (currentNode == null)
		{
			showMessageDialog(jframe, "216");
			return;
		}

		if (AncesterIsAReference(currentNode))
		{
			showMessageDialog(jframe, "217");
			return;
		}


		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}


		MFLField fieldNode2Insert = new MFLField("String");
		fieldNode2Insert.setName(currentNode.getUniqueName("Field"));

		try
		{
			// The Java literal is the four characters backslash, x, 0, 0 as text, not a NUL
			// character.
			fieldNode2Insert.setDelim("\\x00");
		}
		catch (Exception ex)
		{
			showMessageDialog(jframe, "218", ex.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				ex.printStackTrace();
			}

			return;

		}

		// Check if currentNode can contain fieldNode2Insert as its child
		if (!currentNode.isValidChild(fieldNode2Insert))
		{
			showMessageDialog(jframe, "219");
			return;
		}

		currentNode.insert(fieldNode2Insert, currentNode.getChildCount());

		// Check if insertion did not result in invalid MFL
		try
		{
			fieldNode2Insert.validate(currentNode.getRootNode().getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "220", validateEx.toString());
			currentNode.remove(fieldNode2Insert);
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}

			return;
		}
		redrawAllExpandedNodes(currentNode);
		setSelectedNode(fieldNode2Insert);

		treeChanged = true;
	}

	/**
	 * Insert a new comment into the MFL. Checks to see if the insertion does not result in
	 * invalid MFL.
	 */
	public void insertComment()
	{

		if (tree == null)
		{
			showMessageDialog(jframe, "221");
			return;
		}

		MFLChildNode currentNode = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (currentNode == null)
		{
			showMessageDialog(jframe, "222");
			JOptionPane.showMessageDialog(jframe, "Must select the node in which to insert.", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (AncesterIsAReference(currentNode))
		{
			showMessageDialog(jframe, "223");
			return;
		}


		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}


		MFLComment commentNode2Insert = new MFLComment();

		// Check if currentNode can contain commentNode2Insert as its child
		if (!currentNode.isValidChild(commentNode2Insert))
		{
			showMessageDialog(jframe, "224");
			return;
		}

		currentNode.insert(commentNode2Insert, currentNode.getChildCount());

		// Check if insertion did not result in invalid MFL
		try
		{
			commentNode2Insert.validate(currentNode.getRootNode().getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "225", validateEx.toString());
			currentNode.remove(commentNode2Insert);
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}

			return;
		}
		redrawAllExpandedNodes(currentNode);
		setSelectedNode(commentNode2Insert);

		treeChanged = true;
	}

	/**
	 * Insert a new comment into the MFL as a sibling of the selected node. Checks to see
	 * if the insertion does not result in invalid MFL.
	 */
	public void insertCommentAsSibling()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "226");
			return;
		}

		MFLChildNode currentNode = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (currentNode == null)
		{
			showMessageDialog(jframe, "227");
			return;
		}

		if (AncesterIsAReference(currentNode))
		{
			showMessageDialog(jframe, "228");
			return;
		}


		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}


		MFLChildNode parentNode = (MFLChildNode) currentNode.getParent();
		int index = parentNode.getIndex(currentNode);


		MFLComment commentNode2Insert = new MFLComment();

		// Check if parentNode can contain commentNode2Insert as its child
		if (!parentNode.isValidChild(commentNode2Insert))
		{
			showMessageDialog(jframe, "229");
			return;
		}


		parentNode.insert(commentNode2Insert, index + 1);

		// Check if insertion did not result in invalid MFL
		try
		{
			commentNode2Insert.validate(mfl.getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "230", validateEx.toString());
			parentNode.remove(commentNode2Insert);
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}

			return;
		}
		redrawAllExpandedNodes(parentNode);
		setSelectedNode(commentNode2Insert);

		treeChanged = true;
	}

	/**
	 * Insert a new field into the MFL. Checks to see if the insertion does not result in
	 * invalid MFL. Places the new field as a sibling to the currently selected node.
	 */
	public void insertFieldAsSibling()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "231");
			return;
		}

		MFLChildNode currentNode = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (currentNode == null)
		{
			showMessageDialog(jframe, "232");
			return;
		}

		if (AncesterIsAReference(currentNode))
		{
			showMessageDialog(jframe, "233");
			return;
		}


		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}


		MFLChildNode parentNode = (MFLChildNode) currentNode.getParent();
		int index = parentNode.getIndex(currentNode);

		MFLField fieldNode2Insert = new MFLField("String");
		fieldNode2Insert.setName(parentNode.getUniqueName("Field"));

		try
		{
			fieldNode2Insert.setDelim("\\x00");
		}
		catch (Exception ex)
		{
			showMessageDialog(jframe, "234", ex.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				ex.printStackTrace();
			}
			return;

		}

		// Check if parentNode can contain fieldNode2Insert as its child
		if (!parentNode.isValidChild(fieldNode2Insert))
		{
			showMessageDialog(jframe, "235");
			return;
		}

		parentNode.insert(fieldNode2Insert, index + 1);


		// Check if insertion did not result in invalid MFL
		try
		{
			fieldNode2Insert.validate(mfl.getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "236");
			parentNode.remove(fieldNode2Insert);
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}

			return;
		}
		redrawAllExpandedNodes(parentNode);
		setSelectedNode(fieldNode2Insert);

		treeChanged = true;
	}

	/**
	 * Insert a new msg into the MFL. Checks to see if the insertion does not result in
	 * invalid MFL. Places the new msg as a sibling to the currently selected node.
	 */
	public void insertGroupAsSibling()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "237");
			return;
		}

		MFLChildNode currentNode = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (currentNode == null)
		{
			showMessageDialog(jframe, "238");
			return;
		}

		if (AncesterIsAReference(currentNode))
		{
			showMessageDialog(jframe, "239");
			return;
		}


		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}


		MFLChildNode parentNode = (MFLChildNode) currentNode.getParent();
		int index = parentNode.getIndex(currentNode);

		MFLMessage messageNode2Insert = new MFLMessage();
		messageNode2Insert.setName(parentNode.getUniqueName("Group"));

		if (!parentNode.isValidChild(messageNode2Insert))
		{
			showMessageDialog(jframe, "240");
			return;
		}

		if (parentNode.isRoot())
		{
			showMessageDialog(jframe, "241");
			return;
		}

		parentNode.insert(messageNode2Insert, index + 1);

		// Check if insertion did not result in invalid MFL
		try
		{
			messageNode2Insert.validate(mfl.getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "242", validateEx.toString());
			parentNode.remove(messageNode2Insert);
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}

			return;
		}
		redrawAllExpandedNodes(parentNode);
		setSelectedNode(messageNode2Insert);

		treeChanged = true;
	}


	public void duplicate()
	{
		if (tree == null)
		{
			showMessageDialog(jframe, "243");
			return;
		}

		MFLChildNode currentNode = (MFLChildNode) tree.getLastSelectedPathComponent();
		if (currentNode == null)
		{
			showMessageDialog(jframe, "244");
			return;
		}

		MFLChildNode parentNode = (MFLChildNode) currentNode.getParent();
		// Root-level children and the root MessageFormat cannot be duplicated. The duplicate is
		// always placed in the same parent.
		if (!currentNode.canBeCopied() || currentNode.isMFLRoot() || parentNode == null
				|| parentNode.isRoot())
		{
			showMessageDialog(jframe, "245");
			// The field is cleared here, not the local variable of the same name, so a refused
			// duplicate also empties the cut/copy clipboard.
			this.currentNode = null;
			return;
		}

		if (AncesterIsAReference(currentNode))
		{
			showMessageDialog(jframe, "246");
			return;
		}


		if (detailPanel != null && detailPanel.getChangedState())
		{
			// Ask Should the current Detail Panel be saved
			if (!askAboutPanel())
			{
				return;
			}
		}


		int index = parentNode.getIndex(currentNode);
		index++;


		// The copy is inserted right after the original, so with the original at index 3 the copy
		// takes index 4.
		MFLChildNode copyNode = currentNode.copy();
		parentNode.insert(copyNode, index);

		UndoableDuplicateEdit undoableEdit = new UndoableDuplicateEdit(this, parentNode,
				copyNode, index);
		
		if (null != undoManager)
		{
			undoManager.addEdit(undoableEdit);
			toolBar.setStateOfUndoButtons();
		}
		
		redrawAllExpandedNodes(parentNode);

		// Check if resulting MessageFormat is valid after the paste
		try
		{
			MFLRoot root = currentNode.getRootNode();
			root.getMessageFormat().validate(root.getVersion());
		}
		catch (Exception validateEx)
		{
			showMessageDialog(jframe, "247", validateEx.toString());
			if (System.getProperty("print.StackTrace") != null)
			{
				validateEx.printStackTrace();
			}
			if (null != undoManager)
			{
				undoManager.undo(); // Perform the undo
				undoableEdit.die(); // Remove the undoable edit
				toolBar.setStateOfUndoButtons();
			}
			return;
		}

		// Set focus on the node we created!
		setSelectedNode(copyNode);

		treeChanged = true;
	}

	// /////////////////////////////////////////////////////////////////////////
	// THESE METHODS ARE TO SETUP THE TREE AND IT'S EVENT HANDLING
	// /////////////////////////////////////////////////////////////////////////
	// Offers to save unsaved detail panel changes when the tree gains focus.

	private class jtreeFocusListener implements FocusListener
	{
		/**
		 * Guards against re-entry while the modal confirm dialog is open. Its modal loop can
		 * dispatch focus events to the tree, and without this flag the same question would be
		 * asked again.
		 */
		boolean checkPanel = true;

		public void focusGained(FocusEvent ev)
		{
			// Temporary focus changes, such as a menu or popup opening, are ignored so that they
			// do not trigger the save prompt.
			if (ev.isTemporary())
			{
				return;
			}

			if (detailPanel != null && detailPanel.getChangedState() && checkPanel)
			{
				checkPanel = false;
				// Recording the node here lets the selection listener snap the selection back to
				// the node whose panel has pending changes.
				previouslySelectedNode = (MFLChildNode) tree
						.getLastSelectedPathComponent();
				int ans = JOptionPane.showConfirmDialog(jframe,
						"Save changes made to the current detail panel?", "Save Changes?",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Yes or No?
				if (ans == JOptionPane.YES_OPTION)
				{
					detailPanel.saveFields();
				}
				else
				{
					detailPanel.initializeFields();
				}

				checkPanel = true;

			}
		}

		// unused
		public void focusLost(FocusEvent ev)
		{
		}
	}


	/**
	 * Setup the main JTree widget with its properties and action listeners.
	 */
	private void setUpTree()
	{
		System.out.println("Came in setup tree");

		tree.setEditable(false);
		// The MFLRoot is hidden, so its children appear as the top level.
		tree.setRootVisible(false);
		tree.putClientProperty("JTree.lineStyle", "Angled"); // //tree lines
		tree.setCellRenderer(new FormatBuilderCellRenderer());

		// Set up the tree expand/collapse icons.
		TreeUI treeUI = tree.getUI();
		// Custom expand and collapse icons are only set on BasicTreeUI-based look and feels.
		if (treeUI instanceof BasicTreeUI)
		{
			((BasicTreeUI) treeUI)
					.setExpandedIcon(new ImageIcon(FormatBuilder.this
							.getClass().getResource("minus.gif")));
			((BasicTreeUI) treeUI)
					.setCollapsedIcon(new ImageIcon(FormatBuilder.this
							.getClass().getResource("plus.gif")));
		}

		// *** The Tree's Selection Event *** //
		tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent ev)
			{
				// previouslySelectedNode is only set by the focus listener while a detail panel
				// exists, and every place that sets detailPanel to null also clears it. So
				// detailPanel is non-null in this test. While the panel holds unsaved edits, the
				// selection is forced back to the node the panel belongs to.
				if (previouslySelectedNode != null
						&& detailPanel.getChangedState())
				{
					// don't change the selection in the tree
					// undo it right now and the focus listener will take care of it next
					// time

					setSelectedNode(previouslySelectedNode);
				}
				else
				{
					// Focus was moved to a new TreeNode - draw the appropriate panel!
					MFLChildNode nodeClicked = (MFLChildNode) tree
							.getLastSelectedPathComponent();

					// If there is no selected node then ignore the request
					// (happens when tree collapses)
					toolBar.setStateOfNodeButtons();
					if (nodeClicked == null)
					{
						return;
					}

					// The frame size is captured before the panel swap and set again afterwards,
					// so the new panel does not change the window size.
					Dimension size = jframe.getSize();
					// Clear old panel, set the new panel
					rightPanel.removeAll();
					rightPanel.repaint();

					// Set the new panel for this node
					switch (nodeClicked.getNodeType())
					{
						case 1: // field
							detailPanel = new FieldDetail();
							break;
						case 2: // group
							// Check for the root MessageFormat
							if (nodeClicked.isMFLRoot())
							{
								detailPanel = new MFLRootDetail();
							}
							else
							{
								detailPanel = new GroupDetail();
							}
							break;
						case 3: // field reference
							detailPanel = new FieldReferenceDetail();
							break;
						case 4: // message reference
							detailPanel = new MessageReferenceDetail();
							break;
						case 5: // comment
							detailPanel = new CommentDetail();
							break;
						default: // Invalid node?!
							showMessageDialog(jframe, "248");
							return;
					}



					detailPanel.setUpPanel(FormatBuilder.this, nodeClicked);
					detailPanel.initializeFields(); // Initialize from nodeClicked
					rightPanel.add(detailPanel);

					// All actions read only getLastSelectedPathComponent, so the tree is kept to
					// single selection.
					tree.getSelectionModel().setSelectionMode(
							TreeSelectionModel.SINGLE_TREE_SELECTION);


					// Panels for nodes below a reference are shown but disabled, matching the
					// editing actions that refuse such nodes.
					if (AncesterIsAReference(nodeClicked))
					{
						Disabler.disableAll(detailPanel);
					}
					else
					{
						detailPanel.setFocusOnFirstComponent();// Priority depending on
						// node type (e.g. name on
						// FieldDetail)
					}


					// Restore the frame size
					jframe.setSize(size);

					Visible();
					return;
				}
			}
		});

		// This action listener is used so that the
		// pop-up "menu clicking thing" works
		FormatBuilderMouseListener fbMouseListener = new FormatBuilderMouseListener(this);
		tree.addMouseListener(fbMouseListener);

		// The focus listener pairs with the selection listener above to enforce saving or
		// discarding detail panel edits.
		tree.addFocusListener(new jtreeFocusListener());

		// Set up the drag and drop object
		new FormatBuilderDragSource(tree);

		// These two lines enable drag and drop.
		new FormatBuilderDropTarget(tree, msgCatlg);

		// Setup to have a shortcut to delete..
		ActionListener actL = new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// This Delete-key path does no trial removal and asks no confirmation before the
				// checks that deleteNode makes. It removes the node first and relies on validation
				// and undo to roll back.
				MFLChildNode currentNode = (MFLChildNode) tree
						.getLastSelectedPathComponent();
				if (currentNode == null)
				{
					return;
				}

				if (AncesterIsAReference(currentNode))
				{
					return;
				}


				if (detailPanel != null && detailPanel.getChangedState())
				{
					// Ask Should the current Detail Panel be saved
					if (!askAboutPanel())
					{
						return;
					}
				}
				MFLChildNode parentNode = (MFLChildNode) currentNode.getParent();
				if (parentNode == null)
				{
					return;
				}

				// Disallow cutting of root MessageFormat
				if (currentNode.isMFLRoot())
				{
					return;
				}

				// Prompt to confirm node delete
				if (JOptionPane.showConfirmDialog(jframe,
						"Are you sure that you want to delete this node?",
						"Confirm Node Delete", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
				{
					return;
				}

				// Finally! Do the dreaded deletion
				int index = parentNode.getIndex(currentNode);
				parentNode.remove(currentNode);

				UndoableDeleteEdit undoableEdit = new UndoableDeleteEdit(
						FormatBuilder.this, parentNode, currentNode, index);
				if (null != undoManager)
				{
					undoManager.addEdit(undoableEdit);
					toolBar.setStateOfUndoButtons();
				}

				// Check if resulting MessageFormat is valid after the cut
				try
				{
					MFLRoot root = parentNode.getRootNode();
					root.getMessageFormat().validate(root.getVersion());
				}
				catch (Exception validateEx)
				{
					showMessageDialog(jframe, "249", validateEx.toString());
					if (System.getProperty("print.StackTrace") != null)
					{
						validateEx.printStackTrace();
					}
					if (null != undoManager)
					{
						undoManager.undo(); // Perform the undo
						undoableEdit.die(); // Remove the undoable edit
						toolBar.setStateOfUndoButtons();
					}
					return;
				}

				// Redrawing happens only after validation passes. A rolled-back deletion is
				// therefore never redrawn here.
				redrawAllExpandedNodes(parentNode);
				// Move focus to the parent node
				if (parentNode.isRoot())
				{
					setSelectedNode(((MFLRoot) parentNode).getMessageFormat());
				}
				else
				{
					setSelectedNode(parentNode);
				}

				treeChanged = true; // Indicate we changed the tree (deleted a node)
			}
		};
		// WHEN_FOCUSED binds Delete only while the tree itself has focus, so Delete typed in
		// detail panel fields never removes nodes.
		tree.registerKeyboardAction(actL, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0,
				false), JComponent.WHEN_FOCUSED);


	}

	/**
	 * Setup the new tree with some default values
	 * 
	 * @param mflRoot
	 */
	private void setUpNewTree(MFLRoot mflRoot)
	{
		// Default MFL description, MessageFormat Name
		mflRoot.insert(new MFLComment("Enter description of the message format here."),
				0);

		MFLMessage messageNode2Insert = new MFLMessage();
		messageNode2Insert.setName("NewMessageFormat");
		// Index 0 holds the description comment and index 1 the MessageFormat. getMessageFormat()
		// on this root relies on that message being present.
		mflRoot.insert(messageNode2Insert, 1);


	}

	// /////////////////////////////////////////////////////////////////////////
	// THESE METHODS ARE TO ADD SUPPORTING COMPONENTS TO FORMATBUILDER:
	// FORMATTESTER, HELP, IMPORTERS
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Used to add a reference to the FormatTester to this application.
	 */
	public void setFormatTester(FormatTester formatTester)
	{
		tester = formatTester;
	}

	/**
	 * Returns the FormatTester (or null if no Format Tester exists).
	 */
	public FormatTester getFormatTester()
	{
		return tester;
	}

	/**
	 * Calls the Format Builder Help.
	 */
	public void displayHelp(String topic)
	{
		help.displayHelp(topic);
	}

	/**
	 * Gets an array of importer names.
	 */
	public String[] getImporterNames()
	{
		return importerMgr.getImporterNames();
	}

	/**
	 * Imports MFL with the named importer, then displays the FormatBuilder tree.
	 * 
	 * @param importerName
	 *           the name of the importer to use
	 */
	public void importMFL(String importerName)
	{
		// Prompt person about saving changes before importing
		if (treeChanged)
		{ // Tree was changed
			if (!askAboutChanges())
			{ // Canceled?
				return; // Abort creation
			}
		}

		// A null root means the importer failed or was cancelled, and the current tree stays
		// displayed.
		MFLRoot mflroot = importerMgr.importMFL(importerName);

		// Only display tree if there was no error...
		if (mflroot != null)
		{
			// Check if minimal valid structure
			try
			{
				mflroot.getMessageFormat().validate(mflroot.getVersion());
			}
			catch (Exception validateEx)
			{
				showMessageDialog(jframe, "381", validateEx.toString());
				if (System.getProperty("print.StackTrace") != null)
				{
					validateEx.printStackTrace();
				}
				return;
			}

			mfl = mflroot;
			displayNewTree(mfl);
			file = null; // The imported tree has not been saved to disk
			setTitle();
			// Set after displayNewTree, which clears the flag, so an imported tree counts as
			// unsaved.
			treeChanged = true;
			if (tester != null)
			{
				tester.setMFLFileName("file:UnsavedMessageFormat");
			}
		}

	}

	/**
	 * Generates a DTD from the current MFL if the auto-generate DTD option is on.
	 * 
	 * @param fileName
	 *           the name of the DTD file.
	 */
	private void generateDTD(String fileName)
	{
		// new Boolean(String) is true only for "true", ignoring case. Any other value, or the
		// default "false", turns generation off.
		Boolean autoGenerateDTD = new Boolean(properties.getProperty(
				FormatBuilder.GENERATE_DTD_PROPERTY, FormatBuilder.DEFAULT_GENERATE_DTD));
		if (dtdConverter != null && autoGenerateDTD.booleanValue())
		{
			StringReader strReader = new StringReader(getMFLText());
			try
			{
				String result = dtdConverter.convertMFLtoDTD(strReader);
				// The DTD is always written as UTF-8, whatever encoding the MFL declares.
				String encodingName = EncodingMap.getJavaEncoding("UTF-8");
				File dtdfile = new File(fileName);
				FileOutputStream fo = new FileOutputStream(dtdfile);
				try
				{
					OutputStreamWriter os = new OutputStreamWriter(fo, encodingName);
					os.write(result);
					os.close();
				}
				finally
				{
					fo.close();
				}
			}
			catch (Exception dtdEx)
			{
				showMessageDialog(jframe, "250", fileName + ".\n" + dtdEx.getMessage());
			}
		}
	}

	/**
	 * Generates a Schema from the current MFL if the auto-generate Schema option is on.
	 * 
	 * @param fileName
	 *           the name of the Schema file.
	 */
	private void generateSchema(String fileName)
	{
		Boolean autoGenerateSchema = new Boolean(properties.getProperty(
				FormatBuilder.GENERATE_SCHEMA_PROPERTY,
				FormatBuilder.DEFAULT_GENERATE_SCHEMA));
		if (autoGenerateSchema.booleanValue())
		{
			try
			{
				// The MFL text is encoded with the charset its own declaration names before it
				// goes to the generator.
				String xsd = MFLSchemaGenerator.genXsdFromMfl("",
						new ByteArrayInputStream(getMFLText().getBytes(
								EncodingMap.getJavaEncoding(mfl.getEncoding()))), null);

				// The XSD's charset is read from its own declaration. When it has none, the
				// MFL_ENCODING property fallback applies.
				String encodingName = EncodingMap
						.getJavaEncoding(extractEncodingFromXMLSource(xsd));
				File xsdfile = new File(fileName);
				FileOutputStream fo = new FileOutputStream(xsdfile);
				try
				{
					OutputStreamWriter os = new OutputStreamWriter(fo, encodingName);
					os.write(xsd);
					os.close();
				}
				finally
				{
					fo.close();
				}
			}
			catch (Exception exc)
			{
				showMessageDialog(jframe, "251", fileName + ".\n" + exc.getMessage());
			}
		}
	}

	/**
	 * Get the base name (without the extension)of the MFL fileName.
	 * 
	 * @param fileName
	 *           name/path of MFL file.
	 * @return the base name of fileName
	 */
	private String getBaseName(String fileName)
	{
		// Only the last dot is removed: orders.v2.mfl becomes orders.v2. A name with no dot is
		// returned unchanged.
		int endExt = fileName.lastIndexOf(".");
		if (endExt != -1)
		{
			fileName = fileName.substring(0, endExt);
		}
		return fileName;
	}

	/**
	 * Generates a string representation of the MFL.
	 */
	private String getMFLText()
	{
		StringWriter stringWriter = new StringWriter();
		PrintWriter pWriter = new PrintWriter(stringWriter, true);
		// The text is built from the JTree's model root, so a tree must be open.
		MFLRoot root = (MFLRoot) tree.getModel().getRoot();
		int initial = getXMLInitialIndent();
		int indent = getXMLIndent();
		root.toXML(root.getVersion(), pWriter, initial, indent);
		return stringWriter.toString();
	}

	public int getXMLInitialIndent()
	{
		// Integer.decode accepts hex and octal. 0x10 gives 16 and 010 gives 8, and non-numeric
		// text throws NumberFormatException.
		return Integer.decode(
				properties.getProperty(FormatBuilder.INITIAL_INDENT_PROPERTY,
						FormatBuilder.DEFAULT_INITIAL_INDENT))
				.intValue();
	}

	public int getXMLIndent()
	{
		return Integer.decode(
				properties.getProperty(FormatBuilder.INDENT_PROPERTY,
						FormatBuilder.DEFAULT_INDENT))
				.intValue();
	}

	// /////////////////////////////////////////////////////////////////////////
	// USERDEFINED DATATYPES ARE LOADING
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Used to load user-defined data types from the config properties. User-defined data
	 * types must use this convention: wlxt.plugin.datatype.<UserDataType> where
	 * UserDataType is the unique name of the user-defined data type. The value is the
	 * qualified classname of the user data type class, which must be a Bintype.
	 */

	private void userDefinedTypes()
	{
		Enumeration enum1 = properties.propertyNames();
		while (enum1.hasMoreElements())
		{
			String key = (String) enum1.nextElement();
			if (key.startsWith(PLUGIN_PROPERTY_PREFIX))
			{
				// The type name is the key minus the prefix: wlxt.plugin.datatype.Money registers
				// the type Money.
				String type = key.substring(PLUGIN_PROPERTY_PREFIX.length());
				String className = properties.getProperty(key);
				try
				{
					// The class must have a public no-argument constructor and must be a Bintype,
					// otherwise the cast or newInstance fails.
					Bintype tempBintype = (Bintype) Class.forName(className).newInstance();
					MFLDataType.addNewDataType(type, tempBintype);
				}
				catch (Exception ex)
				{
					// Load failures only go to System.out, which the constructor redirected to
					// FBoutput.txt. The failed type is then not registered.
					System.out.println("Unable to load plugin datatype " + type);
					System.out.println(ex.getMessage());
				}
			}
		}
	}

	/**
	 * Shows the message catalog entry for the given message id, with the additional
	 * information passed along to the catalog.
	 * 
	 * @param comp
	 *           parent component of the dialog
	 * @param msgid
	 *           id of the message in the catalog
	 * @param additionalinfo
	 *           extra text for the message
	 */
	public void showMessageDialog(Component comp, String msgid, String additionalinfo)
	{
		// All user-facing errors go through the message catalog by id. The two-argument overload
		// passes an empty string as the extra text.
		msgCatlg.showMessageDialog(comp, msgid, additionalinfo);
	}

	public void showMessageDialog(Component comp, String msgid)
	{
		showMessageDialog(comp, msgid, "");
	}

	public FBMessageCatalog getMessageCatalog()
	{
		return msgCatlg;
	}

	/**
	 * Main method. Called when user executes this application from the command line.
	 */
	public static void main(String[] args)
	{
		try
		{
			// A look and feel that cannot be set is ignored, and Swing's default stays in place.
			UIManager.setLookAndFeel(
					"com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		}
		catch (Exception e)
		{
		} 

		// Initialize the main frame of FormatBuilder
		FormatBuilder formatBuilder = new FormatBuilder();
		// setupJFrame must run first because it loads the properties that userDefinedTypes reads.
		formatBuilder.setupJFrame();

		// Handle any user-defined data types from the config properties
		formatBuilder.userDefinedTypes();

		// Make main window visible
		formatBuilder.Visible();
		if (args.length > 0)
		{
			// With -usewlxt, the file to open moves to the second argument. A lone -usewlxt opens
			// nothing.
			if (args[0].equalsIgnoreCase("-usewlxt"))
			{
				FormatTester.useWLXT = true;
				if (args.length > 1)
				{
					formatBuilder.open(args[1]);
				}
			}
			else
			{
				formatBuilder.open(args[0]);
			}
		}
	}

	/**
	 * Validates a file name chosen by the user.
	 */
	private boolean validateFileName(String fileName)
	{
		return (isValidFileName(fileName));
	}

	/**
	 * A file name is valid if it is non-empty and every character is an XML name
	 * character.
	 */
	private boolean isValidFileName(String fileName)
	{
		// The empty name is refused, and every character, the dot included, must pass
		// XMLChar.isName. The first character gets the same test as the rest.
		int length = fileName.length();
		if (length == 0)
		{
			return false;
		}
		char c = fileName.charAt(0);
		if (!XMLChar.isName(c))
		{
			return false;
		}
		for (int i = 1; i < length; i++)
		{
			c = fileName.charAt(i);
			if (!XMLChar.isName(c))
			{
				return false;
			}
		}
		return true;
	}

}
