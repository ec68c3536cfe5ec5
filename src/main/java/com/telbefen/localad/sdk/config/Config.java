/*
 * Central static settings for the ad layer: fixed defaults for text and background colour, cycle
 * time, transition and location, the display names of three ad networks, and mutable per-network
 * keys, weights and enabled flags, plus a shared list of Ration entries that any class in the
 * process can read or change.
 */
package com.telbefen.localad.sdk.config;

import com.telbefen.localad.sdk.obj.Ration;

import java.util.ArrayList;
import java.util.List;

public class Config {
	public static final int DEFAULT_FG_RED = 0;
	public static final int DEFAULT_FG_GREEN = 0;
	public static final int DEFAULT_FG_BLUE = 0;
	public static final int DEFAULT_FG_ALPHA = 255;

	public static final int DEFAULT_BG_RED = 255;
	public static final int DEFAULT_BG_GREEN = 255;
	public static final int DEFAULT_BG_BLUE = 255;
	public static final int DEFAULT_BG_ALPHA = 255;

	public static final int DEFAULT_CYCLE_TIME = 30;
	public static final int DEFAULT_TRANSITION = 0;

	public static final int DEFAULT_LOCATION_ON = 1;

	public static final String RATION_ADMOB_NAME = "Admob";
	public static final String RATION_WIYUN_NAME = "Wiyun";
	public static final String RATION_YOUMI_NAME = "Youmi";

	public static String RATION_YOUMI_KEY = "YOUR_YOUMI_APP_ID";
	public static String RATION_YOUMI_KEY2 = "YOUR_YOUMI_APP_SECRET";
	public static String RATION_WIYUN_KEY = "YOUR_WIYUN_APP_ID";
	public static String RATION_ADMOB_KEY = "YOUR_ADMOB_PUBLISHER_ID";

	/**
	 * Bounds for a network's weight. The three default weights below are 30, 40 and 30, which sum
	 * exactly to RATION_MAX_WEIGHT.
	 */
	public static final int RATION_MIN_WEIGHT = 0;
	public static final int RATION_MAX_WEIGHT = 100;

	public static int RATION_ADMOB_WEIGHT = 30;
	public static int RATION_YOUMI_WEIGHT = 40;
	public static int RATION_WIYUN_WEIGHT = 30;

	public static boolean RATION_ADMOB_ENABLED = false;
	public static boolean RATION_YOUMI_ENABLED = false;
	public static boolean RATION_WIYUN_ENABLED = false;

	public static int COUNT_SDK = 0;
	public static long SCHEDULED_INTERVAL = DEFAULT_CYCLE_TIME;

	/**
	 * One mutable list shared by all callers, and ArrayList is not synchronized.
	 */
	public static List<Ration> listRation = new ArrayList<Ration>();

}
