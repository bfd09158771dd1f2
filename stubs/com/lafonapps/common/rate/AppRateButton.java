/*
 * Stand-in for the maker's com.lafonapps.common ad and rating SDK (not served by any registry):
 * a "Rate" button. A tap first runs any click listener set on it, then opens the app's store page
 * ("market://details?id=" + package) when an activity can show it.
 */
package com.lafonapps.common.rate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AppRateButton extends TextView {

    private Activity attachedActivity;

    public AppRateButton(Context context) {
        this(context, null);
    }

    public AppRateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        if (TextUtils.isEmpty(getText())) {
            setText("Rate");
        }
    }

    /** The activity the store page is started from. */
    public void setAttachedActivity(Activity activity) {
        attachedActivity = activity;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        openStorePage();
        return true;
    }

    private void openStorePage() {
        Context context = attachedActivity != null ? attachedActivity : getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
