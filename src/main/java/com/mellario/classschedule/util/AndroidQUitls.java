/*
 * Writes a bitmap as a PNG named after the current time in milliseconds. It tries the shared
 * pictures folder first and the app's own external pictures folder second. The caller gets the
 * absolute path of whichever write succeeded, or an empty string when both fail.
 */
package com.mellario.classschedule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/**
 * 保存图片到相册：先写入公共图片目录下的 folder，不行时写入应用自己的外部图片目录。
 */
public class AndroidQUitls {

    /**
     * @return 图片路径，失败时为 ""
     */
    public static String saveBitmapToPhoto(Context context, Bitmap bitmap, String folder) {
        String fileName = System.currentTimeMillis() + ".png";
        File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String path = saveInto(publicDir, folder, fileName, bitmap);
        // An empty result from the first try, for example when the folder cannot be created,
        // starts a second try with the same file name.
        if (path.isEmpty()) {
            File appDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            path = saveInto(appDir, folder, fileName, bitmap);
        }
        return path;
    }

    private static String saveInto(File baseDir, String folder, String fileName, Bitmap bitmap) {
        if (baseDir == null) {
            return "";
        }
        File dir = new File(baseDir, folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, fileName);
        return ImageUtil.writePng(bitmap, file) ? file.getAbsolutePath() : "";
    }
}
