package lanvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JTextArea;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs LanviLio as a caller does against an SSH server on 127.0.0.1; needs a display. */
public class LanviLioTest {

  /**
   * Absolute, so the same string serves as the constructor argument and as the text typed at the
   * filename prompt, which the test then expects to see echoed.
   */
  private static final String KEY = new File( "src/test/resources/demo_key" ).getAbsolutePath();

  static {
    // The old Bouncy Castle that the SSH client brings lacks curves the test server asks of it.
    System.setProperty( "org.apache.sshd.security.provider.BC.enabled", "false" );
  }

  private SshServer server;
  /**
   * One entry per shell the server opens, added on server threads while the test thread reads, so
   * tests can check the TERM, COLUMNS and LINES the client sent.
   */
  private final List<ChannelSession> shells = new CopyOnWriteArrayList<>();
  /**
   * Kept in arrival order, so tests can check the first error or the exact list.
   */
  private final List<String> errors = new CopyOnWriteArrayList<>();
  /**
   * Only error messages are recorded; the other three kinds are dropped.
   */
  private final JSSHErrorHandler handler = new JSSHErrorHandler() {
    public void printOUT( String msgOUT ) {
    }

    public void printERR( String msgERR ) {
      errors.add( msgERR );
    }

    public void printDEB( String msgDEB ) {
    }

    public void printGEN( String msgGEN ) {
    }
  };
  /**
   * Volatile because open() assigns it on its own thread while stop() and the waitFor conditions
   * read it on the test thread.
   */
  private volatile LanviLio term;
  /**
   * The streams in place when the test object is built, restored by stop() after capture() has
   * replaced them.
   */
  private final PrintStream out = System.out;
  private final PrintStream err = System.err;
  private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

  @Before
  public void startServer() throws Exception {
    server = SshServer.setUpDefaultServer();
    server.setHost( "127.0.0.1" );
    // Port 0 lets the system choose a free port; tests read it back with server.getPort().
    server.setPort( 0 );
    server.setKeyPairProvider( new SimpleGeneratorHostKeyProvider() );
    server.setPasswordAuthenticator( ( user, password, session ) -> "demo".equals( user ) && "secret".equals( password ) );
    server.setPublickeyAuthenticator( new AuthorizedKeysAuthenticator( new File( "src/test/resources/authorized_keys" ).toPath() ) );
    server.setShellFactory( channel -> {
      shells.add( channel );
      // script gives the shell a terminal, as sshd does
      return new ProcessShellFactory( "script -qfc /bin/sh /dev/null", "script", "-qfc", "/bin/sh", "/dev/null" ).createShell( channel );
    } );
    server.start();
  }

  @After
  public void stop() throws Exception {
    // Still null when the constructor never returned, for example when it was left waiting for
    // input on open()'s thread.
    if ( term != null ) {
      term.disconnect();
      term.dispose();
    }
    server.stop( true );
    System.setOut( out );
    System.setErr( err );
  }

  /**
   * Both streams go to one buffer with autoflush, so a message is in it as soon as it is printed.
   */
  private void capture() {
    System.setOut( new PrintStream( printed, true ) );
    System.setErr( new PrintStream( printed, true ) );
  }

  /**
   * Binds a free port and closes it again before returning, so a connection to that port is
   * refused.
   */
  private static int closedPort() throws Exception {
    try ( ServerSocket socket = new ServerSocket( 0 ) ) {
      return socket.getLocalPort();
    }
  }

  /**
   * The daemon thread lets the JVM exit even if the constructor is still blocked waiting for typed
   * input. The method returns once a window is showing, not once the constructor has finished.
   */
  private void open( Runnable constructor ) throws InterruptedException {
    Thread thread = new Thread( constructor );
    thread.setDaemon( true );
    thread.start();
    waitFor( () -> screen() != null );
  }

