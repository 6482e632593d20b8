/*
 * Receives an error message and its exception, tagged with an integer ctrlId.
 */
package io.callback;

public interface ErrorCallback  {
	void onError(int ctrlId, String err, Exception exception);
}
