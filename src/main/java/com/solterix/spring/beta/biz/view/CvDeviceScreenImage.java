/*
 * Fills an ImageView with a device's screenshot, trying a memory cache first, then a file in the
 * app cache folder, then a download, and showing a hint, loading or offline placeholder in the
 * meantime. Online devices use ScrLruCache and a folder per device and begin time; offline devices
 * use LogoCache and a flat file name. curTag, the MD5 of the requested URL, and curDeviceTag, the
 * device id, mark the current request. Download callbacks check both before touching the view and
 * post view changes through handler, so a view that has been rebound to another device ignores
 * stale results.
 */
package com.solterix.spring.beta.biz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.network.download.ExFileDownloaderV2;
import com.solterix.spring.beta.network.download.ExFileDownloaderV2.DownloadInfo;
import com.solterix.ypfree.R;

import app.cache.BitmapCache;
import app.cache.LogoCache;
import app.cache.ScrLruCache;
import app.common.PathUtil;
import app.util.StringUtils;
import app.util.Md5Digest;

import java.io.File;

@SuppressLint("AppCompatCustomView")
public class CvDeviceScreenImage extends ImageView {

    /**
     * Created with the view, so it posts to the looper of the thread that built the view.
     */
    public Handler handler = new Handler();
    public int loadingResId = R.drawable.game_shot_loading;
    public int hintResId = R.drawable.game_shot_hint;
    public int offlineResId = R.drawable.game_shot_offline_loading;
    /**
     * Written by loadScreenImage and read from download callbacks, hence volatile. A null curTag
     * lets the next loadScreenImage call request any URL.
     */
    public volatile String curTag = null, curDeviceTag = null;
    /**
     * Set when a download starts; while it is true, an online request keeps the current image
     * instead of showing the loading placeholder again.
     */
    public volatile boolean loading;

    public CvDeviceScreenImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String getCurDeviceTag() {
        return this.curDeviceTag;
    }

    private void setCurTag(String tag) {
        this.curTag = tag;
    }

    private String getCurTag() {
        return this.curTag;
    }

    public final void logStatus(MdV2Device device, String status) {
    }

    /**
     * Decoded placeholders are kept in BitmapCache under the resource id as a string, so a
     * resource is decoded again only when it is no longer cached.
     */
    private void setBitmapWithResId(int resId) {
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(String.valueOf(resId));

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
            BitmapCache.getInstance().putBitmap(String.valueOf(resId), bitmap);
        }

        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    /**
     * Hint when the device has no game selected; otherwise loading or offline, depending on
     * whether the device is online.
     */
    private void setPlaceHolder(MdV2Device device) {
        logStatus(device, "占位图：" + ((device.getDevice() != null && !device.getDevice().isGameSelected()) ? "HINT" : "LOADING"));
        if (device.getDevice() != null && !device.getDevice().isGameSelected()) {
            showHintPlaceHolder();
        } else {
            if (device.getDevice().isOnline()) {
                showLoadingPlaceHolder();
            } else {
                showOfflinePlaceHolder();
            }
        }
    }

    private void setPlaceHolderWithClearingCurTag(MdV2Device device) {
        setPlaceHolder(device);
        setCurTag(null);
    }

    /**
     * Online screenshots live in ScrLruCache and the others in LogoCache, keyed by full file path.
     * An empty key returns null without touching either cache.
     */
    public final Bitmap loadCachedBitmap(boolean isRT, String key) {
        if (StringUtils.isNullOrEmpty(key)) {
            return null;
        }
        return (Bitmap) (isRT ? ScrLruCache.getInstance() : LogoCache.getInstance()).get(key);
    }

    // Shows the screenshot from the memory cache, otherwise shows a placeholder and downloads it into the cache folder
    public void loadScreenImage(final MdV2Device device, int width, int height, MdV2Device.GameLogoSize preferredSize) {
        if (device == null || device.getDevice() == null) {
            return;
        }

        // Create the cache root up front; every file path below is built under it.
        final String cd = PathUtil.getCacheDir();
        File cacheFolder = new File(cd);

        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }

        final String imageUrl = device.getScreenImageUrl(width, height, preferredSize);

        // No URL or no selected game: show the placeholder and clear curTag, so a later call with
        // a URL is not taken for a repeat.
        if (StringUtils.isNullOrEmpty(imageUrl) || !device.getDevice().isGameSelected()) {
            setPlaceHolderWithClearingCurTag(device);

            return;
        }

