/*
 * Tests what happens when Remover starts, with and without root, and the buy flow of its menu.
 * Each test clears the phone folder first, so root is on unless a test writes the "no-root" file.
 * The buy tests select the menu id directly and then press the dialog's buttons. They check which
 * page, if any, is opened.
 */
package com.telbefen.android.remover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;

import com.telbefen.localad.sdk.LocalAdLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoverTest {
	@Before
	public void setUp() throws Exception {
		Phone.reset();
	}

	@Test
	public void startShowsTheAdLayoutAndNoDialog() {
		// The network state permission is granted before start. With no dialog shown, both the su
		// check and the busybox check passed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		Remover remover = Robolectric.buildActivity(Remover.class).setup().get();
		assertNotNull(Remover.cu);
		LinearLayout header = remover.findViewById(R.id.header);
		assertTrue(header.getChildAt(0) instanceof LocalAdLayout);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutRootStartShowsTheRootDialog() throws Exception {
		// The su stub refuses, so onCreate shows the root dialog.
		Phone.write("no-root", "");
		Robolectric.buildActivity(Remover.class).setup();
		assertEquals("This application needs root. Get a root tool now?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private AlertDialog buyDialog() {
		Remover remover = Robolectric.buildActivity(Remover.class).setup().get();
		// The item is selected by id directly, which works whether or not the buy item was added
		// to the menu.
		remover.onOptionsItemSelected(new RoboMenuItem(2));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This function is in the pro version only. Buy it now?", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void buyProOpensTheProMarketPage() {
		AlertDialog dialog = buyDialog();
		// Yes opens the pro app's store page and closes the dialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.telbefen.android.removerpro", market.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void buyProWithoutAStoreOpensTheWebPage() {
		// With activity checks on, starting an intent that nothing resolves fails. Only the web
		// intent gets a resolver here, so the store intent fails and the web link is used.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.MARKET_LINK_PRO));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		buyDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constant.MARKET_LINK_PRO,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void buyProNoCloses() {
		AlertDialog dialog = buyDialog();
		// No only closes the dialog; no activity is started.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
