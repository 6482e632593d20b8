/*
 * Accepts values of type T one at a time.
 */
package media.codec;

public interface Sink<T> {
	void accept(T x);
}
