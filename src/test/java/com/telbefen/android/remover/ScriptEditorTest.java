/*
 * Drives the ScriptEditor activity under Robolectric against a temporary file passed as the "file"
 * extra. Each test opens the file, changes the EditText with id editor, then saves, quits or
 * presses Back. It then checks the bytes on disk and whether the activity is finishing. open sets
 * the file and editor fields that saved and the assertions read afterwards, so open must run first
 * in every test.
 */
package com.telbefen.android.remover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScriptEditorTest {
	private File file;
	private ScriptEditor editor;

	/**
	 * Writes the text to a new temp file, or deletes the file when text is null so the editor
	 * meets a missing file. It then builds the activity through its whole start-up and returns the
	 * editor view.
	 */
	private EditText open(String text) throws Exception {
		file = File.createTempFile("script", ".txt");
		if (text == null)
			file.delete();
		else
			Files.write(file.toPath(), text.getBytes());
		editor = Robolectric.buildActivity(ScriptEditor.class, new Intent().putExtra("file", file)).setup().get();
		return editor.findViewById(R.id.editor);
	}

	private String saved() throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void editsAndSavesTheScript() throws Exception {
		// The stored CRLF and the missing final newline show up in the view as "com.a\n# b\n", so
		// loading turns line ends into \n and ends the text with a newline.
		EditText text = open("com.a\r\n# b");
		assertEquals("com.a\n# b\n", text.getText().toString());
		text.setText("com.c\n");
		// Menu item id 1 saves and finishes; in the next test, id 2 quits.
		editor.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals("com.c\n", saved());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void aMissingFileIsCreatedEmptyAndQuitFinishes() throws Exception {
		assertEquals("", open(null).getText().toString());
		assertTrue(file.exists());
		editor.onOptionsItemSelected(new RoboMenuItem(2));
		// Quitting a script that was never changed shows no unsaved-changes dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void aSaveThatCannotWriteKeepsTheEditorOpen() throws Exception {
		open(null).setText("com.c\n");
		// Putting a directory at the file's path makes the write fail, and a failed save must
		// leave the activity running.
		file.delete();
		file.mkdir();
		editor.onOptionsItemSelected(new RoboMenuItem(1));
		assertFalse(editor.isFinishing());
	}

	/** Changes the text, presses Back, then the unsaved-changes dialog's button. */
	private void leaveChanged(int button) throws Exception {
		open("com.a\n").setText("com.b\n");
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The script has changed. Save it before leaving?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work the click posted, before the caller checks the file
		// and the finishing state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unsavedChangesSave() throws Exception {
		leaveChanged(DialogInterface.BUTTON_POSITIVE);
		assertEquals("com.b\n", saved());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void unsavedChangesQuitWithoutWriting() throws Exception {
		leaveChanged(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("com.a\n", saved());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void unsavedChangesNoStays() throws Exception {
		leaveChanged(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("com.a\n", saved());
		assertFalse(editor.isFinishing());
	}
}
