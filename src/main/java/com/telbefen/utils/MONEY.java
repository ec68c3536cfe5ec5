/*
 * Chooses at startup between a licensed paid build and an ad-supported free build. switchProFree
 * records the package name; for the paid package it builds a LicenseChecker and starts an
 * asynchronous check, and otherwise it calls showAd, which fills the header view with a
 * LocalAdLayout only for the free package. Each callback result reaches displayResult as a string,
 * which updates a persisted "lvlcount" counter on the stored Handler's thread and may show a
 * blocking dialog that ends the activity. All state is static, and switchProFree must run before
 * showAd or closeProFree, which both read packageName.
 */
package com.telbefen.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.Policy;
import com.android.vending.licensing.R;
import com.android.vending.licensing.ServerManagedPolicy;
import com.telbefen.localad.sdk.LocalAdLayout;

public class MONEY
{

  private static final byte[] SALT = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  private static String packageName = null;

  /**
   * Public key that LicenseChecker uses to verify the signature of license server responses.
   */
  private static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlYdxISeSkUa5svNqiiWz0c2jZJvbMCw4zBgv09oOtV14CzQZO540aSwyNs1dnpEVOD/mCw9TO1jgdlON/tEKQmOcVAZ9rjPCweumBUTHHEsjOZrkhnkyfrPpbbj2cxVYUrRrbrZIGhCuL7IAb8byV36S7tZqlxn61JTYJOxsbR80TcPcCm/evyyqpJ5jKBSainMxXQGcsprS9/pmDaSbf1JQD+eb+AbK8yJCPfmACPA2CXTgDgoDgC2Xti5x3bzYXftOGnt0HNY2lJDTYR+Axg3xCuVcP0IB9wMa6EzZtpOohFcFvddeYI4AwKO2VWixzoY4F0oDj2xA6EM3a5nGAQIDAQAB";

  private static LicenseChecker mLicenseChecker = null;
  private static LicenseCheckerCallback mLicenseCheckerCallback = null;
  /**
   * Created in switchProFree on the calling thread. displayResult posts to it, so its UI work runs
   * on that thread, which should therefore be the main thread.
   */
  private static Handler mHandlerMyLicense = null;

