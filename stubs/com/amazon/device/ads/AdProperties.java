/*
 * Stand-in for the Amazon ad SDK's description of a loaded ad; no ad loads here, so it holds nothing.
 */
package com.amazon.device.ads;

public class AdProperties {
}
