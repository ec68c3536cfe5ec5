/*
 * Shared string constants: store search and detail links for the free and paid editions, a
 * download link, the app's private data and database directories for both package names, the
 * database file name, and two key names.
 */
package com.telbefen.android.remover;

/**
 * All constants for the project
 */

public interface Constant {
	String MY_SOFT_LINK = "market://search?q=sample+developer";
	String MY_SOFT_LINK_HTTP = "http://market.android.com/search?q=sample+developer";
	String MARKET_LINK = "http://market.android.com/details?id=com.telbefen.android.remover";
	String MARKET_LINK_PRO = "http://market.android.com/details?id=com.telbefen.android.removerpro";
	String ROOT_APK_LINK_HTTP = "http://forum.xda-developers.com/attachment.php?attachmentid=446145&d=1290341328";
	String BUSYBOX_APK_LINK = "market://details?id=com.jrummy.busybox.installer";
	String BUSYBOX_APK_LINK_HTTP = "http://market.android.com/details?id=com.jrummy.busybox.installer";
	String DENOTE_LINK = "market://details?id=com.telbefen.android.removerpro";
	/**
	 * Directory paths end with a slash, so a file name such as DATABASE_NAME can be appended to
	 * them directly.
	 */
	String PACKAGE_LOCATION = "/data/data/com.telbefen.android.remover/";
	String PACKAGE_DATABASE_LOCATION = "/data/data/com.telbefen.android.remover/databases/";
	String PACKAGE_NAME = "com.telbefen.android.remover";
	String PACKAGE_LOCATION_PRO = "/data/data/com.telbefen.android.removerpro/";
	String PACKAGE_DATABASE_LOCATION_PRO = "/data/data/com.telbefen.android.removerpro/databases/";
	String PACKAGE_NAME_PRO = "com.telbefen.android.removerpro";
	String DATABASE_NAME = "Remover.db";
	String IS_BUSYBOX_INSTALLED = "is_busybox_installed";
	String IS_ROOTED = "is_rooted";

}
