/*
 * Runs a media player process that can also be driven over TCP: main opens any players named on
 * the command line, then a Server thread accepts sockets and gives each one a Connection thread
 * that exchanges a banner handshake and reads line commands. Every ServerPlayer adds one to the
 * shared activePlayers count when built and takes one away when it shuts down. When the count
 * reaches zero, a timer thread exits the VM after 15 seconds unless a new player cancels it first.
 * A Connection keeps its own list of players and closes itself once that list becomes empty.
 */
package com.sun.jmplay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

public class JMPlay
{

    public static final int DefaultServerPort = 4321;
    public static final String ProtocolName = "JMPlay";
    public static final String ProtocolVersion = "1.0";

    /**
     * A JMPlayer that reports its lifetime to the JMPlay count and, when it was opened by a
     * client, to its Connection.
     */
    public static class ServerPlayer extends JMPlayer {

	private JMPlay jmPlay;
	protected Connection connection;

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//  Constructors
	//
	///////////////////////////////////////////////////////////////////////////////////////

	ServerPlayer(JMPlay jmPlay, String media, Connection connection) {
	    this(jmPlay, media, connection, null);
	}

	/**
	 * Calling jmPlay.newPlayer() here means every constructed player counts toward activePlayers,
	 * including the ones Connection.newPlayer builds after its connection is already shut down.
	 */
	ServerPlayer(JMPlay jmPlay, String media, Connection connection, String directory) {
	    super(media, directory);
	    this.jmPlay = jmPlay;
	    this.connection = connection;
	    jmPlay.newPlayer();
	}

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//  Overrides methods in class JMPlayer
	//
	///////////////////////////////////////////////////////////////////////////////////////

	public void newPlayer() {
	    // The new player gets no connection, so it is tied to no client and only copies this
	    // player's directory.
	    new ServerPlayer(jmPlay, null, null).setDirectory(getDirectory());
	}

	public synchronized void closePlayer() {
	    super.closePlayer();
	    removeConnection();
	}

	/**
	 * Both the connection and the global count must be released here, otherwise the connection
	 * would keep the player listed or the VM would never schedule its exit.
	 */
	protected void shutDown() {
	    removeConnection();
	    jmPlay.removePlayer();
	}

	/**
	 * Clearing the field after the call makes a second call do nothing, so closePlayer followed by
	 * shutDown removes this player from its Connection only once.
	 */
	protected void removeConnection() {
	    if (connection != null)
		connection.removePlayer(this);
	    connection = null;
	}
    }

    /**
     * Accept loop: runs until shutDown clears the server field.
     */
    public static class Server extends Thread {

	private JMPlay jmPlay;
	protected ServerSocket server;

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//  Constructors
	//
	///////////////////////////////////////////////////////////////////////////////////////

	public Server(JMPlay jmPlay, int port) {
	    this.jmPlay = jmPlay;
	    try {
		server = new ServerSocket(port);
		start();
	    } catch (Exception e) {}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//  JMPlay Server methods
	//
	///////////////////////////////////////////////////////////////////////////////////////

	public synchronized void shutDown() {
	    // stop accepting connections
	    ServerSocket server = this.server;
	    // The field is cleared before the socket is closed so that run, on waking from the failed
	    // accept, sees null and leaves its loop.
	    this.server = null;
	    if (server != null)
		try {
		    server.close();
		} catch (Exception e) {}

	    // interrupt thread if it's waiting on accept
	    interrupt();
	}

	public void run() {

	    Socket connection = null;
	    while (server != null) {

		//////////////////////////////////////////////////////////////////////////////
		// wait for connections
		//////////////////////////////////////////////////////////////////////////////
		try {
		    // Each accepted socket becomes a self-starting Connection thread, so this loop goes
		    // straight back to accept.
		    connection = server.accept();
		} catch (Exception e) {
		    // Server shutdown on accept()
		    connection = null;
		}

		//////////////////////////////////////////////////////////////////////////////
		// create connection object to handle each connection
		//////////////////////////////////////////////////////////////////////////////
		if (connection != null) {
		    new Connection(jmPlay, connection);
		}
	    }
	}
    }

