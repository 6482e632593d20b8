/*
 * Gives socket protocol handlers a delegate MessageReader: reading and error reporting pass to
 * next when one is set and are dropped otherwise, while subclasses supply onWrite and may override
 * readMessage to parse data themselves.
 */
package com.solterix.core.network.socketn;

/**
 * Base class for {@link SocketProtocol} handlers that delegate reading and errors
 * to a next {@link MessageReader}.
 */
abstract class BaseSocketHandler implements SocketProtocol {
    private String tag;
    private MessageReader next;

    public BaseSocketHandler() {
    }

    public BaseSocketHandler(String tag, MessageReader next) {
        super();
        this.tag = tag;
        this.next = next;
    }

    public void setNext(MessageReader next) {
        this.next = next;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    void forwardError(int errorCode, String errorMsg, Exception errorCause) {
        if (next != null)
            next.onError(errorCode, errorMsg, errorCause);
    }

    protected MessageReader getNext() {
        return next;
    }


    @Override
    public final void onRead(SocketReader reader) throws Exception {
        try {
            readMessage(reader);
        } catch (Exception e) {
            e.printStackTrace();
            if (next != null)
                next.onError(-4, "error" , e);
            throw e;
        }
    }

    @Override
    public boolean readMessage(SocketReader reader) throws Exception {
        // With no next this returns false, meaning no message was read.
        if (next != null) {
            return next.readMessage(reader);
        }
        return false;
    }

    @Override
    public void onError(int errorCode, String errorMsg, Exception errorCause) {
        if (next != null) {
            next.onError(errorCode, errorMsg, errorCause);
        }
    }
}
