// Stand-in for the terminal-component library (not served by any registry): the terminal's
// columns x rows.
package com.sshtools.terminal.vt.swing;

import com.sshtools.virtualsession.status.swing.SwingStatusElement;
import com.sshtools.virtualsession.ui.swing.SwingVirtualSessionManager;

public class SwingStatusScreenSizeMonitor extends SwingStatusElement {

  public SwingStatusScreenSizeMonitor( SwingVirtualSessionManager manager ) {
    super( manager );
  }

  @Override
  protected void update( SwingVirtualTerminal vt ) {
    setText( vt.getDisplay().getColumns() + "x" + vt.getDisplay().getRows() );
  }
}
