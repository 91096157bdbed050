// Stand-in for the terminal-component library (not served by any registry). No VT100 emulation:
// the text is kept as plain text for the display, escape sequences are dropped, \b erases and
// \r\n ends a line. Keys typed in the display go to readLine until a remote side is connected.
package com.sshtools.terminal.emulation;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TerminalEmulation extends PlainDocument {

  private final BlockingQueue<Character> keys = new LinkedBlockingQueue<>();
  private String charsetName = "UTF-8";
  private String windowTitle;
  private boolean localEcho;
  private String terminalType = "vt100";
  private boolean visibleBell;
  private String eol = "\r";
  private OutputStream recordingStream;
  private OutputStream remote;
  // 0 plain text, 1 after ESC, 2 in a control sequence, 3 in an operating system command
  private int escape;

  public void setCharsetName( String charsetName ) {
    this.charsetName = charsetName;
  }

  public String getCharsetName() {
    return charsetName;
  }

  public void setWindowTitle( String windowTitle ) {
    this.windowTitle = windowTitle;
  }

  public void setLocalEcho( boolean localEcho ) {
    this.localEcho = localEcho;
  }

  public void setTerminalType( String terminalType ) {
    this.terminalType = terminalType;
  }

  public String getTerminalType() {
    return terminalType;
  }

  public void setVisibleBell( boolean visibleBell ) {
    this.visibleBell = visibleBell;
  }

  /** What the Enter key sends to the remote side. */
  public void setEOL( String eol ) {
    this.eol = eol;
  }

  public OutputStream getRecordingStream() {
    return recordingStream;
  }

  public void stopRecording() throws IOException {
    recordingStream.close();
    recordingStream = null;
  }

  /** Where typed keys go once connected; null sends them to readLine again. */
  public void setOutputStream( OutputStream remote ) {
    this.remote = remote;
  }

  public void putString( String text ) {
    writeString( text );
  }

  public synchronized void writeString( String text ) {
    StringBuilder sb = new StringBuilder();
    try {
      for ( char c : text.toCharArray() ) {
        if ( escape == 1 ) {
          escape = c == '[' ? 2 : c == ']' ? 3 : 0;
        } else if ( escape == 2 ) {
          escape = c >= '@' && c <= '~' ? 0 : 2;
        } else if ( escape == 3 ) {
          escape = c == 7 ? 0 : c == 27 ? 1 : 3;
        } else if ( c == 27 ) {
          escape = 1;
        } else if ( c == '\b' && sb.length() > 0 ) {
          sb.setLength( sb.length() - 1 );
        } else if ( c == '\b' ) {
          if ( getLength() > 0 && !getText( getLength() - 1, 1 ).equals( "\n" ) ) {
            remove( getLength() - 1, 1 );
          }
        } else if ( c == '\n' || c == '\t' || c >= ' ' ) {
          sb.append( c );
        }
      }
      insertString( getLength(), sb.toString(), null );
    } catch ( BadLocationException ex ) {
      throw new IllegalStateException( ex );
    }
  }

  /** Blocks until a line is typed in the display; echoes it only with local echo on. */
  public String readLine() {
    StringBuilder line = new StringBuilder();
    try {
      for ( char c = keys.take(); c != '\n' && c != '\r'; c = keys.take() ) {
        if ( c != '\b' ) {
          line.append( c );
        } else if ( line.length() > 0 ) {
          line.setLength( line.length() - 1 );
        } else {
          continue;
        }
        if ( localEcho ) {
          writeString( String.valueOf( c ) );
        }
      }
    } catch ( InterruptedException ex ) {
      Thread.currentThread().interrupt();
    }
    writeString( "\r\n" );
    return line.toString();
  }

  /** A key typed in the display: Enter sends the EOL. */
  public void typed( char c ) {
    if ( remote == null ) {
      keys.add( c );
      return;
    }
    try {
      remote.write( ( c == '\n' ? eol : String.valueOf( c ) ).getBytes( charsetName ) );
      remote.flush();
    } catch ( IOException ex ) {
      Logger.getLogger( TerminalEmulation.class.getName() ).log( Level.WARNING, null, ex );
    }
  }
}
