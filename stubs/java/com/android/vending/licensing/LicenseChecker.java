// Stand-in for the licence library's LicenseChecker (no licence server can be reached here):
// every check is refused.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	/**
	 * Never consults the policy, unlike the library.
	 */
	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow();
	}

	public void onDestroy() {
	}
}
