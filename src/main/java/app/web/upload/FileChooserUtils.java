/*
 * Helpers for picking an image and for turning the picker's result into a local file path.
 */
package app.web.upload;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * [文件选择器的工具类]
 */

public class FileChooserUtils {

    /**
     * 获取上传图片的目录路径
     */
    public static String getUploadDirectory() {
        // Built from the external storage root; nothing here creates the directory.
        return Environment.getExternalStorageDirectory().getPath() + "/WebViewUploadImage";
    }

    /**
     * 检查文件是否存在
     */
    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * 创建选择图片的 Intent
     */
    public static Intent createImageChooserIntent() {

        // GET_CONTENT limited to image MIME types, wrapped in a system chooser with no title.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        Intent chooserIntent = Intent.createChooser(i, null);
        return chooserIntent;

    }

    /**
     * 优先使用返回结果中的 Uri，否则使用 EXTRA_OUTPUT 中的文件路径
     */
    public static String resolveFilePath(Context cx, Intent origin, Intent data) {

        String p = null;
        if (data != null) {
            Uri uri = data.getData();

            if (uri != null) {
                p = UriUtils.getFilePath(cx, uri);
            }

            // If UriUtils gives no path, or one that does not exist, the code falls through to the
            // EXTRA_OUTPUT check below, and p may still hold that unusable path.
            if (fileExists(p)) {
                return p;
            }

        }

        if (origin != null) {
            // Reads the file location that the original request carried under
            // MediaStore.EXTRA_OUTPUT.
            Uri output = origin.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                String scheme = output.getScheme();
                // Only file-scheme Uris yield a path directly; other schemes leave p unchanged.
                if (scheme != null && scheme.startsWith(ContentResolver.SCHEME_FILE)) {
                    p = output.getPath();
                }
            }
            if (!TextUtils.isEmpty(p)) {
                File file = new File(p);
                if (file.exists() && file.isFile()) {
                }
            }
        }

        // The result may be null, or a path that fileExists rejects.
        return p;
    }

}
