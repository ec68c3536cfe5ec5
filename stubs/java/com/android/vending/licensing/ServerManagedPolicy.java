// Stand-in for the licence library's ServerManagedPolicy; the refusing LicenseChecker never asks it.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	/**
	 * Both arguments are ignored, unlike the library.
	 */
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
