/*
 * Logs each connection state change under a tag, then passes the same state on to a chained
 * listener, so several of these can be stacked ahead of one final listener.
 */
package app.state.tag;

import com.solterix.core.network.socketn.SockConnState;
import com.solterix.core.network.socketn.StateListener;

import util.Logger;

public class TagStateListener implements StateListener {
	public StateListener next;
	public String tag;

	public TagStateListener(String tag, StateListener next) {
		this.tag = tag;
		this.next = next;
	}

	@Override
	public final void onConnStateChanged(SockConnState state) {
		// A null tag turns logging off but still forwards, so the instance becomes a plain
		// pass-through.
		if (tag != null) {
			final String formatMsg = "[Thread: " + Thread.currentThread().getName() + "] [stateTag: " + tag + "] "
					+ "Current state is " + state.name();
			// Only START_READING and STOP_READING pass the message as the second argument; every
			// other state passes null there.
			final String realMsg = state == SockConnState.START_READING ||
					state == SockConnState.STOP_READING ? formatMsg : null;
			Logger.logWithTag("TagStateChangedListener", formatMsg, realMsg, 5000);
		}

		if (next != null) {
			next.onConnStateChanged(state);
		}
	}
}
