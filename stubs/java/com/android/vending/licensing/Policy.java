// Stand-in for the licence library's Policy: the licence server's responses.
package com.android.vending.licensing;

public interface Policy {
	enum LicenseResponse {
		/**
		 * The library's enum also has RETRY.
		 */
		LICENSED, NOT_LICENSED
	}
}
