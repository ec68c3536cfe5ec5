/*
 * Per-ad display settings whose defaults are an opaque white foreground, an opaque black
 * background, cycle time 30 and location on.
 */
package com.telbefen.localad.sdk.obj;

public class Extra {
	public int fgRed = 255;
	public int fgGreen = 255;
	public int fgBlue = 255;
	public int fgAlpha = 255;
	public int bgRed = 0;
	public int bgGreen = 0;
	public int bgBlue = 0;
	public int bgAlpha = 255;
	public int cycleTime = 30;
	public int locationOn = 1;
	public int transition = 0;
}
