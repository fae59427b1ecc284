/*
 * Holds one NetworkService created at class load and hands that same instance to every caller.
 */
package com.belvilor.android.framework;

import com.belvilor.android.framework.net.NetworkService;

public class ServiceManager {
	private static final NetworkService networkService = new NetworkService();

	public static NetworkService getNetworkService() {
		return networkService;
	}
}
