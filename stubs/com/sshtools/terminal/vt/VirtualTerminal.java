// Stand-in for the terminal-component library (not served by any registry).
package com.sshtools.terminal.vt;

import com.sshtools.profile.AuthenticationException;
import com.sshtools.terminal.emulation.TerminalEmulation;
import com.sshtools.terminal.vt.swing.SwingTerminalPanel;
import com.sshtools.virtualsession.VirtualSession;

import java.io.IOException;

public interface VirtualTerminal extends VirtualSession {

  TerminalEmulation getEmulation();

  SwingTerminalPanel getDisplay();

  void addVirtualSessionListener( VirtualTerminalAdapter listener );

  /** Starts moving bytes both ways between the transport and the emulation. */
  void connect( TerminalProtocolTranport transport ) throws IOException, AuthenticationException;
}
