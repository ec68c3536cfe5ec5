// Stand-in for the Wiyun SDK's AdView (no ad server here): a plain banner reading "Wiyun" that
// answers onAdLoaded once, after it is attached to a window, and onAdClicked on each click.
package com.wiyun.ad;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends LinearLayout {
	public interface AdListener {
		void onAdClicked();

		void onAdLoadFailed();

		void onAdLoaded();

		void onExitButtonClicked();
	}

	private AdListener listener;
	private boolean answered = false;
	private TextView text;

	public AdView(Context context) {
		super(context);
		text = new TextView(context);
		text.setText("Wiyun");
		addView(text);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onAdClicked();
			}
		});
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}

	public void setResId(String resId) {
	}

	public void setTestMode(boolean testMode) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void requestAd() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			public void run() {
				if (!answered && listener != null) {
					answered = true;
					listener.onAdLoaded();
				}
			}
		});
	}
}
