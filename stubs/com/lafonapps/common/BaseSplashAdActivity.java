/*
 * Stand-in for the maker's com.lafonapps.common ad and rating SDK (not served by any registry):
 * a splash screen without ads. It shows getSplashImage() over the whole screen, then after a
 * second starts getTargetActivity() and finishes.
 */
package com.lafonapps.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public abstract class BaseSplashAdActivity extends BaseActivity {

    private static final long SPLASH_DELAY_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable openTarget = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                startActivity(new Intent(BaseSplashAdActivity.this, getTargetActivity()));
                finish();
            }
        }
    };

    public abstract int getSplashImage();

    public abstract Class getTargetActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(getSplashImage());
        setContentView(image);
        handler.postDelayed(openTarget, SPLASH_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openTarget);
        super.onDestroy();
    }
}
