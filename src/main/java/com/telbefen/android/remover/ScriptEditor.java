/*
 * Edits the text file passed in the launching intent's "file" extra. onCreate loads its contents
 * into an EditText and keeps that text as a baseline. Saving, from menu item 1 or the save dialog,
 * rewrites the whole file and closes the screen only if the write succeeded. Quitting, from menu
 * item 2 or the Back key, compares the current text with the baseline and asks about saving only
 * when they differ.
 */
package com.telbefen.android.remover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ScriptEditor extends Activity
{
	private EditText editor = null;
	private File file = null;
	/**
	 * Baseline text that closeActivity compares against to detect unsaved edits.
	 */
	private String oldState = null;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.editor);
    	editor = (EditText) findViewById(R.id.editor);
    	// Must be a Serializable File under the key "file"; it is handed straight to loadFile.
    	file = (File) getIntent().getSerializableExtra("file");
    	editor.setText(loadFile(file));
    	// Read back after setText so the baseline matches exactly what the editor shows.
    	oldState = editor.getText().toString();
        super.onCreate(savedInstanceState);
        
    }
    
    // Reads the whole file; a missing file is created and yields empty text
    private String loadFile(File f)
    {
    	StringBuffer content = new StringBuffer();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));
			try
			{
				String line;
				while((line=reader.readLine()) != null)
				{
					content.append(line);
					// Every line, the last included, gets the separator, so a file "a\nb" loads as
					// "a\nb\n" and gains a final newline once saved.
					content.append(System.getProperty("line.separator"));
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		catch (FileNotFoundException e)
		{
			// A missing file is created empty and the editor starts blank.
			try
			{
				f.createNewFile();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			return "";
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// An IOException during reading is only logged, so whatever was read before it is
		// returned.
		return content.toString();
    }
    // True once the text is written; on a failure the editor stays open, so no edit is lost
    private boolean writeFile(File f)
    {
    	BufferedWriter writer = null;
    	boolean saved = false;
    	try
    	{
			// Opening a FileOutputStream truncates the existing content.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));
		}
    	catch (FileNotFoundException e)
		{
			e.printStackTrace();
			// When the open fails, writer stays null and saved stays false.
			try
			{
				f.createNewFile();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
    	finally
    	{
    		try
			{
				if (writer != null)
				{
					try
					{
						// The inner finally closes the writer even if write throws; an IOException
						// from either call skips the next assignment, so saved stays false.
						writer.write(editor.getText().toString());
					}
					finally
					{
						writer.close();
					}
					saved = true;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
    	}
    	return saved;
    }
    private void showSaveDialog()
    {
    	new AlertDialog.Builder(ScriptEditor.this)
		.setTitle(getString(R.string.txt_quit_without_save))
		.setPositiveButton(getString(R.string.txt_save),
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// On a failed write the dialog closes but the activity stays open.
					if (writeFile(file))
						finish();
				}
			})
		.setNeutralButton(getString(R.string.txt_quit),
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			})
		.setNegativeButton(getString(R.string.txt_no), null)
		.create().show();
    }
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
    	int itemId = item.getItemId();
    	// These ids match the items added in onCreateOptionsMenu.
    	if(itemId ==1)
    	{
    		if (writeFile(file))
    			finish();
    	}
    	else if(itemId == 2)
    	{
    		closeActivity();
    	}
		return super.onOptionsItemSelected(item);
	}
    private void closeActivity()
    {
    	String newState = editor.getText().toString();
		// Plain string equality, so text edited and then restored counts as unchanged.
		if(!newState.equals(oldState))
		{
			showSaveDialog();
		}
		else
		{
			finish();
		}
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 1, 1, getString(R.string.txt_save));
		menu.add(0, 2, 2, getString(R.string.txt_quit));
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			closeActivity();
			// Consuming Back stops the default finish; closeActivity decides whether to close.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
