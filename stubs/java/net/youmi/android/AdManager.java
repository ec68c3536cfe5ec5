// Stand-in for the Youmi SDK's AdManager; with no ad server, its settings go nowhere.
package net.youmi.android;

public class AdManager {
	public static void init(String id, String secret, int seconds, boolean testMode) {
	}
}
