package player.stream;

/**
 * Has no members. It only types the value passed to PlayerListener.onEvent.
 */
public interface PlayerEvent {

}
