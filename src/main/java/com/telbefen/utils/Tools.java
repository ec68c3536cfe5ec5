/*
 * Small Android helpers that read the app's version code and ask the user, through dialogs, to
 * install a root or busybox package. Each confirmed choice opens a link from Constant with an
 * ACTION_VIEW intent.
 */
package com.telbefen.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.telbefen.android.remover.Constant;
import com.telbefen.android.remover.R;

public class Tools {
	/**
	 * Returns 0 when the package manager cannot find this package. The stack trace is printed, and
	 * no exception reaches the caller.
	 */
	public static int getVersionCode(Context mContext) {
		int val = 0;
		try {
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			val = pinfo.versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
		
		return val;
	}
	/**
	 * Yes calls installRootApk, while No has an empty listener, so the dialog only closes.
	 */
	public static void showRootDialog(final Context context){
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(R.string.txt_root_is_needed)

				.setPositiveButton(R.string.txt_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								installRootApk(context);
							}
						}).setNegativeButton(R.string.txt_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();

		dialog.show();
	}
	/**
	 * Same flow as showRootDialog, but with its own message and installBusyboxApk on Yes.
	 */
	public static void showBusyboxDialog(final Context context){
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(R.string.txt_busybox_is_needed)

				.setPositiveButton(R.string.txt_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								installBusyboxApk(context);
							}
						}).setNegativeButton(R.string.txt_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();

		dialog.show();
	}
	/**
	 * If no activity can handle the link, the ActivityNotFoundException from startActivity
	 * propagates to the caller.
	 */
	public static void installRootApk(final Context context){
		Intent mIntent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse(Constant.ROOT_APK_LINK_HTTP));
		context.startActivity(mIntent);
	}
	public static void installBusyboxApk(final Context context){
		Intent mIntent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse(Constant.BUSYBOX_APK_LINK));
		// Tries BUSYBOX_APK_LINK first and, when no activity handles it, the HTTP link. A failure
		// of that second launch propagates.
		try {
			context.startActivity(mIntent);
		} catch (ActivityNotFoundException e) {
			Intent mIntent1 = new Intent(Intent.ACTION_VIEW,
					Uri.parse(Constant.BUSYBOX_APK_LINK_HTTP));
			context.startActivity(mIntent1);
		}
	}

}
