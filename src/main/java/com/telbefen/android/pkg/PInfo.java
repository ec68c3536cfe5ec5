/*
 * Holds one list row's values as plain get/set pairs with no checks. PackageTool's list methods
 * fill these rows, and Remover reads them back in its adapter and its dialogs. Nothing is derived
 * or checked here, so every field keeps its starting value until it is set.
 */
package com.telbefen.android.pkg;

import android.graphics.drawable.Drawable;

/**
 * One row of an application list: an installed package or a backed up apk.
 * state is true while the package is enabled; installed tells whether a backup's package is on the phone.
 */
public class PInfo
{
	private String appname = null;
	private String pname = null;
	/**
	 * Remover's uninstall calls startsWith("/system/") on this path to tell a system app from a
	 * user app, so a row handed to it must have a path set.
	 */
	private String ppath = null;
	private Drawable icon = null;
	/**
	 * Size in bytes; the adapter divides it by 1024 twice to show MB, so 1572864 becomes 1.5
	 * before formatting.
	 */
	private long size = 0;
	private String versionName = null;
	/**
	 * Starts true, so a row whose state is never set shows as enabled and offers to disable.
	 */
	private boolean state = true;
	private boolean installed = false;

	public String getAppname()
	{
		return appname;
	}

	public void setAppname( String appname )
	{
		this.appname = appname;
	}

	public String getPname()
	{
		return pname;
	}

	public void setPname( String pname )
	{
		this.pname = pname;
	}

	public String getPpath()
	{
		return ppath;
	}

	public void setPpath( String ppath )
	{
		this.ppath = ppath;
	}

	public Drawable getIcon()
	{
		return icon;
	}

	public void setIcon( Drawable icon )
	{
		this.icon = icon;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize( long size )
	{
		this.size = size;
	}

	public String getVersionName()
	{
		return versionName;
	}

	public void setVersionName( String versionName )
	{
		this.versionName = versionName;
	}

	public boolean getState()
	{
		return state;
	}

	public void setState( boolean state )
	{
		this.state = state;
	}

	public boolean getInstalled()
	{
		return installed;
	}

	public void setInstalled( boolean installed )
	{
		this.installed = installed;
	}
}
