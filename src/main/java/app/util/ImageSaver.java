/*
 * Writes a bitmap as a PNG into the public Pictures directory and asks the media scanner to index
 * it so it appears in the gallery. It can be called directly, where it throws IOException, or
 * through saveImageAsync, which runs the save on the AsyncTask thread pool and reports the path or
 * the error to a callback on the main thread.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import app.util.StringUtils;
import app.common.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    public static String saveImage(Context context, Bitmap bitmap) throws IOException {
        String result = saveBitmapToGallery(context, bitmap);
        return result;
    }


    public static void saveImageAsync(Context context, Bitmap bitmap,  final ResultCallback<String> resultCallback) {
        new AsyncTask<Object, Object, Object>(){
            @Override
            public Object doInBackground(Object... params) {
                Object result = null;
                try {
                    String filePath = saveImage(context, bitmap);
                    // An empty path is turned into an error so the callback never receives an
                    // empty success.
                    if(StringUtils.isEmpty(filePath)){
                        throw new IOException("failed to save image!");
                    }
                    result = filePath;
                } catch (IOException e) {
                    e.printStackTrace();
                    result = e;
                }
                return result;
            }

            @Override
            public void onPostExecute(Object result) {
                // The result is dropped when no callback is given.
                if(resultCallback != null){
                    if(String.class.isInstance(result)){
                        resultCallback.onSuccess(result.toString());
                    }else{
                        resultCallback.onError((Exception)result);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object());
    }


    public static String saveBitmapToGallery(Context context, Bitmap bitmap) throws IOException {
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file is named after the current time in milliseconds, so two saves in the same
        // millisecond would write the same file.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        // Creates the directory before the stream is opened, because FileOutputStream fails if the
        // parent is missing; mkdir creates only the last level.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        // The scan runs asynchronously and its listener does nothing, so the path is returned
        // before the scan completes.
        MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        return file.toString();
    }
}
