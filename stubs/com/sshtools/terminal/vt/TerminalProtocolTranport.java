// Stand-in for the terminal-component library (not served by any registry): the protocol that
// carries a terminal's bytes.
package com.sshtools.terminal.vt;

import com.sshtools.profile.AuthenticationException;
import com.sshtools.profile.ProfileException;
import com.sshtools.profile.ResourceProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface TerminalProtocolTranport {

  void init( VirtualTerminal vt );

  void connect( ResourceProfile profile, Object context ) throws ProfileException, AuthenticationException;

  void disconnect() throws IOException;

  /** What the Enter key sends. */
  String getDefaultEOL();

  void setScreenSize( int width, int height );

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;
}
