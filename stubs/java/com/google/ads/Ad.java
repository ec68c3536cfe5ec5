// Stand-in for the AdMob SDK's Ad: what every AdMob ad view answers to.
package com.google.ads;

public interface Ad {
	void setAdListener(AdListener listener);
}