  public static void buyPro(final Activity a)
  {
    // Offers the paid build: the positive button opens its store page, and the negative button
    // only dismisses the dialog.
    AlertDialog dialog = new AlertDialog.Builder(a).setMessage(R.string.txt_limit_function).setPositiveButton(R.string.txt_buy, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.telbefen.android.removerpro"));
        try
        {
          a.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
          Intent mIntent1 = new Intent("android.intent.action.VIEW", Uri.parse("http://market.android.com/details?id=com.telbefen.android.removerpro"));
          a.startActivity(mIntent1);
        }
        dialog.dismiss();
      }
    }).setNegativeButton(R.string.txt_no, null).create();
    dialog.show();
  }

  public static void closeProFree() {
    // packageName stays null until switchProFree runs, so switchProFree must come first. The
    // checker is released only for the paid package.
    if ((packageName.equals("com.telbefen.android.removerpro")) && (mLicenseChecker != null))
      mLicenseChecker.onDestroy();
  }

  public static void switchProFree(Context ctx, Activity a)
  {
    packageName = ctx.getApplicationInfo().packageName;
    if (packageName.equals("com.telbefen.android.removerpro"))
    {
      mLicenseCheckerCallback = new MyLicenseCheckerCallback(ctx, a);
      String deviceId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");

      mLicenseChecker = new LicenseChecker(ctx, new ServerManagedPolicy(ctx, new AESObfuscator(SALT, ctx.getPackageName(), deviceId)), BASE64_PUBLIC_KEY);

      mHandlerMyLicense = new Handler();

      // Asynchronous: the result arrives later through MyLicenseCheckerCallback, not before this
      // method returns.
      mLicenseChecker.checkAccess(mLicenseCheckerCallback);
    }
    else {
      showAd(a);
    }
  }

  public static void showAd(Activity a) {
    LinearLayout header = (LinearLayout)a.findViewById(R.id.header);
    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(-1, -2);

    // Only the free package gets ads: three networks with weights 30, 40 and 30 and dynamic weight
    // adjustment, after which a LocalAdLayout replaces the header's children. Other packages only
    // invalidate the header.
    if (packageName.equals("com.telbefen.android.remover")) {
      LocalAdLayout.setDynamicAdjustWeight(true);
      LocalAdLayout.setAd(1, true, 30, "YOUR_ADMOB_PUBLISHER_ID", null, null);
      LocalAdLayout.setAd(22, true, 40, "YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", null);
      LocalAdLayout.setAd(25, true, 30, "YOUR_WIYUN_APP_ID", null, null);

      LocalAdLayout adLayout = new LocalAdLayout(a, "");
      if (header != null) {
        header.removeAllViews();
        header.addView(adLayout, mLayoutParams);
      }
    }
    if (header != null)
      header.invalidate();
  }

  // "lvlcount" is a grace counter: license errors count it down, and the dialog appears once it runs out
  private static void displayResult(final Context ctx, final Activity a, final String result)
  {
    // Fetched here but used inside the posted Runnable, so the preferences are read and written on
    // the handler's thread.
    final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
    mHandlerMyLicense.post(new Runnable() {
      public void run() {
        System.out.println("LVL=" + result);

        // Results are compared as strings. Both "" + enum and String.format("%1$s", enum) give the
        // constant's name, which matches what the callback passed.
        if (result.equals("" + Policy.LicenseResponse.LICENSED))
        {
          if (sp != null) {
            SharedPreferences.Editor et = sp.edit();
            // A licensed reply refills the counter to 10, so after it the dialog waits for ten
            // listed errors: 10 minus 10 reaches 0 on the tenth.
            et.putInt("lvlcount", 10);
            et.commit();
          }
        }
        else if (result.equals("" + Policy.LicenseResponse.NOT_LICENSED))
        {
          if (sp != null) {
            SharedPreferences.Editor et = sp.edit();
            // A not-licensed reply empties the counter, so the check just below is true and the
            // dialog shows at once.
            et.putInt("lvlcount", 0);
            et.commit();
          }

          if (sp.getInt("lvlcount", 5) == 0) {
            MONEY.showDialog(ctx, a);
          }
        }
        else if (result.equals(String.format("%1$s", new Object[] { LicenseCheckerCallback.ApplicationErrorCode.CHECK_IN_PROGRESS })))
        {
          if (sp != null) {
            SharedPreferences.Editor et = sp.edit();
            // Each listed error subtracts one from the stored count, which defaults to 5 when
            // nothing is stored. With no earlier licensed reply, the fifth error brings it to 0
            // and shows the dialog.
            et.putInt("lvlcount", sp.getInt("lvlcount", 5) - 1);
            et.commit();
          }

          // Using <= 0 keeps the dialog coming once the count goes negative, since later errors
          // keep decrementing it.
          if (sp.getInt("lvlcount", 5) <= 0) {
            MONEY.showDialog(ctx, a);
          }
        }
        else if (result.equals(String.format("%1$s", new Object[] { LicenseCheckerCallback.ApplicationErrorCode.INVALID_PACKAGE_NAME })))
        {
          if (sp != null) {
            SharedPreferences.Editor et = sp.edit();
            et.putInt("lvlcount", sp.getInt("lvlcount", 5) - 1);
            et.commit();
          }

          if (sp.getInt("lvlcount", 5) <= 0) {
            MONEY.showDialog(ctx, a);
          }
        }
        else if (result.equals(String.format("%1$s", new Object[] { LicenseCheckerCallback.ApplicationErrorCode.INVALID_PUBLIC_KEY })))
        {
          if (sp != null) {
            SharedPreferences.Editor et = sp.edit();
            et.putInt("lvlcount", sp.getInt("lvlcount", 5) - 1);
            et.commit();
          }

          if (sp.getInt("lvlcount", 5) <= 0) {
            MONEY.showDialog(ctx, a);
          }
        }
        else if (result.equals(String.format("%1$s", new Object[] { LicenseCheckerCallback.ApplicationErrorCode.MISSING_PERMISSION })))
        {
          if (sp != null) {
            SharedPreferences.Editor et = sp.edit();
            et.putInt("lvlcount", sp.getInt("lvlcount", 5) - 1);
            et.commit();
          }

          if (sp.getInt("lvlcount", 5) <= 0) {
            MONEY.showDialog(ctx, a);
          }
        }
        else if (result.equals(String.format("%1$s", new Object[] { LicenseCheckerCallback.ApplicationErrorCode.NON_MATCHING_UID })))
        {
          if (sp != null) {
            SharedPreferences.Editor et = sp.edit();
            et.putInt("lvlcount", sp.getInt("lvlcount", 5) - 1);
            et.commit();
          }

          if (sp.getInt("lvlcount", 5) <= 0) {
            MONEY.showDialog(ctx, a);
          }
        }
        else if (result.equals(String.format("%1$s", new Object[] { LicenseCheckerCallback.ApplicationErrorCode.NOT_MARKET_MANAGED })))
        {
          // Any result string that matches none of these branches leaves the counter and the UI
          // unchanged.
          if (sp != null) {
            SharedPreferences.Editor et = sp.edit();
            et.putInt("lvlcount", sp.getInt("lvlcount", 5) - 1);
            et.commit();
          }

          if (sp.getInt("lvlcount", 5) <= 0)
            MONEY.showDialog(ctx, a);
        }
      }
    });
  }

  private static void showDialog(final Context ctx, final Activity a) {
    // The dialog is not cancelable, so back cannot dismiss it. Each of its three buttons ends with
    // a.finish(), and Buy and Free first open the paid or free store page over http.
    new AlertDialog.Builder(ctx).setTitle(R.string.txt_not_licensed).setMessage(R.string.txt_not_licensed_msg).setPositiveButton(R.string.txt_buy, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://market.android.com/details?id=com.telbefen.android.removerpro"));

        ctx.startActivity(marketIntent);
        a.finish();
      }
    }).setNeutralButton(R.string.txt_free, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://market.android.com/details?id=com.telbefen.android.remover"));

        ctx.startActivity(marketIntent);
        a.finish();
      }
    }).setCancelable(false).setNegativeButton(R.string.txt_quit, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        a.finish();
      }
    }).create().show();
  }

  /**
   * Bridges LicenseChecker callbacks to displayResult, skipping each one when the activity is
   * already finishing so that no dialog appears on a closing screen.
   */
  private static class MyLicenseCheckerCallback
    implements LicenseCheckerCallback
  {
    private Activity activity = null;
    private Context context = null;

    public MyLicenseCheckerCallback(Context ctx, Activity a) {
      this.context = ctx;
      this.activity = a;
    }

    public void allow() {
      if (!this.activity.isFinishing())
        MONEY.displayResult(this.context, this.activity, "" + Policy.LicenseResponse.LICENSED);
    }

    public void dontAllow()
    {
      if (!this.activity.isFinishing())
        MONEY.displayResult(this.context, this.activity, "" + Policy.LicenseResponse.NOT_LICENSED);
    }

    public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode) {
      if (!this.activity.isFinishing()) {
        // Yields the error code's constant name, the same string displayResult builds for its
        // comparisons.
        String error = String.format("%1$s", new Object[] { errorCode });
        MONEY.displayResult(this.context, this.activity, error);
      }
    }
  }
}
