// Stand-in for the Chartboost ad service's error types (no registry serves it).
package com.chartboost.sdk.Model;

public class CBError {
	/**
	 * Holds fewer values than Chartboost's.
	 */
	public enum CBImpressionError {
		INTERNAL, NO_AD_FOUND, NETWORK_FAILURE
	}

	public enum CBClickError {
		URI_INVALID, URI_UNRECOGNIZED, INTERNAL
	}
}
