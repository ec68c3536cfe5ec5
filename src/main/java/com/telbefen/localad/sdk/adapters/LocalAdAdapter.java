package com.telbefen.localad.sdk.adapters;

import android.util.Log;

import com.telbefen.localad.sdk.LocalAdLayout;
import com.telbefen.localad.sdk.obj.Ration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * LocalAdAdapter
 * Adapter interface for ads
 *
 */
public abstract class LocalAdAdapter {
	private static final String TAG = LocalAdAdapter.class.getName();
	/**
	 * The layout is held weakly so pending SDK callbacks do not keep it or its activity alive.
	 * Every get() may return null.
	 */
	protected WeakReference<LocalAdLayout> layout = null;
	protected Ration ration = null;

	/**
	 * Constructor for LocalAdAdapter class.
	 * @param layout LocalAdLayout's instance reference
	 * @param ration Ration's instance
	 */
	public LocalAdAdapter(LocalAdLayout layout, Ration ration) {
		this.layout = new WeakReference<LocalAdLayout>(layout);
		this.ration = ration;
	}

	/**
	 * @param layout LocalAdLayout's instance reference
	 * @param ration Ration's instance
	 * @throws Throwable if no adapter is available for the ration
	 */
	public static void handle(LocalAdLayout layout, Ration ration) throws Throwable {
		// Unknown types, missing SDK classes and reflection failures all end here as an exception.
		LocalAdAdapter adapter = getAdapter(layout, ration);
		if (adapter != null)
			adapter.handle();
		else
			throw new Exception("Invaid adapter");
	}

	/**
	 * @param layout LocalAdLayout's instance reference
	 * @param ration Ration's instance
	 * @return LocalAdAdapter's instance
	 */
	private static LocalAdAdapter getAdapter(LocalAdLayout layout, Ration ration) {
		try {
			// Type 25 maps to Wiyun, 22 to Youmi and 1 to AdMob. Each SDK's AdView class is probed
			// first. A missing SDK then gives ClassNotFoundException and no adapter, instead of
			// loading an adapter that references it.
			switch (ration.type) {
			case 25:
				if (Class.forName("com.wiyun.ad.AdView") != null)
					return getNetworkAdapter("com.telbefen.localad.sdk.adapters.WiyunAdapter", layout, ration);
				break;
			case 22:
				if (Class.forName("net.youmi.android.AdView") != null)
					return getNetworkAdapter("com.telbefen.localad.sdk.adapters.YoumiAdapter", layout, ration);
				break;
			case 1:
				if (Class.forName("com.google.ads.AdView") != null)
					return getNetworkAdapter("com.telbefen.localad.sdk.adapters.AdMobAdapter", layout, ration);
				break;
			}
		} catch (ClassNotFoundException e) {
			return unknownAdNetwork(layout, ration);
		} catch (VerifyError e) {
			// A VerifyError, raised when a class fails verification against the SDK present, is
			// logged and handled like an unknown type.
			Log.e(TAG, "Caught VerifyError:", e);
		}
		return unknownAdNetwork(layout, ration);
	}

	/**
	 * @param layout LocalAdLayout's instance reference
	 * @param ration Ration's instance
	 * @return null
	 */
	private static LocalAdAdapter unknownAdNetwork(LocalAdLayout layout, Ration ration) {
		Log.w(TAG, "Unsupported ration type: " + ration.type);
		return null;
	}

	/**
	 * Get instance of specific AD Provider Adapter by using reflection
	 * @param networkAdapter Full class name of Adapter
	 * @param layout LocalAdLayout instance
	 * @param ration
	 * @return AD Provider Adapter instance
	 */
	private static LocalAdAdapter getNetworkAdapter(String networkAdapter,
			LocalAdLayout layout, Ration ration) {
		LocalAdAdapter adapter = null;
		Class adapterClass = null;
		Constructor constructor = null;
		Object[] args = null;
		// Adapters are built by name. Each must have a public (LocalAdLayout, Ration) constructor,
		// since getConstructor only finds public ones.
		Class[] initArgTypes = new Class[] { LocalAdLayout.class, Ration.class };
		try {
			adapterClass = Class.forName(networkAdapter);
			constructor = adapterClass.getConstructor(initArgTypes);
			args = new Object[] { layout, ration };
			// Any exception thrown inside the adapter's constructor arrives wrapped in
			// InvocationTargetException. It is swallowed like every reflection failure here and
			// yields null.
			adapter = (LocalAdAdapter) constructor.newInstance(args);
		} catch (ClassNotFoundException e) {
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		} catch (InstantiationException e) {
		}
		return adapter;
	}

	/**
	 * Implementations request and post their view, and must reach the layout through the weak
	 * reference.
	 */
	public abstract void handle();
}
