// Stand-in for the AdMob SDK's AdRequest: keeps the keywords it is given.
package com.google.ads;

import java.util.Set;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}

	private Set keywords;

	public void setKeywords(Set keywords) {
		this.keywords = keywords;
	}
}
