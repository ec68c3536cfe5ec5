/*
 * Shows one of three lists in a ListActivity: user apps, system apps or backed up apks. Tapping a
 * row opens a dialog of package jobs, which run through PackageTool. With root, the jobs run
 * through the shared CmdUtils shell; without it, an activity is started or PackageManager is used.
 * listType, apps and the adapter are always swapped together in showList. Each job ends with
 * showList, or with onActivityResult when an activity was started, so the rows show the new state.
 * The script uninstall runs on its own thread and reports back to the main thread through handler.
 */
package com.telbefen.android.remover;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbefen.android.pkg.PInfo;
import com.telbefen.android.pkg.PackageTool;
import com.telbefen.cmdutils.CmdUtils;
import com.telbefen.explorer.SdcardListExplorer;
import com.telbefen.utils.DF;
import com.telbefen.utils.MONEY;
import com.telbefen.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: lists the user apps, the system apps or the backed up apks, and runs the
 * package operations on them, through the root shell when there is one, else through the phone.
 */
public class Remover extends ListActivity
{
	private static final String TAG = Remover.class.getSimpleName();

	/** The shells every screen runs its commands through; set in onCreate. */
	public static CmdUtils cu = null;

	/**
	 * showList checks only for LIST_BACKUP and LIST_SYSTEM_APP, so any other value lists user
	 * apps.
	 */
	private static final int LIST_DATA_APP = 0;
	private static final int LIST_SYSTEM_APP = 1;
	private static final int LIST_BACKUP = 2;

	/**
	 * onActivityResult reacts only to REQUEST_INSTALL, but it refreshes the list for every result,
	 * uninstalls included.
	 */
	private static final int REQUEST_UNINSTALL = 1;
	private static final int REQUEST_INSTALL = 2;

	/**
	 * These are also the item ids that onOptionsItemSelected compares, so a caller can select them
	 * without the menu being built.
	 */
	private static final int MENU_SCRIPT_UNINSTALL = 1;
	private static final int MENU_BUY = 2;

	/**
	 * The adapter, the row click and handler all read this to know which list is on screen.
	 */
	private int listType = LIST_DATA_APP;
	/**
	 * onListItemClick indexes this list by row position, so it must be the same list the adapter
	 * was built on.
	 */
	private List<PInfo> apps = null;
	private ProgressDialog progress = null;
	/**
	 * Both are set just before the script thread starts; handler writes into them from its
	 * messages.
	 */
	private StringBuilder progressText = null;

