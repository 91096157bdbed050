package lanvilio;

import com.sshtools.profile.AuthenticationException;
import com.sshtools.profile.ConnectionManager;
import com.sshtools.profile.ProfileException;
import com.sshtools.profile.ResourceProfile;
import com.sshtools.profile.URI;
import com.sshtools.terminal.emulation.VDUFont;
import com.sshtools.terminal.schemes.ssh.SshSchemeHandler;
import com.sshtools.terminal.vt.TerminalProtocolTranport;
import com.sshtools.terminal.vt.VirtualTerminal;
import com.sshtools.terminal.vt.VirtualTerminalAdapter;
import com.sshtools.terminal.vt.swing.SwingDataLights;
import com.sshtools.terminal.vt.swing.SwingScrollBar;
import com.sshtools.terminal.vt.swing.SwingStatusScreenSizeMonitor;
import com.sshtools.terminal.vt.swing.SwingTerminalStatusBar;
import com.sshtools.terminal.vt.swing.SwingVirtualTerminal;
import com.sshtools.virtualsession.VirtualSession;
import com.sshtools.virtualsession.status.swing.SwingStatusConnectionMonitor;
import com.sshtools.virtualsession.status.swing.SwingStatusLabel;
import com.sshtools.virtualsession.ui.swing.SwingVirtualSessionManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This class is an SSH based terminal implementation shown in its own frame.
 * <P>
 * The idea is to present a terminal to a remote host based entirely on a SSH
 * connection.
 * <P>
 * <B>EXAMPLE CODE:</B>
 * <p>
 * <code>
 * //Create the Error handler<br>
 * JSSHErrorHandler errHandler = new JSSHErrorHandler() { <br>
 * public void printOUT( String msgOUT ) { System.out.println( "TEST OUT: " + msgOUT ); }<br>
 * public void printERR( String msgERR ) { System.err.println( "TEST ERR: " + msgERR ); }<br>
 * public void printDEB( String msgDEB ) { System.out.println( "TEST DEB: " + msgDEB ); }<br>
 * public void printGEN( String msgGEN ) { System.out.println( "TEST GEN: " + msgGEN ); }<br>
 * };<br>
 * <br>
 * //Construct term<br>
 * final LanviLio term = new LanviLio( hostname, portNumber, username, password,
 * errHandler );<br>
 * <br>
 * //Decide how to stop the application<br>
 * term.addWindowListener( new WindowAdapter() {<br>
 * public void windowClosing( WindowEvent e ) {<br>
 * term.disconnect();<br>
 * term.dispose();<br>
 * }<br>
 * });</code>
 * </p>
 */
public class LanviLio extends JFrame {

  private VirtualTerminal vt;
  private TerminalProtocolTranport transport;//Device that will transport the SSH connection
  public final static int ERR = 1;
  public final static int OUT = 2;
  public final static int DEB = 3;
  public final static int GEN = 4;
  public final static int PWDAUTH = 1;
  public final static int KEYAUTH = 2;
  private String host;
  private int port;
  private String username;
  private String password;
  private String userkey;
  private String passphrase;
  private int authType = PWDAUTH;
  private JSSHErrorHandler errorHandler = null;

  /**
   * Create a new connection using public key authentication.
   * 
   * @param Hostname
   *            REQUIRED. The name of the host to connect to.
   * @param Port
   *            REQUIRED. The specific port to use (e.g. 22)
   * @param Username
   *            REQUIRED. The username to use
   * @param Userkey
   *            REQUIRED. The absolute path for the file that contains the
   *            private key
   * @param Passphrase
   *            REQUIRED. The pass phrase for protecting the private key
   * @param errHandler
   *            The error handler that receives all the messages. Set
   *            it to null if you want the messages sent to stdout/stderr
   * @see JSSHErrorHandler
   */
  public LanviLio( String Hostname, int Port, String Username, String Userkey, String Passphrase, JSSHErrorHandler errHandler ) {

    this( null, Hostname, Port, Username, null, Userkey, Passphrase, KEYAUTH, errHandler );
  }

