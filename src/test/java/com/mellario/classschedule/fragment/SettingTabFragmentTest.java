/*
 * Drives the reminder settings tab of HomeActivity through Robolectric and checks what each row
 * does. openSettingsTab builds a fresh HomeActivity, switches to the third bottom tab and drains
 * any activity starts queued so far, so every later check sees only what the settings tab does.
 * click, text and idle share the activity held in home. Each click runs the main looper idle so
 * dialogs, preference writes and service starts are done before the asserts read them. Wheel
 * pickers are driven by synthetic touch drags from spin.
 */
package com.mellario.classschedule.fragment;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.AdWebActivity;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.dialog.GetPermissionDialog;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.StringUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminder settings (HomeActivity tab 2). */
@RunWith(RobolectricTestRunner.class)
public class SettingTabFragmentTest {

    /**
     * The activity built by the latest openSettingsTab call, which the click and text helpers look
     * views up in.
     */
    private HomeActivity home;

    @Test
    public void pickerStoresLeadTimeStartsServiceAndDontRemindTurnsOff() {
        // Sets a class reminder through the wheel dialog, then turns it off again with the
        // dialog's neutral button.
        openSettingsTab();
        click(R.id.rl_class_time);
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        // One row on the hour wheel and six rows on the minute wheel are expected to give 1 hour
        // 30 minutes, which is stored as 60 + 30 = 90 minutes.
        spin(picker.getCustomView().findViewById(R.id.hour_loop_view), 1);
        spin(picker.getCustomView().findViewById(R.id.minute_loop_view), 6);
        picker.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Confirming the picker both switches the class reminder on and stores the lead time in
        // minutes.
        assertTrue(SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY));
        assertEquals(90, SharePreferenceUtil.getInt(SharePreferenceUtil.CLASS_NOTICE_TIME_KEY));
        assertEquals("1 hour 30 minutes before", text(R.id.tv_class_time_set));
        // Saving a reminder starts NotificationService; reading it here also removes it from the
        // shadow's queue of started services.
        assertEquals(NotificationService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

        // Reopening the picker and pressing neutral is the "don't remind" path.
        click(R.id.rl_class_time);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        idle();
        assertFalse(SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY));
        assertEquals(home.getString(R.string.donot_notice), text(R.id.tv_class_time_set));
        // Turning the reminder off starts no further service, so the queue emptied above stays
        // empty.
        assertNull(shadowOf(home).getNextStartedService());
    }

    @Test
    public void refusedNotificationsLeadToSystemSettings() {
        // The stored exam reminder is on with a 45-minute lead, yet the row must still read as off
        // because system notifications are disabled below.
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY, true);
        SharePreferenceUtil.putInt(SharePreferenceUtil.EXAM_NOTICE_TIME_KEY, 45);
        // Makes the shadow NotificationManager report notifications as disabled before the tab is
        // built.
        shadowOf((NotificationManager) appContext().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        openSettingsTab();
        assertEquals(home.getString(R.string.donot_notice), text(R.id.tv_examination_time_set));
        click(R.id.rl_examination_time);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With notifications blocked, tapping the exam row shows the permission dialog instead of
        // the lead-time picker.
        assertTrue(dialog instanceof GetPermissionDialog);
        dialog.findViewById(R.id.tv_setting).performClick();
        idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        // The dialog's setting button opens the system's per-app notification settings for this
        // package and dismisses itself.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(home.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void evaluationOpensStoreWhenInstalledAndOpinionOpensPolicy() {
        openSettingsTab();
        // No activity resolves a market link yet, so tapping the rating row must start nothing.
        click(R.id.rl_evaluation);
        assertNull(shadowOf(home).getNextStartedActivity());
        ComponentName store = new ComponentName("com.store", "com.store.Details");
        // Registers an activity with a VIEW filter on the market scheme so the rating intent can
        // now resolve.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(store, filter);
        click(R.id.rl_evaluation);
        Intent rate = shadowOf(home).getNextStartedActivity();
        // The rating intent points at this app's own package on the market scheme.
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
        click(R.id.rl_opinion);
        // The opinion row opens AdWebActivity.
        assertEquals(AdWebActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leadTimeTextLeavesOutZeroParts() {
        assertEquals(appContext().getString(R.string.donot_notice), StringUtil.createNoticeTimeString(0, 0));
        assertEquals("2 hour before", StringUtil.createNoticeTimeString(2, 0));
        assertEquals("45 minutes before", StringUtil.createNoticeTimeString(0, 45));
        assertEquals("1 hour 5 minutes before", StringUtil.createNoticeTimeString(1, 5));
    }

    private void openSettingsTab() {
        // a click of an earlier test may have left butterknife's debouncer closed
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // setup() runs the activity through create, start and resume so its views exist for the
        // clicks below.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        ((ViewGroup) home.findViewById(R.id.pnv_bottom_tab)).getChildAt(2).performClick();
        idle();
        // Pops started activities until none are left, so later checks see only what the settings
        // tab starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the course tab may have opened AddNewActivity for a fresh install
        }
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Drags the wheel up by the given number of rows (rows are twice the 18sp text high). */
    private static void spin(View wheel, int rows) {
        float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics());
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 - rows * row, 0));
    }

    private static Context appContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including posted dialog and view work.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
