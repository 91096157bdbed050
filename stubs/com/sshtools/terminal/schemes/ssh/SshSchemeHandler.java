// Stand-in for the terminal-component library (not served by any registry): the ssh scheme.
package com.sshtools.terminal.schemes.ssh;

import com.sshtools.profile.ResourceProfile;
import com.sshtools.profile.SchemeHandler;

public class SshSchemeHandler extends SchemeHandler {

  public SshSchemeHandler() {
    super( "ssh" );
  }

  @Override
  public Object createProfileTransport( ResourceProfile profile ) {
    return new SshTerminalProtocolTransport();
  }
}
