/*
 * The main application frame. `main` shows a splash window and then constructs the frame. The
 * constructor sets the window icon, builds a Hibernate `SessionFactory` into static fields and
 * calls `loadInterface`. `loadInterface` builds the menus, the toolbar, the status bar and a split
 * pane that holds a tree panel and a help panel. Menu items made by `insertItem` and the toolbar
 * buttons send their actions to the shared `Handlers` singleton, while `LinkAction` items open a
 * web page themselves. Static state (the status labels, the ROI window and the session factory) is
 * shared with the rest of the program through this class.
 */
package gui;

import ij.process.ImageProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXTitledPanel;

import renriria.core.ConfigControl;

public class Prirevio extends JFrame {

	// % GUI VARIABLES FIELDS =========================================
	private Container content;
	private JMenuBar menuBar;

	public JMenu menuFile;
	public JMenu menuCad;
	public JMenu menuView;
	public JMenu menuConfig;
	public JMenu menuSkin;
	public JMenu menuResult;
	public JMenu menuHelp;

	private JToolBar toolBar;

	/**
	 * Eleven slots are allocated, but `loadInterface` fills only indexes 0 to 4. Slots 5 to 10
	 * stay null.
	 */
	public JButton[] buttonSteps = new JButton[11];
	public JButton buttonCancel;

	public UIManager.LookAndFeelInfo[] laf = UIManager.getInstalledLookAndFeels();
	/**
	 * Field initializers run before the constructor body, so `laf` is already filled when this
	 * array is sized. There is one radio item per installed look and feel, and `loadInterface`
	 * creates them.
	 */
	public JRadioButtonMenuItem[] rbMenuItem = new JRadioButtonMenuItem[laf.length];

	public String jarFile;
	public String fileSeparator;
	/**
	 * Both status labels are static and are created by `loadInterface`. `outputSystem` and
	 * `outputRoi` therefore need a frame to have been built first.
	 */
	public static JLabel labelStatusSystem;
	public static JLabel labelStatusRoi;
	public static int Toolbar_Id = 0;

	public boolean IsWindows;

	public Preference preferenceFrame;

	// Handlers------
	public static ImageProcessor imageProcess;
	/**
	 * Each call to `loadInterface` replaces this static reference with a new `WindowRoi`.
	 */
	public static WindowRoi wroi;
	public Calibration calibration;
	public File path;
	public FileDialog fd;

	// Parameters
	public String view;
	public String frameName;
	public ConfigControl configControl;

	public JPanel panelStatus;
	public JXTitledPanel panelXHelp;
	public JXTitledPanel panelXTree;
	public JTextArea taHelp;
	public JSplitPane splitPane;
	public ImageIcon icon;

	
	// Hibernate 
	public static Configuration configuration;  
	public static SessionFactory factory;
	
	/**
	 * Root directory of the resources, set by `main` after construction. `createTitledPanelHelp`
	 * prefixes it to `pathTipsFile` and the page name, using whatever value it holds at that
	 * moment.
	 */
	public String pathFile;
	public String pathTipsFile;
	
