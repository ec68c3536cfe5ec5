// Stand-in for the AdMob SDK's AdView (no ad server here): a plain banner reading "AdMob" that
// answers onReceiveAd once, after it is attached to a window.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends LinearLayout implements Ad {
	private AdListener listener;
	private boolean answered = false;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		TextView text = new TextView(activity);
		text.setTextColor(Color.BLACK);
		text.setText("AdMob");
		addView(text);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Fetches nothing; the SDK would request an ad and answer onReceiveAd or onFailedToReceiveAd.
	 */
	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			public void run() {
				if (!answered && listener != null) {
					answered = true;
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}
}
