/*
 * Shows a Wiyun ad in the layout and reports its outcome back. handle builds the view from the
 * layout's context and colours, uses ration.key as the resource id, requests an ad, posts the view
 * through the layout's handler and schedules the next rotation. The SDK's callbacks then count
 * loads as shows and clicks as clicks. A failed load detaches the listener, may lower this
 * network's weight and starts the priority rollover.
 */
package com.telbefen.localad.sdk.adapters;

import android.graphics.Color;
import android.util.Log;

import com.telbefen.localad.sdk.LocalAdLayout;
import com.telbefen.localad.sdk.obj.Extra;
import com.telbefen.localad.sdk.obj.Ration;
import com.wiyun.ad.AdView;

public class WiyunAdapter extends LocalAdAdapter implements AdView.AdListener {
	private static final String TAG = WiyunAdapter.class.getSimpleName();
	private AdView adView = null;
	
	public WiyunAdapter(LocalAdLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public void handle() {
		Log.d(TAG, "Enter into Wiyun");
		LocalAdLayout layout;
		Extra extra;
		// Only the layout is needed here; unlike the other adapters, the view is built from the
		// layout's own context and not from the activity.
		if (null != (layout = this.layout.get())) {
			extra = layout.extra;
			int bgColor = Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue),
				fgColor = Color.rgb(extra.fgRed, extra.fgGreen, extra.fgBlue);
			adView = new AdView(layout.getContext());
			adView.setBackgroundColor(bgColor);
			adView.setTextColor(fgColor);
			adView.setResId(ration.key);
			// Test mode is off, so live ads are requested.
			adView.setTestMode(false);
			adView.setListener(this);
			adView.requestAd();
			layout.manager.resetRollover();
			layout.handler.post(new LocalAdLayout.ViewAdRunnable(layout, adView));
			layout.rotateThreadedDelayed();
		}
	}
	@Override
	public void onAdClicked() {
		Log.d(TAG, "Wiyun onAdClicked");
		LocalAdLayout l = null;
		if (null != (l = this.layout.get()))
			Count.countClick(l.getContext(), l.activeRation);
	}
	@Override
	public void onAdLoadFailed() {
		Log.d(TAG, "Wiyun onAdLoadFailed");
		// adView is only set in handle, so a failure arriving before it has run skips the detach.
		if (null != adView)
			adView.setListener(null);
		LocalAdLayout l = null;
		if (null != (l = this.layout.get())) {
			if (LocalAdLayout.isDynamicAdjustWeight)
				l.manager.subWeight(25);
			l.manager.resetRollover_pri();
			l.rollover_pri();
		}
	}
	@Override
	public void onAdLoaded() {
		Log.d(TAG, "Wiyun onAdLoaded");
		LocalAdLayout l = null;
		if (null != (l = this.layout.get()))
			Count.countShow(l.getContext(), l.activeRation);
	}
	@Override
	public void onExitButtonClicked() {
	}

}
