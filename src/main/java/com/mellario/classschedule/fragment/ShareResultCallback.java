/*
 * Receives the result of rendering the grid's image and closes the fragment's progress dialog. It
 * then moves back to the UI thread to open the share menu with the image path, or to show a toast
 * when rendering failed.
 */
package com.mellario.classschedule.fragment;

import com.mellario.classschedule.view.ShareView;

/**
 * 分享结果回调
 */
class ShareResultCallback implements ShareView.OnResult {

    final ClassScheduleFragment fragment;

    ShareResultCallback(ClassScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final String filePath) {
        fragment.mDialog.dismiss();
        fragment.getActivity().runOnUiThread(new ShowShareMenuTask(this, filePath));
    }

    @Override
    public void onFail(final String error) {
        fragment.mDialog.dismiss();
        fragment.getActivity().runOnUiThread(new ShowCreateFailedTask(this));
    }
}
