// Stand-in for the terminal-component library (not served by any registry).
package com.sshtools.profile;

public class AuthenticationException extends Exception {

  public AuthenticationException( String message ) {
    super( message );
  }
}
