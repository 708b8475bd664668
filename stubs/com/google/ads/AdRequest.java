/*
 * Stand-in for the Google AdMob SDK's ad request and its error codes; with no ad service the
 * keywords and testing flag go nowhere.
 */
package com.google.ads;

import java.util.Set;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR
	}

	public void setKeywords(Set<String> keywords) {
	}

	public void setTesting(boolean testing) {
	}
}
