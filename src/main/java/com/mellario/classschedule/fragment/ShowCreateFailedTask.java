/*
 * Runnable posted to the UI thread after image creation fails; it shows a short toast with the
 * create-image-failed string in the fragment's activity.
 */
package com.mellario.classschedule.fragment;

import android.widget.Toast;

import com.mellario.classschedule.R;
import com.mellario.classschedule.util.ResourceUtil;

class ShowCreateFailedTask implements Runnable {
    private final ShareResultCallback callback;

    ShowCreateFailedTask(ShareResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.fragment.getActivity(), ResourceUtil.getString(R.string.create_image_failed), Toast.LENGTH_SHORT).show();
    }
}
