/*
 * Robolectric tests drive the launch screens on the main looper's fake clock. The first splash
 * hands off to HomeActivity and records the "isOne" first-use flag. The countdown splash relabels
 * itself each second and opens home on skip or on timeout, unless its image was tapped. The home
 * screen switches page and title by bottom tab, shows a hint while the flag is set and clears it
 * on tap, and answers a first back press with a toast instead of closing. Each test builds its own
 * activity and advances time only through the paused main looper.
 */
package com.mellario.classschedule.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, countdown splash and home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Moves the main looper's clock forward by whole seconds, running every callback posted for
     * that span, so splash and countdown delays pass without real waiting.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void launchShowsSplashThenHomeAndMarksFirstUse() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // The test expects the splash's hand-off to have happened within three seconds of setup.
        idle(3);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash leaves the "isOne" preference true; the hint test below sets the same flag
        // itself before building home.
        assertTrue((Boolean) SharedPreferencesUtils.get(splash, "isOne", false));
    }

    @Test
    public void countdownSkipOpensHome() {
        TuiASplashActivity splash = Robolectric.buildActivity(TuiASplashActivity.class).setup().get();
        // The countdown view may be a layout, so findText searches it depth first for the TextView
        // that carries the label.
        TextView label = findText(splash.findViewById(R.id.fbt_count_down_time));
        idle(1);
        String first = label.getText().toString();
        idle(1);
        assertTrue(label.getText().toString().endsWith(splash.getString(R.string.skip)));
        // Reading the label one second apart shows it changes on each tick, while the suffix check
        // shows the skip word stays appended.
        assertFalse(first.equals(label.getText().toString()));
        // Clicking the countdown skips the rest of the wait and starts home at once.
        splash.findViewById(R.id.fbt_count_down_time).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countdownEndsInHomeUnlessImageTapped() {
        TuiASplashActivity splash = Robolectric.buildActivity(TuiASplashActivity.class).setup().get();
        // Seven seconds covers the whole countdown, after which the splash opens home with no
        // interaction.
        idle(7);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        TuiASplashActivity stopped = Robolectric.buildActivity(TuiASplashActivity.class).setup().get();
        // Tapping the image before time runs out cancels the automatic hand-off, so after the same
        // seven seconds nothing has been started.
        stopped.findViewById(R.id.iv_splash).performClick();
        idle(7);
        assertNull(shadowOf(stopped).getNextStartedActivity());
    }

    @Test
    public void homeTabsSwitchPagesAndTitle() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = home.findViewById(R.id.pnv_bottom_tab);
        android.support.v4.view.ViewPager pager = home.findViewById(R.id.vp_viewpager);
        TextView title = home.findViewById(R.id.tv_title);
        View icon = home.findViewById(R.id.iv_icon);
        int[] titles = {R.string.course_table, R.string.exam_reminder, R.string.menu_setting_title};
        // The order 1, 2, 0 makes every click change the page, including the return to the first
        // one; titles is indexed by tab, and the icon is hidden only on tab 2.
        for (int tab : new int[]{1, 2, 0}) {
            tabs.getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, pager.getCurrentItem());
            assertEquals(home.getString(titles[tab]), title.getText().toString());
            assertEquals(tab == 2 ? View.GONE : View.VISIBLE, icon.getVisibility());
        }
    }

    @Test
    public void hintShowsAfterFirstStartAndHidesOnTap() {
        // The flag is written before the activity is built, so home reads it during setup and
        // shows the hint; tapping tv_hint hides it and writes the flag back as false.
        SharedPreferencesUtils.put(org.robolectric.RuntimeEnvironment.getApplication(), "isOne", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View hint = home.findViewById(R.id.home_hint_ui);
        assertEquals(View.VISIBLE, hint.getVisibility());
        home.findViewById(R.id.tv_hint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, hint.getVisibility());
        assertFalse((Boolean) SharedPreferencesUtils.get(home, "isOne", true));
    }

    @Test
    public void firstBackAsksAgainInsteadOfLeaving() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.again_determine), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Runs the looper three seconds further so any delayed callback posted by the back press
        // runs inside this test.
        idle(3);
    }

    /**
     * Returns the view itself if it is a TextView, otherwise the first TextView found depth first
     * among its children, or null when none exists; callers must pass a TextView or a ViewGroup,
     * since any other view fails the cast.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView found = findText(group.getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
