/*
 * Downloads a URL with HTTP GET into a local file on a background Async task. Bytes go first to a
 * sibling ".download" file, which is renamed onto the destination once the stream ends. A static
 * concurrent map, keyed by the first argument of startDownload, rejects a second start for the
 * same key until finishTask removes it. DownloadInfo holds progress state: each chunk adds to the
 * byte count, updateSpeed recomputes speeds and a localized message once refreshInterval
 * milliseconds have passed, and markFinished pins the final figures. The task publishes progress
 * to a DownloadListener and, on completion, calls onSuccess or onFailure depending on whether a
 * file was set without an error.
 */
package com.solterix.spring.beta.network.download;

import com.solterix.spring.beta.content.async.Async;
import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.R;

import app.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownServiceException;
import java.text.DecimalFormat;
import java.util.concurrent.ConcurrentHashMap;

public class ExFileDownloaderV2 {

	public static class AlreadyDownloadingException extends Exception {

	}

	/**
	 * Contains download speed status information.
	 */
	public static class DownloadInfo {
		public String url;

		public String path;

		/**
		 * Running total that addDownloaded adds to for each chunk; markFinished overwrites it with
		 * totalLength when that is not negative.
		 */
		public long downloadedBytes;

		/**
		 * Content-Length of the response, or -1 when the server sends none; getPercentText treats
		 * zero or less as unknown.
		 */
		public long totalLength;

		public long startTime;

		public long endTime;

		/**
		 * Bytes per second over the last refresh window; at least 1 while running and 0 once
		 * finished.
		 */
		public long speed;

		public long averageSpeed;

		public String speedText;

		public String averageSpeedText;

		/**
		 * Minimum milliseconds between two recomputations in updateSpeed.
		 */
		public long refreshInterval;

		public long lastDownloadedBytes;

		/**
		 * Zero until the first recomputation, which updateSpeed uses to detect its first call.
		 */
		public long lastCheckTime;

		/**
		 * Cached on the first getElapsedSeconds call and never rebuilt afterwards.
		 */
		public String elapsedSeconds;

		/**
		 * A non-null error is what finishTask and the task's onSuccess take as failure.
		 */
		public Exception error;

		public String message;

		public boolean finished;

		/**
		 * Set only when the destination already existed or the rename succeeded.
		 */
		public File file;

		public DownloadInfo(String url, String path, long refreshInterval) {
			super();
			this.url = url;
			this.path = path;
			this.refreshInterval = refreshInterval;
		}

		public static Exception getError(DownloadInfo downloadInfo) {
			return downloadInfo.error;
		}

		/**
		 * Static setters store the value and return it, so a call can also be used as an
		 * expression.
		 */
		public static Exception setError(DownloadInfo downloadInfo, Exception error) {
			downloadInfo.error = error;
			return error;
		}

		public static File getFile(DownloadInfo downloadInfo) {
			return downloadInfo.file;
		}

		public static File setFile(DownloadInfo downloadInfo, File file) {
			downloadInfo.file = file;
			return file;
		}

		public static String setPath(DownloadInfo downloadInfo, String path) {
			downloadInfo.path = path;
			return path;
		}

		public static String setUrl(DownloadInfo downloadInfo, String url) {
			downloadInfo.url = url;
			return url;
		}

		public static String setMessage(DownloadInfo downloadInfo, String message) {
			downloadInfo.message = message;
			return message;
		}

		public static long setTotalLength(DownloadInfo downloadInfo, long totalLength) {
			downloadInfo.totalLength = totalLength;
			return totalLength;
		}

		public static long setStartTime(DownloadInfo downloadInfo, long startTime) {
			downloadInfo.startTime = startTime;
			return startTime;
		}

		public static void addProgress(DownloadInfo downloadInfo, int readedLength) {
			downloadInfo.addDownloaded(readedLength);
		}

		public static boolean isUpdateDue(DownloadInfo downloadInfo) {
			return downloadInfo.updateSpeed();
		}

		/**
		 * Example: interval 1000, last check at t=10000 with 4096 bytes, now t=11500 with 10240
		 * bytes: elapsed 1500 passes, 6144 new bytes give speed 1000*6144/1500 = 4096 B/s. Returns
		 * whether a recomputation happened, which decides whether progress is published.
		 */
		public final boolean updateSpeed() {
			long now = System.currentTimeMillis();
			long elapsed = now - lastCheckTime;
			boolean due = elapsed >= refreshInterval;
			if (due) {
				// On the first call elapsed is measured from epoch zero, so it always passes; the
				// window is then measured from startTime instead.
				if (lastCheckTime == 0) {
					elapsed = now - startTime;
				}
				lastCheckTime = now;
				long downloadedSinceLastCheck = downloadedBytes - lastDownloadedBytes;
				lastDownloadedBytes = downloadedBytes;
				// The max with 1 on elapsed avoids dividing by zero when two checks fall in the
				// same millisecond.
				this.speed = finished ? 0 : Math.max(1000 * downloadedSinceLastCheck / Math.max(elapsed, 1), 1);
				this.speedText = (finished ? 0 : StringUtils.formatFileSize(speed)) + "/s";
				// Average over the whole run, e.g. 10240 bytes after 2000 ms gives 5120 B/s.
				averageSpeed = downloadedBytes * 1000 / Math.max(now - startTime, 1);
				averageSpeedText = StringUtils.formatFileSize(averageSpeed) + "/s";
				// reportProgress passes a null format, so this is the text listeners receive.
				message = buildProgressText();
			}
			return due;
		}

