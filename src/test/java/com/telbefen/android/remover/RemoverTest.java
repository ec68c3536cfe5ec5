package com.telbefen.android.remover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.LinearLayout;

import com.telbefen.localad.sdk.LocalAdLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoverTest {
	@Test
	public void startShowsAdsAndNoDialog() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		Remover remover = Robolectric.buildActivity(Remover.class).setup().get();
		assertNotNull(Remover.cu);
		LinearLayout header = remover.findViewById(R.id.header);
		assertTrue(header.getChildAt(0) instanceof LocalAdLayout);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
