/*
 * A FrameLayout whose three constructors each end by calling setup, which does nothing. It
 * therefore lays out its children just as FrameLayout does.
 */
package com.mellario.classschedule.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MyFrameLayout extends FrameLayout {


    private static final String TAG = "MyFrameLayout";

    private LinearLayout bannerViewContainer;

    private FloatingActionButton mFab;

    private LayoutParams mFabLayoutParams;

    public MyFrameLayout(@NonNull Context context) {
        super(context);
        setup();
    }


    public MyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setup();
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }


    /**
     * Runs after the superclass constructor in every creation path. Per-instance setup placed here
     * applies whether the view is inflated from XML or built in code.
     */
    private void setup() {
    }

}
