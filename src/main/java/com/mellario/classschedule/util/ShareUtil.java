package com.mellario.classschedule.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import com.mellario.classschedule.R;

import java.io.File;

/**
 * 分享工具：允许分享 file:// 地址，并用系统选择器分享图片文件。
 */
public class ShareUtil {

    /**
     * Replaces the VM policy with an empty one, so sharing a file:// Uri no longer throws
     * FileUriExposedException.
     */
    public static void initPhotoError() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public static void shareFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
