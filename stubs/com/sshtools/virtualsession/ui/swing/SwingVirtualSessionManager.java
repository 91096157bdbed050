// Stand-in for the terminal-component library (not served by any registry): holds the session's
// component. It shows one session, so no tab heading.
package com.sshtools.virtualsession.ui.swing;

import com.sshtools.terminal.vt.swing.SwingVirtualTerminal;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class SwingVirtualSessionManager extends JPanel {

  private SwingVirtualTerminal session;
  private boolean hideSingleTabHeading;

  public SwingVirtualSessionManager() {
    super( new BorderLayout() );
  }

  public void addVirtualSession( SwingVirtualTerminal session ) {
    this.session = session;
    add( session, BorderLayout.CENTER );
  }

  public SwingVirtualTerminal getVirtualSession() {
    return session;
  }

  public void setHideSingleTabHeading( boolean hideSingleTabHeading ) {
    this.hideSingleTabHeading = hideSingleTabHeading;
  }
}
