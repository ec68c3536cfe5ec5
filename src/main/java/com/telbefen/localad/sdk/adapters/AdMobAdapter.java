/*
 * Shows an AdMob banner in the layout and reports the banner's outcome back to it. handle reads
 * the layout and its activity through weak references, builds a keyword request from ration.key2,
 * creates the banner with ration.key as its id, hands it to the layout's handler and schedules the
 * next rotation. The SDK then calls back on this listener: a received ad is counted as a show, and
 * a failure detaches the listener, removes the view and starts the layout's priority rollover.
 */
package com.telbefen.localad.sdk.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.telbefen.localad.sdk.LocalAdLayout;
import com.telbefen.localad.sdk.obj.Extra;
import com.telbefen.localad.sdk.obj.Ration;

import java.util.HashSet;
import java.util.Set;

public class AdMobAdapter extends LocalAdAdapter implements AdListener {
	private static final String TAG = AdMobAdapter.class.getSimpleName();
	/**
	 * Keywords from ration.key2; stays null when key2 is null and is passed to setKeywords as it
	 * is.
	 */
	private Set set = null;
	private AdView adView = null;
	
	public AdMobAdapter(LocalAdLayout layout, Ration ration) {
		super(layout, ration);
	}

	@Override
	public void handle() {
		Log.d(TAG, "Enter into Admob");
		LocalAdLayout layout;
		Activity activity;
		Extra extra;
		
		// If either the layout or its activity has been collected, nothing is built and no
		// rotation is scheduled.
		if (null != (layout = this.layout.get())) {
			if (null != (activity = layout.activityReference.get())) {
				// key2 holds comma separated keywords for the request
				if (null != ration.key2) {
					set = new HashSet();
					// For example "a,b,a" gives the keywords {"a","b"}; spaces are kept, so "a, b"
					// gives "a" and " b".
					String[] arrayOfString = ration.key2.split(",");
					for (int i = 0; i < arrayOfString.length; i++)
						set.add(arrayOfString[i]);
				}
				AdRequest adRequest = new AdRequest();
				adRequest.setKeywords(set);
				adView = new AdView(activity, AdSize.BANNER, ration.key);
				// The listener is attached before loadAd so that the load's callbacks reach this
				// adapter.
				adView.setAdListener(this);
				adView.loadAd(adRequest);
				
				extra = layout.extra;
				int bgColor = Color.rgb(extra.bgRed, extra.bgGreen, extra.bgBlue),
					fgColor = Color.rgb(extra.fgRed, extra.fgGreen, extra.fgBlue);
				adView.setBackgroundColor(bgColor);
				layout.manager.resetRollover();
				// The view is added through the layout's handler rather than directly from here.
				layout.handler.post(new LocalAdLayout.ViewAdRunnable(layout, adView));
				layout.rotateThreadedDelayed();
			}
		}
	}
	@Override
	public void onDismissScreen(Ad arg0) {
		Log.d(TAG, "Admob onDismissScreen");
	}
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		Log.d(TAG, "Admob onFailedToReceiveAd");
		// Detaching first stops any later callbacks from the failed banner reaching this adapter.
		arg0.setAdListener(null);
		LocalAdLayout layout = null;
		if (null != (layout = this.layout.get())) {
			if (LocalAdLayout.isDynamicAdjustWeight)
				if (layout.manager.getLanguage(layout.activityReference.get().getApplicationContext()).equals("zh"))
					layout.manager.subWeight(1);
			// The Ad passed in is cast to View so it can be taken out of the layout.
			layout.removeView((View) arg0);
			layout.manager.resetRollover_pri();
			layout.rollover_pri();
		}
	}
	@Override
	public void onLeaveApplication(Ad arg0) {
		Log.d(TAG, "Admob onLeaveApplication");
	}
	@Override
	public void onPresentScreen(Ad arg0) {
		Log.d(TAG, "Admob onPresentScreen");
	}
	@Override
	public void onReceiveAd(Ad arg0) {
		Log.d(TAG, "Admob onReceiveAd");
		LocalAdLayout layout = null;
		// The show is counted under the layout's activeRation, not under this adapter's own
		// ration.
		if (null != (layout = this.layout.get()))
			Count.countShow(layout.getContext(), layout.activeRation);
	}

}
