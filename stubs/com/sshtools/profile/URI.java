// Stand-in for the terminal-component library (not served by any registry): a location such as
// ssh://user@host:port.
package com.sshtools.profile;

import java.net.URISyntaxException;

public class URI {

  private final java.net.URI uri;

  public URI( String location ) throws MalformedURIException {
    try {
      uri = new java.net.URI( location );
    } catch ( URISyntaxException ex ) {
      throw new MalformedURIException( ex.getMessage() );
    }
    if ( uri.getHost() == null ) {
      throw new MalformedURIException( "No host in " + location );
    }
  }

  public String getScheme() {
    return uri.getScheme();
  }

  public String getUserinfo() {
    return uri.getUserInfo();
  }

  public String getHost() {
    return uri.getHost();
  }

  public int getPort() {
    return uri.getPort();
  }

  public static class MalformedURIException extends Exception {

    public MalformedURIException( String message ) {
      super( message );
    }
  }
}
