/*
 * Shows a Youmi ad in the layout. The constructor sets up the Youmi SDK with both ration keys and
 * the layout's cycle time. handle then builds a view with the layout's colours, posts it through
 * the layout's handler and schedules the next rotation. handle never requests an ad itself: each
 * switched ad arrives through onAdViewSwitchedAd and is counted as a show. A failed connection
 * arrives through onConnectFailed, which detaches the listener, may lower this network's weight
 * and starts the priority rollover.
 */
package com.telbefen.localad.sdk.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import com.telbefen.localad.sdk.LocalAdLayout;
import com.telbefen.localad.sdk.obj.Extra;
import com.telbefen.localad.sdk.obj.Ration;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.AdViewListener;

/**
* YoumiAdapter
* @Description Adapter for Youmi(www.youmi.net)
* @CoreResponsiblity Adapt Youmi ad
*
*/
public class YoumiAdapter extends LocalAdAdapter implements AdViewListener {
	private static final String TAG = YoumiAdapter.class.getSimpleName();
	private AdView adView = null;

	/**
	* Constructor for YoumiAdapter class.
	* @param layout LocalAdLayout's instance reference
	* @param ration Ration's instance
	*/
	public YoumiAdapter(LocalAdLayout layout, Ration ration) {
		super(layout, ration);
		// Runs every time an adapter is built. If it throws, the reflective factory catches the
		// InvocationTargetException and ends up with no adapter.
		AdManager.init(ration.key, ration.key2, layout.extra.cycleTime, false);
	}

	/**
	* Logic for handling Youmi ad
	*/
	@Override
	public void handle() {
		Log.d(TAG, "Enter into Youmi");
		LocalAdLayout layout;
		Extra extra;
		Activity activityContext;
		if (null != (layout = this.layout.get())) {
			extra = layout.extra;
			int bgColor = Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue),
				fgColor = Color.rgb(extra.fgRed, extra.fgGreen, extra.fgBlue);
			// The colours are worked out before this check, but nothing is built if the activity
			// has already been collected.
			if (null != (activityContext = layout.activityReference.get())) {
				adView = new AdView(activityContext, bgColor, fgColor, 255);
				adView.setHorizontalScrollBarEnabled(false);
				adView.setVerticalScrollBarEnabled(false);
				adView.setAdViewListener(this);
				layout.manager.resetRollover();
				layout.handler.post(new LocalAdLayout.ViewAdRunnable(layout, adView));
				layout.rotateThreadedDelayed();
			}
		}
	}
	@Override
	public void onConnectFailed(AdView adView_single) {
		Log.d(TAG, "Youmi onConnectionFailed");
		// The failing view is detached so that it stops calling this adapter.
		adView_single.setAdViewListener(null);
		LocalAdLayout l = null;
		if (null != (l = this.layout.get())) {
			if (LocalAdLayout.isDynamicAdjustWeight)
				l.manager.subWeight(22);
			l.manager.resetRollover_pri();
			l.rollover_pri();
		}
	}
	@Override
	public void onAdViewSwitchedAd(AdView adView_single) {
		Log.d(TAG, "Youmi onAdViewSwitchedAd");
		LocalAdLayout l = null;
		// Each switch of ad adds one show for the layout's activeRation.
		if (null != (l = this.layout.get()))
			Count.countShow(l.getContext(), l.activeRation);
	}
}
