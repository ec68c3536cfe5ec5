// Stand-in for the Youmi SDK's AdViewListener: the callbacks a Youmi ad view sends.
package net.youmi.android;

public interface AdViewListener {
	void onAdViewSwitchedAd(AdView adView);

	void onConnectFailed(AdView adView);
}
