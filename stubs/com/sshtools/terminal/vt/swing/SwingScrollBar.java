// Stand-in for the terminal-component library (not served by any registry): a scroll bar that the
// terminal joins to its display.
package com.sshtools.terminal.vt.swing;

import javax.swing.JScrollBar;

public class SwingScrollBar extends JScrollBar {
}
