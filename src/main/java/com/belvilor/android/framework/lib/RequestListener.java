/*
 * Callback that receives a status code and a response body for an asynchronous request.
 */
package com.belvilor.android.framework.lib;

public interface RequestListener {
	void onComplete(int status, String content);
}
