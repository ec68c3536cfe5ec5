// Stand-in for the AdMob SDK's AdRequest; with no ad server, its keywords go nowhere.
package com.google.ads;

import java.util.Set;

public class AdRequest {
	public enum ErrorCode {
		/**
		 * The SDK has further codes.
		 */
		NO_FILL
	}

	public void setKeywords(Set keywords) {
	}
}
