// Stand-in for the ad SDK's full-screen ad: there is no ad network, so it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	/**
	 * The id is ignored here, whereas the SDK keeps it for later loads.
	 */
	public void setAdUnitId(String adUnitId) {
	}
}
