/*
 * Hosts rotating banner ads inside a RelativeLayout. Construction queues an init task on a
 * one-thread scheduler; once the window is visible, that task creates a LocalAdManager, builds its
 * settings and ration list, and calls rotateAd. rotateAd picks a weighted ration and posts
 * handleAd to the Handler's thread, where LocalAdAdapter renders it, and rendered views come back
 * through ViewAdRunnable into pushSubView. The volatile hasWindow and isScheduled flags are shared
 * between the scheduler thread and the UI thread and gate every reschedule, and
 * onWindowVisibilityChanged stops or restarts the chain as the window hides or shows. Rations
 * added with setAd are read when init runs fetchConfig, so they must be added before then.
 */
package com.telbefen.localad.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telbefen.localad.sdk.adapters.LocalAdAdapter;
import com.telbefen.localad.sdk.config.Config;
import com.telbefen.localad.sdk.obj.Extra;
import com.telbefen.localad.sdk.obj.Ration;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LocalAdLayout extends RelativeLayout implements LocalAdStateListener  {

	private final static String TAG = LocalAdLayout.class.getSimpleName();

	private String key;

	/**
	 * Null until init gets a non-null result from getExtra; onWindowVisibilityChanged uses that to
	 * choose between resuming rotation and re-running init.
	 */
	public Extra extra;
	/**
	 * Set from nextRation only when a view is actually pushed, so it names the ration now on
	 * screen.
	 */
	public Ration activeRation;
	/**
	 * Written on the scheduler thread by rotateAd and rollover_pri, read on the handler's thread
	 * by handleAd and pushSubView.
	 */
	private Ration nextRation;

	// Threading-related
	private ScheduledThreadPoolExecutor scheduler;
	/**
	 * True while a task chain is meant to run; every rescheduling point checks it, so clearing it
	 * ends the chain after the current task.
	 */
	private volatile boolean isScheduled;
	/**
	 * Set only by onWindowVisibilityChanged; init checks it and gives up while the window is
	 * hidden.
	 */
	private volatile boolean hasWindow;
	public WeakReference<Activity> activityReference;
	/**
	 * Points at this layout itself; pushSubView adds and removes ad views through it.
	 */
	private WeakReference<RelativeLayout> superViewReference;

	public LocalAdManager manager;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the layout,
	 * normally the UI thread; every view change goes through it.
	 */
	public Handler handler;
	
	/**
	 * Static, so the value set by setDynamicAdjustWeight is shared by every layout.
	 */
	public static boolean isDynamicAdjustWeight = false;
	
	/**
	 * Number of ad views held when more than one ration is configured; pushSubView keeps it at two
	 * or fewer.
	 */
	private int count_sub_view = 0;

	public LocalAdLayout(Activity context, String keyIn) {
		super(context);

		activityReference = new WeakReference<Activity>(context);
		superViewReference = new WeakReference<RelativeLayout>(this);

		key = keyIn;

		handler = new Handler();
		// A single worker thread, so init and rotate tasks never run at the same time as each
		// other. It ends when no task is left queued, and the next schedule starts it again.
		scheduler = new ScheduledThreadPoolExecutor(1);
		scheduler.setKeepAliveTime(1, TimeUnit.SECONDS);
		scheduler.allowCoreThreadTimeOut(true);
		
		// Schedule initialization right away
		isScheduled = true;
		// isScheduled is set first so init may reschedule itself; if init runs before the window
		// is visible it clears the flag, and the first VISIBLE callback queues init again.
		scheduler.schedule(new InitRunnable(this, keyIn),
				0,
				TimeUnit.SECONDS);

		// No scroll bars
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
	}

	/**
	 * Holds the layout weakly, so a queued task does not keep a discarded layout alive; it does
	 * nothing once the layout or activity is collected.
	 */
	private static class InitRunnable implements Runnable {
		private WeakReference<LocalAdLayout> layout = null;
		private String key;

		public InitRunnable(LocalAdLayout inLayout, String key) {
			this.layout = new WeakReference<LocalAdLayout>(inLayout);
			this.key = key;
		}

		public void run() {
			LocalAdLayout localAdLayout = layout.get();
			if (null != localAdLayout) {
				Activity activity = localAdLayout.activityReference.get();
				if (null != activity) {
					// Make sure we're still in the foreground
					if (!localAdLayout.hasWindow) {
						// We're gone, stop scheduling
						localAdLayout.isScheduled = false;
					} else {
						// Created once with the application context and reused by later init runs.
						if (null == localAdLayout.manager) {
							// Create manager for the very first time
						    localAdLayout.manager = new LocalAdManager(
									new WeakReference<Context>(activity.getApplicationContext()),
									key);
						}

						// Build the extra settings and ration list
						localAdLayout.manager.fetchConfig();
						localAdLayout.extra = localAdLayout.manager.getExtra();
						// getExtra returns null while the total weight is zero or less, for
						// example when no configured ration is enabled; init then retries every
						// Config.SCHEDULED_INTERVAL seconds.
						if (null == localAdLayout.extra) {
							// Config invalid: Schedule again for retry

							if (localAdLayout.isScheduled) {
								localAdLayout.scheduler.schedule(this,
										Config.SCHEDULED_INTERVAL,
										TimeUnit.SECONDS);
							}
						} else {
							// Jump right into the first ad
							localAdLayout.rotateAd();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Clamps to 15..300 seconds before storing in the global Config, which sets the init retry
	 * delay: 5 becomes 15, 600 becomes 300.
	 */
	public static void setInterval(long update_interval_in_seconds)
	{
		if(update_interval_in_seconds < 15)
			update_interval_in_seconds = 15;
		else if(update_interval_in_seconds > 300)
			update_interval_in_seconds = 300;
		
		Config.SCHEDULED_INTERVAL = update_interval_in_seconds;
	}
	
	/**
	 * Appends a ration to the global Config.listRation. Types 1, 22 and 25 get a name from Config;
	 * any other type keeps a null name. A weight at or below the minimum is raised to it and the
	 * ration is disabled, so parseRation skips it; a weight above the maximum is lowered to it.
	 */
	public static void setAd(int network_type, boolean flag_enable, int init_weight, String key, String key2, String key3)
	{
		String name = null;
		switch (network_type) {
		case 1: name = Config.RATION_ADMOB_NAME; break;
		case 22: name = Config.RATION_YOUMI_NAME; break;
		case 25: name = Config.RATION_WIYUN_NAME; break;

		}
		
		Ration ration = new Ration();
		ration.isEnabled = flag_enable;
		ration.key = key;
		ration.key2 = key2;
		ration.key3 = key3;
		ration.type = network_type;
		ration.name = name;
		if(init_weight <= Config.RATION_MIN_WEIGHT)
		{
			init_weight = Config.RATION_MIN_WEIGHT;
			ration.isEnabled = false;
		}
		else if(init_weight > Config.RATION_MAX_WEIGHT)
			init_weight = Config.RATION_MAX_WEIGHT;
		
		ration.weight = init_weight;
		
		Config.listRation.add(ration);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		Log.d(TAG, "onWindowVisibilityChanged");
		if (visibility == View.VISIBLE) {
			hasWindow = true;
			if (!isScheduled) {
				isScheduled = true;
				// extra being set means the manager is ready, so rotation resumes at once instead
				// of re-running init.
				if (null != extra) // Resume with rotateAd if extra was previously obtained
					rotateThreadedNow();
				else // Init scheduling
					scheduler.schedule(new InitRunnable(this, key),
							0,
							TimeUnit.SECONDS);
			}
		} else {
			// The rotate methods stop queuing new tasks, and the queued ones, here and on the UI
			// thread, are dropped, so showing the window again starts the only chain.
			hasWindow = false;
			isScheduled = false;
			scheduler.getQueue().clear();
			handler.removeCallbacksAndMessages(null);
		}

		super.onWindowVisibilityChanged(visibility);
	}
	
	/**
	 * Listener callbacks have empty bodies here.
	 */
	public void onReceiveAd() {}
	public void onRefreshAd() {}
	public void onFail() {}
	public void onClick() {}

	/**
	 * Queues rotateAd on the scheduler thread at once, only while scheduling is on.
	 */
	public void rotateThreadedNow() {
		if (isScheduled)
			scheduler.schedule(new RotateAdRunnable(this), 0, TimeUnit.SECONDS);
	}

	/**
	 * Dereferences extra to get the cycle delay, so init must have set extra before this is
	 * called.
	 */
	public void rotateThreadedDelayed() {
		Log.d(TAG, "Will call rotateAd() in " + extra.cycleTime + " seconds");
		if (isScheduled)
			scheduler.schedule(new RotateAdRunnable(this),
					extra.cycleTime,
					TimeUnit.SECONDS);
	}

	/**
	 * Held weakly like InitRunnable; a collected layout ends the chain.
	 */
	private static class RotateAdRunnable implements Runnable {
		private WeakReference<LocalAdLayout> layout;

		public RotateAdRunnable(LocalAdLayout inLayout) {
			this.layout = new WeakReference<LocalAdLayout>(inLayout);
		}

		@Override
		public void run() {
			LocalAdLayout localAdLayout = layout.get();
			if (null != localAdLayout) {
				localAdLayout.rotateAd();
			}
		}
	}
	
	public static void setDynamicAdjustWeight(Boolean isEnable)
	{
		isDynamicAdjustWeight = isEnable;
	}

	/**
	 * Runs on the scheduler thread. When getRation yields null or no network is available, it
	 * tries again after one cycle; otherwise rendering is posted to the handler's thread, since
	 * Android views may only be changed there.
	 */
	public void rotateAd() {
		Log.i(TAG, "Rotating Ad");
		// Pick the next ration and hand it to the adapter on the UI thread
		nextRation = manager.getRation();
		if ( (null == nextRation) || (!isNetworkAvailable()) ) {
			Log.e(TAG, "Network error, cannot fetch ads.");
			rotateThreadedDelayed();
		} else {
			handler.post(new HandleAdRunnable(this));
		}
	}
	
	/**
	 * True only when ACCESS_NETWORK_STATE is granted and an active network is present and
	 * available; without the permission it reports no network, so rotateAd keeps waiting.
	 */
	private boolean isNetworkAvailable()
	{
		if(activityReference == null)
			return false;
		
		Context context = activityReference.get().getApplicationContext();
		if (context == null) {
			return false;
		}
		
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED)
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				return true;
			}
		}
		
		return false;
	}

	private static class HandleAdRunnable implements Runnable {
		private WeakReference<LocalAdLayout> layout;

		public HandleAdRunnable(LocalAdLayout inLayout) {
			this.layout = new WeakReference<LocalAdLayout>(inLayout);
		}

		@Override
		public void run() {
			LocalAdLayout localAdLayout = layout.get();
			if (null != localAdLayout)
				localAdLayout.handleAd();
		}
	}

	/**
	 * Runs on the handler's thread. Any Throwable from the adapter moves on to the next rollover
	 * ration instead of ending rotation.
	 */
	private void handleAd() {
		if (null == nextRation) {
			Log.e(TAG, "nextRation is null!");
			rotateThreadedDelayed();
		} else {
			Log.d(TAG, String.format("Showing ad - name: %s", nextRation.name));
			try {
				LocalAdAdapter.handle(this, nextRation);
			} catch (Throwable e) {
				Log.w(TAG, "Caught an exception in adapter:", e);
				rollover();
			}
		}
	}

	/**
	 * Advances the manager's rollover iterator; once it is exhausted nextRation is null and
	 * handleAd falls back to a delayed rotation.
	 */
	public void rollover() {
		nextRation = manager.getRollover();
		handler.post(new HandleAdRunnable(this));
	}

	/**
	 * Carries a ready ad view to pushSubView on whichever thread runs it, which has to be the UI
	 * thread for the view change.
	 */
	public static class ViewAdRunnable implements Runnable {
		private WeakReference<LocalAdLayout> layout = null;
		private ViewGroup nextView = null;
		
		public ViewAdRunnable(LocalAdLayout AdLayout, ViewGroup nextView) {
			this.layout = new WeakReference<LocalAdLayout>(AdLayout);
			this.nextView = nextView;
		}

		@Override
		public void run() {
			LocalAdLayout localAdLayout = layout.get();
			if(localAdLayout != null)
				localAdLayout.pushSubView(nextView);
		}
	}

	/**
	 * With one ration or fewer, every old view is removed; otherwise the oldest is removed once
	 * two are held, so the new view joins at most one earlier view.
	 */
	private void pushSubView(ViewGroup nextView) {
		RelativeLayout superView = superViewReference.get();
		if (superView != null)
		{
			if(Config.COUNT_SDK <= 1)
				superView.removeAllViews();
			else
			{
				// Keep at most two views: drop the oldest one
				if(count_sub_view == 2)
				{
					count_sub_view--;
					
					if(superView != null)
					{
						try{
							superView.removeViewAt(0);
						}catch(NullPointerException e)
						{
							// If removal throws, the count restarts from zero, and the increment
							// below then counts only the new view.
							count_sub_view = 0;
						}
					}
					else
						count_sub_view = 0;
				}
			}
			
			count_sub_view++;

			// Setting new view attributes
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			superView.addView(nextView, layoutParams);

			// addView appends, so index 1 is the view just added and ends up drawn above the older
			// one.
			if (superView.getChildCount() == 2) {
					superView.getChildAt(1).bringToFront();
			}
			
			// Recorded only after the view is in place.
			this.activeRation = this.nextRation;

			countImpression();
		}
	}
	
	private void countImpression()
	{
	}
	
	/**
	 * Takes the lowest-priority ration still left in the manager's priority iterator, without
	 * posting a render.
	 */
	public void rollover_pri() {
		nextRation = manager.getRollover_pri();
	}
}
