// Stand-in for the Youmi SDK's AdView (no ad server here): a plain banner reading "Youmi" in the
// given colours that answers onAdViewSwitchedAd once, after it is attached to a window.
package net.youmi.android;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView extends LinearLayout {
	private AdViewListener listener;
	private boolean answered = false;

	public AdView(Activity activity, int backgroundColor, int textColor, int alpha) {
		super(activity);
		setBackgroundColor(backgroundColor);
		TextView text = new TextView(activity);
		text.setTextColor(textColor);
		text.setText("Youmi");
		addView(text);
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			public void run() {
				if (!answered && listener != null) {
					answered = true;
					listener.onAdViewSwitchedAd(AdView.this);
				}
			}
		});
	}
}
