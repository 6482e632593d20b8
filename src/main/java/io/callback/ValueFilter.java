/*
 * Tests a value; FileUtils.readLines stops after the first line it accepts.
 */
package io.callback;

public interface ValueFilter<T> {
	boolean accept(T val);
}
