/*
 * Computes an MD5 hex digest of a file or stream by reading it in 8 KB chunks. The running byte
 * count goes to an optional callback about every 100 ms, and once more at the end. Interrupting
 * the calling thread aborts the read with InterruptedException, and I/O errors are printed and
 * give null.
 */
package io;

import io.callback.ItemCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHasher {
	public static String md5(File file) throws InterruptedException {
		return md5(file, null);
	}

	public static String md5(File file, ItemCallback<Long> callback) throws InterruptedException {
		FileInputStream input = null;
		try {
			input = new FileInputStream(file);
			return md5Stream(input, callback);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static String md5Stream(InputStream input, ItemCallback<Long> callback) throws InterruptedException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int read;
			long size = 0;
			long time = System.currentTimeMillis();

			while ((read = input.read(buffer)) > 0) {
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedException();
				}

				digest.update(buffer, 0, read);

				size += read;
				long current = System.currentTimeMillis();
				long elapsed = current - time;
				// Only a chunk that ends more than 100 ms after the last report triggers a
				// callback. The call after the loop still reports the full size, even if the last
				// chunk fell inside the window.
				if (elapsed > 100) {
					if (callback != null) {
						callback.onItem(size);
					}
					time = current;
				}
			}
			if (callback != null) {
				callback.onItem(size);
			}
			byte[] md5sum = digest.digest();

			return toHexString(md5sum);

		} catch (NoSuchAlgorithmException | IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String toHexString(byte[] buffer) {
		StringBuilder sb = new StringBuilder();
		if (buffer != null && buffer.length > 0) {
			for (byte b : buffer) {
				// Pads each byte to two hex digits, so 0x0A becomes "0a", not "a".
				sb.append(String.format("%2s", Integer.toHexString(b & 0xFF)).replace(' ', '0'));
			}
			return sb.toString();
		}
		// Null or empty input gives null, not an empty string.
		return null;
	}

}
