/*
 * Stand-in for the Amazon ad SDK's request options; with no ad service they go nowhere.
 */
package com.amazon.device.ads;

public class AdTargetingOptions {

	public void setAdvancedOption(String key, String value) {
	}

	public void enableGeoLocation(boolean enable) {
	}
}
