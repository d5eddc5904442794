/*
 * Size arithmetic and cleanup for files and folders, working recursively through listFiles.
 */
package com.common;

import java.io.File;
import java.util.Locale;

public class FileUtil {
	/** e.g. 0 -> "0.0KB", 1536 -> "1.5KB", 3 MB -> "3.0MB". */
	public static String formatFileSize(long size) {
		// Sizes below one MiB are shown in KB, so 1048575 bytes prints as "1024.0KB".
		if (size < 1024 * 1024)
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
	}

	public static long getDirSize(File f) {
		if (f == null || !f.exists())
			return 0;
		if (f.isFile())
			return f.length();
		long size = 0;
		File[] list = f.listFiles();
		// listFiles is null for an unreadable folder, which then counts as 0.
		if (list != null)
			for (File c : list)
				size += getDirSize(c);
		return size;
	}

	/** Deletes everything inside the folder; the folder itself stays. */
	public static void clearDir(String path) {
		File[] list = new File(path).listFiles();
		if (list == null)
			return;
		for (File c : list) {
			// Subfolders are emptied first because File.delete removes only empty folders.
			if (c.isDirectory())
				clearDir(c.getPath());
			c.delete();
		}
	}
}
