/*
 * Stand-in for the Google AdMob SDK's banner view: no ad service can be reached here, so every
 * loadAd is answered, on the main thread, with a network error.
 */
package com.google.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// A destroyed banner has no listener and hears nothing.
				if (listener != null) {
					listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NETWORK_ERROR);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
