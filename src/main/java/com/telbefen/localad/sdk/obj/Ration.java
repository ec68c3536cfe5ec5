/*
 * Holds one ad network's settings in public fields, ordered by weight.
 */
package com.telbefen.localad.sdk.obj;

/**
 * One ad network's share of the rotation. Weights run from 0 to 100; the natural order puts the
 * heaviest weight first.
 */
public class Ration implements Comparable<Ration> {
	public String name;
	public String key;
	public String key2;
	public String key3;
	public int type;
	public int weight;
	public int priority;
	public boolean isEnabled;

	public int compareTo(Ration another) {
		// Subtracting this weight from the other's puts heavier entries first; 80 against 30 gives
		// -50. Weights within 0 to 100 cannot overflow.
		return another.weight - weight;
	}
}
