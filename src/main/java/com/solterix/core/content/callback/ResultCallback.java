package com.solterix.core.content.callback;

/**
 * Implementers take results through onResult and failures through the inherited onError.
 */
public interface ResultCallback<T> extends ErrorCallback {

	/**
	 * Callback with a result object as generic T.
	 * 
	 * @param object
	 */
	void onResult(T object);

}