  /**
   * Windows that are not visible are skipped, so a window disposed earlier in the same test is not
   * picked; null until the window shows.
   */
  private JTextArea screen() {
    for ( java.awt.Window window : java.awt.Window.getWindows() ) {
      JTextArea area = find( window );
      if ( area != null && window.isVisible() ) {
        return area;
      }
    }
    return null;
  }

  /**
   * Depth first in component order; the first text area found wins.
   */
  private static JTextArea find( Component component ) {
    if ( component instanceof JTextArea ) {
      return (JTextArea) component;
    }
    for ( Component child : component instanceof Container ? ( (Container) component ).getComponents() : new Component[0] ) {
      JTextArea area = find( child );
      if ( area != null ) {
        return area;
      }
    }
    return null;
  }

  /**
   * Each character is sent as a KEY_TYPED event with no key code. invokeAndWait keeps the
   * characters in order and handled before the next is sent. A newline stands for Enter.
   */
  private void type( String text ) throws Exception {
    JTextArea area = screen();
    for ( char c : text.toCharArray() ) {
      EventQueue.invokeAndWait( () -> area.dispatchEvent(
              new KeyEvent( area, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c ) ) );
    }
  }

  /**
   * The condition is checked before the deadline, so a condition that holds never fails. Otherwise
   * it polls every 50 ms and fails after 20000 ms with the screen text and the collected errors.
   */
  private void waitFor( BooleanSupplier condition ) throws InterruptedException {
    for ( long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
      if ( System.currentTimeMillis() > end ) {
        fail( "timed out; screen: " + ( screen() == null ? null : screen().getText() ) + " errors: " + errors );
      }
      Thread.sleep( 50 );
    }
  }

  private void waitForScreen( String text ) throws InterruptedException {
    waitFor( () -> screen() != null && screen().getText().contains( text ) );
  }

  private void runsCommands() throws Exception {
    // Waits for a prompt: (?s) lets .* span lines, so the whole text must end in # or $ and a
    // space.
    waitFor( () -> screen().getText().matches( "(?s).*[#$] $" ) );
    // The echoed input shows hi$((6*7)), so hi42 appears only once the shell has worked out 6*7 =
    // 42.
    type( "echo hi$((6*7))\n" );
    waitForScreen( "hi42" );
  }

  @Test
  public void passwordLoginRunsTypedCommands() throws Exception {
    term = new LanviLio( "127.0.0.1", server.getPort(), "demo", "secret", handler );
    // This constructor returns with the window already showing, so screen() is not null here.
    assertTrue( screen().getText().startsWith( "Connecting to 'ssh://demo@127.0.0.1:" + server.getPort() + "' (ansi)" ) );
    runsCommands();
    assertEquals( "ansi", shells.get( 0 ).getEnvironment().getEnv().get( "TERM" ) );
  }

  @Test
  public void nullPasswordIsAskedOnTheTerminal() throws Exception {
    // With a null password the constructor waits for one to be typed, so it runs through open().
    open( () -> term = new LanviLio( "127.0.0.1", server.getPort(), "demo", null, handler ) );
    waitForScreen( "Password: " );
    type( "secret\n" );
    runsCommands();
    // The typed password must not be echoed on the screen.
    assertFalse( screen().getText().contains( "secret" ) );
  }

  @Test
  public void keyLoginWithEncryptedKey() throws Exception {
    term = new LanviLio( "127.0.0.1", server.getPort(), "demo", KEY, "secret", handler );
    runsCommands();
    assertFalse( screen().getText().contains( "Passphrase" ) );
  }

  @Test
  public void missingKeyFileIsReportedThenAsked() throws Exception {
    open( () -> term = new LanviLio( "127.0.0.1", server.getPort(), "demo", "/no/such/key", "secret", handler ) );
    waitForScreen( "Private key filename: " );
    // The missing file is reported once through printERR before the prompt is shown.
    assertEquals( "[Private key file \"/no/such/key\" doesn't exist!]", errors.toString() );
    type( KEY + "\n" );
    waitForScreen( "Private key filename: " + KEY );
    waitForScreen( "Passphrase: " );
    // SSHAPI 1.1.0 asks for an encrypted key's passphrase three times
    type( "secret\nsecret\nsecret\n" );
    runsCommands();
    assertFalse( screen().getText().contains( "secret" ) );
  }

