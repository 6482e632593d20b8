package app.stream2;

import com.solterix.core.network.socketn.MessageReader;
import com.solterix.core.network.socketn.StateListener;

import app.state.tag.PlayerHandle;

/**
 * Base for connections that are both a socket listener and an event sink; subclasses add
 * dispatch().
 */
public abstract class ConnectionBase
        extends PlayerHandle
        implements MessageReader, StateListener {

    public abstract void dispatch();

}
