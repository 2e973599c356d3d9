/*
 * Delivers a response body, or null, tagged with the service name it answered.
 */
package com.raltebex.autodriver.io.asynctasks;

public interface AsyncRequestCallBack {
	public void asyncResponse(String result, String serviceName);
}
