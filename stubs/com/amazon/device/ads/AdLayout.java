/*
 * Stand-in for the Amazon ad SDK's banner view: no ad service can be reached here, so every
 * loadAd is answered, on the main thread, with a failure to load.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {

	private AdListener listener;

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimeout(int timeout) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdTargetingOptions options) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// A destroyed banner has no listener and hears nothing.
				if (listener != null) {
					listener.onAdFailedToLoad(AdLayout.this, new AdError(AdError.NO_FILL, "No ad service"));
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
