// Stand-in for the terminal-component library (not served by any registry): a status element that
// looks at its session while it is shown.
package com.sshtools.virtualsession.status.swing;

import com.sshtools.terminal.vt.swing.SwingVirtualTerminal;
import com.sshtools.virtualsession.ui.swing.SwingVirtualSessionManager;

import javax.swing.JLabel;
import javax.swing.Timer;

public abstract class SwingStatusElement extends JLabel {

  private final Timer timer;

  protected SwingStatusElement( SwingVirtualSessionManager manager ) {
    timer = new Timer( 250, e -> {
      if ( manager.getVirtualSession() != null ) {
        update( manager.getVirtualSession() );
      }
    } );
  }

  protected abstract void update( SwingVirtualTerminal vt );

  @Override
  public void addNotify() {
    super.addNotify();
    timer.start();
  }

  @Override
  public void removeNotify() {
    timer.stop();
    super.removeNotify();
  }
}
