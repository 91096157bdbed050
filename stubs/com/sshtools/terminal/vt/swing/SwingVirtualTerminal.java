// Stand-in for the terminal-component library (not served by any registry): a terminal shown in a
// plain text display.
package com.sshtools.terminal.vt.swing;

import com.sshtools.terminal.emulation.TerminalEmulation;
import com.sshtools.terminal.vt.TerminalProtocolTranport;
import com.sshtools.terminal.vt.VirtualTerminal;
import com.sshtools.terminal.vt.VirtualTerminalAdapter;

import java.awt.BorderLayout;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class SwingVirtualTerminal extends JPanel implements VirtualTerminal {

  private final TerminalEmulation emulation = new TerminalEmulation();
  private final SwingTerminalPanel display;
  private final List<VirtualTerminalAdapter> listeners = new CopyOnWriteArrayList<>();
  private volatile boolean connected;
  private volatile long sent;
  private volatile long received;

  public SwingVirtualTerminal() {
    super( new BorderLayout() );
    display = new SwingTerminalPanel( this );
    add( display, BorderLayout.CENTER );
  }

  /** Adds a component beside the display; a scroll bar scrolls the display. */
  public void addVirtualTerminalComponent( JComponent component, Object constraint, int index ) {
    if ( component instanceof JScrollBar ) {
      ( (JScrollBar) component ).setModel( display.getVerticalScrollBar().getModel() );
    }
    add( component, constraint, index );
  }

  @Override
  public TerminalEmulation getEmulation() {
    return emulation;
  }

  @Override
  public SwingTerminalPanel getDisplay() {
    return display;
  }

  @Override
  public void addVirtualSessionListener( VirtualTerminalAdapter listener ) {
    listeners.add( listener );
  }

  void screenResized( int w, int h, boolean remote ) {
    for ( VirtualTerminalAdapter listener : listeners ) {
      listener.screenResized( this, w, h, remote );
    }
  }

  public boolean isConnected() {
    return connected;
  }

  public long getSent() {
    return sent;
  }

  public long getReceived() {
    return received;
  }

  /** Moves bytes both ways in the emulation's charset; the end of the stream disconnects. */
  @Override
  public void connect( TerminalProtocolTranport transport ) throws IOException {
    InputStream in = new FilterInputStream( transport.getInputStream() ) {
      @Override
      public int read( byte[] b, int off, int len ) throws IOException {
        int n = super.read( b, off, len );
        received += Math.max( n, 0 );
        return n;
      }
    };
    OutputStream out = transport.getOutputStream();
    emulation.setOutputStream( new FilterOutputStream( out ) {
      @Override
      public void write( byte[] b, int off, int len ) throws IOException {
        sent += len;
        out.write( b, off, len );
      }
    } );
    connected = true;
    Thread reader = new Thread( () -> {
      Throwable error = null;
      try ( Reader text = new InputStreamReader( in, emulation.getCharsetName() ) ) {
        char[] buf = new char[4096];
        for ( int n = text.read( buf ); n != -1; n = text.read( buf ) ) {
          emulation.writeString( new String( buf, 0, n ) );
        }
      } catch ( IOException ex ) {
        error = ex;
      }
      connected = false;
      emulation.setOutputStream( null );
      for ( VirtualTerminalAdapter listener : listeners ) {
        listener.disconnected( this, error );
      }
    }, "terminal reader" );
    reader.setDaemon( true );
    reader.start();
  }
}
