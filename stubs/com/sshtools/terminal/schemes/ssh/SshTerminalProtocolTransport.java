// Stand-in for the terminal-component library (not served by any registry): a terminal's bytes
// over an SSHAPI shell, logged in with the project's authenticators.
package com.sshtools.terminal.schemes.ssh;

import com.sshtools.profile.AuthenticationException;
import com.sshtools.profile.ProfileException;
import com.sshtools.profile.ResourceProfile;
import com.sshtools.profile.URI;
import com.sshtools.terminal.vt.TerminalProtocolTranport;
import com.sshtools.terminal.vt.VirtualTerminal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import lanvilio.SshPasswordAuthenticatorImpl;
import lanvilio.SshPublicKeyAuthenticatorImpl;
import net.sf.sshapi.SshClient;
import net.sf.sshapi.SshConfiguration;
import net.sf.sshapi.SshException;
import net.sf.sshapi.SshShell;
import net.sf.sshapi.auth.SshAuthenticator;
import net.sf.sshapi.hostkeys.SshHostKeyValidator;

public class SshTerminalProtocolTransport implements TerminalProtocolTranport {

  private VirtualTerminal vt;
  private SshClient client;
  private SshShell shell;

  @Override
  public void init( VirtualTerminal vt ) {
    this.vt = vt;
  }

  /**
   * Connects, logs in with the password authenticator when the profile's pwdAuth is true and with
   * the key one otherwise, then opens a shell. A property that is not set is handed on as null, so
   * the authenticator asks for it on the terminal.
   */
  @Override
  public void connect( ResourceProfile profile, Object context ) throws ProfileException, AuthenticationException {
    URI uri = profile.getURI();
    // Every host key is accepted: without a validator the provider would ask on stdin.
    client = new SshConfiguration( key -> SshHostKeyValidator.STATUS_HOST_KEY_VALID ).createClient();
    try {
      client.connect( uri.getUserinfo(), uri.getHost(), uri.getPort() );
    } catch ( SshException ex ) {
      throw new ProfileException( "Could not connect",
              new IOException( "Failed to connect to " + uri.getHost() + ":" + uri.getPort(), ex ) );
    }
    SshAuthenticator authenticator;
    if ( "true".equals( profile.getApplicationProperty( "pwdAuth" ) ) ) {
      SshPasswordAuthenticatorImpl pwdAuth = new SshPasswordAuthenticatorImpl();
      pwdAuth.setPassword( profile.getApplicationProperty( "password" ) );
      pwdAuth.setVT( vt );
      authenticator = pwdAuth;
    } else {
      SshPublicKeyAuthenticatorImpl keyAuth = new SshPublicKeyAuthenticatorImpl();
      keyAuth.setPrvKeyFile( profile.getApplicationProperty( "prvkeyfile" ) );
      keyAuth.setPassPhrase( profile.getApplicationProperty( "passphrase" ) );
      keyAuth.setVT( vt );
      authenticator = keyAuth;
    }
    try {
      if ( !client.authenticate( authenticator ) ) {
        throw new AuthenticationException( "Authentication failed for " + uri.getUserinfo() );
      }
    } catch ( SshException ex ) {
      throw new AuthenticationException( "Authentication failed for " + uri.getUserinfo() + ": " + ex.getMessage() );
    }
    try {
      shell = client.createShell( vt.getEmulation().getTerminalType(),
              vt.getDisplay().getVDUBuffer().getColumns(), vt.getDisplay().getVDUBuffer().getRows(), 0, 0, null );
      shell.open();
    } catch ( SshException ex ) {
      throw new ProfileException( "Could not open a shell", ex );
    }
  }

  @Override
  public void disconnect() throws IOException {
    try {
      if ( client != null && client.isConnected() ) {
        client.disconnect();
      }
    } catch ( SshException ex ) {
      throw new IOException( ex );
    }
  }

  @Override
  public String getDefaultEOL() {
    return "\r";
  }

  /** Changes the remote pty size once the shell is open. */
  @Override
  public void setScreenSize( int width, int height ) {
    if ( shell == null ) {
      return;
    }
    try {
      shell.requestPseudoTerminalChange( width, height, 0, 0 );
    } catch ( SshException ex ) {
      Logger.getLogger( SshTerminalProtocolTransport.class.getName() ).log( Level.WARNING, null, ex );
    }
  }

  @Override
  public InputStream getInputStream() throws IOException {
    if ( shell == null ) {
      throw new IOException( "Not connected" );
    }
    return shell.getInputStream();
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    return shell.getOutputStream();
  }
}
