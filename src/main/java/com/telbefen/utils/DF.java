/*
 * Rounds doubles to three, two or one decimal places by formatting them with a shared
 * DecimalFormat and parsing the text back. The US symbols keep '.' as the decimal separator, which
 * Double.parseDouble needs.
 */
package com.telbefen.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DF {
	public static DecimalFormat df3 = new DecimalFormat("#.000", new DecimalFormatSymbols(Locale.US));
	public static DecimalFormat df2 = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
	public static DecimalFormat df1 = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));

	/**
	 * Example: 2.71828 formats to "2.718" and returns 2.718, and 0.5 formats as ".500" with no
	 * leading zero, which still parses. Text that cannot be parsed yields 0.0.
	 */
	public static double getDf3(double dp) {
		double result;
		try {
			result = Double.parseDouble(df3.format(dp));
		} catch (NumberFormatException e) {
			result = Double.parseDouble(df3.format(0.0));
		}
		return result;
	}

	public static double getDf2(double dp) {
		double result;
		try {
			result = Double.parseDouble(df2.format(dp));
		} catch (NumberFormatException e) {
			result = Double.parseDouble(df2.format(0.0));
		}
		return result;
	}

	public static double getDf1(double dp) {
		double result;
		try {
			result = Double.parseDouble(df1.format(dp));
		} catch (NumberFormatException e) {
			result = Double.parseDouble(df1.format(0.0));
		}
		return result;
	}
}
