/*
 * Builds a message handler that prints each message kind to the console with a TEST prefix, then
 * opens a LanviLio terminal window that uses public key authentication. When the window closes,
 * the listener shuts down the SSH transport before disposing the frame.
 */
package lanvilio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Main {

  public static void main( String[] args ) {

    try {
      JSSHErrorHandler errHandler = new JSSHErrorHandler() {

        @Override
        public void printOUT( String msgOUT ) {
          System.out.println( "TEST OUT: " + msgOUT );
        }

        @Override
        public void printERR( String msgERR ) {
          System.err.println( "TEST ERR: " + msgERR );
        }

        @Override
        public void printDEB( String msgDEB ) {
          System.out.println( "TEST DEB: " + msgDEB );
        }

        @Override
        public void printGEN( String msgGEN ) {
          System.out.println( "TEST GEN: " + msgGEN );
        }
      };

      String username = "demo";
      String hostname = "ssh.example";
      String password = null;
      int port = 22;
      String userkey = "/home/demo/.ssh/id_rsa";
      // This constructor selects key authentication, so the null password above is never passed
      // on, and the empty passphrase goes to the connection profile as it is.
      String passphrase = "";
      final LanviLio term = new LanviLio( hostname, port, username, userkey, passphrase, errHandler );

      // LanviLio posts a WINDOW_CLOSING event itself when the session disconnects, so a remote
      // disconnect also runs this disconnect-then-dispose sequence.
      term.addWindowListener( new WindowAdapter() {

        @Override
        public void windowClosing( WindowEvent e ) {
          term.disconnect();
          term.dispose();
        }
      } );
    } catch ( Exception ex ) {
      ex.printStackTrace();
    }

  }
}
