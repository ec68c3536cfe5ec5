/*
 * Lists a temporary directory with FileUtils under Robolectric and checks three things: the order
 * of the entries, the type, size and access resources of each FileInfo, and that a plain file
 * cannot be browsed. browseTo lists every entry and browseToDir only folders; both return null for
 * a file.
 */
package com.telbefen.explorer;

import static org.junit.Assert.*;

import com.telbefen.android.remover.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
	private FileUtils fileUtils = new FileUtils(RuntimeEnvironment.getApplication());

	private String names(List<FileInfo> infos) {
		String names = "";
		for (FileInfo info : infos)
			names += info.getFileName() + " ";
		return names;
	}

	@Test
	public void browseListsUpThenByNameWithSizesInMb() throws Exception {
		File dir = Files.createTempDirectory("browse").toFile();
		new File(dir, "b").mkdir();
		RandomAccessFile big = new RandomAccessFile(new File(dir, "a.apk"), "rw");
		// 1572864 bytes is 1.5 times 1048576, so the size string reads "1.5MB".
		big.setLength(1572864);
		big.close();
		new File(dir, "C.txt").createNewFile();

		List<FileInfo> all = fileUtils.browseTo(dir);
		// ".." comes first, folders are not grouped ahead of files, and names sort without regard
		// to case, so "C.txt" follows "b".
		assertEquals(".. a.apk b C.txt ", names(all));
		assertEquals(R.string.file_type_file, all.get(1).getFileType());
		assertEquals("1.5MB", all.get(1).getFileSize());
		assertEquals(R.string.file_right_read_write, all.get(1).getFileRight());
		assertEquals(R.string.file_type_dir, all.get(2).getFileType());
		assertNull(all.get(2).getFileSize());

		assertEquals(".. b ", names(fileUtils.browseToDir(dir)));
		assertNull(fileUtils.browseTo(new File(dir, "C.txt")));
		assertNull(fileUtils.browseToDir(new File(dir, "C.txt")));
	}
}
