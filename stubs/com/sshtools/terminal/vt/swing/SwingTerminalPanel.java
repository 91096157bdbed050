// Stand-in for the terminal-component library (not served by any registry): the display, plain
// text in a text area, which is its own screen buffer. Keys typed in it go to the emulation.
package com.sshtools.terminal.vt.swing;

import com.sshtools.terminal.emulation.VDUFont;

import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

public class SwingTerminalPanel extends JScrollPane {

  private final SwingVirtualTerminal vt;
  private final JTextArea text;
  private int columns = 80;
  private int rows = 24;
  private int resizeStrategy;
  private boolean antialias;
  private boolean clipboardOnSelect;
  private int cursorStyle;

  SwingTerminalPanel( SwingVirtualTerminal vt ) {
    super( VERTICAL_SCROLLBAR_NEVER, HORIZONTAL_SCROLLBAR_NEVER );
    this.vt = vt;
    text = new JTextArea( vt.getEmulation(), null, rows, columns );
    text.setEditable( false );
    text.setLineWrap( true );
    ( (DefaultCaret) text.getCaret() ).setUpdatePolicy( DefaultCaret.ALWAYS_UPDATE );
    text.addKeyListener( new KeyAdapter() {
      @Override
      public void keyTyped( KeyEvent e ) {
        // Typing goes back to the end, which new text then keeps in view
        text.setCaretPosition( text.getDocument().getLength() );
        vt.getEmulation().typed( e.getKeyChar() );
      }
    } );
    setViewportView( text );
    // A new size of the window gives the columns and rows that fit in it.
    getViewport().addComponentListener( new ComponentAdapter() {
      @Override
      public void componentResized( ComponentEvent e ) {
        FontMetrics metrics = text.getFontMetrics( text.getFont() );
        Insets insets = text.getInsets();
        int w = ( getViewport().getWidth() - insets.left - insets.right ) / metrics.charWidth( 'm' );
        int h = ( getViewport().getHeight() - insets.top - insets.bottom ) / metrics.getHeight();
        if ( w != columns || h != rows ) {
          columns = w;
          rows = h;
          vt.screenResized( w, h, false );
        }
      }
    } );
  }

  public SwingTerminalPanel getVDUBuffer() {
    return this;
  }

  /** Sets the columns and rows the display asks room for, and tells the terminal's listeners. */
  public void setScreenSize( int w, int h, boolean remote ) {
    columns = w;
    rows = h;
    text.setColumns( w );
    text.setRows( h );
    vt.screenResized( w, h, remote );
  }

  public int getColumns() {
    return columns;
  }

  public int getRows() {
    return rows;
  }

  public void setResizeStrategy( int resizeStrategy ) {
    this.resizeStrategy = resizeStrategy;
  }

  public int getResizeStrategy() {
    return resizeStrategy;
  }

  public void setAntialias( boolean antialias ) {
    this.antialias = antialias;
  }

  public void setTerminalFont( VDUFont font ) {
    text.setFont( font );
  }

  public void setSetClipboardOnSelect( boolean clipboardOnSelect ) {
    this.clipboardOnSelect = clipboardOnSelect;
  }

  public void setCursorBlink( boolean blink ) {
    text.getCaret().setBlinkRate( blink ? 500 : 0 );
  }

  public void setCursorStyle( int cursorStyle ) {
    this.cursorStyle = cursorStyle;
  }
}
