/*
 * Supplies the SSH password: it returns the stored password if one was set, or otherwise prompts
 * on the virtual terminal and reads one typed line.
 */
package lanvilio;

import com.sshtools.terminal.vt.VirtualTerminal;

import net.sf.sshapi.SshClient;
import net.sf.sshapi.auth.SshPasswordAuthenticator;

public class SshPasswordAuthenticatorImpl implements SshPasswordAuthenticator {

	private String pwd;
	private VirtualTerminal terminal;
	
	public SshPasswordAuthenticatorImpl() {
		
	}
	
	public void setPassword(String password) {
		pwd = password;
	}
	
	public void setVT(VirtualTerminal vt) {
		terminal = vt;
	}

	@Override
	public char[] promptForPassword(SshClient session, String message) {
	
		char[] password = pwd == null? null : pwd.toCharArray();
		
		// This path needs setVT called beforehand, because the prompt is written to that terminal
		// and the answer is read from it.
		if(password == null) {
			
			//	Prompt locally
			terminal.getEmulation().putString("Password: ");
		    
			//	Ask for password
			password = terminal.getEmulation().readLine().toCharArray();
		}

		return password;
	}

	public String getTypeName() {
		return "password";
	}
}
