// Stand-in for the ad SDK's MRAID placement kinds.
package com.evsalin.sdk.lib.and.richmedia;

public enum PlacementType {
	INLINE, INTERSTITIAL
}