		public final void addDownloaded(int bytes) {
			downloadedBytes += bytes;
		}

		/**
		 * Reads speedText and averageSpeedText, so it only shows current figures when called from
		 * updateSpeed after they are set.
		 */
		public final String buildProgressText() {
			StringBuilder builder = new StringBuilder();
			builder.append(StringUtils.formatFileSize(downloadedBytes)).append("/").append(StringUtils.formatFileSize(totalLength));
			builder.append(AppContext.getInstance3()//
					.getResources()//
					.getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtednmsg1))//
					.append(getPercentText());
			builder.append(AppContext.getInstance3()//
					.getResources()//
					.getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtednmsg2))//
					.append(speedText);
			builder.append(AppContext.getInstance3()//
					.getResources()//
					.getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtednmsg3))//
					.append(averageSpeedText);
			return builder.toString();
		}

		/**
		 * @return the destFile
		 */
		public File getTargetFile() {
			return file;
		}

		/**
		 * Depends on endTime, so it is meant to be built by markFinished after endTime is stored.
		 */
		public final String buildFinishedText() {
			StringBuilder builder = new StringBuilder();
			builder.append(
					AppContext.getInstance3().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg1))
					.append(StringUtils.formatFileSize(downloadedBytes))
					.append(AppContext.getInstance3().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg2))
					.append(AppContext.getInstance3().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg3))
					.append(getElapsedSeconds())
					.append(AppContext.getInstance3().getResources().getString(R.string.string_txt_networkdownload_tpfiledownloader_fixtedmsg4))
					.append(averageSpeedText);

			return builder.toString();
		}

		public String getMessage() {
			return StringUtils.nullToEmpty(message);
		}

		public final String getPercentText() {
			// A total of zero or less (length unknown, or an empty file) shows the byte count instead.
			// Otherwise 512 of 2048 bytes gives "25%".
			return totalLength <= 0 ? StringUtils.formatFileSize(downloadedBytes) : (downloadedBytes * 100 / totalLength) + "%";
		}

		/**
		 * "#.###" keeps up to three decimals, e.g. 2345 ms gives "2.345" and 1500 ms gives "1.5".
		 */
		public String getElapsedSeconds() {
			if (elapsedSeconds == null) {
				DecimalFormat decimalFormat = new DecimalFormat("#.###");
				elapsedSeconds = decimalFormat.format(((double) (endTime - startTime)) / 1000);
			}

			return elapsedSeconds;
		}

		/**
		 * finished is set before updateSpeed so any recomputation reports speed 0, and endTime is
		 * set before the finished text reads the elapsed time. updateSpeed only recomputes if
		 * refreshInterval has passed since the last check.
		 */
		public void markFinished() {
			this.finished = true;
			if (totalLength >= 0) {
				this.downloadedBytes = totalLength;
			}
			this.endTime = System.currentTimeMillis();
			updateSpeed();
			message = buildFinishedText();
		}

	}

	/**
	 * 
	 * 事件监听
	 * 
	 */
	public interface DownloadListener {

		// 开始下载（或已在下载中）
		void onStart(DownloadInfo downloadInfo);

		// 下载进度
		void onProgress(DownloadInfo downloadInfo);

		// 下载成功
		void onSuccess(DownloadInfo downloadInfo);

		// 下载完成
		void onFinished(DownloadInfo downloadInfo);

		// 下载失败
		void onFailure(DownloadInfo downloadInfo);

	}

	/**
	 * No-op listener so callers can override just the callbacks they need.
	 */
	public static class EmptyDownloadListener implements DownloadListener {

		@Override
		public void onStart(DownloadInfo downloadInfo) {

		}

		@Override
		public void onProgress(DownloadInfo downloadInfo) {

		}

		@Override
		public void onSuccess(DownloadInfo downloadInfo) {

		}

		@Override
		public void onFinished(DownloadInfo downloadInfo) {

		}

		@Override
		public void onFailure(DownloadInfo downloadInfo) {

		}
	}

	/**
	 * Shared by every task: key is the dedup key passed to startDownload, value the save path.
	 */
	public static ConcurrentHashMap<String, String> downloadingPaths = new ConcurrentHashMap<String, String>();

	public static ConcurrentHashMap getDownloadingPaths() {
		return downloadingPaths;
	}

	/**
	 * Uses a 1000 ms refresh interval and passes url and path on as the first two arguments.
	 */
	public static Async downloadToFile(final String url, final String path, File destFile, DownloadListener listener) {
		return downloadFileWithTimeout(url, path, destFile.getAbsolutePath(), 1000, listener);
	}

	/**
	 * strict is true here, so a response without a positive Content-Length fails.
	 */
	public static Async downloadFileWithTimeout(final String url, final String path, final String savePath, final int refreshInterval,
			final DownloadListener listener) {
		return startDownload(url, path, savePath, refreshInterval, Boolean.TRUE, listener);
	}

	public static Async startDownload(final String afterPath, final String url, final String savePath, final int refreshInterval,
			final boolean strict, final DownloadListener listener) {
		// Returns null rather than starting a duplicate, and the listener only gets onStart with a
		// fresh info holding only url and path.
		if (downloadingPaths.containsKey(afterPath)) {
			if (listener != null) {
				listener.onStart(new DownloadInfo(url, savePath, refreshInterval));
			}
			return null;
		}
		// Registered before the task runs, so a second call made before the background work begins
		// is also rejected.
		downloadingPaths.put(afterPath, savePath);

		Async<String, DownloadInfo, DownloadInfo> result = new Async<String, DownloadInfo, DownloadInfo>() {

			@Override
			public DownloadInfo doInBackground2(String... params) {
				DownloadInfo downloadInfo = new DownloadInfo(url, savePath, refreshInterval);

				// An empty url or save path, or a scheme other than http/https, fails before any
				// network I/O; finishTask still clears the key.
				if (StringUtils.isAnyEmpty(savePath, url) || !StringUtils.startsWithAny(url, "http://", "https://")) {
					DownloadInfo.setError(downloadInfo, new IllegalArgumentException("No url or path found in intent!"));
					reportMessage(downloadInfo, "You must userSetting url and path into Intent!");
					return finishTask(downloadInfo, listener);
				}

				File destFile = new File(savePath);
				// 目标文件已存在则直接返回
				if (destFile.exists()) {
					// An existing destination counts as success: file is set with no error, so
					// onFinished and later onSuccess fire without downloading.
					DownloadInfo.setFile(downloadInfo, destFile);
					reportMessage(downloadInfo, "Download file already exist!");
					return finishTask(downloadInfo, listener);
				}

				// onStart is called directly from doInBackground2 rather than through
				// publishProgress.
				if (listener != null)
					listener.onStart(downloadInfo);

				DownloadInfo.setPath(downloadInfo, savePath);
				DownloadInfo.setUrl(downloadInfo, url);

				BufferedInputStream is = null;
				OutputStream os = null;

				try {
					// Partial data lives under a separate name so the destination only appears
					// once complete.
					String prepareFilePath = savePath + ".download";

					File file = new File(prepareFilePath);
					if (file.exists()) {
						// 非断点续传
						long leftoverLength = file.length();
						file.delete();
						reportMessage(downloadInfo, file.getName() + "(len: " + leftoverLength + ") has module remove from sd card");
					} else if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
						reportMessage(downloadInfo, file.getName() + ": dir sameId not exisit, mkdirs... ");
					}

					URL fileURL = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) fileURL.openConnection();
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Charset", "UTF-8");
					// A stalled connect or read throws a timeout exception into the catch below.
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(10000);
					conn.connect();

					int nResponse = conn.getResponseCode();
					// Any code other than 200 fails; the connection is closed before finishing.
					if (nResponse != HttpURLConnection.HTTP_OK) {
						DownloadInfo.setError(downloadInfo,
								new UnknownServiceException("response code sameId not 200, it's " + nResponse));
						// 失败...
						conn.disconnect();
						return finishTask(downloadInfo, listener);
					}

					// 如果没有返回则为-1
					int totalLength = conn.getContentLength();
					// getContentLength also returns -1 for lengths above Integer.MAX_VALUE. In
					// non-strict mode -1 is stored and the percent text falls back to the byte
					// count.
					if (strict && totalLength <= 0) {

						DownloadInfo.setMessage(downloadInfo,
								AppContext.getInstance3()
										.getResources()//
										.getString(R.string.string_exception_networkdownload_tpfiledownloader_downfail));
						DownloadInfo
								.setError(
										downloadInfo,
										new InvalidObjectException(AppContext
												.getInstance()
												.getResources()
												.getString(R.string.string_exception_networkdownload_tpfiledownloader_downfail)));

						// Goes to the catch below, which replaces the message with the url/path
						// text.
						throw DownloadInfo.getError(downloadInfo);
					}

					DownloadInfo.setTotalLength(downloadInfo, totalLength);
					reportMessage(downloadInfo, file.getName() + ": Connection has been established, File-TotalLen : " + totalLength);
					is = new BufferedInputStream(conn.getInputStream());
					os = new FileOutputStream(file);

					// Set after the connection opens, so speeds exclude connect time.
					DownloadInfo.setStartTime(downloadInfo, System.currentTimeMillis());

					int readedLength = 0;

					byte[] bytes = new byte[1024]; // 1k

					// Each chunk is written and counted; progress is published only when
					// updateSpeed recomputed.
					while ((readedLength = is.read(bytes)) != -1) {
						os.write(bytes, 0, readedLength);
						DownloadInfo.addProgress(downloadInfo, readedLength);
						if (DownloadInfo.isUpdateDue(downloadInfo)) {
							reportProgress(downloadInfo);
						}
					}

					os.flush();

					// Important, set download status to finish
					downloadInfo.markFinished();

					// renameTo returns false on failure; the partial file is then deleted and the
					// error makes listeners get onFailure.
					if (file.renameTo(destFile)) {
						DownloadInfo.setFile(downloadInfo, destFile);
					} else {
						file.delete();
						DownloadInfo.setError(downloadInfo, new IOException("rename failed for some reason"));
					}

				} catch (Exception e) {
					// finishTask runs here and again at the end; the second removal finds no key,
					// and onFinished is skipped because error is set.
					DownloadInfo.setError(downloadInfo, e);
					DownloadInfo.setMessage(downloadInfo, "downloadFile# -> {url : " + url + ", path: " + savePath + "}");
					finishTask(downloadInfo, listener);
				} finally {
					try {
						if (null != is) {
							is.close();
						}

						if (null != os) {
							os.close();
						}
					} catch (Exception e) {
						// A close failure sets error too, so even after a successful rename the
						// listener gets onFailure.
						DownloadInfo.setError(downloadInfo, e);
						DownloadInfo.setMessage(downloadInfo, "downloadFile# -> {url : " + url + ", path: " + savePath + "}");
						finishTask(downloadInfo, listener);
					}
				}

				return finishTask(downloadInfo, listener);
			}

			// Always clears the dedup key; onFinished fires only with a file and no error. The
			// info is returned as the task result.
			public final DownloadInfo finishTask(DownloadInfo currentDownloadInfo, final DownloadListener downloadListener) {
				getDownloadingPaths().remove(afterPath);
				if (null != downloadListener//
						&& null != currentDownloadInfo //
						&& null != DownloadInfo.getFile(currentDownloadInfo) //
						&& null == DownloadInfo.getError(currentDownloadInfo)) {
					downloadListener.onFinished(currentDownloadInfo);
				}

				return currentDownloadInfo;
			}

			@Override
			public void onSuccess(DownloadInfo result) {
				if (listener == null) {
					return;
				}

				if (DownloadInfo.getFile(result) != null && null == DownloadInfo.getError(result)) {
					listener.onSuccess(result);
				} else {
					if (null == DownloadInfo.getError(result)) {
						new UnknownServiceException();
					} else {
						DownloadInfo.getError(result);
					}

					listener.onFailure(result);
				}
			}

			@Override
			public void onProgressUpdate(DownloadInfo... values) {
				// Only the first published value reaches the listener.
				if (listener == null || values == null || values.length <= 0) {
					return;
				}

				listener.onProgress(values[0]);
			}

			/**
			 * 报告进度
			 * 
			 * @param downloadInfo
			 */
			public final void reportProgress(DownloadInfo downloadInfo) {
				// A null format keeps the message built by updateSpeed.
				reportMessage(downloadInfo, null);
			}

			/**
			 * 报告进度与错误
			 * 
			 * @param downloadInfo
			 */
			public final void reportMessage(DownloadInfo downloadInfo, String format) {
				// With no listener nothing is recorded or published. A non-null format is wrapped
				// as "FileDownloader#downloadFile# -> {...}".
				if (listener != null) {
					if (format != null) {
						DownloadInfo.setMessage(downloadInfo, "FileDownloader#downloadFile# -> {" + format + " }");
					}
					publishProgress(downloadInfo);
				}
			}

		};

		// Starts at once on Async.threadPoolExecutor; the single empty-string parameter is not
		// read by doInBackground2.
		result.executeOnExecutor(Async.threadPoolExecutor, "");
		return result;
	}

	/**
	 * Same as startDownload with a 1000 ms refresh interval.
	 */
	public static Async downloadFile(String afterPath, final String targetPath, String savePath, boolean strict, DownloadListener listener) {
		return startDownload(afterPath, targetPath, savePath, 1000, strict, listener);
	}
}
