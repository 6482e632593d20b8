/*
 * Receives items one at a time, for progress counts or per-element iteration.
 */
package io.callback;

public interface ItemCallback<T> {
	void onItem(T item);
}
