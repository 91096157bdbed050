// Stand-in for the terminal-component library (not served by any registry): a URI with the
// application properties that its transport reads.
package com.sshtools.profile;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ResourceProfile {

  private final URI uri;
  private final Map<String, String> properties = new HashMap<>();
  private String name;

  public ResourceProfile( URI uri ) {
    this.uri = uri;
  }

  public URI getURI() {
    return uri;
  }

  public void setName( String name ) {
    this.name = name;
  }

  public void setApplicationProperty( String key, boolean value ) {
    properties.put( key, String.valueOf( value ) );
  }

  public void setApplicationProperty( String key, String value ) {
    properties.put( key, value );
  }

  public String getApplicationProperty( String key ) {
    return properties.get( key );
  }

  /** The handler registered for the URI's scheme makes the transport. */
  public Object createProfileTransport() throws ProfileException, IOException, AuthenticationException {
    ConnectionManager manager = ConnectionManager.getInstance();
    for ( int idx = 0; idx < manager.getSchemeHandlerCount(); idx++ ) {
      if ( manager.getSchemeHandler( idx ).getName().equals( uri.getScheme() ) ) {
        return manager.getSchemeHandler( idx ).createProfileTransport( this );
      }
    }
    throw new ProfileException( "No handler for scheme " + uri.getScheme() );
  }
}
