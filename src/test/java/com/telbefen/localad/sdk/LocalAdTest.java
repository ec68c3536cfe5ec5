package com.telbefen.localad.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.telbefen.android.remover.Phone;
import com.telbefen.android.remover.R;
import com.telbefen.android.remover.Remover;
import com.telbefen.localad.sdk.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalAdTest {
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		Config.listRation.clear();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Lets the layout's worker thread and the main looper run until the header's ad layout shows a banner. */
	private View waitForBanner(Activity activity) throws Exception {
		Phone.show(activity);
		LinearLayout header = activity.findViewById(R.id.header);
		LocalAdLayout adLayout = (LocalAdLayout) header.getChildAt(0);
		for (int i = 0; i < 250 && (adLayout.getChildCount() == 0 || sp.getLong("showCountAdmob", 0) == 0); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, adLayout.getChildCount());
		return adLayout.getChildAt(0);
	}

	@Test
	public void freeBuildRotatesAnAdMobBanner() throws Exception {
		Remover remover = Robolectric.buildActivity(Remover.class).setup().get();
		assertTrue(waitForBanner(remover) instanceof com.google.ads.AdView);
		assertEquals(1, sp.getLong("showCountAdmob", 0));
		assertEquals(3, Config.listRation.size());
	}

	@Test
	public void sampleScreenShowsABanner() throws Exception {
		test sample = Robolectric.buildActivity(test.class).setup().get();
		assertTrue(waitForBanner(sample) instanceof com.google.ads.AdView);
	}
}
