// Stand-in for the terminal-component library (not served by any registry): a session shown in a
// session manager.
package com.sshtools.virtualsession;

public interface VirtualSession {
}