  /**
   * Create a new connection using password authentication.
   * 
   * @param Hostname
   *            REQUIRED. The name of the host to connect to.
   * @param Port
   *            REQUIRED. The specific port to use (e.g. 22)
   * @param Username
   *            REQUIRED. The username to use
   * @param Password
   *            REQUIRED. The password to use
   * @param errHandler
   *            The error handler that receives all the messages. Set
   *            it to null if you want the messages sent to stdout/stderr
   * @see JSSHErrorHandler
   */
  public LanviLio( String Hostname, int Port, String Username, String Password, JSSHErrorHandler errHandler ) {

    this( null, Hostname, Port, Username, Password, null, null, PWDAUTH, errHandler );
  }

  /**
   * Create a terminal, complete with containing <tt>Frame</tt>.
   * 
   * @param Title
   *            An optional title
   * @param Hostname
   *            REQUIRED. The name of the host to connect to.
   * @param Port
   *            REQUIRED. The specific port to use (e.g. 22)
   * @param Username
   *            REQUIRED. The username to use
   * @param Password
   *            The password to use
   * @param Userkey
   *            The absolute path for the file that contains the private key
   * @param Passphrase
   *            The pass phrase for protecting the private key
   * @param AuthType
   *            REQUIRED. Specifies the authentication method: PWDAUTH or KEYAUTH
   * @param errHandler
   *            The error handler that receives all the messages. Set
   *            it to null if you want the messages sent to stdout/stderr
   * @see JSSHErrorHandler
   */
  public LanviLio( String Title, String Hostname, int Port, String Username, String Password, String Userkey, String Passphrase, int AuthType,
          JSSHErrorHandler errHandler ) {

    super( Title );

    host = Hostname;
    port = Port;
    username = Username;
    password = Password;
    userkey = Userkey;
    passphrase = Passphrase;
    authType = AuthType;
    errorHandler = errHandler;

    // Set before the connection manager is touched so the commons-logging output of the SSH
    // libraries is silenced from the start.
    System.setProperty( "org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog" );

    ConnectionManager manager = ConnectionManager.getInstance();

    boolean sshIsRegistered = false;

    // Scans the process-wide ConnectionManager so that creating a second terminal does not
    // register another ssh scheme handler.
    for ( int idx = 0; idx < manager.getSchemeHandlerCount(); idx++ ) {

      if ( manager.getSchemeHandler( idx ).getName().equals( "ssh" ) ) {

        sshIsRegistered = true;
      }
    }

    if ( !sshIsRegistered ) {

      manager.registerSchemeHandler( new SshSchemeHandler() );
    }

    // Create the session manager that hosts the terminal
    SwingVirtualSessionManager terminal = new SwingVirtualSessionManager();
 
    // Create a connection status bar
    SwingTerminalStatusBar statusBar = new SwingTerminalStatusBar();

    // Add a connection status monitor
    SwingStatusConnectionMonitor monitor = new SwingStatusConnectionMonitor( terminal );
    statusBar.addElement( monitor );

    // Add a simple text label
    SwingStatusLabel about =
            new SwingStatusLabel( "Demo VT Test", 1.0 );
    statusBar.addElement( about );

    // Add the screen size status monitor
    SwingStatusScreenSizeMonitor size =
            new SwingStatusScreenSizeMonitor( terminal );
    statusBar.addElement( size );

    // Add data lights
    SwingDataLights dataLights = new SwingDataLights( terminal );
    statusBar.addElement( dataLights );

    //  Create a panel to hold the terminal
    JPanel main = new JPanel( new BorderLayout() );
    main.setBorder(
            BorderFactory.createLineBorder( Color.WHITE, 3 ) );
    main.add( terminal, BorderLayout.CENTER );

    getContentPane().setLayout( new BorderLayout() );
    getContentPane().add( main, BorderLayout.CENTER );
    getContentPane().add( statusBar, BorderLayout.SOUTH );

    // Create a virtual terminal (using default rendering and buffer)
    SwingVirtualTerminal swingVt = new SwingVirtualTerminal();
    //Add scrollbar to the terminal
    swingVt.addVirtualTerminalComponent( new SwingScrollBar(), BorderLayout.EAST, 0 );
    //Use antialiasing when printing
    swingVt.getDisplay().setAntialias( true );

    terminal.addVirtualSession( swingVt );

    // Don't display tab heading where just 1 tab
    terminal.setHideSingleTabHeading(
            true );

    vt = swingVt;

    // Without a display none of the settings below can be applied, so the frame is left unpacked
    // and hidden and no connection is made.
    if ( vt.getDisplay() == null ) {

      return;
    }


    // The frame is packed and shown before the emulation is configured and connected, so the
    // display exists on screen while connecting.
    pack();

    setVisible( true );

    //Set UTF-8 encoding
    vt.getEmulation().
            setCharsetName( "UTF-8" );

    vt.getDisplay().
            setResizeStrategy( 2 );

    VDUFont f = new VDUFont( "Monospaced", Font.PLAIN, 14 );
    vt.getDisplay().
            setTerminalFont( f );

    vt.getEmulation().
            setWindowTitle( "Test Demo" );

    vt.getDisplay().
            setSetClipboardOnSelect( true );

    vt.getEmulation().
            setLocalEcho( true );

    String location = "ssh://" + Username + "@" + Hostname + ":" + Port;
    String termType = "ansi";

    vt.getEmulation().writeString(
            "Connecting to '" + location + "' (" + termType + ")\n\r" );

    // Connect
    URI uri = null;

    try {

      // On a malformed location the error is reported and no connection is made.
      uri = new URI( location );
    } catch ( URI.MalformedURIException ex ) {

      printMSG(
              ex.getMessage(),
              ERR );
      return;
    }

    vt.getEmulation().
            setTerminalType( termType );

    vt.getEmulation().
            setLocalEcho( false );

    //Set profile
    ResourceProfile profile = new ResourceProfile( uri );
    profile.setName( "Test7" );

    // Properties are read later by the authenticators; pwdAuth chooses password or key
    // authentication.
    if ( authType == PWDAUTH ) {

      profile.setApplicationProperty( "pwdAuth", true );
      profile.setApplicationProperty( "password", password );
    } else if ( authType == KEYAUTH ) {

      profile.setApplicationProperty( "pwdAuth", false );

      File keyf = new File( userkey );

      if ( keyf.exists() ) {

        profile.setApplicationProperty( "prvkeyfile", userkey );
        profile.setApplicationProperty( "passphrase", passphrase );
      } else {

        // disconnect returns at once here because transport is not yet created, so construction
        // carries on without a key file property.
        printMSG( "Private key file \"" + userkey + "\" doesn't exist!",
                ERR );
        disconnect();
      }

    } else {

      // Any authType other than PWDAUTH or KEYAUTH only reports an error; construction continues
      // with no credentials set.
      printMSG( "No authentication method selected!",
              ERR );
      disconnect();
    }

    try {

      transport = (TerminalProtocolTranport) profile.createProfileTransport();

    } catch ( ProfileException ex ) {

      Logger.getLogger( LanviLio.class.getName() ).
              log(
              Level.SEVERE,
              null,
              ex );
      printMSG(
              ex.getMessage(),
              ERR );
    } catch ( IOException ex ) {

      Logger.getLogger( LanviLio.class.getName() ).
              log(
              Level.SEVERE,
              null,
              ex );
      printMSG(
              ex.getMessage(),
              ERR );
    } catch ( AuthenticationException ex ) {

      Logger.getLogger( LanviLio.class.getName() ).
              log(
              Level.SEVERE,
              null,
              ex );
      printMSG(
              ex.getMessage(),
              ERR );
    }

    // If createProfileTransport failed above, the error is reported and no connection is made.
    if ( transport == null ) {
      return;
    }

    transport.init(
            vt );

    try {

      transport.connect(
              profile,
              null );
    } catch ( ProfileException pe ) {

      if ( pe.getCause() != null ) {

        if ( pe.getCause().getCause() != null ) {

          // Only the nested cause's message text tells an unknown host apart from other connect
          // failures.
          if ( String.valueOf( pe.getCause().getCause().getMessage() ).startsWith(
                  "java.net.UnknownHostException" ) ) {

            printMSG(
                    "Unknown host: " + host + " (" + pe.getCause().getMessage() + ")",
                    ERR );

          } else {

            printMSG(
                    pe.getCause().getCause().getMessage() + " (" + pe.getCause().getMessage() + ")",
                    ERR );
          }
        } else {

          printMSG(
                  pe.getCause().getMessage(),
                  ERR );
        }
      } else {

        printMSG(
                pe.getMessage(),
                ERR );

      }


    } catch ( AuthenticationException ex ) {

      Logger.getLogger( LanviLio.class.getName() ).
              log(
              Level.SEVERE,
              null,
              ex );
      printMSG(
              ex.getMessage(),
              ERR );
    }

    vt.getEmulation().
            setVisibleBell(
            true );

    vt.getEmulation().
            setEOL(
            transport.getDefaultEOL() );

    vt.
            addVirtualSessionListener(
            new VirtualTerminalAdapter() {

              // While recording, a disconnect only stops the recording and leaves the window open;
              // otherwise the cursor stops blinking and the window is closed.
              public void disconnected( VirtualSession session, Throwable exception ) {

                if ( vt.getEmulation().
                        getRecordingStream() != null ) {

                  try {

                    vt.getEmulation().
                            stopRecording();
                  } catch ( IOException e ) {

                    System.out.println(
                            "Stop recording!" );
                  }

                } else {

                  System.out.println(
                          "Is now disconnected!" );

                  vt.getDisplay().
                          setCursorBlink(
                          false );

                  pullThePlug();
                }
              }

              @Override
              public void screenResized( VirtualTerminal terminal, int w, int h, boolean remote ) {

                // Only when the resize strategy is 2, the value set in the constructor, is a new
                // size passed to the remote side.
                if ( vt.getDisplay().getResizeStrategy() == 2 ) {

                  // A resize from the remote side changes the terminal size, so the frame is
                  // re-packed to fit it.
                  if ( remote ) {
                    pack();
                  }

                  transport.
                          setScreenSize(
                          w,
                          h );
                }
              }
            } );

    try {

      vt.connect(
              transport );
    } catch ( IOException ex ) {

      printMSG(
              ex.getMessage(),
              ERR );
    } catch ( AuthenticationException ex ) {

      printMSG(
              ex.getMessage(),
              ERR );
    }

    // Fixes the buffer at 80 columns by 24 rows after connecting.
    vt.getDisplay().
            getVDUBuffer().
            setScreenSize(
            80,
            24,
            true );

    vt.getDisplay().
            setCursorBlink(
            true );

    vt.getDisplay().
            setCursorStyle(
            0 );
  }

