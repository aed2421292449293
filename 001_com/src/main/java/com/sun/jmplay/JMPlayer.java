/*
 * Builds an AWT window that plays one JMF medium at a time and rebuilds its contents whenever the
 * medium changes. Menu and window events lead to open, closePlayer and exit; open creates a Player
 * and starts it, and JMF later calls controllerUpdate on its own thread, which hands the layout
 * work to the AWT event queue. The player field is the state both threads share: closePlayer
 * clears it before closing, and every queued task checks it, so work for a replaced medium is
 * dropped. The default shutDown ends the whole JVM, so Exit in any window opened with New ends
 * them all.
 */
package com.sun.jmplay;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;

import renriria.webcam.VideoReader;

/**
 * A player window for one medium (file, URL or MRL), played through JMF.
 * Its File menu opens another medium in the window, opens a new empty
 * player (newPlayer), closes the medium (closePlayer) or the window (exit);
 * shutDown is called once the window is gone.
 */
public class JMPlayer extends Frame implements ControllerListener {

    protected Player player;		// player of the open medium, null when none
    private String directory;		// where relative file names and the Open dialog start

    ///////////////////////////////////////////////////////////////////////////////////////
    //
    //  Constructors
    //
    ///////////////////////////////////////////////////////////////////////////////////////

    public JMPlayer(String media, String directory) {
	super("JMPlay");
	this.directory = directory;

	MenuBar menuBar = new MenuBar();
	Menu menu = new Menu("File");
	MenuItem item = new MenuItem("Open...");
	item.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		openDialog();
	    }
	});
	menu.add(item);
	item = new MenuItem("New");
	item.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		newPlayer();
	    }
	});
	menu.add(item);
	item = new MenuItem("Close");
	item.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		closePlayer();
	    }
	});
	menu.add(item);
	menu.addSeparator();
	item = new MenuItem("Exit");
	item.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		exit();
	    }
	});
	menu.add(item);
	menuBar.add(menu);
	setMenuBar(menuBar);

	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		exit();
	    }
	});
	setLayout(new BorderLayout());
	setSize(320, 240);
	setVisible(true);

	if (media != null)
	    open(media);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    //
    //  JMPlayer methods
    //
    ///////////////////////////////////////////////////////////////////////////////////////

    public String getDirectory() {
	return directory;
    }

    public void setDirectory(String directory) {
	this.directory = directory;
    }

    //
    //  Open a medium in this window: an URL or MRL ("file:", "http:", "rtp:" ...) as
    //  it is, anything else as a file name, relative to the directory
    //

    public synchronized void open(String media) {
	// Closing first keeps one player per window; the monitor is reentrant, so calling the
	// synchronized closePlayer from here does not block.
	if (player != null)
	    closePlayer();
	MediaLocator locator;
	if (media.indexOf(':') > 1) {
	    locator = new MediaLocator(media);
	} else {
	    File file = new File(media);
	    if (!file.isAbsolute() && directory != null)
		file = new File(directory, media);
	    // Only spaces are escaped to %20 in the file locator; other characters pass unchanged.
	    locator = new MediaLocator("file:" + file.getAbsolutePath().replace(" ", "%20"));
	}
	setTitle("JMPlay - " + media);
	try {
	    player = Manager.createPlayer(locator);
	} catch (Exception e) {
	    System.err.println("JMPlay: cannot play " + locator + ": " + e);
	    // On failure the title is reset and player stays null, so the window stays empty.
	    setTitle("JMPlay");
	    return;
	}
	player.addControllerListener(this);
	// plays at once: where JMF's control panel is left out there is no play button
	player.start();
    }

    public void newPlayer() {
	new JMPlayer(null, getDirectory());
    }

    //
    //  Close the medium; the window stays
    //

    public synchronized void closePlayer() {
	// The field is cleared before the old player is closed, so a realize task already queued for
	// it sees source != player and adds nothing.
	Player player = this.player;
	this.player = null;
	if (player != null) {
	    player.removeControllerListener(this);
	    player.close();
	}
	// Removal runs on the event queue behind any task queued earlier; when open follows at once,
	// player already holds the new medium, so the title open set is kept.
	EventQueue.invokeLater(new Runnable() {
	    public void run() {
		removeAll();
		if (JMPlayer.this.player == null)
		    setTitle("JMPlay");
		validate();
		repaint();
	    }
	});
    }

    //
    //  Close the medium and the window
    //

    public void exit() {
	closePlayer();
	dispose();
	shutDown();
    }

    //
    //  Called once the window is gone: a player on its own ends the program
    //

    protected void shutDown() {
	System.exit(0);
    }

    protected void openDialog() {
	FileDialog dialog = new FileDialog(this, "Open", FileDialog.LOAD);
	if (directory != null)
	    dialog.setDirectory(directory);
	dialog.setVisible(true);
	// getFile is null when the dialog is cancelled; the chosen directory becomes the start of the
	// next dialog and of relative names.
	if (dialog.getFile() != null) {
	    setDirectory(dialog.getDirectory());
	    open(new File(dialog.getDirectory(), dialog.getFile()).getPath());
	}
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    //
    //  ControllerListener
    //
    ///////////////////////////////////////////////////////////////////////////////////////

    public void controllerUpdate(ControllerEvent event) {
	// Called on a JMF thread, so layout changes go through EventQueue.invokeLater; source is
	// captured for the staleness check inside that task.
	final Player source = (Player)event.getSourceController();
	if (event instanceof RealizeCompleteEvent) {
	    EventQueue.invokeLater(new Runnable() {
		public void run() {
		    if (source != player)
			return;		// closed meanwhile
		    Component visual = source.getVisualComponent();
		    if (visual != null)
			add(visual, BorderLayout.CENTER);
		    // VideoReader.hasControlPanel decides for the whole program whether JMF's control
		    // panel is shown.
		    Component panel = VideoReader.hasControlPanel() ? source.getControlPanelComponent() : null;
		    if (panel != null)
			add(panel, BorderLayout.SOUTH);
		    // pack sizes the frame to the video; audio-only media keep the 320 x 240 size.
		    if (visual != null)
			pack();
		    validate();
		}
	    });
	} else if (event instanceof ControllerErrorEvent) {
	    System.err.println("JMPlay: " + ((ControllerErrorEvent)event).getMessage());
	}
    }
}
