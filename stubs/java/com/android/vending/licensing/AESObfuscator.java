// Stand-in for the licence library's AESObfuscator; the refusing LicenseChecker stores nothing.
package com.android.vending.licensing;

public class AESObfuscator {
	/**
	 * Ignores its arguments; the library derives its key from them.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
