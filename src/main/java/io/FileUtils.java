/*
 * Static file helpers: existence checks, taking the name from a path, reading a stream's lines up
 * to a stop condition, and extracting a zip archive into a folder.
 */
package io;

import io.callback.ValueFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtils {
	public static boolean isExistingFile(File file) {
		return file != null && file.exists();
	}

	public static boolean isExistingPath(String path) {
		return path != null && isExistingFile(new File(path));
	}

	public static String getFileName(String path) {
		// Null gives an empty string; otherwise the last path segment is returned, so "/a/b.txt"
		// gives "b.txt".
		if (path == null) return "";
		File file = new File(path);
		return file.getName();
	}

	/**
	 * Reads lines until the filter accepts one, and that line is still included. For lines a, b, c
	 * with a filter matching b, the result is "a\nb". Closing the reader also closes the input
	 * stream.
	 */
	public static String readLines(InputStream input, ValueFilter<String> filter) throws IOException {
		if (input == null)
			throw new NullPointerException();

		StringBuilder sb = new StringBuilder();

		try (BufferedReader br = new BufferedReader(new InputStreamReader(input))) {
			String t;
			while ((t = br.readLine()) != null) {
				boolean found = false;
				if (filter != null) {
					found = filter.accept(t);
				}
				
				sb.append(t);
				sb.append("\n");

				if (found) {
					break;
				}
			}
			if (sb.length() > 0) {
				// Drop the trailing newline.
				sb.delete(sb.length()-1, sb.length());
			}

		}

		return sb.toString();
	}

	/**
	 * Extracts every entry of the zip file into destDir, creating folders as needed. Returns false
	 * when the zip cannot be read or written out, or an entry's path leads outside destDir;
	 * entries extracted before the failure stay.
	 */
	public static boolean unzip(String zipPath, String destDir) {
		byte[] buffer = new byte[8192];
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(destDir, entry.getName());
				// Canonical paths resolve ".." and symlinks, so an entry like "../x" that lands
				// outside destDir fails the prefix check. Adding the separator stops "/dest2" from
				// matching "/dest".
				String destPath = new File(destDir).getCanonicalPath();
				String targetPath = target.getCanonicalPath();
				if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
					throw new IOException();
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				// Any existing file is overwritten, and the inner loop reads only the current
				// entry's data.
				try (OutputStream out = new FileOutputStream(target)) {
					int n;
					while ((n = zis.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