        // Paths differ by online state. Example: online device d1 with begin time 42 gives
        // <cacheDir>/d1/42/<md5>.png, while an offline device gives <cacheDir>/__<md5>.png.
        final boolean isRT = (device.getDevice() != null && device.getDevice().isOnline());
        final String tag = Md5Digest.md5(imageUrl);
        final String deviceId = device.getDevice().getDeviceId();
        final String dn = (isRT ? deviceId + "/" : "__");
        final long beginTime = device.getDevice().getBegin_time();
        final String dn2 = dn + (isRT ? beginTime + "/" : "");
        final String cfn = dn2 + tag + ".png";
        final String fn = cd + "/" + cfn;

        // Set before the repeat check, so callbacks of a load for another device stop applying
        // even when this URL is skipped.
        curDeviceTag = deviceId;

        String ct = getCurTag();

        // A request whose URL hash equals curTag is either still loading or already shown, so it
        // is dropped.
        if (StringUtils.isEqual(ct, tag)) {
            // 别重复加载
            logStatus(device, "被拒绝 : tag {" + ct + "}, key {" + tag + "}");

            return;
        }

        logStatus(device, "准备通过 : tag {" + tag + "}, url {" + imageUrl + "}");
        // Claim the request before any async work, so callbacks can tell whether they are still
        // current.
        setCurTag(tag);

        Bitmap bitmap = loadCachedBitmap(isRT, fn);

