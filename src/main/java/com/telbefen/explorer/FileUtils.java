/*
 * Lists directory contents as FileInfo rows for a file browser and tracks the state of external
 * storage. browseTo and browseToDir build one row per entry, with its type and read/write right
 * taken from string resources. Each puts a made-up ".." row first and sorts with a shared
 * comparator that keeps "." and ".." ahead of named entries. The storage flags are read once in
 * the constructor through SdcardState and keep those values until it is called again.
 */
package com.telbefen.explorer;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.telbefen.android.remover.R;
import com.telbefen.utils.DF;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

	private String TAG = FileUtils.class.getSimpleName();
	private Context context = null;
	/**
	 * Set only by SdcardState; it is true for both a writable and a read-only mount.
	 */
	private boolean mExternalStorageAvailable = false;
	private boolean mExternalStorageWriteable = false;

	public FileUtils(Context context) {
		this.context = context;
		// Fills both storage flags before any getter can be called, so the getters report real
		// state from the start.
		SdcardState();
	}

	public boolean ismExternalStorageAvailable() {
		return mExternalStorageAvailable;
	}

	public boolean ismExternalStorageWriteable() {
		return mExternalStorageWriteable;
	}

	public boolean isFileExist(File file) {
		return file.exists();
	}

	public boolean mkdirs(File dir) {
		return dir.mkdirs();
	}

	public void showToast(String text, int duration) {
		Toast.makeText(this.context, text, duration).show();
	}

	/**
	 * Returns null instead of a File when nothing exists at the path, so callers must check for
	 * null.
	 */
	public static File convertStringToFile(String path) {
		File file = new File(path);

		if (!file.exists()) {
			file = null;
		}

		return file;
	}

	// "." 和 ".." 排在最前，其余按名称排序
	private static final Comparator<FileInfo> sDisplayNameComparator = new Comparator<FileInfo>() {
		private final Collator collator = Collator.getInstance();

		public int compare(FileInfo fileInfo1, FileInfo fileInfo2) {
			// Returns -1 whenever the first name is "." or "..", 1 when only the second one is,
			// and otherwise compares the names with the default-locale Collator; names are
			// compared by reference, which matches the ".." literal rows built below.
			return ((fileInfo1.getFileName() != ".") && (fileInfo1
					.getFileName() != "..")) ? ((fileInfo2.getFileName() != ".") && (fileInfo2
					.getFileName() != "..")) ? collator.compare(fileInfo1.getFileName(), fileInfo2.getFileName())
				: 1
					: -1;

		}
	};

	/**
	 * 列出目录下的文件和子目录
	 * 
	 * @param dir
	 * @return 文件信息列表，不是目录或无法列出时为 null
	 */
	public List<FileInfo> browseTo(File dir) {
		FileInfo fileInfoUp = null;
		List<FileInfo> result = new ArrayList<FileInfo>();

		if (dir.isDirectory()) {
			// The parent row is added before listing, so it is present even for an empty
			// directory, and the sort keeps it first.
			fileInfoUp = new FileInfo();
			fileInfoUp.setFileName("..");
			fileInfoUp.setFileType(R.string.file_type_dir);
			result.add(fileInfoUp);

			File[] files = dir.listFiles();

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					FileInfo fileInfo = new FileInfo();

					fileInfo.setFileName(files[i].getName());

					// listFiles gives null for anything that is not a listable directory; that
					// null marks an entry that is neither a directory nor a plain file as a link
					// row.
					File[] allF = files[i].listFiles();

					if (files[i].isDirectory()) {
						fileInfo.setFileType(R.string.file_type_dir);
					} else if (files[i].isFile() || (allF == null)) {

						if (files[i].isFile()) {
							fileInfo.setFileType(R.string.file_type_file);
						} else if (allF == null) {
							fileInfo.setFileType(R.string.file_type_link_file);
						}

						// The size is in megabytes: 3145728 bytes gives 3145728 / 1024 / 1024 =
						// 3.0 before DF formats it. Directory rows get no size.
						fileInfo.setFileSize(DF.getDf2(files[i].length() / 1024.0 / 1024.0)
								+ "MB");
					}

					if (files[i].canRead() && files[i].canWrite()) {
						fileInfo.setFileRight(R.string.file_right_read_write);
					} else {
						if (files[i].canRead() && !files[i].canWrite()) {
							fileInfo.setFileRight(R.string.file_right_read);
						} else if (!files[i].canRead() && files[i].canWrite()) {
							fileInfo.setFileRight(R.string.file_right_write);
						} else {
							fileInfo.setFileRight(R.string.file_right_no);
						}
					}

					result.add(fileInfo);
				}

				Collections.sort(result, sDisplayNameComparator);
			} else {
				// A null listing, such as an unreadable directory, yields null rather than a list
				// holding only the parent row.
				result = null;
			}
		} else {
			result = null;
		}

		return result;
	}

	// 只返回目录
	/**
	 * 列出目录下的子目录
	 * 
	 * @param dir
	 * @return 文件信息列表，不是目录或无法列出时为 null
	 */
	public List<FileInfo> browseToDir(File dir) {
		FileInfo fileInfoUp = null;
		List<FileInfo> result = new ArrayList<FileInfo>();

		if (dir.isDirectory()) {

			fileInfoUp = new FileInfo();
			fileInfoUp.setFileName("..");
			fileInfoUp.setFileType(R.string.file_type_dir);
			result.add(fileInfoUp);

			File[] files = dir.listFiles();

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					FileInfo fileInfo = new FileInfo();

					// Only directories become rows and other entries are skipped, so the result is
					// the parent row plus the subdirectories, with no sizes.
					if (files[i].isDirectory()) {
						fileInfo.setFileName(files[i].getName());
						fileInfo.setFileType(R.string.file_type_dir);

						if (files[i].canRead() && files[i].canWrite()) {
							fileInfo.setFileRight(R.string.file_right_read_write);
						} else {
							if (files[i].canRead() && !files[i].canWrite()) {
								fileInfo.setFileRight(R.string.file_right_read);
							} else if (!files[i].canRead() && files[i].canWrite()) {
								fileInfo.setFileRight(R.string.file_right_write);
							} else {
								fileInfo.setFileRight(R.string.file_right_no);
							}
						}

						result.add(fileInfo);
					}
				}

				Collections.sort(result, sDisplayNameComparator);
			} else {
				result = null;
			}
		} else {
			result = null;
		}

		return result;
	}

	public void SdcardState() {

		/**
		 * mExternalStorageAvailable 是否可以读
		 * 
		 * mExternalStorageWriteable 是否可以写操作
		 */

		String state = Environment.getExternalStorageState();

		// A writable mount sets both flags, a read-only mount sets only availability, and every
		// other state clears both.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageWriteable = true;
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageWriteable = false;
			mExternalStorageAvailable = false;
		}
	}
}
