/*
 * Drives Remover as a user would: it presses buttons, taps rows and picks dialog items. It then
 * checks what the pm, su and mount stubs wrote into the phone folder, what activities were
 * started, and what the rows and toasts say. setUp registers one user app and one system app both
 * in the shadow PackageManager and in the stub's "packages" file. make creates host files at
 * device paths and records them so tearDown can delete them.
 */
package com.telbefen.android.remover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.telbefen.explorer.SdcardListExplorer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The package jobs run from Remover's buttons, rows and menu, with one user app and one system app
 * on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageJobsTest {
	/**
	 * The apk paths decide which is a system app: Remover checks only the "/system/" prefix.
	 */
	static final String USER = "com.example.user", SYSTEM = "com.example.sys";
	static final String USER_APK = "/data/app/com.example.user.apk", SYSTEM_APK = "/system/app/Sys.apk";

	/**
	 * Holds every file and folder made on this machine, outermost folders first, each followed by
	 * what it holds.
	 */
	private final List<File> made = new ArrayList<File>();
	private PackageManager pm;
	private Remover remover;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pm = RuntimeEnvironment.getApplication().getPackageManager();
		install(USER, USER_APK, "1.0");
		install(SYSTEM, SYSTEM_APK, "2.0");
		Phone.write("packages", "package:" + USER_APK + "=" + USER + "\npackage:" + SYSTEM_APK + "=" + SYSTEM + "\n");
	}

	@After
	public void tearDown() {
		// The list is reversed so files go before the folders that hold them; deleting a folder
		// that is not empty fails.
		Collections.reverse(made);
		for (File f : made)
			f.delete();
	}

	private void install(String name, String path, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.sourceDir = path;
		shadowOf(pm).installPackage(info);
	}

	/** Makes a file on this machine, with the folders it needs, all removed after the test. */
	private File make(String path) throws Exception {
		File f = new File(path);
		List<File> dirs = new ArrayList<File>();
		// Walks up until it finds an existing folder, putting each missing one first. For
		// /system/app/Sys.apk with no /system this gives [/system, /system/app].
		for (File d = f.getParentFile(); !d.exists(); d = d.getParentFile())
			dirs.add(0, d);
		made.addAll(dirs);
		// Only the folders are created. The file is recorded but made by the caller, or later by
		// the code under test.
		f.getParentFile().mkdirs();
		made.add(f);
		return f;
	}

	private File backupDir() {
		return new File(Environment.getExternalStorageDirectory(), "remover/backup");
	}

	private Remover start() {
		// setup runs onCreate through onResume, so the user list is already shown.
		remover = Robolectric.buildActivity(Remover.class).setup().get();
		return remover;
	}

	/** Starts Remover with su refusing, and closes the root dialog it shows. */
	private void startWithoutRoot() throws Exception {
		// The "no-root" file makes the su stub refuse; the dialog then closed is Remover's root
		// dialog.
		Phone.write("no-root", "");
		start();
		ShadowDialog.getLatestDialog().dismiss();
	}

	private void click(int button) {
		remover.findViewById(button).performClick();
		// Idling runs any work posted to the main thread before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> rows() {
		ListView list = remover.getListView();
		List<String> rows = new ArrayList<String>();
		// Each row is built fresh from the adapter with no view to reuse, so the label text is
		// exactly what getView makes.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.label)).getText().toString());
		return rows;
	}

	private int row(String name) {
		List<String> rows = rows();
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(name))
				return i;
		// A missing row fails with the whole list, which shows what was there instead.
		throw new AssertionError(name + " not in " + rows);
	}

	/** Taps the row, then the item of the dialog it opens. */
	private void choose(String name, int item) {
		shadowOf(remover.getListView()).performItemClick(row(name));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The item index follows the order of the dialog's items: 0 uninstall, 1 keep data, 2
		// backup, 3 toggle; for backups it is install, /data/app, /system/app.
		shadowOf(dialog).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsUserAndSystemApps() {
		start();
		click(R.id.btnDataApp);
		assertTrue(rows().toString(), rows().toString().contains("Package: " + USER + "\nVersion: 1.0\n"));
		assertFalse(rows().toString().contains(SYSTEM));
		click(R.id.btnSystemApp);
		assertEquals(1, rows().size());
		// The last line says "Enabled" because this is not the backup list.
		assertTrue(rows().get(0).contains("APK: Sys.apk\nPackage: " + SYSTEM + "\nVersion: 2.0\nSize: 0.0MB\nEnabled: Yes"));
	}

	@Test
	public void emptyListToastsNoApp() throws Exception {
		start();
		// There are no backups, so the list is empty and the toast shows.
		click(R.id.btnRestore);
		assertEquals(0, rows().size());
		assertEquals("No application", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uninstallsDataAppThroughPm() throws Exception {
		start();
		choose(USER, 0);
		// Without -k, and the stub drops the package from its listing.
		assertEquals("uninstall " + USER + "\n", Phone.read("pm.log"));
		assertFalse(Phone.read("packages").contains(USER));
	}

	@Test
	public void uninstallKeepingDataAsksMinusK() throws Exception {
		start();
		choose(USER, 1);
		assertEquals("uninstall -k " + USER + "\n", Phone.read("pm.log"));
	}

	@Test
	public void uninstallsSystemAppWithItsFiles() throws Exception {
		// Host files stand at the system app's paths, so the test can see that the root uninstall
		// removes the apk and its odex before pm is called.
		File apk = make(SYSTEM_APK), odex = make("/system/app/Sys.odex");
		apk.createNewFile();
		odex.createNewFile();
		start();
		click(R.id.btnSystemApp);
		choose(SYSTEM, 0);
		assertFalse(apk.exists());
		assertFalse(odex.exists());
		assertTrue(Phone.read("pm.log").endsWith("uninstall " + SYSTEM + "\n"));
		assertFalse(Phone.read("packages").contains(SYSTEM));
	}

	@Test
	public void withoutRootUninstallAsksThePhone() throws Exception {
		startWithoutRoot();
		choose(USER, 0);
		Intent intent = shadowOf(remover).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals("package:" + USER, intent.getDataString());
		// An empty log proves the shell was never used.
		assertEquals("", Phone.read("pm.log"));
	}

	@Test
	public void backsUpTheApk() throws Exception {
		// A real apk is built at the user app's source path, so the backup has something to copy;
		// the copy is named after the package.
		Phone.apk(make(USER_APK), USER, "1.0");
		start();
		choose(USER, 2);
		assertTrue(new File(backupDir(), "com.example.user.apk").exists());
		assertEquals("Backup finished", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listsBackupsWithTheirInstalledFlag() throws Exception {
		// One backup is of an installed package and one is not, so the flag must differ.
		Phone.apk(new File(backupDir(), "com.example.user.apk"), USER, "1.0");
		Phone.apk(new File(backupDir(), "gone.apk"), "com.example.gone", "3.0");
		start();
		click(R.id.btnRestore);
		assertEquals(2, rows().size());
		assertTrue(rows().get(row(USER)).endsWith("Installed: Yes"));
		assertTrue(rows().get(row("com.example.gone")).contains("APK: gone.apk\nPackage: com.example.gone\nVersion: 3.0\n"));
		assertTrue(rows().get(row("com.example.gone")).endsWith("Installed: No"));
	}

	@Test
	public void restoresABackup() throws Exception {
		File backup = Phone.apk(new File(backupDir(), "gone.apk"), "com.example.gone", "3.0");
		// These two calls only record the paths for deletion, since restoring creates them.
		make("/data/app/gone.apk");
		make("/system/app/gone.apk");
		start();
		click(R.id.btnRestore);
		choose("com.example.gone", 0);
		// Item 0 installs with -r and the stub then lists the package; items 1 and 2 copy the apk
		// into /data/app and /system/app.
		assertEquals("install -r " + backup.getPath() + "\n", Phone.read("pm.log"));
		assertTrue(Phone.read("packages").contains("=com.example.gone\n"));
		choose("com.example.gone", 1);
		assertTrue(new File("/data/app/gone.apk").exists());
		choose("com.example.gone", 2);
		assertTrue(new File("/system/app/gone.apk").exists());
	}

	@Test
	public void withoutRootRestoreAsksTheInstaller() throws Exception {
		File backup = Phone.apk(new File(backupDir(), "gone.apk"), "com.example.gone", "3.0");
		startWithoutRoot();
		click(R.id.btnRestore);
		// Without root even item 2 installs, through the installer with a file URI and the apk
		// MIME type.
		choose("com.example.gone", 2);
		Intent intent = shadowOf(remover).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("file://" + backup.getPath(), intent.getDataString());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void installsAnApkPickedInTheExplorer() throws Exception {
		File apk = Phone.apk(new File(Environment.getExternalStorageDirectory(), "new.apk"), "com.example.added", "1.0");
		start();
		click(R.id.btnInstall);
		Intent pick = shadowOf(remover).getNextStartedActivity();
		assertEquals(SdcardListExplorer.class.getName(), pick.getComponent().getClassName());
		assertEquals("file", pick.getStringExtra("type"));
		assertEquals("apk", pick.getStringExtra("filetype"));
		// The picked path is passed as the result intent's action, as onActivityResult expects.
		shadowOf(remover).receiveResult(pick, Activity.RESULT_OK, new Intent(apk.getPath()));
		assertTrue(Phone.read("packages").contains("=com.example.added\n"));
	}

	@Test
	public void disablesAnEnabledApp() throws Exception {
		start();
		choose(USER, 3);
		// The app starts enabled, so the toggle disables it and never enables it.
		assertTrue(Phone.read("pm.log").startsWith("disable " + USER + "\n"));
		assertFalse(Phone.read("pm.log").contains("enable"));
	}

	@Test
	public void withoutRootTogglesThroughPackageManager() throws Exception {
		startWithoutRoot();
		choose(USER, 3);
		// Without root the toggle goes through PackageManager's enabled setting; the row follows
		// it, and a second tap turns it back on.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(USER));
		assertTrue(rows().get(row(USER)).endsWith("Enabled: No"));
		choose(USER, 3);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getApplicationEnabledSetting(USER));
	}

	private void scriptMenu(int item) {
		// Item id 1 is the script uninstall menu id.
		remover.onOptionsItemSelected(new RoboMenuItem(1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scriptUninstallsItsPackages() throws Exception {
		File script = new File(Environment.getExternalStorageDirectory(), "remover/script_uninstall.txt");
		start();
		// Item 1 with no script file gives the toast; item 0 opens the editor on the script file
		// and makes its folder.
		scriptMenu(1);
		assertEquals("No uninstall script yet: edit one first", ShadowToast.getTextOfLatestToast());
		scriptMenu(0);
		Intent edit = shadowOf(remover).getNextStartedActivity();
		assertEquals(ScriptEditor.class.getName(), edit.getComponent().getClassName());
		assertEquals(script, edit.getSerializableExtra("file"));
		assertTrue(script.getParentFile().isDirectory());

		// The "#" line is a comment and is skipped, so only the two apps are uninstalled.
		java.nio.file.Files.write(script.toPath(), ("# keep this one\n" + USER + "\n" + SYSTEM + "\n").getBytes());
		scriptMenu(1);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Waits up to 500 rounds of 20 ms for the script thread to finish; each idle delivers the
		// thread's messages to handler.
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
		// One progress line per package, numbered in script order and naming the apk path.
		assertEquals("Uninstall (1): " + USER_APK + "\nUninstall (2): " + SYSTEM_APK + "\n",
				shadowOf(progress).getMessage().toString());
		assertTrue(Phone.read("pm.log").contains("uninstall " + USER + "\n"));
		assertTrue(Phone.read("pm.log").endsWith("uninstall " + SYSTEM + "\n"));
		assertEquals("", Phone.read("packages"));
	}
}
