/*
 * Starts Remover with the application package set to the pro name, so the licence check runs. It
 * checks the refused-licence dialog and the lvlcount grace counter in default shared preferences.
 * callback reads MONEY's static callback by reflection, so a test can answer the check again after
 * start. Each answer is followed by idling the main looper, so posted dialogs and preference
 * writes happen before the assertions.
 */
package com.telbefen.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.LicenseCheckerCallback.ApplicationErrorCode;
import com.telbefen.android.remover.Constant;
import com.telbefen.android.remover.Phone;
import com.telbefen.android.remover.Remover;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/**
 * The pro build: the same code under the pro package name checks its licence.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
	private Remover remover;
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		// The package name is changed before any activity is built, so Remover takes the pro path
		// from its start.
		RuntimeEnvironment.getApplication().getApplicationInfo().packageName = Constant.PACKAGE_NAME_PRO;
		sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private AlertDialog start() {
		remover = Robolectric.buildActivity(Remover.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private AlertDialog notLicensedDialog() {
		AlertDialog dialog = start();
		assertEquals("Not licensed", shadowOf(dialog).getTitle().toString());
		// The dialog cannot be cancelled, so only its three buttons leave it.
		assertFalse(shadowOf(dialog).isCancelable());
		return dialog;
	}

	/** Answers the licence check again, the way the licence library calls MONEY back. */
	private LicenseCheckerCallback callback() throws Exception {
		Field f = MONEY.class.getDeclaredField("mLicenseCheckerCallback");
		f.setAccessible(true);
		return (LicenseCheckerCallback) f.get(null);
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void refusedLicenceBuyOpensTheProPageAndFinishes() {
		AlertDialog dialog = notLicensedDialog();
		// A refused check sets lvlcount to 0 before the dialog appears.
		assertEquals(0, sp.getInt("lvlcount", -1));
		// The positive button opens the pro market link and finishes; neutral opens the free link,
		// and negative only finishes.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(remover).getNextStartedActivity();
		assertEquals(Constant.MARKET_LINK_PRO, market.getDataString());
		assertTrue(remover.isFinishing());
	}

	@Test
	public void refusedLicenceFreeOpensTheFreePageAndFinishes() {
		press(notLicensedDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(Constant.MARKET_LINK, shadowOf(remover).getNextStartedActivity().getDataString());
		assertTrue(remover.isFinishing());
	}

	@Test
	public void refusedLicenceQuitFinishes() {
		press(notLicensedDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(remover).getNextStartedActivity());
		assertTrue(remover.isFinishing());
	}

	@Test
	public void licensedRefillsTheGraceCounter() throws Exception {
		AlertDialog refused = start();
		refused.dismiss();
		// allow refills lvlcount to 10 and shows no new dialog; a later application error takes
		// one off, giving 9.
		callback().allow();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, sp.getInt("lvlcount", -1));
		assertSame(refused, ShadowAlertDialog.getLatestAlertDialog());
		callback().applicationError(ApplicationErrorCode.CHECK_IN_PROGRESS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, sp.getInt("lvlcount", -1));
	}

	@Test
	public void errorsCountDownAndShowTheDialogAtZero() throws Exception {
		AlertDialog refused = start();
		refused.dismiss();
		sp.edit().remove("lvlcount").commit();
		// An error with no stored count writes 4 and shows no dialog, because the count is still
		// above zero.
		callback().applicationError(ApplicationErrorCode.NOT_MARKET_MANAGED);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, sp.getInt("lvlcount", -1));
		assertSame(refused, ShadowAlertDialog.getLatestAlertDialog());
		sp.edit().putInt("lvlcount", 1).commit();
		// From 1, an error reaches 0, which brings up a new "Not licensed" dialog.
		callback().applicationError(ApplicationErrorCode.INVALID_PUBLIC_KEY);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, sp.getInt("lvlcount", -1));
		assertNotSame(refused, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Not licensed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
