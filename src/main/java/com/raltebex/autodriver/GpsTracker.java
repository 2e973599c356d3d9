package com.raltebex.autodriver;

/**
 * The shared location tracker of the screens; closing a screen drops it.
 */
public class GpsTracker {

	private static GpsTracker instance;

	public void setNullInstance() {
		instance = null;
	}
}