	/** Shows the script uninstall's progress lines; message 1 says it is done. */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The script job sends what 1 when it is done, which closes the dialog and lists the
			// same type again; any other message adds its obj as one more progress line.
			if (msg.what == 1)
			{
				progress.dismiss();
				showList(listType);
			}
			else
			{
				progressText.append(msg.obj).append("\n");
				progress.setMessage(progressText.toString());
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// cu is created before anything else here, since the checks below and every later job use
		// it.
		cu = new CmdUtils();

		MONEY.switchProFree(this, this);

		// The busybox check runs only when su works, so at most one of the two dialogs is shown.
		if (!cu.canSu())
		{
			Tools.showRootDialog(this);
		}
		else if (!cu.isBusyBoxInstalled())
		{
			Tools.showBusyboxDialog(this);
		}

		findViewById(R.id.btnDataApp).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showList(LIST_DATA_APP);
			}
		});
		findViewById(R.id.btnSystemApp).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showList(LIST_SYSTEM_APP);
			}
		});
		findViewById(R.id.btnRestore).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showList(LIST_BACKUP);
			}
		});
		findViewById(R.id.btnInstall).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The picked file comes back as the result intent's action, which onActivityResult
				// passes to install.
				Intent intent = new Intent(Remover.this, SdcardListExplorer.class);
				intent.putExtra("type", "file");
				intent.putExtra("filetype", "apk");
				startActivityForResult(intent, REQUEST_INSTALL);
			}
		});

		showList(LIST_DATA_APP);
	}

	@Override
	protected void onDestroy()
	{
		MONEY.closeProFree();
		super.onDestroy();
	}

	/**
	 * Reads the list again; an empty one is toasted.
	 */
	private void showList(int type)
	{
		// listType is set before the adapter is built, so getView and later clicks use the new
		// type.
		listType = type;
		if (type == LIST_BACKUP)
		{
			apps = PackageTool.get_backup_apks_package_info_list(this);
		}
		else
		{
			// The system list asks for the "/system/" filter; the user list passes null.
			apps = PackageTool.get_packages_info_list(this, type == LIST_SYSTEM_APP ? "/system/" : null);
		}
		// A null result becomes an empty list, so the toast shows and the adapter and clicks never
		// get null.
		if (apps == null)
		{
			apps = new ArrayList<PInfo>();
		}
		if (apps.isEmpty())
		{
			Toast.makeText(this, getString(R.string.txt_no_app), Toast.LENGTH_SHORT).show();
		}
		setListAdapter(new PInfoAdapter(apps));
	}

	private String yesNo(boolean value)
	{
		return getString(value ? R.string.txt_yes : R.string.txt_no);
	}

	private class PInfoAdapter extends ArrayAdapter<PInfo>
	{
		public PInfoAdapter(List<PInfo> items)
		{
			super(Remover.this, R.layout.list_item, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			// Recycled rows are reused; a row is inflated only when there is none to reuse.
			if (row == null)
			{
				row = getLayoutInflater().inflate(R.layout.list_item, parent, false);
			}
			PInfo info = getItem(position);
			((ImageView) row.findViewById(R.id.icon)).setImageDrawable(info.getIcon());
			// The size is shown in MB: 1048576 bytes gives 1.0 before DF formats it. Only the last
			// line depends on the list: "installed" for backups, "enabled" otherwise.
			String label = getString(R.string.txt_pinfo_apk_name) + info.getAppname() + "\n"
					+ getString(R.string.txt_pinfo_pkg_name) + info.getPname() + "\n"
					+ getString(R.string.txt_pinfo_version_name) + info.getVersionName() + "\n"
					+ getString(R.string.txt_pinfo_size) + DF.getDf2(info.getSize() / 1024.0 / 1024.0) + "MB\n";
			if (listType == LIST_BACKUP)
			{
				label += getString(R.string.txt_pinfo_installed) + yesNo(info.getInstalled());
			}
			else
			{
				label += getString(R.string.txt_pinfo_enable) + yesNo(info.getState());
			}
			((TextView) row.findViewById(R.id.label)).setText(label);
			return row;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		PInfo info = apps.get(position);
		if (listType == LIST_BACKUP)
		{
			showBackupDialog(info);
		}
		else
		{
			showPackageDialog(info);
		}
	}

	private void showPackageDialog(final PInfo info)
	{
		// Item order is fixed by the which checks below: 0 uninstall, 1 uninstall keeping data, 2
		// backup, 3 toggle. The last label flips with the row's state.
		String[] items = new String[] { getString(R.string.txt_uninstall), getString(R.string.txt_uninstall_keep_data),
				getString(R.string.txt_backup), getString(info.getState() ? R.string.txt_disable : R.string.txt_enable) };
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.txt_operate_package))
		.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Item 1 passes keepData true; item 0 passes false.
				if (which == 0 || which == 1)
				{
					uninstall(info, which == 1);
				}
				else if (which == 2)
				{
					PackageTool.backup_app(Remover.this, cu, info.getPname());
					// The toast shows after backup_app returns, whatever its outcome.
					Toast.makeText(Remover.this, getString(R.string.txt_backup_finished), Toast.LENGTH_SHORT).show();
				}
				else if (cu.canSu())
				{
					PackageTool.toggle_app_enable_status(Remover.this, cu, info.getPname());
				}
				else
				{
					PackageTool.toggle_app_enable_status_by_pm(Remover.this, info.getPname());
				}
				// Refreshing after each job lets a toggled app show its new enabled state at once.
				showList(listType);
			}
		})
		.create().show();
	}

	private void uninstall(PInfo info, boolean keepData)
	{
		// Which uninstall runs is decided only by the path prefix, not by the list being shown.
		boolean systemApp = info.getPpath().startsWith("/system/");
		if (cu.canSu())
		{
			if (systemApp)
			{
				PackageTool.uninstall_system_app(cu, info.getPname(), keepData);
			}
			else
			{
				PackageTool.uninstall_data_app(cu, info.getPname(), keepData);
			}
		}
		else if (systemApp)
		{
			// Without root, an activity is started under REQUEST_UNINSTALL, so onActivityResult
			// refreshes the list once it returns.
			PackageTool.uninstall_system_app(this, cu, info.getPname(), REQUEST_UNINSTALL);
		}
		else
		{
			PackageTool.uninstall_data_app(this, info.getPname(), REQUEST_UNINSTALL);
		}
	}

	/**
	 * A backup is installed, or copied to /data/app or /system/app; without root the phone's
	 * installer is asked for each.
	 */
	private void showBackupDialog(PInfo info)
	{
		// The backup file name is the row's appname, so a row showing gone.apk maps to
		// remover/backup/gone.apk on external storage.
		final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "remover"
				+ File.separator + "backup" + File.separator + info.getAppname();
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.txt_install_title))
		.setItems(R.array.install_type, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Without root, every item falls back to install, so the copy-to-folder choices
				// are open only to root.
				if (which == 0 || !cu.canSu())
				{
					install(path);
				}
				else if (which == 1)
				{
					PackageTool.restore_data_app(cu, path);
				}
				else
				{
					PackageTool.restore_system_app(cu, path);
				}
				showList(listType);
			}
		})
		.create().show();
	}

	private void install(String path)
	{
		// With root the apk is installed through the shell; without it the phone's installer is
		// asked.
		if (cu.canSu())
		{
			PackageTool.install_app(cu, path);
		}
		else
		{
			PackageTool.install_app(this, path);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick installs; a cancel or any other request just refreshes the list.
		if (requestCode == REQUEST_INSTALL && resultCode == RESULT_OK)
		{
			install(data.getAction());
		}
		showList(listType);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, MENU_SCRIPT_UNINSTALL, 1, getString(R.string.txt_script_uninstall));
		// The buy item is added only when this app's package name equals Constant.PACKAGE_NAME.
		if (getApplicationInfo().packageName.equals(Constant.PACKAGE_NAME))
		{
			menu.add(0, MENU_BUY, 2, getString(R.string.txt_buy));
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == MENU_SCRIPT_UNINSTALL)
		{
			showScriptDialog();
		}
		else if (item.getItemId() == MENU_BUY)
		{
			MONEY.buyPro(this);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The script is a text file of package names, one a line, in the remover folder of the
	 * external storage.
	 */
	private void showScriptDialog()
	{
		final File script = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "remover" + File.separator + "script_uninstall.txt");
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.txt_script_uninstall))
		.setItems(R.array.script_uninstall, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (which == 0)
				{
					// The folder is made before the editor opens, so the editor can save the
					// script there; the File itself goes as the extra.
					script.getParentFile().mkdirs();
					Intent intent = new Intent(Remover.this, ScriptEditor.class);
					intent.putExtra("file", script);
					startActivity(intent);
				}
				else if (!script.exists())
				{
					Toast.makeText(Remover.this, getString(R.string.txt_no_script_uninstall), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// progressText and progress are created before the thread starts, so handler
					// never meets stale or null ones.
					progressText = new StringBuilder();
					progress = ProgressDialog.show(Remover.this, getString(R.string.txt_wait), "");
					new Thread()
					{
						public void run()
						{
							// script_uninstall runs off the main thread and talks to the screen
							// only through handler.
							PackageTool.script_uninstall(Remover.this, cu, script, handler);
						}
					}.start();
				}
			}
		})
		.create().show();
	}
}
