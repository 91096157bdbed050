/*
 * Supplies the private key and its passphrase for SSH public key authentication. getPrivateKey
 * reads the key file as text and returns its UTF-8 bytes; a missing file name or passphrase is
 * asked for on the virtual terminal, so setVT must be called first in those cases.
 */
package lanvilio;

import com.sshtools.terminal.schemes.ssh.SshTerminalProtocolTransport;
import com.sshtools.terminal.vt.VirtualTerminal;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.sshapi.SshClient;
import net.sf.sshapi.auth.SshPublicKeyAuthenticator;

public class SshPublicKeyAuthenticatorImpl implements SshPublicKeyAuthenticator {

	 private String prvfile;
	 private String passphrase;
	 private VirtualTerminal terminal;


	public SshPublicKeyAuthenticatorImpl() {
	}

	public void setPrvKeyFile(String prvfile) {
	  this.prvfile = prvfile;
	}

	public void setPassPhrase(String passphrase) {
	  this.passphrase = passphrase;
	}

	public void setVT(VirtualTerminal vt) {
	 terminal = vt;
	}

	/**
	 * Reads the private key file, asking for its name on the terminal
	 * when none was set.
	 */
	@Override
	public byte[] getPrivateKey() {

	 String prvK = "";
	 BufferedReader br = null;

	 try {
	   String prvF = prvfile;
	   if (prvF == null) {
	     // Echo is on only while the file name is typed, so the user can see the path; it is
	     // switched off again before the file is opened.
	     terminal.getEmulation().setLocalEcho(true);
	     terminal.getEmulation().putString("Private key filename: ");
	     prvF = terminal.getEmulation().readLine();
	     terminal.getEmulation().setLocalEcho(false);
	   }
	   br = new BufferedReader(new FileReader(prvF));
	   try {

	     StringBuilder sb = new StringBuilder();
	     String line = br.readLine();

	     while (line != null) {
	       sb.append(line);
	       // Every line, including the last, gets a trailing newline. A file stored with CRLF
	       // endings therefore comes back with plain LF endings.
	       sb.append("\n");
	       line = br.readLine();
	     }
	     prvK = sb.toString();

	   } catch (IOException ex) {
	     // If a read fails, prvK is still the empty string, so the method returns a zero-length
	     // array rather than a partial key.
	     Logger.getLogger(SshTerminalProtocolTransport.class.getName()).log(Level.SEVERE, null, ex);
	   } finally {
	     try {
	       br.close();
	     } catch (IOException ex) {
	       Logger.getLogger(SshTerminalProtocolTransport.class.getName()).log(Level.SEVERE, null, ex);
	     }
	   }
	   return(str2byte(prvK));
	 } catch (FileNotFoundException ex) {
	   Logger.getLogger(SshTerminalProtocolTransport.class.getName()).log(Level.SEVERE, null, ex);
	   // A missing or unopenable key file gives null, while a read error gives an empty array.
	   return null;
	 } finally {
	   if (br != null) {
	     try {
	       br.close();
	     } catch (IOException ex) {
	       Logger.getLogger(SshTerminalProtocolTransport.class.getName()).log(Level.SEVERE, null, ex);
	     }
	   }
	 }
	}

	@Override
	public char[] promptForPassphrase(SshClient session, String message) {

	  char[] passPhrase = passphrase == null ? null : passphrase.toCharArray();

	  // An empty passphrase is handled like a missing one and causes a prompt. Unlike the file
	  // name prompt, echo is not turned on here.
	  if (passPhrase == null || passphrase.equals("")) {
	    terminal.getEmulation().putString("Passphrase: ");
	    passPhrase = terminal.getEmulation().readLine().toCharArray();
	  }

	  return passPhrase;
	}

	public String getTypeName() {
	 return "publickey";
	}

	/**
	 * Return the byte array of the specified string in the given encoding
	 */
	private byte[] str2byte(String text, String encoding) {
	 if (text == null) {
	   return null;
	 }

	 try {
	   // getBytes throws UnsupportedEncodingException for a charset name the JVM does not know,
	   // and this case falls back to the platform default charset.
	   return text.getBytes(encoding);
	 } catch (UnsupportedEncodingException e) {
	   //Fall back
	   return text.getBytes();
	 }
	}

	private byte[] str2byte(String text) {
	 return str2byte(text, "UTF-8");
	}

	/**
	 * Return the String decoded from the byte array in the specified encoding
	 */
	private String byte2str(byte[] bytes, String encoding) {
	 try {
	   return new String(bytes, encoding);
	 } catch (UnsupportedEncodingException e) {
	   //Fall back
	   return new String(bytes);
	 }
	}

	private String byte2str(byte[] bytes) {
	 return byte2str(bytes, "UTF-8");
	}

}
