// Stand-in for the terminal-component library (not served by any registry): makes the transport
// for the URIs of one scheme.
package com.sshtools.profile;

public abstract class SchemeHandler {

  private final String name;

  protected SchemeHandler( String name ) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public abstract Object createProfileTransport( ResourceProfile profile );
}
