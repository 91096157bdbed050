// Stand-in for the terminal-component library (not served by any registry): a row of status
// elements.
package com.sshtools.terminal.vt.swing;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SwingTerminalStatusBar extends JPanel {

  public SwingTerminalStatusBar() {
    super( new FlowLayout( FlowLayout.LEFT ) );
  }

  public void addElement( JComponent element ) {
    add( element );
  }
}