  /**
   * Sends MSG to the handler method matching type, or to stdout (stderr for ERR) when no handler
   * was given; unknown types go to printGEN.
   */
  private void printMSG( String MSG, int type ) {

    switch ( type ) {
      case ERR:
        if ( errorHandler != null ) {
          errorHandler.printERR( MSG );
        } else {
          System.err.println( MSG );
        }
        break;
      case OUT:
        if ( errorHandler != null ) {
          errorHandler.printOUT( MSG );
        } else {
          System.out.println( MSG );
        }
        break;
      case DEB:
        if ( errorHandler != null ) {
          errorHandler.printDEB( MSG );
        } else {
          System.out.println( MSG );
        }
        break;
      // GEN and any unlisted type value end up here.
      default:
        if ( errorHandler != null ) {
          errorHandler.printGEN( MSG );
        } else {
          System.out.println( MSG );
        }
    }

  }

  /**
   * Disconnect from the host
   * 
   */
  public void disconnect() {

    // Nothing to close before the transport has been created
    if ( transport == null ) {
      return;
    }

    try {
      transport.disconnect();
    } catch ( IOException ex ) {
      printMSG( "Could not disconnect!", ERR );
    }
  }

  /**
   * Pull the plug of the window.
   * 
   */
  public void pullThePlug() {
    // Posts a closing event rather than disposing directly, so window listeners such as the one
    // calling disconnect and dispose run on the event thread.
    WindowEvent wev = new WindowEvent( this, WindowEvent.WINDOW_CLOSING );
    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent( wev );
  }
}
