// Stand-in for the terminal-component library (not served by any registry): what a terminal tells
// its listeners.
package com.sshtools.terminal.vt;

import com.sshtools.virtualsession.VirtualSession;

public class VirtualTerminalAdapter {

  public void disconnected( VirtualSession session, Throwable exception ) {
  }

  public void screenResized( VirtualTerminal terminal, int w, int h, boolean remote ) {
  }
}