    /**
     * One thread per client socket: a handshake, then a read-execute loop until the client leaves
     * or sends "close".
     */
    public static class Connection extends Thread {

	private JMPlay jmPlay;
	Socket connection;		// connection, NULL connection means Connection shutdown
	BufferedReader input;		// input stream reader
	OutputStream output;		// output stream
	Vector players;			// list of Players
	String directory;

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//  Constructors
	//
	///////////////////////////////////////////////////////////////////////////////////////

	public Connection(JMPlay jmPlay, Socket connection) {
	    this.jmPlay = jmPlay;
	    this.connection = connection;
	    players = new Vector();
	    try {
		input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		output = connection.getOutputStream();
		start();
	    } catch (IOException e) {
		shutDown();
	    }
	}

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//  JMPlay Connection methods
	//
	///////////////////////////////////////////////////////////////////////////////////////

	//
	//  Shutdown connection and server
	//

	public synchronized void shutDown() {

	    // close and remove all Players
	    if (players != null) {
		Vector list = (Vector)players.clone();
		// Clearing players before the loop means removePlayer and newPlayer ignore the list from
		// here on, so the loop works on a copy that cannot change under it.
		players = null;
		for (int i=0; i < list.size(); i++)
		    ((ServerPlayer)list.elementAt(i)).exit();
	    }

	    // interrupt the connection thread; closing the socket below breaks out of any input read
	    if (Thread.currentThread() != this)
		interrupt();

	    // close connection, input stream and output stream
	    try {
		// On a second shutDown these fields are already null; the resulting exception is caught
		// and the fields stay null.
		connection.close();
		input.close();
		output.close();
	    } catch (Exception e) {
		// probably null pointer exception
	    } finally {
		connection = null;
		input = null;
		output = null;
	    }

	}

	//
	//  Execute JMPlay Commands
	//

	public void run() {

	    // Both banners must match exactly, for example "JMPlay client 1.0", or the connection is
	    // shut down.
	    String JMPlayBanner = ProtocolName + " server " + ProtocolVersion;
	    String JMPlayClientBanner = ProtocolName + " client " + ProtocolVersion;

	    //////////////////////////////////////////////////////////////////////////////
	    // protocol handshake
	    //////////////////////////////////////////////////////////////////////////////

	    // Send Banner
	    sendCommand(JMPlayBanner);
	    
	    // Read Banner
	    String banner = readCommand();
	    if (banner == null || ! banner.equals(JMPlayClientBanner))
		shutDown();

	    //////////////////////////////////////////////////////////////////////////////
	    // main read-execute loop
	    //////////////////////////////////////////////////////////////////////////////
	    while (input != null) {
		String line = readCommand();
		if (line != null)
		    executeCommand(line);
		else
		    shutDown();	// client gone: readLine() returns null from now on
	    }
	}

	//
	//  newPlayer: called when "open" is received
	//

	public void newPlayer(String media) {
	    ServerPlayer player = new ServerPlayer(jmPlay, media, this, directory);
	    if (players != null)	// could be null because of shutDown
		players.addElement(player);
	}

	//
	//  removePlayer: called when a Player is removed -- shuts down Connection
	//		  when all Players removed
	//

	public void removePlayer(ServerPlayer player) {
	    if (players != null) {
		players.removeElement(player);
		// Once the last player leaves, the client is disconnected as well.
		if (players.isEmpty())
		    shutDown();
	    }
	}

	//
	//  Fetch next command from connection
	//


	protected String readCommand() {

	    // close connection on any exception
	    String line = null;
	    try {
		line = input.readLine();
	    } catch (Exception e) {
		line = null;
		shutDown();
	    }
	    return line;
	}

	//
	//  Send output string to connection
	//

	protected void sendCommand(String string) {
	    // Lines end in a single newline and use the platform default charset; flush makes the
	    // banner reach the client right away.
	    String line = string + "\n";
	    try {
		output.write(line.getBytes());
		output.flush();
	    } catch (Exception e) {
		shutDown();
	    }
	}

	//
	//  Execute input command
	//

