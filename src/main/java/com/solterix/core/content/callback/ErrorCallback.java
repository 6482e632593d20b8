package com.solterix.core.content.callback;

/**
 * Shared by result callbacks and socket message readers, so errors use one signature.
 */
public interface ErrorCallback {

	/**
	 * Callback with error.
	 * 
	 * @param errorCode
	 * @param errorMsg
	 * @param errorCause
	 */
	void onError(int errorCode, String errorMsg, Exception errorCause);

}
