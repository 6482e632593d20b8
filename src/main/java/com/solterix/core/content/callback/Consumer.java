package com.solterix.core.content.callback;

/**
 * A callback interface to consume a result.
 *
 * @param <T> type of the consumed value
 */
public interface Consumer<T> {
	/**
	 * Receives one value; what a call means is up to the caller.
	 */
	void accept(T t);
}
