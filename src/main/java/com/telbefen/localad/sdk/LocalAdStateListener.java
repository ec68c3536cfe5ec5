/*
 * Callbacks for ad events: received, refreshed, failed and clicked.
 */
package com.telbefen.localad.sdk;

public interface LocalAdStateListener {
	public void onReceiveAd();

	public void onRefreshAd();

	public void onFail();
	
	public void onClick();

}
