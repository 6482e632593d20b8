package app.stream2;

import app.state.tag.ConnectionListener;
import app.state.tag.EventSink;
import app.state.tag.PlayerHandle;

/**
 * Base for connections that are both a socket listener and an event sink; subclasses add
 * dispatch().
 */
public abstract class ConnectionBase
        extends PlayerHandle
        implements ConnectionListener, EventSink {

    public abstract void dispatch();

}
