// Stand-in for the terminal-component library (not served by any registry).
package com.sshtools.profile;

public class ProfileException extends Exception {

  public ProfileException( String message ) {
    super( message );
  }

  public ProfileException( String message, Throwable cause ) {
    super( message, cause );
  }
}
