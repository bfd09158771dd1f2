/*
 * Runnable posted to the UI thread that passes the rendered image path to the fragment's
 * showShareMenu.
 */
package com.mellario.classschedule.fragment;

class ShowShareMenuTask implements Runnable {
    private final ShareResultCallback callback;
    private final String filePath;

    ShowShareMenuTask(ShareResultCallback callback, String filePath) {
        this.callback = callback;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        callback.fragment.showShareMenu(filePath);
    }
}
