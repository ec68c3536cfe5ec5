/*
 * Lets the user browse the device filesystem, starting at the external storage root, and pick
 * either a directory or a file with a required extension. The chosen path goes back to the caller
 * as the action string of the launching intent, with RESULT_OK. The "type" and "filetype" extras
 * decide three things: which listing helper fills directoryEntries, which context-menu items
 * appear, and what counts as a valid pick. currentDirectory holds the shown path, or the pressed
 * entry while a menu action runs. currentDirBack is the last committed directory, used for
 * rollback, and updateListView turns directoryEntries into list rows.
 */
package com.telbefen.explorer;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telbefen.android.remover.R;
import com.telbefen.android.remover.Remover;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdcardListExplorer extends ListActivity {

    private static final String TAG = SdcardListExplorer.class.getSimpleName();
	private FileUtils fileUtils = null;
	private List<FileInfo> directoryEntries = null;

	private ListView listView = null;
	private TextView listPath = null;
	private Button mBtnRemount = null;

	private String type = null; // "dir" or "file"

	/**
	 * Extension without its leading dot; a path qualifies when it ends with "." + filetype, e.g.
	 * "zip" accepts "/sdcard/a.zip".
	 */
	private String filetype = null;
	/**
	 * Directory whose listing is shown, except while a context-menu action is pending.
	 */
	private File currentDirectory;

	/**
	 * Last directory actually listed; "No", cancel and failed actions restore currentDirectory
	 * from it.
	 */
	private File currentDirBack;
	/**
	 * The top of navigation: the parent row here stays at "/".
	 */
	private File externalRootDirectory;
	/**
	 * Starting directory, the external storage root.
	 */
	private File externalExcludeDirectory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_explorer);

		fileUtils = new FileUtils(this.getApplicationContext());
		listView = (ListView) findViewById(android.R.id.list);
		
		listPath = (TextView) findViewById(R.id.listviewPath);
		mBtnRemount = (Button) findViewById(R.id.btnRemount);
		Intent i = getIntent();

		// Callers must pass "dir" or "file": a missing extra makes type.equals throw, and any
		// other value leaves directoryEntries null for updateListView.
		type = i.getStringExtra("type"); // "dir" or "file"
		filetype = i.getStringExtra("filetype");
		
		String SDROOTPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		externalExcludeDirectory = new File(SDROOTPATH);
		externalRootDirectory = new File("/");
		displayCurrentPath(externalExcludeDirectory.toString());

		if(type.equals("dir")){
			directoryEntries = fileUtils.browseToDir(externalExcludeDirectory);
			Toast.makeText(this, getString(R.string.listview_dir_toast),
					Toast.LENGTH_LONG).show();
		}else if(type.equals("file")){
			directoryEntries = fileUtils.browseTo(externalExcludeDirectory);
			Toast.makeText(this, getString(R.string.listview_file_toast),
					Toast.LENGTH_LONG).show();
		}

		
		// Both start equal, so an early "No" or cancel lands back on the start directory.
		currentDirectory = externalExcludeDirectory;
		currentDirBack = currentDirectory;
		registerForContextMenu(getListView());

		
		// Works on the mount that holds currentDirectory, and only when Remover.cu is non-null.
		// The boolean passed to remount follows the isDevRW result for that mount, and the label
		// is refreshed afterwards.
		mBtnRemount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Remover.cu != null) {
					if (Remover.cu.isDevRW(Remover.cu.getMountDevPath(currentDirectory
							.getAbsolutePath()))) {
						Remover.cu.remount(currentDirectory
								.getAbsolutePath(), true);
					} else {
						Remover.cu.remount(currentDirectory
								.getAbsolutePath(), false);
					}
					updateRemountButtonText();
				}
			}
		});
	}

	/**
	 * Visibility is a string-prefix test against the external storage path: hidden anywhere under
	 * it, shown elsewhere. Without Remover.cu the label keeps its previous text.
	 */
	private void updateRemountButtonText() {
		String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (currentDirectory.getAbsolutePath().startsWith(sdcard)){
			mBtnRemount.setVisibility(View.GONE);
		}
		else {
			mBtnRemount.setVisibility(View.VISIBLE);
		}
		if (Remover.cu != null) {
			// check whether the device holding the current dir is mounted read-write
			if (Remover.cu.isDevRW(Remover.cu.getMountDevPath(currentDirectory
					.getAbsolutePath()))) {
				mBtnRemount.setText(
						getString(R.string.txt_button_remount_read_write));
			} else {
				mBtnRemount.setText(
						getString(R.string.txt_button_remount_read));

			}
		}
	}

	@Override
	protected void onResume() {
		// Runs before super on every resume, so the list and remount label are rebuilt from the
		// current state.
		updateListView();
		super.onResume();
	}

	/**
	 * Each FileInfo becomes a map whose keys are bound, in order, to the view ids below.
	 * getFileType and getFileRight return string resource ids, compared against R.string
	 * constants. Directories get no fileSize and the ".." row gets no fileRight.
	 */
	public void updateListView() {

		updateRemountButtonText();

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

		for (FileInfo file : directoryEntries) {
			Map<String, Object> listItem = new HashMap<String, Object>();

			listItem.put("fileName", file.getFileName());
			try {
				// If resolving a resource id throws, the warning is logged and the partly filled
				// map is still added after the catch.
				listItem.put("fileType", getString(file.getFileType()));
				if (file.getFileType() == R.string.file_type_dir) {
					listItem.put("imgView",R.drawable.folder);
				} else if (file.getFileType() == R.string.file_type_file
						|| file.getFileType() == R.string.file_type_link_file) {
					listItem.put("imgView",R.drawable.file);
					listItem.put("fileSize", file.getFileSize());
				}
				
				if(!file.getFileName().equals("..")){
					if(file.getFileRight() == R.string.file_right_read_write){
						listItem.put("fileRight",getString(R.string.file_right_read_write));
					}else if(file.getFileRight() == R.string.file_right_read){
						listItem.put("fileRight",getString(R.string.file_right_read));
					}else if(file.getFileRight() == R.string.file_right_write){
						listItem.put("fileRight",getString(R.string.file_right_write));
					}else{
						listItem.put("fileRight",getString(R.string.file_right_no));
					}	
				
				}
				
			} catch (Exception e) {
				Log.w(TAG,"updateListview exception");
			}

			listItems.add(listItem);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(this, listItems,
				R.layout.layout_content_explorer, new String[] { "fileName",
						"fileType", "imgView", "fileSize", "fileRight" },
				new int[] { R.id.fileName,
						R.id.fileType,
						R.id.imgView,
						R.id.fileSize,
						R.id.fileRight });

		if (listView != null) {
			listView.setAdapter(adapter);
		}
		
		// The header follows currentDirectory, which may differ from the path passed at creation.
		displayCurrentPath(currentDirectory.toString());
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Row 0 is the parent entry: both navigation handlers treat it as "go up".
		int position = menuInfo.position;

		String dir;

		// Same path derivation as onListItemClick. For /sdcard and row "Music" it gives
		// "/sdcard/Music". At "/" and row "etc" it gives "/etc", since "/" already ends in a
		// separator. Row 0 at "/" stays "/", because "/" has no parent.
		if (position == 0 && currentDirectory.equals(externalRootDirectory)) {
			dir = externalRootDirectory.toString();
		} else if (position == 0) {
			dir = currentDirectory.getParent();
		} else if (currentDirectory.equals(externalRootDirectory)) {

			dir = currentDirectory
					+ directoryEntries.get(position).getFileName();
		} else {

			dir = currentDirectory + File.separator
					+ directoryEntries.get(position).getFileName();
		}

		// The pressed entry becomes currentDirectory before the menu action runs. "No" and a
		// rejected "Yes" restore it from currentDirBack. Case 3 keeps it, so the dialog creates
		// inside the pressed entry; a failed mkdir or a cancelled dialog restores it.
		currentDirectory = new File(dir);

		// Ids 1, 2 and 3 are Yes, No and Create, as added in onCreateContextMenu.
		switch (item.getItemId()) {

		case 1:

			// In dir mode any pressed entry is accepted, the parent row included. In file mode
			// only a path ending in "." + filetype is accepted.
			if ((type.equals("file") && currentDirectory.toString().endsWith("."+filetype)) || type.equals("dir")) {
				Intent intent = getIntent();
				intent.setAction(currentDirectory.toString());
				setResult(RESULT_OK, intent);
				finish();
			}else if(currentDirectory.isDirectory()){
				directoryEntries = fileUtils
				.browseTo(currentDirectory);
				updateListView();
				currentDirBack = currentDirectory;
				
			}else{
				
				// A non-matching file in file mode is refused and the rollback keeps the shown
				// directory current.
				if (type.equals("file")) {
					Toast.makeText(SdcardListExplorer.this,
							getString(R.string.not_img_file), Toast.LENGTH_SHORT).show();
					currentDirectory = currentDirBack;
				} else {
					Log.w(TAG,"unknown cases");
				}
			}
			break;
			
		case 2:
			// "No" only rolls back; the listing was never changed.
			currentDirectory = currentDirBack;
			break;

		case 3:
			// Dialog buttons dismiss without firing the cancel listener, so only back or an
			// outside touch reaches the rollback at the end.
			AlertDialog.Builder dg = new AlertDialog.Builder(this);
			if (type.equals("dir")) {
				dg.setTitle(getString(R.string.alert_dialog_title_dir));
			} else if (type.equals("file")) {
				dg.setTitle(getString(R.string.alert_dialog_title_file));
			}

			final EditText editText = new EditText(SdcardListExplorer.this);
			dg.setView(editText);

			if (type.equals("dir")) {
				dg.setNeutralButton(
						getString(R.string.context_menu_item_mkdir),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								String val = editText
										.getText().toString();
								// File joins parent and child and collapses the leading separator,
								// so /sdcard/Music with "new" gives /sdcard/Music/new.
								File dir = new File(
										currentDirectory.toString(),
										File.separator + val);

								// mkdir creates one level only; it returns false if the name
								// exists, the parent is missing or writing is refused.
								if (!dir.mkdir()) {
									Toast.makeText(
											SdcardListExplorer.this,
											getString(R.string.mkdir_failed),
											Toast.LENGTH_SHORT).show();
									currentDirectory = currentDirBack;
								} else {
									Toast.makeText(SdcardListExplorer.this,
											val + " "
													+ getString(R.string.mkdir_succeed),
											Toast.LENGTH_SHORT).show();
									Intent intent = getIntent();
									intent.setAction(dir.toString());
									setResult(RESULT_OK, intent);
									finish();
								}
							}
						});
			} else if (type.equals("file")) {
				dg.setNegativeButton(
						getString(R.string.context_menu_item_make_file),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// No file is created here: only the path is returned, with the
								// extension added when missing, so "notes" with "txt" becomes
								// ".../notes.txt".
								String file = currentDirectory
										.toString()
										+ File.separator
										+ editText.getText()
												.toString();
								if (!file
										.endsWith("." + filetype)) {
									file += "." + filetype;
								}

								Intent intent = getIntent();
								intent.setAction(file);
								setResult(RESULT_OK, intent);
								finish();

							}
						});
			}
			dg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					currentDirectory = currentDirBack;
				}
			});

			dg.show();
			break;
		}

		// Returns the superclass result for every item, handled or not.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// Yes and No are always offered, while Create and the header title only appear off row 0,
		// so the parent row is never a create target.
		menu.add(0, 1, 1, getString(R.string.context_menu_item_yes));
		menu.add(0, 2, 2, getString(R.string.context_menu_item_no));

		if (type.equals("dir") && info.position != 0) {
			menu.setHeaderTitle(R.string.context_menu_title_dir);
			menu.add(0, 3, 3, getString(R.string.context_menu_item_mkdir));
		} else if (type.equals("file") && info.position != 0) {
			menu.setHeaderTitle(R.string.context_menu_title_file);
			menu.add(0, 3, 3,
					getString(R.string.context_menu_item_make_file));
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		super.onListItemClick(l, v, position, id);

		String dir;

		// Path derivation as in onContextItemSelected; at "/" the parent row also shows a
		// top-level toast.
		if (position == 0 && currentDirectory.equals(externalRootDirectory)) {
			Toast.makeText(this, getString(R.string.top_level),
					Toast.LENGTH_SHORT).show();
			dir = externalRootDirectory.toString();
		} else if (position == 0) {
			dir = currentDirectory.getParent();
		} else if (currentDirectory.equals(externalRootDirectory)) {
			// if currentDir is "/", then the directory variable need not to
			// add "/"
			dir = currentDirectory
					+ directoryEntries.get(position).getFileName();
		} else {

			dir = currentDirectory + File.separator
					+ directoryEntries.get(position).getFileName();
		}

		currentDirectory = new File(dir);

		// --if the entry can be read or written
		if (currentDirectory.canRead() || currentDirectory.canWrite()) {
			if (currentDirectory.isDirectory()) { //  Directory

				// Uses the same listing helper per type as onCreate, so navigation keeps the
				// mode's filtering.
				if (type.equals("dir")) {
					directoryEntries = fileUtils
							.browseToDir(currentDirectory);
				} else if (type.equals("file")) {
					directoryEntries = fileUtils.browseTo(currentDirectory);
				}

				updateListView();

			} else if (currentDirectory.toString().endsWith("."+filetype)) {
				Intent intent = getIntent();
				intent.setAction(currentDirectory.toString());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(SdcardListExplorer.this,
						getString(R.string.txt_incorrect_format),
						Toast.LENGTH_SHORT).show();
				// A wrong file is not opened; currentDirectory goes back to its parent, the
				// directory still listed, while "/" (no parent) maps to the root field.
				if (currentDirectory.getParent() == null) {
					currentDirectory = externalRootDirectory;
				} else {
					currentDirectory = currentDirectory.getParentFile();
				}
			}
		} else {
			// The parent row keeps the directory still shown; its parent's parent would skip a level.
			if (position == 0) {
				currentDirectory = currentDirBack;
			} else if (currentDirectory.getParent() == null) {
				currentDirectory = externalRootDirectory;
			} else {
				currentDirectory = currentDirectory.getParentFile();
			}

			Toast.makeText(SdcardListExplorer.this,
					getString(R.string.file_right_no), Toast.LENGTH_SHORT)
					.show();

		}
		// Every branch that did not finish ends here, committing the directory now current as the
		// rollback target.
		currentDirBack = currentDirectory;
	}

	/**
	 * Only the label text changes; the listing is rebuilt separately by updateListView.
	 */
	private void displayCurrentPath(String path) {
		this.listPath.setText(getString(R.string.current_path) + " " + path);
	}
}
