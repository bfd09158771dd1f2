/*
 * Walks the app's screens under Robolectric, starting from its launcher intent. Each pass builds
 * the intended activity, idles the main looper, prints the activity's visible texts and renders
 * its decor view to a PNG. It then follows the next activity that screen started, giving the
 * screen seven seconds of looper time if it has started none yet. The walk ends when no further
 * activity is started, or after ten screens.
 */
package com.mellario.classschedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android starts its launcher, follows each activity it opens until it rests,
 * and prints each screen's activity and texts, saving a screenshot under target/screens/.
 * Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // This is the intent a launcher would send; it is null when the manifest declares no
        // launcher activity, and then the loop never runs.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent next = launch;
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; next != null && n <= 10; n++) {
            // The component's class name must name an Activity subclass, or asSubclass throws.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Pending main-looper work runs before the texts and the picture are taken.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("Screen " + n + ": " + type.getSimpleName() + " " + texts);
            // The bitmap takes its size from the laid-out decor view, and createBitmap throws if
            // the width or height is zero; NATIVE graphics mode makes the drawing produce real
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Files are named "n-ActivityName.png", so they sort in the order the screens were
            // visited.
            try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + type.getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                // Let the screen's own timers (a splash delay) run, then see where it went.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Views that are hidden, or fully clipped off the screen, are skipped together with their
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        // Buttons are TextViews too, so their labels are collected; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
