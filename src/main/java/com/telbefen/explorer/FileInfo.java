/*
 * Carries one explorer entry as plain get/set pairs. The two ints start at 0 and the strings at
 * null until set, so a folder entry keeps a null size.
 */
package com.telbefen.explorer;

/**
 * One entry of an explorer listing. fileType and fileRight hold string resource ids; fileSize is
 * the text shown, e.g. "1.5MB", and stays null for folders.
 */
public class FileInfo {
	private String fileName = null;
	private int fileType = 0;
	private int fileRight = 0;
	private String fileSize = null;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getFileRight() {
		return fileRight;
	}

	public void setFileRight(int fileRight) {
		this.fileRight = fileRight;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
}
