// Stand-in for the AdMob banner sizes (no registry serves it).
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Holds no dimensions, unlike AdMob's.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
