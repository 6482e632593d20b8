package app.stream2;

import com.solterix.core.network.socketn.SockConnState;

import com.solterix.core.network.socketn.SocketReader;

/**
 * Every callback here is a no-op, and readData returns false where the stream connections return
 * true after each message.
 */
public class DefaultConnection extends ConnectionBase {


    @Override
    public void dispatch() {

    }

    @Override
    public void onError(int errCode, String from, Exception e) {

    }

    @Override
    public void onConnStateChanged(SockConnState state) {
    }

    @Override
    public boolean readMessage(SocketReader r) throws Exception {
        return false;
    }

}
