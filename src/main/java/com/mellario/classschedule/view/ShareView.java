/*
 * A LinearLayout that renders its own contents into a bitmap and saves it. One path saves to the
 * photo collection on a background thread and reports the result through OnResult. The other saves
 * to the cache on the caller's thread and returns a path. Both paths measure and lay the view out
 * again first, so the bitmap follows the freshly measured size.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.mellario.classschedule.MyApplication;
import com.mellario.classschedule.R;
import com.mellario.classschedule.util.AndroidQUitls;
import com.mellario.classschedule.util.ImageUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.io.File;

public class ShareView extends LinearLayout {

    public ShareView(Context context) {
        super(context, null);
    }

    public ShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Makes DCIM/Camera under external storage if it is absent. Nothing is done when the storage
     * root is null.
     */
    void fixMediaDir() {
        File sdcard = Environment.getExternalStorageDirectory();
        if (sdcard != null) {
            File mediaDir = new File(sdcard, "DCIM/Camera");
            if (!mediaDir.exists()) {
                mediaDir.mkdirs();
            }
        }

    }

    public void createShareFile(OnResult onResultListener) {
        fixMediaDir();

        // Measuring and layout happen on the calling thread before the worker starts, because the
        // worker reads getWidth and getHeight, which come from this layout pass.
        measure(getLayoutParams().width, getLayoutParams().height);

        layout(getLeft(), getTop(), getMeasuredWidth() + getLeft(), getMeasuredHeight() + getTop());

        // The bitmap is drawn and saved off the calling thread. OnResult is called on this worker
        // thread, so listeners that touch views must post back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                draw(canvas);

                // A null or empty path counts as failure.
                String path = AndroidQUitls.saveBitmapToPhoto(MyApplication.getContext(), bmp, ResourceUtil.getString(R.string.app_name));

                // On failure onFail is called once, with the save-image message. The inner else
                // branch can never run.
                if (TextUtils.isEmpty(path)) {
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    if (TextUtils.isEmpty(path)) {
                        if (onResultListener != null) {
                            onResultListener.onFail(ResourceUtil.getString(R.string.save_the_image));
                        }
                    } else {
                        if (onResultListener != null) {
                            onResultListener.onSuccess(path);
                        }
                    }
                } else {
                    if (onResultListener != null) {
                        onResultListener.onSuccess(path);
                    }
                }

            }
        }).start();

    }

    private Bitmap createBitmap() {
        measure(getLayoutParams().width, getLayoutParams().height);

        layout(getLeft(), getTop(), getMeasuredWidth(), getMeasuredHeight());

        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        draw(canvas);
        return bmp;
    }

    /**
     * Draws at the view's width but at the screen's height. Content below one screen height is cut
     * off, and a shorter view leaves the rest of the bitmap transparent. Returns "" when context
     * is null. The bitmap is recycled once ImageUtil has saved it.
     */
    public String saveToCache(String title, Context context) {
        String path = "";
        if (context != null) {

            measure(getLayoutParams().width, getLayoutParams().height);

            layout(getLeft(), getTop(), getMeasuredWidth() + getLeft(), getMeasuredHeight() + getTop());

            Bitmap bmp = Bitmap.createBitmap(getWidth(), ViewSizeUtil.screenHeight(context), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            draw(canvas);
            path = ImageUtil.saveBitmapToCache(title, bmp);
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        return path;
    }

    /**
     * Reads the DATA column of the first row for the given content URI. Returns "" when the query
     * gives no cursor, and the finally block closes the cursor on every exit.
     */
    private static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return "";
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * When a listener is given, one of these is called per createShareFile call, on the worker
     * thread.
     */
    public interface OnResult {
        void onFail(String msg);

        void onSuccess(String path);
    }
}
