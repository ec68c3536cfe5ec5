/*
 * Checks how LocalAdManager builds and picks ad rations from the static Config.listRation.
 * LocalAdLayout.setAd fills that list, and setUp clears it so each test starts empty. fetchConfig
 * must run before any pick: under the zh locale it takes the enabled registered rations, elsewhere
 * a single ration keyed Config.RATION_ADMOB_KEY. The tests cover rollover order, weighted random
 * choice, weight moved between the first two rations, priority rollover, the extra settings,
 * clamping in setAd and setInterval, and Count's per-ration show and click counters in default
 * shared preferences.
 */
package com.telbefen.localad.sdk;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbefen.localad.sdk.adapters.Count;
import com.telbefen.localad.sdk.config.Config;
import com.telbefen.localad.sdk.obj.Ration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "zh")
public class LocalAdManagerTest {
	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Config.listRation.clear();
	}

	private LocalAdManager manager() {
		LocalAdManager manager = new LocalAdManager(new WeakReference<Context>(context), "");
		manager.fetchConfig();
		return manager;
	}

	private Ration ration(int i) {
		return Config.listRation.get(i);
	}

	/** The rations in rollover order. */
	private String order(LocalAdManager manager) {
		// resetRollover rewinds the walk, so getRollover returns the rations from the start and
		// then null after the last one.
		manager.resetRollover();
		String order = "";
		for (Ration r = manager.getRollover(); r != null; r = manager.getRollover())
			order += r.name + r.weight + " ";
		return order;
	}

	@Test
	public void zhUsesTheEnabledRationsHeaviestFirst() {
		LocalAdLayout.setAd(1, true, 30, "a", null, null);
		LocalAdLayout.setAd(22, true, 40, "y", "s", null);
		LocalAdLayout.setAd(25, false, 30, "w", null, null);
		// The disabled type-25 ration is left out, and the order goes by weight, 40 before 30.
		assertEquals("Youmi40 Admob30 ", order(manager()));
		// COUNT_SDK equals the number of rations in use, here 2.
		assertEquals(2, Config.COUNT_SDK);
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "en")
	public void otherLanguagesUseOneAdMobRation() {
		LocalAdLayout.setAd(22, true, 40, "y", "s", null);
		LocalAdManager manager = manager();
		// Outside zh the registered type-22 ration is ignored, and the only ration has the fixed
		// weight RATION_ADMOB_WEIGHT.
		assertEquals("Admob" + Config.RATION_ADMOB_WEIGHT + " ", order(manager));
		manager.resetRollover();
		assertEquals(Config.RATION_ADMOB_KEY, manager.getRollover().key);
		assertEquals(1, Config.COUNT_SDK);
	}

	@Test
	public void getRationPicksByWeightAndDropsZeroWeights() {
		LocalAdLayout.setAd(1, true, 60, "a", null, null);
		LocalAdLayout.setAd(22, true, 40, "y", "s", null);
		LocalAdLayout.setAd(25, true, 10, "w", null, null);
		// listRation keeps setAd order, so index 2 is the type-25 ration; with weight 0, getRation
		// never returns it in 300 draws.
		ration(2).weight = 0;
		LocalAdManager manager = manager();
		Set<String> picked = new HashSet<String>();
		for (int i = 0; i < 300; i++)
			picked.add(manager.getRation().name);
		assertEquals(new HashSet<String>(java.util.Arrays.asList("Admob", "Youmi")), picked);
		// once every weight is gone the rations are dropped from the list
		ration(0).weight = 0;
		ration(1).weight = 0;
		// With every weight at 0, getRation returns null and drops the rations, so the rollover
		// afterwards is empty.
		assertNull(manager.getRation());
		assertEquals("", order(manager));
	}

	@Test
	public void subWeightGivesThePointToTheFirstOrSecondRation() {
		LocalAdLayout.setAd(1, true, 60, "a", null, null);
		LocalAdLayout.setAd(22, true, 40, "y", "s", null);
		LocalAdManager manager = manager();
		// subWeight(22) moves a point from the type-22 ration to the first, so 60,40 becomes
		// 61,39. subWeight(1) moves it back from the first to the second, giving 60,40.
		manager.subWeight(22);
		assertEquals("Admob61 Youmi39 ", order(manager));
		manager.subWeight(1);
		assertEquals("Admob60 Youmi40 ", order(manager));
		ration(0).weight = 100;
		ration(1).weight = 0;
		// A weight already at 0 is not lowered, so 100,0 stays as it is.
		manager.subWeight(22);
		assertEquals("Admob100 Youmi0 ", order(manager));
	}

	@Test
	public void rolloverPriGivesTheLowestPriorityOnce() {
		LocalAdLayout.setAd(1, true, 60, "a", null, null);
		LocalAdLayout.setAd(22, true, 40, "y", "s", null);
		LocalAdLayout.setAd(25, true, 30, "w", null, null);
		ration(0).priority = 3;
		ration(1).priority = 1;
		ration(2).priority = 2;
		LocalAdManager manager = manager();
		// getRollover_pri returns the ration with the lowest priority number, 1 here, once; it
		// then returns null until resetRollover_pri.
		assertEquals("Youmi", manager.getRollover_pri().name);
		assertNull(manager.getRollover_pri());
		manager.resetRollover_pri();
		assertEquals("Youmi", manager.getRollover_pri().name);
	}

	@Test
	public void noWeightGivesNoExtra() {
		LocalAdLayout.setAd(1, true, 0, "a", null, null);
		// A single zero-weight ration gives no Extra; once a weighted ration exists, the Extra's
		// cycleTime is 30.
		assertNull(manager().getExtra());
		LocalAdLayout.setAd(22, true, 40, "y", "s", null);
		assertEquals(30, manager().getExtra().cycleTime);
	}

	@Test
	public void setAdAndSetIntervalClamp() {
		// setAd clamps the weight into 0 to 100, so -5 becomes 0 and 150 becomes 100. A zero
		// weight also leaves the ration disabled even though true was passed.
		LocalAdLayout.setAd(25, true, -5, "w", null, null);
		LocalAdLayout.setAd(22, true, 150, "y", "s", null);
		// Type 7 still gets a place in the list, but with no name, unlike 1, 22 and 25.
		LocalAdLayout.setAd(7, true, 50, "x", null, null);
		assertEquals(0, ration(0).weight);
		assertFalse(ration(0).isEnabled);
		assertEquals("Wiyun", ration(0).name);
		assertEquals(100, ration(1).weight);
		assertNull(ration(2).name);
		// setInterval clamps into 15 to 300: 5 gives 15, 600 gives 300, and 60 stays 60.
		LocalAdLayout.setInterval(5);
		assertEquals(15, Config.SCHEDULED_INTERVAL);
		LocalAdLayout.setInterval(600);
		assertEquals(300, Config.SCHEDULED_INTERVAL);
		LocalAdLayout.setInterval(60);
		assertEquals(60, Config.SCHEDULED_INTERVAL);
	}

	@Test
	public void countKeepsOneCounterPerTypeAndEvent() {
		LocalAdLayout.setAd(1, true, 30, "a", null, null);
		LocalAdLayout.setAd(22, true, 30, "y", null, null);
		LocalAdLayout.setAd(25, true, 30, "w", null, null);
		LocalAdLayout.setAd(7, true, 30, "x", null, null);
		for (Ration r : Config.listRation)
			Count.countShow(context, r);
		// Keys are made from the event and the ration name, so showing index 2 a second time makes
		// 2. The nameless type-7 ration and the null ration add no key, leaving 4 keys in all.
		Count.countShow(context, ration(2));
		Count.countClick(context, ration(0));
		Count.countShow(context, null);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		assertEquals(1, sp.getLong("showCountAdmob", 0));
		assertEquals(1, sp.getLong("showCountYoumi", 0));
		assertEquals(2, sp.getLong("showCountWiyun", 0));
		assertEquals(1, sp.getLong("clickCountAdmob", 0));
		assertEquals(4, sp.getAll().size());
	}
}
