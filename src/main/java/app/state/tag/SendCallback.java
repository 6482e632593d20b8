package app.state.tag;

/**
 * Told by {@link SocketClient#sendPacket} whether a packet was written to the socket.
 */
public interface SendCallback {

	void onSent(boolean sent);
}
