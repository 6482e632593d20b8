package app.state.tag;

/**
 * Base of a stream node's connection handle. A handle counts as opened once its subclass says so.
 */
public abstract class PlayerHandle {

	public volatile boolean opened;

	public boolean isOpened() {
		return opened;
	}
}
