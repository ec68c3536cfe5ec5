/*
 * Robolectric tests that show each Tools dialog on a set-up Activity, click a button through
 * press, and check the started Intent's data string against a Constant link, or that nothing
 * started; one test first registers a browser for the HTTP busybox link.
 */
package com.telbefen.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.telbefen.android.remover.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Clicks the button on the most recent dialog, then idles the main looper because the dialog's
	 * dismissal is posted there, so isShowing would still be true without it; returns the next
	 * started Intent, or null if the click started none.
	 */
	private Intent press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rootDialogYesOpensTheRootApkPage() {
		Tools.showRootDialog(activity);
		assertEquals(Constant.ROOT_APK_LINK_HTTP, press(DialogInterface.BUTTON_POSITIVE).getDataString());
	}

	@Test
	public void busyboxDialogYesOpensTheInstallerPage() {
		Tools.showBusyboxDialog(activity);
		assertEquals(Constant.BUSYBOX_APK_LINK, press(DialogInterface.BUTTON_POSITIVE).getDataString());
	}

	@Test
	public void busyboxDialogWithoutAStoreOpensTheWebPage() {
		// With checking on, startActivity throws unless some activity resolves the Intent, so only
		// the browser registered below can take the click.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.BUSYBOX_APK_LINK_HTTP)), browser);
		Tools.showBusyboxDialog(activity);
		assertEquals(Constant.BUSYBOX_APK_LINK_HTTP, press(DialogInterface.BUTTON_POSITIVE).getDataString());
	}

	@Test
	public void noClosesEachDialog() {
		Tools.showRootDialog(activity);
		assertNull(press(DialogInterface.BUTTON_NEGATIVE));
		Tools.showBusyboxDialog(activity);
		assertNull(press(DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void versionCodeIsTheManifests() {
		assertEquals(1, Tools.getVersionCode(activity));
	}
}
