/*
 * Keeps running show and click totals per ad network in the default SharedPreferences, choosing
 * the key by ration type: 25, 22 and 1 map to the Wiyun, Youmi and Admob keys.
 */
package com.telbefen.localad.sdk.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbefen.localad.sdk.obj.Ration;

public class Count {
	public static void countShow(Context context, Ration activeRation) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A null ration writes nothing.
		if (activeRation != null) {
			SharedPreferences.Editor et = sp.edit();
			// A stored value of 4 becomes 5; a missing key counts from 0, so the first show stores
			// 1. Any other type leaves the editor empty, and the commit still runs.
			switch (activeRation.type) {
			case 25:
				et.putLong("showCountWiyun", sp.getLong("showCountWiyun", 0) + 1);
				break;
			case 22:
				et.putLong("showCountYoumi", sp.getLong("showCountYoumi", 0) + 1);
				break;
			case 1:
				et.putLong("showCountAdmob", sp.getLong("showCountAdmob", 0) + 1);
				break;
			}
			et.commit();
			et.clear();
		}
	}
	public static void countClick(Context context, Ration activeRation) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (activeRation != null) {
			SharedPreferences.Editor et = sp.edit();
			// Same mapping as countShow, using the click keys instead.
			switch (activeRation.type) {
			case 25:
				et.putLong("clickCountWiyun", sp.getLong("clickCountWiyun", 0) + 1);
				break;
			case 22:
				et.putLong("clickCountYoumi", sp.getLong("clickCountYoumi", 0) + 1);
				break;
			case 1:
				et.putLong("clickCountAdmob", sp.getLong("clickCountAdmob", 0) + 1);
				break;
			}
			et.commit();
			et.clear();
		}
	}
}
