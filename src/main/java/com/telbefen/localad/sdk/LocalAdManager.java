/*
 * Holds the ration list and chooses which ad network to show. fetchConfig must run first: it
 * builds display settings from Config defaults and builds the list from the enabled entries of
 * Config.listRation when the locale language is zh, or else a single Admob ration with total
 * weight 100. getRation picks by weight, the rollover iterators supply later choices, and
 * subWeight and addWeight move weight between rations and re-sort both lists. Both lists hold the
 * same Ration objects, so a weight change shows in each.
 */
package com.telbefen.localad.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.telbefen.localad.sdk.config.Config;
import com.telbefen.localad.sdk.obj.Extra;
import com.telbefen.localad.sdk.obj.Ration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class LocalAdManager {
	
	private static final String TAG = LocalAdManager.class.getSimpleName();
	private WeakReference<Context> contextReference = null;
	private String key = null;
	/**
	 * Always built from defaults; getExtra withholds it while totalWeight is zero or less.
	 */
	private Extra extra;
	
	/**
	 * Walk the sorted lists; they restart after every parseRation, weight change or reset.
	 */
	Iterator<Ration> rollovers = null;
	Iterator<Ration> rollover_pri = null;
	private List<Ration> rationsList = null;
	private List<Ration> rationsList_pri = null;
	/**
	 * Sum of enabled weights after parseRation; getRation scales its random draw by it.
	 */
	private double totalWeight = 0;
	
	public LocalAdManager(WeakReference<Context> contextReference, String key) 
	{
		Log.i(TAG, "Create AdManager");
		this.contextReference = contextReference;
		this.key = key;
	}
	
	public void fetchConfig() 
	{
		parseExtra();	
		parseRation();
	}
	
	private void parseExtra()
	{
		Extra extra_parsed = new Extra();
		
		extra_parsed.cycleTime = Config.DEFAULT_CYCLE_TIME;
		extra_parsed.transition = Config.DEFAULT_TRANSITION;
		extra_parsed.locationOn = Config.DEFAULT_LOCATION_ON;
		extra_parsed.bgRed = Config.DEFAULT_BG_RED;
		extra_parsed.bgGreen = Config.DEFAULT_BG_GREEN;
		extra_parsed.bgBlue = Config.DEFAULT_BG_BLUE;
		extra_parsed.bgAlpha = Config.DEFAULT_BG_ALPHA;
		extra_parsed.fgRed = Config.DEFAULT_FG_RED;
		extra_parsed.fgGreen = Config.DEFAULT_FG_GREEN;
		extra_parsed.fgBlue = Config.DEFAULT_FG_BLUE;
		extra_parsed.fgAlpha = Config.DEFAULT_FG_ALPHA;
		extra = extra_parsed;
	}
	
	public void parseRation()
	{
		List<Ration> rations = new ArrayList<Ration>();
		List<Ration> rations_pri = new ArrayList<Ration>();
		
		// COUNT_SDK first holds the configured count, then the enabled count; LocalAdLayout uses
		// it to decide how many views to keep.
		Config.COUNT_SDK = Config.listRation.size();
		
		// Only a non-empty configured list on a device whose locale language is zh uses the
		// configured rations.
		if(Config.COUNT_SDK > 0 && getLanguage(contextReference.get()).equals("zh"))
		{
			totalWeight = 0;
			for(int i=0;i<Config.COUNT_SDK;i++)
			{
				Ration ration = Config.listRation.get(i);
				if(ration.isEnabled)
				{
					totalWeight += ration.weight;
					rations.add(ration);
					rations_pri.add(ration);
				}
			}
			
			// With none enabled, totalWeight stays 0 and getExtra returns null.
			Config.COUNT_SDK = rations.size();
		}
		else
		{
			// Fall back to a single Admob ration
			Ration ration = new Ration();
			ration.name = Config.RATION_ADMOB_NAME;
			ration.weight = Config.RATION_ADMOB_WEIGHT;
			ration.type = 1;
			switch(ration.type)
			{
			case 1: ration.key = Config.RATION_ADMOB_KEY; break;
			}
			
			totalWeight = 100;
			rations.add(ration);
			rations_pri.add(ration);
			Config.COUNT_SDK = 1;
		}
		
		// Sorted by Ration's own ordering, and both iterators start over on the new order.
		Collections.sort(rations);
		this.rationsList = rations;
		rollovers = rationsList.iterator();
		
		Collections.sort(rations_pri);
		this.rationsList_pri = rations_pri;
		rollover_pri = rationsList_pri.iterator();
	}
	
	/**
	 * Adds one to the total, capped at 100, and one to the first ration of that type, capped at
	 * RATION_MAX_WEIGHT, then re-sorts; a type not in the list changes only the total.
	 */
	private void addWeight(int type)
	{
		totalWeight += 1;
		
		if(totalWeight > 100)
			totalWeight = 100;
		
		for(int i=0;i<rationsList.size();i++)
		{
			if(type != rationsList.get(i).type)
				continue;
		
			Ration ration = rationsList.get(i);
			ration.weight += 1;
		
			if(ration.weight > Config.RATION_MAX_WEIGHT)
				ration.weight = Config.RATION_MAX_WEIGHT;
			
			rationsList.set(i, ration);
			Collections.sort(rationsList);
			rollovers = rationsList.iterator();
			Collections.sort(rationsList_pri);
			rollover_pri = rationsList_pri.iterator();
			break;
		}
	}
	
	/**
	 * Takes one from the total (not below 0) and from the first ration of the type (not below
	 * RATION_MIN_WEIGHT), re-sorts, then gives one back to the first ration in the new order, or
	 * to the second if the first is the one reduced. With a single ration it only loses weight.
	 */
	public void subWeight(int type)
	{
		totalWeight -= 1;
		if(totalWeight < 0)
			totalWeight = 0;
		
		for(int i=0;i<rationsList.size();i++)
		{
			if(type != rationsList.get(i).type)
				continue;
		
			Ration ration = rationsList.get(i);
			ration.weight -= 1;
		
			if(ration.weight < Config.RATION_MIN_WEIGHT)
				ration.weight = Config.RATION_MIN_WEIGHT;
			
			rationsList.set(i, ration);
			Collections.sort(rationsList);
			rollovers = rationsList.iterator();
			Collections.sort(rationsList_pri);
			rollover_pri = rationsList_pri.iterator();
			
			// Hand the lost weight to another ration
			if(type == rationsList.get(0).type)
			{
				if(rationsList.size() > 1)
					addWeight(rationsList.get(1).type);
			}
			else
				addWeight(rationsList.get(0).type);
			break;
		}
	}
	
	public Extra getExtra()
	{
		if(totalWeight <= 0)
			return null;
		
		return extra;
	}

	/**
	 * A random value in [0, totalWeight) is compared with a running sum. With weights 50, 30, 20
	 * and a draw of 0.6, rand is 60; the sum reaches 50, then 80 >= 60, so the second ration wins.
	 * If the draw passes every sum, the last ration visited is returned; an empty list gives null.
	 */
	public Ration getRation()
	{
		Ration ration = null;
		Random random = new Random();
		double nextValue = random.nextDouble();
		double rand = nextValue * this.totalWeight;
		double offset = 0;

		Iterator<Ration> it = rationsList.iterator();
		while(it.hasNext())
		{
			ration = it.next();
			
			// Rations without weight are dropped from the list
			if(ration.weight == 0)
			{
				it.remove();
				Config.COUNT_SDK = rationsList.size();
				
				if(rationsList.size() == 0)
					return null;
				continue;
			}
			
			offset += ration.weight;
			if(offset >= rand)
			{
				break;
			}
		}
		
		return ration;
	}
	
	public Ration getRollover()
	{
		// Null once every rollover has been used; LocalAdLayout then waits for the next cycle.
		if((rollovers == null) || (!rollovers.hasNext()))
			return null;
		
		return rollovers.next();
	}
	
	public void resetRollover()
	{
		rollovers = rationsList.iterator();
	}
	
	/**
	 * Resets both iterators, not only the priority one.
	 */
	public void resetRollover_pri()
	{
		rollovers = rationsList.iterator();
		rollover_pri = rationsList_pri.iterator();
	}
	
	/**
	 * Scans every ration still left in the iterator and returns the one with the smallest
	 * priority, ties going to the first seen. The scan exhausts the iterator, so later calls
	 * return null until a reset or re-sort.
	 */
	public Ration getRollover_pri()
	{
		if(rollover_pri == null)
			return null;

		Ration ration = null;
		int pri = 100000000;
		
		while(rollover_pri.hasNext())
		{
			Ration ration_temp = rollover_pri.next();
			if(ration_temp.priority < pri)
			{
				pri = ration_temp.priority;
				ration = ration_temp;
			}
		}
		
		return ration;
	}
	
	/**
	 * Uses the GPS last-known fix when fine location is granted, else the network provider's when
	 * coarse is granted; otherwise, or without a context, null. A last-known fix can itself be
	 * null.
	 */
	public Location getLocation()
	{
		if (contextReference == null) {
			return null;
		}
		Context context = contextReference.get();
		if (context == null) {
			return null;
		}
		
		Location location = null;
		
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) 
		{
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} 
		else if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) 
		{
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		
		return location;
	}
	
	/**
	 * Locale language code such as zh, which parseRation compares.
	 */
	public String getLanguage(Context context)
	{
		return context.getResources().getConfiguration().locale.getLanguage();
	}
}
