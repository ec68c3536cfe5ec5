/*
 * Gives tests access to the folder where the su, pm and mount stubs keep their state and logs.
 * Tests clear it with reset, seed it with write, and check it with read. apk builds real apk files
 * with aapt for the backup and install paths.
 */
package com.telbefen.android.remover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewRootImpl;

import com.telbefen.android.pkg.PackageTool;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The phone folder that stubs/bin/su, pm and mount keep their files in, and apks built by aapt.
 */
public class Phone {
	/**
	 * PHONE_DIR must be set, since new File throws on a null path.
	 */
	public static final File DIR = new File(System.getenv("PHONE_DIR"));

	/** Empties the phone folder and forgets the PackageManager that PackageTool kept from an earlier test. */
	public static void reset() throws Exception {
		// The folder must exist. Only its direct entries are deleted, so a subfolder that is not
		// empty would stay.
		for (File f : DIR.listFiles())
			f.delete();
		// The field is cleared by reflection because PackageTool keeps it in a private static.
		Field pm = PackageTool.class.getDeclaredField("pm");
		pm.setAccessible(true);
		pm.set(null, null);
	}

	/** Shows the activity's window, as the phone's window manager does once the activity is resumed. */
	public static void show(Activity activity) {
		((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
		// Idling runs the work that the visibility change posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void write(String name, String text) throws Exception {
		Files.write(new File(DIR, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static String read(String name) throws Exception {
		File f = new File(DIR, name);
		// A missing file reads as "", so a test can check that a stub was never used.
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** Builds an apk of the package with aapt. */
	public static File apk(File out, String packageName, String versionName) throws Exception {
		File dir = Files.createTempDirectory("apk").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		// A manifest with versionCode 1, the given name and version, and an empty application is
		// enough for aapt to package.
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ packageName + "\" android:versionCode=\"1\" android:versionName=\"" + versionName + "\"><application/></manifest>")
				.getBytes(StandardCharsets.UTF_8));
		// The output folder is made first so aapt can write the apk.
		out.getParentFile().mkdirs();
		// -f overwrites an earlier apk, -I points at the framework resources on this machine, and
		// inheritIO shows aapt's output in the test log.
		Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start();
		// A failed build throws at once rather than leaving a missing or broken apk for the test.
		if (p.waitFor() != 0)
			throw new IllegalStateException("aapt failed for " + packageName);
		return out;
	}
}
