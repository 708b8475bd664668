/*
 * Stand-in for the Google AdMob SDK's ad type, handed to its listener.
 */
package com.google.ads;

public interface Ad {
}