	// % CONSTRUCTOR  ---------------------------------------------------		
	public Prirevio() {
		// The cast selects the `GraphicsConfiguration` overload of the `JFrame` constructor. A
		// null configuration leaves the frame on the default screen configuration.
		super((GraphicsConfiguration) null);
		
		//Mac 
		try {
			// Installs a platform look and feel by class name. If that class is missing or
			// unsupported, the exception is printed and the default look and feel stays.
			UIManager.setLookAndFeel("apple.laf.AquaLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The window icon is loaded from the classpath, not from `pathFile`.
		URL url = Prirevio.class.getResource("/res/image/convert.png");
		Toolkit kit = Toolkit.getDefaultToolkit();
		Image img = kit.createImage(url);
		this.setIconImage(img);

		
		// The session factory is built before any UI exists. Configuration errors are not caught
		// here, so they abort construction of the frame.
		configuration = new Configuration();
		configuration.configure("hibernate.cfg.xml");
		factory = configuration.buildSessionFactory();

		// The content pane is cached first because `loadInterface` and `createTitledPanelHelp` add
		// components to it through this field.
		content = this.getContentPane();

		this.loadInterface();
	}

	// =============================================================================

	class LinkAction extends AbstractAction {
		/**
		 * Builds a Swing `Action` whose name, action command and tooltip all come from the
		 * arguments. An icon is chosen by comparing the name with the help titles; a name that
		 * matches none gets no icon.
		 */
		LinkAction(String name, String desc) {
			super();
			this.putValue(NAME, name);
			// The action command equals the name, which lets `actionPerformed` tell the entries
			// apart with `getActionCommand`.
			this.putValue(ACTION_COMMAND_KEY, name);
			this.putValue(SHORT_DESCRIPTION, desc);
			if (name.equals(CONST.TITLE_RESEARCH))
				this.putValue(
						LARGE_ICON_KEY,
						new javax.swing.ImageIcon(
								getClass()
										.getResource("/res/image/lupe24.png")));

			if (name.equals(CONST.TITLE_FAQ))
				this.putValue(
						LARGE_ICON_KEY,
						new javax.swing.ImageIcon(
								getClass().getResource(
										"/res/image/Doedelfaq24.png")));

			if (name.equals(CONST.TITLE_DETAIL))
				this.putValue(
						LARGE_ICON_KEY,
						new javax.swing.ImageIcon(
								getClass().getResource(
										"/res/image/gnome-help.png")));

			if (name.equals(CONST.TITLE_USER_GUIDE))
				this.putValue(
						LARGE_ICON_KEY,
						new javax.swing.ImageIcon(
								getClass().getResource(
										"/res/image/user-24.png")));

			if (name.equals(CONST.TITLE_ABOUT))
				this.putValue(
						LARGE_ICON_KEY,
						new javax.swing.ImageIcon(
								getClass().getResource("/res/image/Doedel.png")));
			// Only this entry uses `SMALL_ICON`. A menu item displays `SMALL_ICON`, while
			// `LARGE_ICON_KEY` is read by buttons, so inside the Help menu only this entry shows
			// its image.
			if (name.equals(CONST.TITLE_DONATE))
				this.putValue(
						SMALL_ICON,
						new javax.swing.ImageIcon(
								getClass().getResource("/res/image/Doedel.png")));
			if (name.equals(CONST.TITLE_WHAT_IS_JAVA))
				this.putValue(
						LARGE_ICON_KEY,
						new javax.swing.ImageIcon(
								getClass().getResource("/res/image/Doedel.png")));
		}

		/**
		 * Maps the action command to a fixed page address and passes its string form to
		 * `BareBonesBrowserLaunch.openURL`. A `MalformedURLException` is swallowed. The about and
		 * user-guide entries lead to the same page, and so do the research and donate entries.
		 */
		public void actionPerformed(ActionEvent ae) {
			URL url = null;
			if (ae.getActionCommand().equals(CONST.TITLE_ABOUT)) {
				try {
					url = new URL(
							"https://docs.example/Manual.pdf");
				} catch (Exception e) {
				}

			} else if (ae.getActionCommand().equals(CONST.TITLE_USER_GUIDE)) {
				try {
					url = new URL(
							"https://docs.example/Manual.pdf");
				} catch (Exception e) {
				}

			} else if (ae.getActionCommand().equals(CONST.TITLE_FAQ)) {
				try {
					url = new URL(
							"https://wiki.example/Faq");
				} catch (Exception e) {
				}

			} else if (ae.getActionCommand().equals(CONST.TITLE_DETAIL)) {
				try {
					url = new URL(
							"https://wiki.example/Details");

				} catch (Exception e) {
				}

			} else if (ae.getActionCommand().equals(CONST.TITLE_RESEARCH)) {
				try {
					url = new URL(
							"https://wiki.example/Resources");

				} catch (Exception e) {
				}

			} else if (ae.getActionCommand().equals(CONST.TITLE_DONATE)) {
				try {
					url = new URL(
							"https://wiki.example/Resources");

				} catch (Exception e) {
				}

			} else if (ae.getActionCommand().equals(CONST.TITLE_WHAT_IS_JAVA)) {
				try {
					url = new URL(
							"http://www.oracle.com/technetwork/java/faq-135445.html");

				} catch (Exception e) {
				}

			}
			BareBonesBrowserLaunch.openURL(url.toString());
		}// end actionPerformed
	}// end Inner Class

	// ===========================================================================
	public void loadInterface() {

		// One local variable is reused for every toolbar icon lookup below.
		URL urlImage;

		// --Load Preferences--
		try {
			// `Preference` is a singleton that is fetched and kept hidden. If fetching it fails,
			// the message is shown in a dialog, `preferenceFrame` stays null and interface
			// building continues.
			this.preferenceFrame = Preference.getInstance();
			this.preferenceFrame.setVisible(false);
		} catch (Exception ex) {
			javax.swing.JOptionPane.showMessageDialog(null, ex.getMessage(),
					CONST.MSG_ERROR_FILE, 1);
		}

		// MenuBar -----------------------------------------------------------
		this.menuBar = new JMenuBar();

		// Menu File ---------------------------------------------------------
		this.menuFile = new javax.swing.JMenu();

		this.menuFile.setText(CONST.TITLE_FILE);
		this.insertItem(this.menuFile, CONST.TITLE_START,
				(char) KeyEvent.VK_N);

		this.menuFile.addSeparator();

		this.insertItem(this.menuFile, CONST.TITLE_OPEN_ROI, (char) KeyEvent.VK_R);
		this.insertItem(this.menuFile, CONST.TITLE_OPEN_IMAGE, (char) KeyEvent.VK_I);
		this.menuFile.addSeparator();
		this.insertItem(this.menuFile, CONST.TITLE_SAVE_IMAGE, (char) KeyEvent.VK_S);
		this.insertItem(this.menuFile, CONST.TITLE_SAVE_ROI, (char) KeyEvent.VK_R);
		this.menuFile.addSeparator();
		this.insertItem(this.menuFile, CONST.TITLE_PIWI, (char) KeyEvent.VK_W);
		this.menuFile.addSeparator();
		this.insertItem(this.menuFile, CONST.TITLE_CLOSE_IMAGE,
				(char) KeyEvent.VK_C);
		this.insertItem(this.menuFile, CONST.TITLE_CLOSE_ROI, (char) KeyEvent.VK_L);
		this.insertItem(this.menuFile, CONST.TITLE_CLOSE_ALL, (char) KeyEvent.VK_E);
		this.menuFile.addSeparator();
		this.insertItem(this.menuFile, CONST.TITLE_QUIT,
				(char) KeyEvent.VK_Q);

		menuBar.add(this.menuFile);

		// -- Menu CAD
		this.menuCad = new javax.swing.JMenu();
		this.menuCad.setText(CONST.TITLE_CAD);
		this.insertItem(this.menuCad, CONST.TITLE_CAD_SETTING,
				(char) KeyEvent.VK_U);
		menuBar.add(this.menuCad);

		// -- Menu View
		this.menuView = new javax.swing.JMenu();
		this.menuView.setText(CONST.TITLE_VIEW);

		// The View and Preference items use the digits `'0'` to `'5'` as accelerator keys,
		// combined with the platform menu shortcut modifier by `insertItem`.
		this.insertItem(this.menuView, CONST.TITLE_COLUMN, '0');
		this.menuView.addSeparator();
		this.insertItem(this.menuView, CONST.TITLE_DATA, '1');
		this.insertItem(this.menuView, CONST.TITLE_TABLE, '2');
		this.menuView.addSeparator();
		this.insertItem(this.menuView, CONST.TITLE_ROI, '3');
		this.insertItem(this.menuView, CONST.TITLE_THRESHOLD, '4');
		this.menuView.addSeparator();
		this.insertItem(this.menuView, CONST.TITLE_CAD, '5');
		menuBar.add(this.menuView);

		// -- Menu Config
		this.menuConfig = new javax.swing.JMenu();
		this.menuConfig.setText(CONST.TITLE_PREFERENCE);

		this.insertItem(this.menuConfig, CONST.TITLE_MEASURE, '1');
		this.insertItem(this.menuConfig, CONST.TITLE_SENSOR, '2');
		this.menuConfig.addSeparator();
		this.insertItem(this.menuConfig, CONST.TITLE_VISUALISATION, '3');
		this.insertItem(this.menuConfig, CONST.TITLE_DETECTION, '4');
		this.menuConfig.addSeparator();
		this.insertItem(this.menuConfig, CONST.TITLE_VIDEO, '5');

		this.menuConfig.addSeparator();
		menuBar.add(this.menuConfig);

		// -- Menu Skin
		this.menuSkin = new javax.swing.JMenu();
		this.menuSkin.setText(CONST.TITLE_SKIN);

		// Create a group to handle the skins. This element allows only one
		// checkbox to be checked

		ButtonGroup buttonGroupSkin = new ButtonGroup();
		int i = 0;

		// The `ButtonGroup` keeps at most one skin selected. Each item's action command is its
		// index as text, so a handler can map it back to `laf[i]`; for example, the third entry
		// carries the command `"2"`.
		for (; i < laf.length; i++) {
			rbMenuItem[i] = new JRadioButtonMenuItem(laf[i].getName());
			rbMenuItem[i].setActionCommand("" + i);
			buttonGroupSkin.add(rbMenuItem[i]);
			menuSkin.add(rbMenuItem[i]);
		}

		menuBar.add(menuSkin);

		// -- Menu Help
		this.menuHelp = new javax.swing.JMenu();
		this.menuHelp.setText(CONST.TITLE_HELP);

		this.menuHelp.addSeparator();
		this.insertItem(this.menuHelp, CONST.TITLE_LOG, (char) KeyEvent.VK_L);
		// Help links are added as `Action` objects, so they run `LinkAction.actionPerformed`
		// instead of going through `Handlers`.
		this.menuHelp.add(new LinkAction(CONST.TITLE_ABOUT,
				CONST.TITLE_ABOUT));
		this.menuHelp.addSeparator();
		this.menuHelp.add(new LinkAction(CONST.TITLE_USER_GUIDE,
				CONST.TITLE_USER_GUIDE));
		this.menuHelp.add(new LinkAction(CONST.TITLE_FAQ,
				CONST.TITLE_FAQ));
		this.menuHelp.add(new LinkAction(CONST.TITLE_DETAIL,
				CONST.TITLE_DETAIL));
		this.menuHelp.add(new LinkAction(CONST.TITLE_RESEARCH,
				CONST.TITLE_RESEARCH));
		this.menuHelp.addSeparator();
		this.menuHelp.add(new LinkAction(CONST.TITLE_WHAT_IS_JAVA,
				CONST.TITLE_WHAT_IS_JAVA));
		this.menuHelp.add(new LinkAction(CONST.TITLE_DONATE,
				CONST.TITLE_DONATE));

		menuBar.add(this.menuHelp);
		// -- Characteristics of one "window" --
		this.setTitle(CONST.TITLE_PRIREVIO);

		this.setJMenuBar(this.menuBar);
		this.pack();

		this.setLocationRelativeTo(null);
		this.setLocation(20, 20);
		// Must come after the menu bar and the File menu exist, because `isWin` restyles both.
		isWin(true);

		// One dialog is created here and reused by `openFile` for every open request.
		this.fd = new FileDialog(this, "FileDialog", FileDialog.LOAD);

		// The `WindowRoi` constructor makes its own frame visible, so building the main frame also
		// opens that window.
		this.wroi = new WindowRoi("test");
		
		// ----------------------------------------------------------------
		if (0 == 0) {
			// Must be set before `createTitledPanelHelp` runs, because that method builds the help
			// file path from it.
			pathTipsFile = "tips-help/";
			// `createTitledPanelHelp` casts the content pane layout to `BorderLayout` to find the
			// centre component, so it must stay a `BorderLayout`.
			content.setLayout(new BorderLayout());

			// ++ Load Toolbar ++
			toolBar = new JToolBar("Prirevio Toolbar");
			toolBar.setFloatable(true);

			// ------------------ Creation Button ------------------------
			int abuttonSteps = 0;

			urlImage = Prirevio.class.getResource(CONST.ICONS_NEW_STEP);
			buttonSteps[abuttonSteps] = new JButton(new ImageIcon(urlImage));
			this.insertButton(buttonSteps[abuttonSteps], CONST.TIPS_NEW,
					CONST.HELP_NEW_STEP);

			urlImage = Prirevio.class.getResource(CONST.ICONS_SEGMENTATION);
			// The post-increment writes to the same slot as the previous step. The new-step button
			// is already on the toolbar, but slot 0 now refers to the segmentation button and the
			// counter becomes 1. The detection button then goes to slot 1, and the three hidden
			// buttons go to slots 2, 3 and 4, leaving the counter at 5.
			buttonSteps[abuttonSteps++] = new JButton(new ImageIcon(urlImage));
			this.insertButton(buttonSteps[abuttonSteps-1], CONST.TIPS_SEGMENTATION,
					CONST.HELP_STEP1);

			 urlImage =
					 Prirevio.class.getResource(CONST.ICONS_DETECTION);
					 buttonSteps[abuttonSteps++]= new JButton(new
					 ImageIcon(urlImage));
					 this.insertButton(buttonSteps[abuttonSteps-1],
					 CONST.TIPS_DETECTION,
					 CONST.HELP_STEP4);
			 
			 urlImage = Prirevio.class.getResource(CONST.ICONS_DETECTION);
			 buttonSteps[abuttonSteps]= new JButton(new ImageIcon(urlImage));
			 // The three hidden step buttons get explicit action commands so that `Handlers` can
			 // tell them apart once they are made visible. The visible step buttons set no command
			 // of their own.
			 buttonSteps[abuttonSteps]. setVisible(false);
			 buttonSteps[abuttonSteps++].setActionCommand(CONST.STEP4_DETECTION);
			 this.insertButton(buttonSteps[abuttonSteps-1],CONST.TIPS_DETECTION,
			 CONST.HELP_STEP4);

			urlImage = Prirevio.class.getResource(CONST.ICONS_VALIDATION);
			 buttonSteps[abuttonSteps]= new JButton(new ImageIcon(urlImage));
			 buttonSteps[abuttonSteps]. setVisible(false);
			 buttonSteps[abuttonSteps++].setActionCommand
			 (CONST.STEP4_VALIDATION);
			 this.insertButton(buttonSteps[abuttonSteps-1],CONST.TIPS_VALIDATION,
			 CONST.HELP_STEP4);
			
			 urlImage = Prirevio.class.getResource(CONST.ICONS_ANALYSIS);
			 buttonSteps[abuttonSteps]= new JButton(new ImageIcon(urlImage));
			 buttonSteps[abuttonSteps]. setVisible(false);
			 buttonSteps[abuttonSteps++].setActionCommand
			 (CONST.STEP5_ANALYSIS);
			 this.insertButton(buttonSteps[abuttonSteps-1],CONST.TIPS_ANALYSIS,
			 CONST.HELP_STEP5);

			//--------- Cancel Button ---------
			urlImage = Prirevio.class.getResource(CONST.ICONS_CANCEL);
			buttonCancel = new JButton(new ImageIcon(urlImage));
			buttonCancel.setToolTipText(CONST.TIPS_CANCEL);
			// The cancel button shares the `Handlers` listener and starts hidden. It is added
			// directly, not through `insertButton`, so it has no accessible description.
			buttonCancel.addActionListener(Handlers.getInstance());
			buttonCancel.setVisible(false);
			this.toolBar.add(this.buttonCancel);

			this.content.add(this.toolBar, BorderLayout.NORTH);

			// add a Status Bar panel
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			// Starts with a single space and hidden. `outputSystem` makes it visible only for the
			// duration of a paint.
			labelStatusSystem= new JLabel(" ");
			labelStatusRoi= new JLabel();
			labelStatusSystem.setVisible(false);
			panel.add(labelStatusSystem, BorderLayout.CENTER);
			panel.add(labelStatusRoi, BorderLayout.WEST);
			this.content.add(panel, BorderLayout.SOUTH);

			// -- Main Panel --------

			panelXHelp = new JXTitledPanel();
			panelXTree = new JXTitledPanel();
			// The text area must exist before `createTitledPanelHelp` appends the help file to it.
			taHelp = new JTextArea();
			createTitledPanelHelp("presentation.html");
			// Runs after the help panel is built, because only then does `this.splitPane` exist.
			// The tree panel filled here is the same one already placed on the left of the split
			// pane.
			createTitledPanelTree(splitPane, "Menu", new JPanel(), 1);
		}

		// Lays out the content pane again after the toolbar, status bar and split pane have been
		// added.
		this.content.validate();
		this.content.repaint();
	}

	// ------------------------------------------------------------------------------
	public void createTitledPanelTree(JSplitPane splitPane, String titre,
			JComponent p, int style) {
		// Style 0 puts p straight into the tree panel. Style 1 puts p under a title in the tree
		// panel. Any other style only empties the tree panel.
		panelXTree.removeAll();
		if (style == 0) {
			// A 1×1 grid makes the single child fill the whole tree panel.
			panelXTree.setLayout(new GridLayout(1, 1));
			panelXTree.add(p);

		} else if (style == 1) {
			panelXTree.setLayout(new GridLayout(1, 1));
			JPanel panelTitle = new JPanel();
			panelXHelp.add(panelTitle);

			// The titled panel uses the `CONST.TITLE_MENU` title.
			JXTitledPanel titledPanel = new JXTitledPanel(CONST.TITLE_MENU, p);
			titledPanel.setLeftDecoration(new JXLabel("bonjour"));
			panelXTree.add(titledPanel);

			panelXTree.validate();

		}
	}

	// ------------------------------------------------------------------------------
	public JSplitPane createTitledPanelHelp(String htmlPage) {
		// `GridLayout(1, 1)` ignores the `BorderLayout.CENTER` constraint used below, so the
		// titled panel fills the whole help panel.
		panelXHelp.setLayout(new java.awt.GridLayout(1, 1));
		JScrollPane scrollPane = new JScrollPane();

		try {
			BufferedReader stream;
			// When `OS_TYPE` is 0, the concatenated path is opened as it stands; otherwise it is
			// first turned into an absolute path through `File`.
			if (CONST.OS_TYPE==0){
				stream = new BufferedReader(new FileReader(this.pathFile+this.pathTipsFile+htmlPage));
			} else
				stream = new BufferedReader(new FileReader((new File(this.pathFile+this.pathTipsFile+htmlPage)).getAbsolutePath()));
			String line;
			while ((line = stream.readLine()) != null) {
				// Lines are appended with a newline restored. Because the text area is shared,
				// calling this method again appends the new page after the previous one.
				taHelp.append(line + "\n");
			}
		} catch (Exception ex) {
			// Any failure, such as a missing file, is reported in an error dialog. The panel is
			// still built with whatever text was read before the failure.
			javax.swing.JOptionPane.showMessageDialog(null, ex.toString(),
					null, 0);
		}

		scrollPane.getViewport().add(taHelp);

		JXTitledPanel titledPanel = new JXTitledPanel(CONST.TITLE_HELP,
				scrollPane);
		titledPanel.setLeftDecoration(new JXLabel("Info(...)"));
		titledPanel.getLeftDecoration().setName("Helper");
	
		// Resize the splitpane if the component is shown
		 titledPanel.addComponentListener(new ComponentAdapter() {
		 public void componentShown(ComponentEvent e) {
		 splitPane.setDividerLocation(0.3);
		 }
		 });
		panelXHelp.add(titledPanel, BorderLayout.CENTER);
		panelXHelp.repaint();

		// Create a split pane with the two scroll panes in it.
		this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				panelXTree, panelXHelp);
		this.splitPane.setOneTouchExpandable(true);

		// Zero minimum sizes let the divider, including the one-touch arrows, collapse either side
		// completely.
		Dimension minimumSize = new Dimension(0, 0);
		panelXTree.setMinimumSize(minimumSize);
		panelXHelp.setMinimumSize(minimumSize);
		// Gives the left side 30% of any extra width when the frame is resized.
		splitPane.setResizeWeight(0.3);
		splitPane.setDividerSize(6);
		splitPane.setRightComponent(panelXHelp);
		
		// Replaces only the component in the centre of the content pane; the toolbar and status
		// bar stay.
		java.awt.Component center = ((BorderLayout) this.content.getLayout()).getLayoutComponent(BorderLayout.CENTER);
		if (center != null)
			this.content.remove(center);
		this.content.add(splitPane, BorderLayout.CENTER);

		splitPane.repaint();

		// Returns null. Callers reach the new split pane through the `splitPane` field instead.
		return null;
	}

	/**
	 * Adds a menu item that reports to the shared `Handlers` instance. A `commandChar` of `'\0'`
	 * means no accelerator.
	 */
	private void insertItem(JMenu menu, String title, char commandChar) {
		JMenuItem item;

		item = menu.add(new javax.swing.JMenuItem());
		item.setText(title);
		item.addActionListener(Handlers.getInstance());
		// The `char` widens to `int`, so the overload taking a key code is chosen. The `VK_`
		// letter constants and the digits `'0'` to `'5'` equal their own key codes (`VK_0` is
		// `'0'`), so the key itself is bound with the menu shortcut mask.
		if (commandChar != '\0')
			item.setAccelerator(KeyStroke.getKeyStroke(commandChar, Toolkit
					.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	/**
	 * Radio-item variant. The item joins group `b`, carries `i` as its action command text and
	 * reports to `Handlers`.
	 */
	private void insertItem(JMenu menu, String titre, ButtonGroup b, int i) {

		JRadioButtonMenuItem rbMenuItem = new JRadioButtonMenuItem(titre);

		b.add(rbMenuItem);
		rbMenuItem.setActionCommand("" + i);
		rbMenuItem.addActionListener(Handlers.getInstance());
		menu.add(rbMenuItem);
	}

	/**
	 * `shortKey` becomes the tooltip and `tool` the accessible description. Every step button
	 * shares the `Handlers` listener.
	 */
	private void insertButton(JButton button, String shortKey, String tool) {

		button.setToolTipText(shortKey);
		button.getAccessibleContext().setAccessibleDescription(tool);
		button.addActionListener(Handlers.getInstance());
		this.toolBar.add(button);
	}

	// --------------------------------------------------------------------------------------
	public String getLookAndFeel() {
		// Returns the platform's system look-and-feel class name, not the one currently installed.
		return UIManager.getSystemLookAndFeelClassName();
	}

	// --------------------------------------------------------------------------------------
	public void setLookAndFeel(String par) {
		// Re-applies the current look and feel to the frame held by `ControlWindow.xPrirevio`; it
		// does not install a new one. The content pane is hidden during the update and shown again
		// afterwards. Any failure shows an error dialog.
		try {
			ControlWindow.xPrirevio.getContentPane().setVisible(false);
			SwingUtilities.updateComponentTreeUI(ControlWindow.xPrirevio);
			ControlWindow.xPrirevio.getContentPane().setVisible(true);

		} catch (Exception ee) {
			javax.swing.JOptionPane.showMessageDialog(null, CONST.MSG_ERROR_LF,
					CONST.MSG_ERROR, 1);
		}
	}

	// --------------------------------------------------------------------------------------
	public static void outputSystem(String txt) {

		Prirevio.labelStatusSystem.setVisible(true);
		Prirevio.labelStatusSystem.setText(txt);
		// `paintImmediately` draws the label synchronously. The text is therefore visible even
		// while the event thread is busy, although the label is hidden again right after.
		Prirevio.labelStatusSystem.paintImmediately(0, 0,
				Prirevio.labelStatusSystem.getWidth(),
				Prirevio.labelStatusSystem.getHeight());
		Prirevio.labelStatusSystem.setVisible(false);

	}
	public static void outputRoi(String txt) {

		Prirevio.labelStatusRoi.setText(txt);

	}

	// --------------------------------------------------------------------------------------
	public void isWin(boolean isWin) {
		// Only two styles exist: a light menu bar with the Windows font, or a darker one with the
		// Mac font. The font change applies to the File menu only.
		this.IsWindows = isWin;
		if (this.IsWindows) {
			this.menuBar.setBackground(new Color(246, 246, 246));
			this.menuFile.setFont(Utilities.FONT_WINDOWS);
		} else {
			this.menuBar.setBackground(new Color(197, 194, 197));
			this.menuFile.setFont(Utilities.FONT_MAC);
		}
	}

	// ****************************************************************************************************
	public static void main(String[] arg) {

		final Splash mainSplash = new Splash();
		// `complet` starts true, so the splash is shown and `showSplashAndExit` blocks for five
		// seconds before the window is disposed.
		if (mainSplash.complet) {
			mainSplash.showSplashAndExit();
		}
		mainSplash.dispose();

		// Construction builds the session factory and the whole interface before any of the path
		// fields below are set.
		Prirevio main = new Prirevio();

		main.pathFile = Prirevio.class.getClassLoader().getResource("res").getFile();
		System.out.println(main.pathFile);
		if (CONST.OS_TYPE == 0) {
			// Goes three levels up from the code source location. For example, a code source of
			// `/a/b/c/d/app.jar` gives `/a/b/` as `jarFile`.
			main.jarFile= new File(Prirevio.class.getProtectionDomain()
					.getCodeSource().getLocation().getPath()).getParentFile()
					.getParentFile().getParent()
					+ "/";
			main.fileSeparator = "/";
		} else {
			// For any other `OS_TYPE`, the resource directory is a fixed path, and `jarFile` and
			// `fileSeparator` are empty.
			main.pathFile = "C:/prirevio/res/";
			main.jarFile = "";
			main.fileSeparator = "";
		}

		main.setSize(CONST.WINDOW_L, CONST.WINDOW_H);
		main.view = "";
		main.frameName = "bonjour";

		String con = "/configFile/";
		String file = "/configFile/parameterfile.xml";
		try {
			// `ConfigControl` receives the frame, the configuration directory, the parameter file
			// and the default parameter file name. If it fails, the trace is printed and
			// `configControl` stays null.
			main.configControl = new ConfigControl(main, con, file,
					CONST.DEFAULT_PARAMETER_FILE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 

		main.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the main window ends the whole JVM, including any other open frames such
				// as the ROI window.
				System.exit(0);
			}
		});

		main.setVisible(true); // must be done after main.pack()

	}

	// ---------------------------------------------------------------------------
	// Create the SessionFactory from standard (hibernate.cfg.xml)
	// config file.
	public static void createFactory() {
		configuration = new Configuration();
		configuration.configure("hibernate.cfg.xml");
		factory = configuration.buildSessionFactory();
	}

	public File openFile() {
		// A `FileDialog` is modal, so `setVisible(true)` blocks until the user picks a file or
		// cancels. The `File` is then built by concatenating the chosen directory and file name.
		fd.setMultipleMode(false);
		fd.setTitle("open");
		fd.setVisible(true);
		File file = new File(fd.getDirectory() + fd.getFile());
		try {
			file.getCanonicalPath();
		} catch (Exception ex) {
		}
		return file;
	}
}
