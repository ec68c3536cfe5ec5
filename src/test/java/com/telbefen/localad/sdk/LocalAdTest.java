/*
 * Runs LocalAdLayout inside real activities under Robolectric, with the network-state permission
 * granted. Each test waits for the layout's worker thread to put a banner in the header and record
 * a show count in default shared preferences. The tests cover the free Remover screen, the sample
 * test activity, the banner view chosen per type under zh, click counting, stopping the scheduler
 * when the window is hidden, and adapter failures that shift weight when dynamic adjustment is on.
 * Config.listRation is static, so setUp clears it along with Phone state.
 */
package com.telbefen.localad.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.LinearLayout;

import com.telbefen.android.remover.Phone;
import com.telbefen.android.remover.R;
import com.telbefen.android.remover.Remover;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.telbefen.localad.sdk.adapters.AdMobAdapter;
import com.telbefen.localad.sdk.adapters.WiyunAdapter;
import com.telbefen.localad.sdk.obj.Ration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LocalAdTest {
	private SharedPreferences sp;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		com.telbefen.localad.sdk.config.Config.listRation.clear();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Lets the layout's worker thread and the main looper run until the header's ad layout shows a banner. */
	private View waitForBanner(Activity activity, String count) throws Exception {
		Phone.show(activity);
		LinearLayout header = activity.findViewById(R.id.header);
		LocalAdLayout adLayout = (LocalAdLayout) header.getChildAt(0);
		// Polls up to 250 times every 20 ms, about 5 seconds in all, idling the main looper each
		// time so work posted by the worker runs. It stops once the layout has a child and the
		// named counter is above zero.
		for (int i = 0; i < 250 && (adLayout.getChildCount() == 0 || sp.getLong(count, 0) == 0); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, adLayout.getChildCount());
		return adLayout.getChildAt(0);
	}

	@Test
	public void freeBuildRotatesAnAdMobBanner() throws Exception {
		Remover remover = Robolectric.buildActivity(Remover.class).setup().get();
		assertTrue(waitForBanner(remover, "showCountAdmob") instanceof com.google.ads.AdView);
		assertEquals(1, sp.getLong("showCountAdmob", 0));
		assertEquals(3, com.telbefen.localad.sdk.config.Config.listRation.size());
	}

	@Test
	public void sampleScreenShowsABanner() throws Exception {
		test sample = Robolectric.buildActivity(test.class).setup().get();
		assertTrue(waitForBanner(sample, "showCountAdmob") instanceof com.google.ads.AdView);
	}

	@Test
	@Config(qualifiers = "zh")
	public void zhShowsAYoumiBanner() throws Exception {
		LocalAdLayout.setAd(22, true, 40, "id", "secret", null);
		test sample = Robolectric.buildActivity(test.class).setup().get();
		assertTrue(waitForBanner(sample, "showCountYoumi") instanceof net.youmi.android.AdView);
		assertEquals(1, sp.getLong("showCountYoumi", 0));
	}

	@Test
	@Config(qualifiers = "zh")
	public void zhShowsAWiyunBannerAndCountsItsClicks() throws Exception {
		LocalAdLayout.setAd(25, true, 30, "id", null, null);
		test sample = Robolectric.buildActivity(test.class).setup().get();
		View banner = waitForBanner(sample, "showCountWiyun");
		assertTrue(banner instanceof com.wiyun.ad.AdView);
		banner.performClick();
		assertEquals(1, sp.getLong("clickCountWiyun", 0));
	}

	@Test
	public void hidingTheWindowDropsTheQueuedRotationAndTheWorker() throws Exception {
		test sample = Robolectric.buildActivity(test.class).setup().get();
		waitForBanner(sample, "showCountAdmob");
		// scheduler is private, so reflection reads the executor from the layout that sits first
		// in the header.
		Field field = LocalAdLayout.class.getDeclaredField("scheduler");
		field.setAccessible(true);
		ThreadPoolExecutor scheduler = (ThreadPoolExecutor) field.get(((LinearLayout) sample.findViewById(R.id.header)).getChildAt(0));
		((ViewRootImpl) sample.getWindow().getDecorView().getParent()).dispatchAppVisibility(false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 250 && scheduler.getPoolSize() > 0; i++)
			Thread.sleep(20);
		assertEquals(0, scheduler.getPoolSize());
		// Clearing preferences resets the show counter. waitForBanner then shows the window again
		// and waits for a new show, after which one rotation is queued again.
		sp.edit().clear().commit();
		waitForBanner(sample, "showCountAdmob");
		assertEquals(1, scheduler.getQueue().size());
	}

	/** A layout that is never shown, with its manager over the registered rations. */
	private LocalAdLayout layout(Activity activity) {
		// Sets the manager field directly and loads the rations, so adapters can work on this
		// layout without it being attached.
		LocalAdLayout layout = new LocalAdLayout(activity, "");
		layout.manager = new LocalAdManager(new WeakReference<Context>(activity), "");
		layout.manager.fetchConfig();
		return layout;
	}

	@Test
	@Config(qualifiers = "zh")
	public void failuresLowerTheWeightOfTheirType() {
		LocalAdLayout.setDynamicAdjustWeight(true);
		LocalAdLayout.setAd(1, true, 60, "a", null, null);
		LocalAdLayout.setAd(25, true, 40, "w", null, null);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocalAdLayout layout = layout(activity);
		AdView failed = new AdView(activity, AdSize.BANNER, "a");
		layout.addView(failed);
		// A no-fill failure of the type-1 ration moves one point to the other ration, so 60,40
		// becomes 59,41, and the failed view is removed from the layout.
		new AdMobAdapter(layout, com.telbefen.localad.sdk.config.Config.listRation.get(0)).onFailedToReceiveAd(failed, AdRequest.ErrorCode.NO_FILL);
		assertEquals(59, com.telbefen.localad.sdk.config.Config.listRation.get(0).weight);
		assertEquals(41, com.telbefen.localad.sdk.config.Config.listRation.get(1).weight);
		assertEquals(0, layout.getChildCount());
		// A failure of the type-25 ration moves the point back, giving 60,40.
		new WiyunAdapter(layout, com.telbefen.localad.sdk.config.Config.listRation.get(1)).onAdLoadFailed();
		assertEquals(60, com.telbefen.localad.sdk.config.Config.listRation.get(0).weight);
		assertEquals(40, com.telbefen.localad.sdk.config.Config.listRation.get(1).weight);
	}

	@Test
	public void adMobFailureOutsideZhKeepsTheWeight() {
		LocalAdLayout.setDynamicAdjustWeight(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocalAdLayout layout = layout(activity);
		layout.manager.resetRollover();
		Ration admob = layout.manager.getRollover();
		new AdMobAdapter(layout, admob).onFailedToReceiveAd(new AdView(activity, AdSize.BANNER, "a"), AdRequest.ErrorCode.NO_FILL);
		// Outside zh the single ration keeps RATION_ADMOB_WEIGHT after a failure, even with
		// dynamic adjustment on.
		assertEquals(com.telbefen.localad.sdk.config.Config.RATION_ADMOB_WEIGHT, admob.weight);
	}
}