	public void executeCommand(String line) {

	    //
	    //  Tokenize commands, select command, execute command
	    //

	    StringTokenizer st = new StringTokenizer(line, " \t", false);
	    if (st.countTokens() < 1)
		return; // empty line

	    String command = st.nextToken();
	    if (command.equals("open")) {
		if (st.hasMoreTokens()) {
		    while (st.hasMoreTokens())
			newPlayer(st.nextToken());
		} else {
		    newPlayer(null);
		}
	    } else if (command.equals("close")) {
		shutDown();
	    } else if (command.equals("dir")) {
		if (st.hasMoreTokens()) {
		    directory = st.nextToken();
		}
	    }
	}
    }


    ///////////////////////////////////////////////////////////////////////////
    //			JMPlay Server variables
    ///////////////////////////////////////////////////////////////////////////
    protected int activePlayers = 0;
    protected Server server = null;
    /**
     * The pending exit timer, or null when none is running.
     */
    protected Thread shutdownVM;


    ///////////////////////////////////////////////////////////////////////////
    //		JMPlay Server methods
    ///////////////////////////////////////////////////////////////////////////

    public synchronized void newPlayer() {
	// The field is cleared before the interrupt so that a later removePlayer can start a fresh
	// timer.
	activePlayers++;
	if (shutdownVM != null) {      // shutdownVM thread active
	    Thread vmComaThread = shutdownVM;
	    shutdownVM = null;
	    vmComaThread.interrupt();  // let it die
	}
    }


    public synchronized void removePlayer() {
	// For example, the last player closes and the count goes from 1 to 0, so a timer starts; an
	// "open" within 15000 ms raises it to 1 and interrupts the sleep, and the process keeps
	// running.
	activePlayers--;
	if (activePlayers <= 0) {
	    if (shutdownVM == null) {
		shutdownVM = new Thread() {
		    public void run() {
			try {
			    Thread.sleep(15000);
			    System.exit(0);
			} catch (InterruptedException e) {
			    // newPlayer() deactivated shutdown
			}
		    }
		};
		shutdownVM.start();
	    }
	}
    }

    /**
     * A local player with no client connection; main uses it for files named on the command line.
     */
    public void newPlayer(String media) {
	new ServerPlayer(this, media, null);
    }

    protected void startServer(int port) {
	// Any running server is stopped before a new one is bound, so only one accept thread is active
	// at a time.
	if (server != null)
	    server.shutDown();
	server = new Server(this, port);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // main() for standalone application (base class)
    //
    ///////////////////////////////////////////////////////////////////////////

    public static void main(String argv[]) {

	JMPlay jmPlay = new JMPlay();

	// defaults
	int serverPort = DefaultServerPort;
	boolean openMediaFile = false;
	boolean serverOnly = false;

	//////////////////////////////////////////////////////////////////////////////
	//  Parse Command Line
	//////////////////////////////////////////////////////////////////////////////

	if (argv != null && argv.length != 0) {
	    for (int i = 0; i < argv.length; i++) {
		if (argv[i].equals("-port")) {
		    // "-port" with no value after it prints the usage text and exits with -1; a value that
		    // is not a number prints an error and keeps the default of 4321.
		    if (++i >= argv.length) {
			usage();
			System.exit(-1);
		    }
		    try {
			serverPort = Integer.valueOf(argv[i]).intValue();
		    } catch (Exception e) {
			System.err.println("Illegal port number: " + argv[i]);
		    }
		} else if (argv[i].equals("-serveronly")) {
			serverOnly = true;
		} else if (argv[i].equals("-help") || argv[i].equals("-h") || argv[i].equals("-?")) {
		    usage();
		    System.exit(0);
		} else {
		    // Every argument that is not an option is opened as media in its own player.
		    openMediaFile = true;
		    jmPlay.newPlayer(argv[i]);
		}
	    }
	} 

	// Without media arguments an empty player opens, unless "-serveronly" is set; the server is
	// always started last.
	if (!openMediaFile && ! serverOnly)
	    jmPlay.newPlayer(null);
	jmPlay.startServer(serverPort);
    }

    /////////////////////////////////////////////////////////////////////////////
    //	Useful methods
    /////////////////////////////////////////////////////////////////////////////

    //
    //  Output useful usage information
    //

    public static void usage() {
	System.out.println("Usage: JMPlay [-port <port>] [ <URL> | < file> | <MRL> ] ...");
    }

}
