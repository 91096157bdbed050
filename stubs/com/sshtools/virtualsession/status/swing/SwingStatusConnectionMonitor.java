// Stand-in for the terminal-component library (not served by any registry): connected or
// disconnected.
package com.sshtools.virtualsession.status.swing;

import com.sshtools.terminal.vt.swing.SwingVirtualTerminal;
import com.sshtools.virtualsession.ui.swing.SwingVirtualSessionManager;

public class SwingStatusConnectionMonitor extends SwingStatusElement {

  public SwingStatusConnectionMonitor( SwingVirtualSessionManager manager ) {
    super( manager );
  }

  @Override
  protected void update( SwingVirtualTerminal vt ) {
    setText( vt.isConnected() ? "Connected" : "Disconnected" );
  }
}
