package lanvilio;

/**
 * An interface to allow the LanviLio class to pass its messages back to the
 * parent program. It's anyway possible to just ignore the interface and let
 * LanviLio print the messages to stdout/stderr with the default implementation.
 * <p>
 * <code>
 * JSSHErrorHandler errHandler = new JSSHErrorHandler() {
 *
 * public void printOUT( String msgOUT ) { System.out.println( "my own out: " +
 * msgOUT ); }
 *
 * public void printERR( String msgERR ) { System.err.println( "my own err: " +
 * msgERR ); }
 *
 * public void printDEB( String msgDEB ) { System.out.println( "my own deb: " +
 * msgDEB ); }
 *
 * public void printGEN( String msgGEN ) { System.out.println( "my own gen: " +
 * msgGEN ); } };
 *      </code>
 *
 *
 @see LanviLio
 */
public interface JSSHErrorHandler {

  /**
   * Called by LanviLio in place of stdout when a handler is given; receives messages of type OUT.
   */
  public void printOUT(String msgOUT);

  /**
   * Receives every ERR message, which covers all connection, profile and authentication failures
   * LanviLio reports.
   */
  public void printERR(String msgERR);

  /**
   * Receives DEB messages; LanviLio otherwise prints these to stdout.
   */
  public void printDEB(String msgDEB);

  /**
   * Receives any message type other than ERR, OUT or DEB, including GEN.
   */
  public void printGEN(String msgGEN);
}
