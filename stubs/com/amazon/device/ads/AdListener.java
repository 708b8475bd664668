/*
 * Stand-in for the Amazon ad SDK's banner listener.
 */
package com.amazon.device.ads;

public interface AdListener {

	void onAdLoaded(AdLayout view, AdProperties properties);

	void onAdFailedToLoad(AdLayout view, AdError error);

	void onAdExpanded(AdLayout view);

	void onAdCollapsed(AdLayout view);
}
