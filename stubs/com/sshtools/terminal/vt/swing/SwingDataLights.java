// Stand-in for the terminal-component library (not served by any registry): lights that show data
// sent (TX) and received (RX) since the last look.
package com.sshtools.terminal.vt.swing;

import com.sshtools.virtualsession.status.swing.SwingStatusElement;
import com.sshtools.virtualsession.ui.swing.SwingVirtualSessionManager;

public class SwingDataLights extends SwingStatusElement {

  private long sent;
  private long received;

  public SwingDataLights( SwingVirtualSessionManager manager ) {
    super( manager );
  }

  @Override
  protected void update( SwingVirtualTerminal vt ) {
    setText( "<html><font color=" + ( vt.getSent() != sent ? "green" : "gray" ) + ">TX</font> <font color="
            + ( vt.getReceived() != received ? "green" : "gray" ) + ">RX</font></html>" );
    sent = vt.getSent();
    received = vt.getReceived();
  }
}
