/*
 * Drives the SdcardListExplorer activity over a mounted external storage folder that holds docs,
 * apps/a.apk and apps/b.txt. In "file" mode it picks a file of the apk type; in "dir" mode it
 * picks a folder. The helpers read list rows and the path label, tap rows, and send context menu
 * items for a row. A pick finishes with RESULT_OK and carries the chosen path as the result
 * intent's action. setUp also gives Remover.cu a CmdUtils whose mounts have the root read-only,
 * which the remount test relies on.
 */
package com.telbefen.explorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbefen.android.remover.Phone;
import com.telbefen.android.remover.R;
import com.telbefen.android.remover.Remover;
import com.telbefen.cmdutils.CmdUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SdcardListExplorerTest {
	private File sd;
	private SdcardListExplorer explorer;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		// With storage marked as mounted, getExternalStorageDirectory gives a folder the test can
		// fill; apps and docs become rows 1 and 2.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sd = Environment.getExternalStorageDirectory();
		new File(sd, "docs").mkdirs();
		new File(sd, "apps").mkdirs();
		new File(sd, "apps/a.apk").createNewFile();
		new File(sd, "apps/b.txt").createNewFile();
		// the phone's mounts: the root file system read-only
		Remover.cu = new CmdUtils() {
			@Override
			public String[] catMounts() {
				return new String[] { "rootfs / rootfs ro 0 0", "/dev/block/root / ext4 ro 0 0" };
			}
		};
	}

	private void start(String type) {
		// "apk" is the extension a picked file must carry and the one a new file name gets.
		Intent intent = new Intent().putExtra("type", type).putExtra("filetype", "apk");
		explorer = Robolectric.buildActivity(SdcardListExplorer.class, intent).setup().get();
	}

	private String row(int i) {
		ListView list = explorer.getListView();
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.fileName)).getText().toString();
	}

	private void click(int i) {
		shadowOf(explorer.getListView()).performItemClick(i);
	}

	private String path() {
		return ((TextView) explorer.findViewById(R.id.listviewPath)).getText().toString();
	}

	private void menu(final int position, int item) {
		explorer.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// The row position is given as both position and id, with no target view.
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		});
		// Runs what the menu action posted, such as dialogs and list refreshes, before the test
		// looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String picked() {
		assertTrue(explorer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
		return shadowOf(explorer).getResultIntent().getAction();
	}

	@Test
	public void picksAnApkInFileMode() {
		start("file");
		assertEquals("Tap a file to choose it", ShadowToast.getTextOfLatestToast());
		assertEquals("Path: " + sd, path());
		assertEquals("..", row(0));
		assertEquals("apps", row(1));
		assertEquals("docs", row(2));
		// Row 0 is "..", so row 1 is apps, which sorts before docs.
		click(1);
		assertEquals("Path: " + sd + "/apps", path());
		assertEquals("a.apk", row(1));
		ListView list = explorer.getListView();
		View file = list.getAdapter().getView(1, null, list);
		// a.apk is empty, so its size shows as 0.0MB.
		assertEquals("0.0MB", ((TextView) file.findViewById(R.id.fileSize)).getText().toString());
		assertEquals("Read/write", ((TextView) file.findViewById(R.id.fileRight)).getText().toString());
		// Row 2 is b.txt, which lacks the apk extension, so it is refused and the explorer stays
		// open.
		click(2);
		assertEquals("Incorrect file format", ShadowToast.getTextOfLatestToast());
		assertFalse(explorer.isFinishing());
		click(1);
		assertEquals(sd + "/apps/a.apk", picked());
	}

	@Test
	public void contextMenuPickInFileMode() {
		start("file");
		// Context item 1 on a folder opens it in file mode; in dir mode the same item picks the
		// folder.
		menu(1, 1);
		assertEquals("Path: " + sd + "/apps", path());
		assertEquals("a.apk", row(1));
		menu(2, 1);
		assertEquals("This file is not of the wanted type", ShadowToast.getTextOfLatestToast());
		assertFalse(explorer.isFinishing());
		menu(1, 1);
		assertEquals(sd + "/apps/a.apk", picked());
	}

	@Test
	public void newFileNameGetsTheExtension() {
		start("file");
		// Item 3 on the docs row opens a name dialog. Its negative button returns the typed name
		// plus the extension as a path inside that folder and never creates the file.
		menu(2, 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("notes");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sd + "/docs/notes.apk", picked());
		assertFalse(new File(sd, "docs/notes.apk").exists());
	}

	private AlertDialog mkdir(int position, String name) {
		menu(position, 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		// The neutral button makes a folder with the typed name inside the row's folder and picks
		// it if that succeeds.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void createsAFolderInDirMode() {
		start("dir");
		assertEquals("Long-press a folder to choose it", ShadowToast.getTextOfLatestToast());
		// In dir mode only "..", apps and docs are listed, with no files.
		assertEquals(3, explorer.getListView().getAdapter().getCount());
		// An empty name fails to create a folder and leaves the explorer open.
		mkdir(2, "");
		assertEquals("The folder could not be created", ShadowToast.getTextOfLatestToast());
		click(1);
		assertEquals("Path: " + sd + "/apps", path());
		click(0);
		menu(2, 3);
		// Backing out of the name dialog creates nothing, and the list still responds, as the next
		// tap shows.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		click(1);
		assertEquals("Path: " + sd + "/apps", path());
		click(0);
		// A name that already exists fails the same way as an empty one.
		new File(sd, "apps/old").mkdir();
		mkdir(1, "old");
		assertEquals("The folder could not be created", ShadowToast.getTextOfLatestToast());
		mkdir(1, "new");
		assertTrue(new File(sd, "apps/new").isDirectory());
		assertEquals(sd + "/apps/new", picked());
	}

	@Test
	public void anUnreadableParentKeepsTheFolderShown() {
		new File(sd, "docs/inner").mkdirs();
		start("dir");
		// Opens docs and then inner. Deleting both means going up from inner meets a parent that
		// is gone: the explorer stays put and shows "No access". Once docs exists again, the same
		// tap goes up.
		click(2);
		click(1);
		new File(sd, "docs/inner").delete();
		new File(sd, "docs").delete();
		click(0);
		assertEquals("No access", ShadowToast.getTextOfLatestToast());
		new File(sd, "docs/inner").mkdirs();
		click(0);
		assertEquals("Path: " + sd + "/docs", path());
	}

	@Test
	public void picksAnyFolderInDirMode() {
		start("dir");
		menu(2, 1);
		assertEquals(sd + "/docs", picked());
	}

	@Test
	public void goesUpToTheTopAndRemountsOutsideStorage() throws Exception {
		start("file");
		Button remount = explorer.findViewById(R.id.btnRemount);
		assertEquals(View.GONE, remount.getVisibility());
		// Tapping ".." climbs until the label reads "/", where one more tap only reports the top.
		while (!path().equals("Path: /"))
			click(0);
		click(0);
		assertEquals("Already at the top level", ShadowToast.getTextOfLatestToast());
		// Outside external storage the remount button appears, and its label follows the rw flag
		// of the current path's mount line.
		assertEquals(View.VISIBLE, remount.getVisibility());
		assertEquals("Mounted read-only: tap for read/write", remount.getText().toString());
		remount.performClick();
		// The tap remounts the root device read/write, as the mount log read through Phone shows.
		assertEquals("-o remount,rw /dev/block/root /\n", Phone.read("mount.log"));
	}
}
