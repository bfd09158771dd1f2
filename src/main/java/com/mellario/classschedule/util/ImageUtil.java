/*
 * Writes bitmaps as lossless PNG files and deletes files or whole directory trees.
 * saveBitmapToCache and writePng, which AndroidQUitls also uses, report failure as an empty path
 * or false rather than throwing. deleteDir stops at the first entry it cannot delete.
 */
package com.mellario.classschedule.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.mellario.classschedule.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存工具：把 Bitmap 存成应用缓存目录里的 PNG，以及删除文件或目录。
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Writes the bitmap to "<cache dir>/<title>.png", replacing an older file of that name.
     *
     * @return 文件路径，失败时为 ""
     */
    public static String saveBitmapToCache(String title, Bitmap bitmap) {
        File file = new File(MyApplication.getContext().getCacheDir(), title + ".png");
        return writePng(bitmap, file) ? file.getAbsolutePath() : "";
    }

    /**
     * Writes the bitmap as PNG into the file; false when that fails.
     */
    static boolean writePng(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress can fail without throwing, so its own result decides the return value; the
            // quality of 100 has no effect on PNG output.
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return written;
        } catch (IOException e) {
            Log.e(TAG, "writePng: " + file, e);
            return false;
        } finally {
            // The stream is closed in finally so it is released on the error path too; a failure
            // to close is only logged and does not change the result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "writePng: close " + file, e);
                }
            }
        }
    }

    /**
     * 删除文件，或者连同其内容删除目录。
     *
     * @return 是否删除成功
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        // Reached with a plain file or with a directory whose children are all gone; a path that
        // does not exist gives false.
        return dir.delete();
    }
}
