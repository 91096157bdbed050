// Stand-in for the terminal-component library (not served by any registry): a fixed text.
package com.sshtools.virtualsession.status.swing;

import javax.swing.JLabel;

public class SwingStatusLabel extends JLabel {

  private final double weight;

  public SwingStatusLabel( String text, double weight ) {
    super( text );
    this.weight = weight;
  }
}
