// Stand-in for the ad SDK's banner view. There is no ad network here, so a request is answered
// as one with no fill: after loadAd returns, the listener hears onAdFailedToLoad. It shows no ad
// and makes no network call.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * Unlike the SDK's AdView, which throws if the ad size or ad unit id is unset, this stub loads
	 * without either.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					// 3: the request was answered with no ad.
					listener.onAdFailedToLoad(3);
				}
			}
		});
	}
}
