/*
 * Stand-in for the Amazon ad SDK's registration; with no ad service there is nothing to register.
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

	public static void setAppUniqueId(Context context, String appId) {
	}
}
