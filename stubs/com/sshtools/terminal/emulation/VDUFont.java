// Stand-in for the terminal-component library (not served by any registry): the terminal's font.
package com.sshtools.terminal.emulation;

import java.awt.Font;

public class VDUFont extends Font {

  public VDUFont( String name, int style, int size ) {
    super( name, style, size );
  }
}
