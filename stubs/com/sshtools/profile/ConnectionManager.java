// Stand-in for the terminal-component library (not served by any registry): the process-wide list
// of scheme handlers.
package com.sshtools.profile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionManager {

  private static final ConnectionManager INSTANCE = new ConnectionManager();

  private final List<SchemeHandler> handlers = new CopyOnWriteArrayList<>();

  public static ConnectionManager getInstance() {
    return INSTANCE;
  }

  public int getSchemeHandlerCount() {
    return handlers.size();
  }

  public SchemeHandler getSchemeHandler( int idx ) {
    return handlers.get( idx );
  }

  public void registerSchemeHandler( SchemeHandler handler ) {
    handlers.add( handler );
  }
}
