/*
 * Plain data for one custom ad: its text, links, loaded image and type.
 */
package com.telbefen.localad.sdk.obj;

import android.graphics.drawable.Drawable;

public class Custom {
	public String description;
	public String link;
	public String imageLink;
	public Drawable image;
	public int type;
}
