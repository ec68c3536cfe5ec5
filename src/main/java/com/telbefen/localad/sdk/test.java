/*
 * Inflates layout_ad, creates a LocalAdLayout with an empty key and adds it to the header, full
 * width and wrapping its height; the layout then starts its own init and rotation once its window
 * becomes visible.
 */
package com.telbefen.localad.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class test extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ad);
		LinearLayout header = (LinearLayout) findViewById(R.id.header);
		
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		LocalAdLayout adLayout= new LocalAdLayout(this, "");
		header.addView(adLayout,mLayoutParams);

        header.invalidate();
	}
}
