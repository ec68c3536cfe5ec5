/*
 * Tests PackageTool on four packages, each registered twice: in the shadow PackageManager and in
 * the phone folder's "packages" file, which the pm stub answers from. The first test follows one
 * listing from pm_list_packages through the path parse and the "/system/" filter into PInfo rows,
 * and checks that null inputs give null. The second runs a script uninstall and reads the pm
 * stub's log. The third builds backups with aapt and checks that only real apks become rows.
 */
package com.telbefen.android.pkg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.telbefen.android.remover.Phone;
import com.telbefen.cmdutils.CmdUtils;
import com.telbefen.cmdutils.CommandResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageToolTest {
	/**
	 * Written in the "package:<path>=<name>" form of pm's -f listing, with one app each under
	 * /data/app, /system/app, an asec folder and /vendor/app.
	 */
	private static final String LIST = "package:/data/app/com.a.apk=com.a\npackage:/system/app/B.apk=com.b\n"
			+ "package:/mnt/asec/com.c-1/pkg.apk=com.c\npackage:/vendor/app/D.apk=com.d\n";
	private Activity activity;
	private CmdUtils cu = new CmdUtils();

	@Before
	public void setUp() throws Exception {
		// The reset comes before the activity is built, so PackageTool picks up this test's
		// PackageManager.
		Phone.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (String line : LIST.split("\n")) {
			PackageInfo info = new PackageInfo();
			// "package:" is 8 characters, so "package:/system/app/B.apk=com.b" gives the name
			// com.b and the source path /system/app/B.apk.
			info.packageName = line.substring(line.indexOf('=') + 1);
			// The version is built from the name, e.g. "1.com.b", so each row's version proves
			// which package it came from.
			info.versionName = "1." + info.packageName;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			info.applicationInfo.sourceDir = line.substring(8, line.indexOf('='));
			info.applicationInfo.enabled = true;
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
		// The same text goes to the pm stub, so the shell listing and the PackageManager agree.
		Phone.write("packages", LIST);
	}

	@Test
	public void listsPackagesThroughPm() {
		CommandResult listed = PackageTool.pm_list_packages(cu, "pm list packages -f");
		assertEquals(LIST, listed.stdout);
		assertEquals(Arrays.asList("/data/app/com.a.apk", "/system/app/B.apk", "/mnt/asec/com.c-1/pkg.apk", "/vendor/app/D.apk"),
				PackageTool.parse_full_pm_list(listed));
		// The filter keeps whole lines that contain "/system/", newline included.
		String grep = PackageTool.get_grep_from_pm_list_packages(listed, "/system/");
		assertEquals("package:/system/app/B.apk=com.b\n", grep);
		List<PInfo> infos = PackageTool.get_packages_info_list(activity, cu, grep);
		assertEquals(1, infos.size());
		// The app name is the last part of the source path.
		assertEquals("B.apk", infos.get(0).getAppname());
		assertEquals("com.b", infos.get(0).getPname());
		assertEquals("1.com.b", infos.get(0).getVersionName());
		// a filter that matches nothing lists nothing
		assertTrue(PackageTool.get_packages_info_list(activity, cu, PackageTool.get_grep_from_pm_list_packages(listed, "/none/")).isEmpty());
		assertNull(PackageTool.get_grep_from_pm_list_packages(listed, null));
		assertNull(PackageTool.parse_full_pm_list(null));
		assertNull(PackageTool.get_packages_info_list(activity, cu, null));
	}

	@Test
	public void scriptSkipsCommentsAndSplitsDataFromSystemApps() throws Exception {
		File script = File.createTempFile("script", ".txt");
		// "#com.a" is a comment line and is skipped. com.d sits under /vendor/ and com.unknown is
		// not installed, so neither reaches pm. com.b is the system app and com.c the asec one.
		Files.write(script.toPath(), "#com.a\ncom.b\ncom.c\ncom.d\ncom.unknown\n".getBytes());
		// A null handler is allowed when nothing needs to show progress.
		PackageTool.script_uninstall(activity, cu, script, null);
		String log = Phone.read("pm.log");
		assertFalse(log.contains("com.a"));
		// the system app's path is asked of pm before it is removed
		assertTrue(log.contains("path com.b\nuninstall com.b\n"));
		assertTrue(log.contains("uninstall com.c\n"));
		assertFalse(log.contains("com.d"));
		assertFalse(log.contains("com.unknown"));
		// a system app that pm has no path for: pm's refusal comes back
		assertFalse(PackageTool.uninstall_system_app(cu, "com.unknown", false).success());
	}

	@Test
	public void backupsThatAreNotApksAreLeftOut() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "remover/backup");
		// notes.txt is left out by its extension. broken.apk has the right extension but is not an
		// apk, so the file list has 2 entries and the row list only 1.
		Phone.apk(new File(dir, "a.apk"), "com.a", "2.0");
		Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes());
		Files.write(new File(dir, "broken.apk").toPath(), "x".getBytes());
		assertEquals(2, PackageTool.get_backup_apks_file_list().size());
		List<PInfo> backups = PackageTool.get_backup_apks_package_info_list(activity);
		assertEquals(1, backups.size());
		assertEquals("com.a", backups.get(0).getPname());
		assertEquals("2.0", backups.get(0).getVersionName());
		// It reads as installed because setUp registered com.a.
		assertTrue(backups.get(0).getInstalled());
	}
}