  @Test
  public void unknownAuthTypeIsReported() throws Exception {
    // Auth type 3 with no password or key; the port is closed, yet the first error expected is
    // about authentication.
    term = new LanviLio( "Title", "127.0.0.1", closedPort(), "demo", null, null, null, 3, handler );
    assertEquals( "Title", term.getTitle() );
    assertEquals( "No authentication method selected!", errors.get( 0 ) );
  }

  @Test
  public void connectErrorsAreReported() throws Exception {
    // The .invalid domain is reserved and never resolves.
    term = new LanviLio( "nohost.invalid", 22, "demo", "secret", handler );
    assertTrue( errors.toString(), errors.get( 0 ).startsWith( "Unknown host: nohost.invalid (" ) );
    term.dispose();
    errors.clear();
    term = new LanviLio( "127.0.0.1", closedPort(), "demo", "secret", handler );
    assertTrue( errors.toString(), errors.get( 0 ).contains( "Connection refused" ) );
    term.dispose();
    errors.clear();
    // Exactly one error is expected, and it must name the host.
    term = new LanviLio( "build_box", 22, "demo", "secret", handler );
    assertEquals( 1, errors.size() );
    assertTrue( errors.toString(), errors.get( 0 ).contains( "build_box" ) );
  }

  @Test
  public void startWithoutDisplayShowsTheError() throws Exception {
    // Runs Main in a separate headless JVM on the same class path. Merging stderr into stdout lets
    // one read capture the exception.
    Process main = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-Djava.awt.headless=true",
            "-cp", System.getProperty( "java.class.path" ), "lanvilio.Main" ).redirectErrorStream( true ).start();
    String output = new String( main.getInputStream().readAllBytes() );
    assertTrue( output, output.contains( "HeadlessException" ) );
  }

  @Test
  public void failedLoginGoesToStderrWithoutHandler() throws Exception {
    capture();
    // A null handler sends the failure to the captured System.err or System.out.
    term = new LanviLio( "127.0.0.1", server.getPort(), "demo", "wrong", null );
    assertTrue( printed.toString(), printed.toString().contains( "Authentication failed" ) );
  }

  @Test
  public void disconnectEndsTheSession() throws Exception {
    term = new LanviLio( "127.0.0.1", server.getPort(), "demo", "secret", handler );
    runsCommands();
    term.disconnect();
    // Passes once the server has dropped the session.
    waitFor( () -> server.getActiveSessions().isEmpty() );
  }

  @Test
  public void remoteExitClosesTheWindow() throws Exception {
    capture();
    term = new LanviLio( "127.0.0.1", server.getPort(), "demo", "secret", handler );
    runsCommands();
    type( "exit\n" );
    // The shell's exit must close the connection and hide the window.
    waitFor( () -> !term.isVisible() );
    assertTrue( printed.toString().contains( "Is now disconnected!" ) );
  }

  @Test
  public void resizingTheWindowResizesTheRemoteTerminal() throws Exception {
    term = new LanviLio( "127.0.0.1", server.getPort(), "demo", "secret", handler );
    // Read again on every poll, so a window-change request from the client shows up in it.
    Map<String, String> env = shells.get( 0 ).getEnvironment().getEnv();
    // Halving the window on the event thread should bring the terminal below its starting 80
    // columns and 24 lines.
    EventQueue.invokeAndWait( () -> term.setSize( term.getWidth() / 2, term.getHeight() / 2 ) );
    waitFor( () -> Integer.parseInt( env.get( Environment.ENV_COLUMNS ) ) < 80
            && Integer.parseInt( env.get( Environment.ENV_LINES ) ) < 24 );
  }
}
