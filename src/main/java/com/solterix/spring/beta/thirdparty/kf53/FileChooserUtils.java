/*
 * Helpers for a WebView image upload: they build an image-picker chooser intent, name an upload
 * folder on external storage, and resolve the local path of the file a picker or camera returned.
 */
package com.solterix.spring.beta.thirdparty.kf53;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.web.upload.UriUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class FileChooserUtils {
    /**
     * 创建一个选择意图的Intent对象
     */
    public static Intent createImageChooserIntent() {
        Intent chooserIntent;

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.setType("image/*");

        // A null title leaves the system chooser's default title.
        chooserIntent = Intent.createChooser(contentSelectionIntent, null);
        return chooserIntent;
    }

    public static String getUploadDirectory() {
        // Built from the external storage root, e.g. /storage/emulated/0/WebViewUploadImage. The
        // directory is not created here.
        return Environment.getExternalStorageDirectory().getPath() + "/WebViewUploadImage";
    }

    /**
     * First tries the result intent's data Uri, resolved through UriUtils, and returns that path
     * only if the file exists. Otherwise it falls back to the source intent's EXTRA_OUTPUT Uri,
     * whose path is used only when its scheme starts with "file". The result can be null. If the
     * fallback yields nothing, the result can also be the path from the first step even though
     * that file does not exist.
     */
    public static String getFilePathFromResult(Context context, Intent sourceIntent, Intent resultIntent) {
        String filePath = null;
        if (resultIntent != null) {
            // Path from the returned data Uri
            Uri sourceUri = resultIntent.getData();
            if (sourceUri != null) {
                filePath = UriUtils.getFilePath(context, sourceUri);
            }
            if (isExistingFile(filePath)) {
                return filePath;
            }
        }
        if (sourceIntent != null) {
            // Path from the source intent's output extra
            Uri sourceUri = sourceIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (sourceUri != null) {
                String sourceUriScheme = sourceUri.getScheme();
                if (sourceUriScheme != null && sourceUriScheme.startsWith("file")) {
                    filePath = sourceUri.getPath();
                }
            }
            if (!TextUtils.isEmpty(filePath)) {
                File cameraImageFile = new File(filePath);
                if (cameraImageFile.exists() && cameraImageFile.isFile()) {
                }
            }
        }
        return filePath;
    }

    /**
     * @return true if the path is not empty and the file exists
     */
    private static boolean isExistingFile(String filePath) {
        boolean result = false;
        if (TextUtils.isEmpty(filePath)) {
            return result;
        }
        // exists() is also true for directories, so a directory path passes this check.
        File file = new File(filePath);
        if (!file.exists()) {
            return result;
        }
        result = true;
        return result;
    }
}
