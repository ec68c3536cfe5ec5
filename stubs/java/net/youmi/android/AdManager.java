// Stand-in for the Youmi SDK's AdManager: keeps the app id, secret and refresh time it is given.
package net.youmi.android;

public class AdManager {
	static String appId;
	static String appSecret;
	static int refreshSeconds;

	public static void init(String id, String secret, int seconds, boolean testMode) {
		appId = id;
		appSecret = secret;
		refreshSeconds = seconds;
	}
}