        if (bitmap != null) {
            logStatus(device, "内存读取: online: " + isRT);
            setImageBitmap(bitmap);
        } else {
            // Online with a load already running keeps the current image instead of switching back
            // to the loading placeholder.
            if (!loading && isRT) {
                showLoadingPlaceHolder();
            } else if (!isRT) {
                showOfflinePlaceHolder();
            }

            loading = true;

            // For online devices this folder is the parent of fn, which has to exist before the
            // download writes into it.
            File tf = new File(cd + "/" + dn2);

            if (!tf.exists()) {
                tf.mkdirs();
            }

            ExFileDownloaderV2.downloadFile(deviceId, imageUrl, fn, false, new ExFileDownloaderV2.EmptyDownloadListener() {

                // True once some bitmap has been shown for this request, so a later failure does
                // not replace it with a placeholder.
                public boolean downloaded;

                @Override
                public void onStart(DownloadInfo info) {
                    if (!isStillCurrent()) {
                        return;
                    }

                    // Online lookups use the key that ScrLruCache maps to the version folder dn2;
                    // offline lookups use the file path.
                    String t = isRT ? ScrLruCache.getInstance().getMappedKey(dn2) : fn;
                    Bitmap bitmap = loadCachedBitmap(isRT, t);

                    // Checked again after the cache lookup, because the view can be rebound while
                    // the lookup runs.
                    if (!isStillCurrent()) {
                        return;
                    }

                    if (bitmap != null) {
                        showBitmap(bitmap, false);
                        downloaded = true;
                    } else {
                        // Nothing in memory, so try a file already on disk while the download
                        // continues.
                        downloaded = loadFromCache(t, beginTime);
                    }
                }

                @Override
                public void onSuccess(DownloadInfo info) {
                    
                }

                @Override
                public void onFinished(DownloadInfo info) {
                    // No target file means there is nothing to show or clean up.
                    File sf = info.getTargetFile();

                    if (sf == null) {
                        return;
                    }

                    String ct = getCurTag();
                    String fln = sf.getName();

                    // Only the URL tag is compared here, not the device id.
                    if (StringUtils.isEqual(ct, tag)) {
                        Bitmap bitmap = decodeFile(sf);

                        // A file that cannot be decoded is deleted so it is not read from disk
                        // again, and curTag is cleared so the same URL can be retried.
                        if (bitmap == null) {
                            logStatus(device, "下载完成： （文件损毁）" + getCurTag() + " | " + tag);

                            if (sf.exists()) {
                                sf.delete();
                            }

                            if (!downloaded) {
                                restorePlaceHolder();
                            }
                            clearTagIfCurrent();
                        } else {
                            // Cache and show the bitmap, then drop files from older begin times
                            // for this device.
                            cacheBitmap(isRT, bitmap, fn, dn2);
                            showBitmap(bitmap, true);
                            cleanOldFiles(fln);
                        }
                    } else {
                        logStatus(device, "下载完成： （匹配失败）" + getCurTag() + " | " + tag);
                    }
                }

                @Override
                public void onFailure(DownloadInfo info) {
                    logStatus(device, "失败：（异常）" + getCurTag() + " | " + tag + "|" + info.getMessage());

                    // Keep any bitmap already shown from cache; otherwise go back to the
                    // placeholder.
                    if (!downloaded) {
                        restorePlaceHolder();
                    }
                    clearTagIfCurrent();
                }

                // Lets the same URL be requested again once this load has ended without a result.
                private void clearTagIfCurrent() {
                    handler.post(() -> {
                        if (isStillCurrent()) {
                            setCurTag(null);
                        }
                    });
                }

                // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which halves the
                // memory a screenshot takes.
                public final Bitmap decodeFile(File targetFile) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    return BitmapFactory.decodeFile(targetFile.getAbsolutePath(), options);
                }

                // Here tag is a file path or cache key, not the URL hash. A zero begin time or an
                // empty path shows the placeholder and returns false; otherwise the file is
                // decoded, cached under fn and shown, and the method returns true.
                public final boolean loadFromCache(String tag, long version) {
                    if (version == 0L || StringUtils.isNullOrEmpty(tag)) {
                        restorePlaceHolder();
                        return false;
                    }

                    File tf = new File(tag);

                    if (!isStillCurrent()) {
                        return false;
                    }

                    if (tf.exists()) {
                        Bitmap bitmap = decodeFile(tf);

                        if (bitmap != null) {
                            cacheBitmap(isRT, bitmap, fn, dn2);
                            showBitmap(bitmap, true);

                            return true;
                        } else {
                            restorePlaceHolder();
                        }
                    } else {
                        restorePlaceHolder();
                    }

                    return false;
                }

                // Posted so the view changes on the handler's thread; currency is checked when the
                // post runs, not when it was queued. The downloaded flag only changes the log
                // text.
                public final void showBitmap(final Bitmap bitmap, final boolean downloaded) {
                    handler.post(() -> {
                        if (isStillCurrent()) {
                            logStatus(device, "成功" + (!downloaded ? "（缓存） ： " : " : ") + getCurTag() + " | " + tag);
                            setImageBitmap(bitmap);
                        } else {
                            logStatus(device, "失败（被拒）" + (downloaded ? "（缓存） ： " : " : ") + getCurTag() + " | " + tag);
                        }
                    });
                }

                public final void restorePlaceHolder() {
                    handler.post(() -> setPlaceHolder(device));
                }

                // The URL hash and the device id must both still match the view's current request.
                public final boolean isStillCurrent() {
                    return StringUtils.isEqual(getCurTag(), tag) && StringUtils.isEqual(getCurDeviceTag(), deviceId);
                }

                // Walks <cacheDir>/<dn>. Each subfolder not named after the current begin time is
                // emptied and deleted, and in the current one every file except fileName is
                // deleted. Example: with begin time 42, 42/<md5>.png is kept and 41/ is removed
                // entirely. Exceptions are caught and ignored.
                public final void cleanOldFiles(String fileName) {
                    try {
                        File folder = new File(cd + "/" + dn);

                        if (!folder.exists()) {
                            return;
                        }

                        File[] files = folder.listFiles();

                        if (StringUtils.isEmpty(files)) {
                            return;
                        }

                        for (File file : files) {
                            if (file != null && file.exists()) {
                                String versionName = file.getName();
                                boolean deleteFolder = !StringUtils.isEqual(versionName, String.valueOf(beginTime));

                                File[] contents = file.listFiles();

                                if (!StringUtils.isEmpty(contents)) {
                                    for (File item : contents) {
                                        if (item != null && item.exists()) {
                                            // 如果是同一个版本，就不需要删除自身
                                            if (deleteFolder || !StringUtils.isEqual(fileName, item.getName())) {
                                                item.delete();
                                            }
                                        }
                                    }
                                }

                                if (deleteFolder) {
                                    file.delete();
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onProgress(DownloadInfo info) {
                }
            });
        }
    }

    /**
     * Online bitmaps go into ScrLruCache through putAndEvict, together with the version folder dn;
     * the others go into LogoCache. Both are keyed by file path.
     */
    public final void cacheBitmap(boolean isRT, Bitmap bitmap, String fn, String dn) {
        if (isRT) {
            ScrLruCache.getInstance().putAndEvict(fn, dn, bitmap);
        } else {
            LogoCache.getInstance().putBitmap(fn, dn, bitmap);
        }
    }

    /**
     * Replaces all three placeholders; the change shows the next time a placeholder is displayed.
     */
    public void setPlaceHolderResIds(int hintResId, int loadingResId, int offlineResId) {
        this.hintResId = hintResId;
        this.loadingResId = loadingResId;
        this.offlineResId = offlineResId;
    }

    public final void showHintPlaceHolder() {
        setBitmapWithResId(hintResId);
    }

    public final void showLoadingPlaceHolder() {
        setBitmapWithResId(loadingResId);
    }

    public final void showOfflinePlaceHolder() {
        setBitmapWithResId(offlineResId);
    }
}
