/*
 * Robolectric tests for course table management and exam reminders on HomeActivity, the exam and
 * settings tabs of MainActivity, and the ClassScheduleFragment tab switching. Data is seeded
 * straight into LitePal through table and exam, and the current table is chosen by writing the
 * same preference keys the app reads. Each activity is built through start, which records its
 * controller so the @After method can pause, stop and destroy it once the test ends. The other
 * helpers click a view and then idle the main looper, or read the most recent dialog from
 * ShadowDialog, so each step sees the state left by the one before.
 */
package com.mellario.classschedule.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.AdWebActivity;
import com.mellario.classschedule.activity.CourseEditActivity;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.dialog.HomeDialog;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.StringUtil;
import com.mellario.classschedule.util.TimeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Course tables, exam reminders, the timetable screen's exam and settings tabs, and the timetable fragment. */
@RunWith(RobolectricTestRunner.class)
public class TablesAndExamsTest {

    /**
     * Controllers of every activity built by start, in build order; destroyActivities tears each
     * one down after the test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void destroyActivities() {
        // Takes each activity through pause, stop and destroy, then idles the looper so the
        // callbacks these queue also run.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        idle();
    }

    private <T extends Activity> T start(Class<T> type, Bundle state) {
        ActivityController<T> c = Robolectric.buildActivity(type);
        started.add(c);
        // A non-null bundle is passed to setup as saved instance state, which is how mainOnTab
        // chooses the tab the activity opens on.
        T activity = (state == null ? c.setup() : c.setup(state)).get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(View view) {
        view.performClick();
        idle();
    }

    private static void click(View root, int id) {
        press(root.findViewById(id));
    }

    private static void click(Activity root, int id) {
        press(root.findViewById(id));
    }

    private static void click(Dialog root, int id) {
        press(root.findViewById(id));
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Presses one of the MaterialDialog's action buttons and idles.
     */
    private static void press(MaterialDialog dialog, DialogAction button) {
        press(dialog.getActionButton(button));
    }

    private static MaterialDialog material() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the time dialog's TimePicker and confirms it with the positive button.
     */
    private static void pickTime(int hour, int minute) {
        TimePicker clock = material().getCustomView().findViewById(R.id.timePicker);
        clock.setHour(hour);
        clock.setMinute(minute);
        press(material(), DialogAction.POSITIVE);
    }

    /**
     * Puts text straight into the EditText without idling, because typing queues no work that a
     * later assert waits on.
     */
    private static void type(Dialog root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started activity, so each call reads one start.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static CourseTable table(String name, int type) throws Exception {
        // The table is saved once to get an id for the course, and saved again once the cache path
        // is known.
        CourseTable table = new CourseTable(name, type, false);
        table.save();
        Course course = new Course(name, "", 0, null);
        course.setCourseTableId(table.getCourseTableId());
        course.save();
        // Gives the course one time slot, so deleting the table can be checked to remove courses
        // and slots along with it.
        AddCourseTimeItem item = new AddCourseTimeItem("Monday", 0, 1, 0);
        item.setCourseId(course.getId());
        item.save();
        // Creates an empty cache image on disk so the test can check that deleting the table
        // removes the file.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        image.createNewFile();
        table.setCacheFilePath(image.getPath());
        table.save();
        return table;
    }

    /**
     * Writes the raw preference keys that mark a table as current; the stored type is the value
     * later expected back under COURSE_TABLE_CURRENT.
     */
    private static void makeCurrent(CourseTable table) {
        SharePreferenceUtil.putInt("COURSE_TABLE_ID", table.getCourseTableId());
        SharePreferenceUtil.putInt("COURSE_TABLE_CURRENT", table.getTableType());
    }

    private static View tile(RecyclerView grid, int position) {
        // Returns null, and so throws here, when the grid has no view bound for that position.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void manageTablesOpensRenamesAndDeletes() throws Exception {
        CourseTable first = table("First", 1), second = table("Second", 2);
        makeCurrent(first);
        HomeActivity home = start(HomeActivity.class, null);
        // When a current table is set, HomeActivity starts MainActivity on launch.
        assertEquals(MainActivity.class.getName(), started(home));
        RecyclerView grid = home.findViewById(R.id.rv_edit_course);
        // Two saved tables show as three grid tiles.
        assertEquals(3, grid.getAdapter().getItemCount());

        click(tile(grid, 1), R.id.course_name);
        type(dialog(), R.id.et_name, "Renamed");
        click(dialog(), R.id.fb_carry_out);
        // findAll keeps save order, so index 1 is the second table.
        assertEquals("Renamed", DataSupport.findAll(CourseTable.class, false).get(1).getCourseTableName());
        assertEquals("Renamed", text(tile(grid, 1), R.id.course_name));

        // Tapping a tile makes its table current by storing its id and type, and opens
        // MainActivity.
        tile(grid, 1).performClick();
        assertEquals(second.getCourseTableId(), SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        assertEquals(2, SharePreferenceUtil.getInt("COURSE_TABLE_CURRENT"));
        assertEquals(MainActivity.class.getName(), started(home));

        // The icon enters delete mode, where each tile shows a checkbox.
        click(home, R.id.iv_icon);
        ((CheckBox) tile(grid, 1).findViewById(R.id.course_deleat)).setChecked(true);
        click(home, R.id.fb_delete);
        click(dialog(), R.id.tv_srue);
        List<CourseTable> left = DataSupport.findAll(CourseTable.class, false);
        assertEquals(1, left.size());
        assertEquals("First", left.get(0).getCourseTableName());
        // Deleting the current table moves the current id back to the one that is left, and
        // removes its course, time slot and cache file with it.
        assertEquals(first.getCourseTableId(), SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        assertEquals(1, DataSupport.findAll(Course.class, false).size());
        assertEquals(1, DataSupport.findAll(AddCourseTimeItem.class, false).size());
        assertFalse(new File(second.getCacheFilePath()).exists());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    private static CheckBox box(RecyclerView grid, int position) {
        return tile(grid, position).findViewById(R.id.course_deleat);
    }

    @Test
    public void untickedTablesAndTicksOfALeftDeleteModeAreNotDeleted() throws Exception {
        // Two tables of the same type; neither is made current.
        table("Alpha", 1);
        table("Beta", 1);
        HomeActivity home = start(HomeActivity.class, null);
        RecyclerView grid = home.findViewById(R.id.rv_edit_course);
        click(home, R.id.iv_icon);
        box(grid, 0).setChecked(true);
        // Cancel leaves delete mode, and entering it again must show every tick cleared.
        click(home, R.id.tv_cancel);
        click(home, R.id.iv_icon);
        assertFalse(box(grid, 0).isChecked());
        // With nothing ticked the delete button stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.fb_delete).getVisibility());
        // Ticking and then unticking leaves nothing selected, so delete only shows the "choose to
        // delete" toast.
        box(grid, 1).setChecked(true);
        box(grid, 1).setChecked(false);
        click(home, R.id.fb_delete);
        assertEquals(home.getString(R.string.choice_to_delete), ShadowToast.getTextOfLatestToast());
        box(grid, 0).setChecked(true);
        click(home, R.id.fb_delete);
        // Only the table ticked in this round is deleted.
        click(dialog(), R.id.tv_srue);
        List<CourseTable> left = DataSupport.findAll(CourseTable.class, false);
        assertEquals(1, left.size());
        assertEquals("Beta", left.get(0).getCourseTableName());
    }

    /**
     * Returns the current time moved by amount units of the Calendar field. Calendar months count
     * from 0, so one is added: a date in March is stored with month 3.
     */
    public static Time shifted(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        Time time = new Time();
        time.setYear(c.get(Calendar.YEAR));
        time.setMonth(c.get(Calendar.MONTH) + 1);
        time.setDay(c.get(Calendar.DAY_OF_MONTH));
        time.setHour(c.get(Calendar.HOUR_OF_DAY));
        time.setMinute(c.get(Calendar.MINUTE));
        return time;
    }

    private static void exam(String name, int daysFromNow) {
        // The time row is saved first so the exam row can link to it.
        Time time = shifted(Calendar.DAY_OF_MONTH, daysFromNow);
        time.save();
        Exam exam = new Exam();
        exam.setName(name);
        exam.setTime(time);
        exam.save();
    }

    private static List<String> examNames() {
        List<String> names = new ArrayList<>();
        // Reads rows without associations, in save order.
        for (Exam exam : DataSupport.findAll(Exam.class, false)) names.add(exam.getName());
        return names;
    }

    private static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both set to now, so a sequence of calls forms one gesture
        // only as the view pieces it together.
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void examRemindersAddEditSwipeDeleteAndSplitPast() {
        // One exam a day ago and one three days ahead, so each list starts with one entry.
        exam("Gone", -1);
        exam("Soon", 3);
        HomeActivity home = start(HomeActivity.class, null);
        // Bottom tab 1 is the exam tab.
        press(((ViewGroup) home.findViewById(R.id.pnv_bottom_tab)).getChildAt(1));
        RecyclerView upcoming = home.findViewById(R.id.rv_tab_exam_ing);
        assertEquals(1, upcoming.getAdapter().getItemCount());
        assertEquals("Soon", text(upcoming.getChildAt(0), R.id.title_text_view));
        // The countdown shows whole days left: three.
        assertEquals("3", text(upcoming.getChildAt(0), R.id.count_down_text_view));
        RecyclerView past = home.findViewById(R.id.rv_tab_exam_ed);
        // Counts bound rows for the past list, not adapter items.
        assertEquals(1, past.getChildCount());
        assertEquals("Gone", text(past.getChildAt(0), R.id.tv_title));

        // A one-element array lets the anonymous observer record the insert position in a local
        // the test can read.
        int[] inserted = {-1};
        upcoming.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });
        click(home, R.id.iv_icon);
        Dialog form = dialog();
        type(form, R.id.dialog_course_location, "Lab");
        // Saving without a name shows an error dialog, saves nothing and keeps the form open with
        // what was typed.
        click(form, R.id.dialog_course_ok);
        assertEquals(home.getString(R.string.exam_name_cannot_be_null), material().getContentView().getText().toString());
        assertEquals(2, examNames().size());
        assertTrue(form.isShowing());
        assertEquals("Lab", text(form.getWindow().getDecorView(), R.id.dialog_course_location));

        type(form, R.id.dialog_course_name, "Physics");
        click(form, R.id.dialog_exam_time);
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        ((DatePicker) material().getCustomView().findViewById(R.id.datePicker)).updateDate(year, 4, 6);
        press(material(), DialogAction.POSITIVE);
        pickTime(9, 30);
        click(form, R.id.dialog_course_ok);
        // Loaded with associations so getTime returns the linked Time; index 2 is the third exam
        // saved.
        Exam added = DataSupport.findAll(Exam.class, true).get(2);
        Time at = added.getTime();
        assertEquals(Arrays.asList("Physics", "Lab", year, 5, 6, 9, 30),
                Arrays.asList(added.getName(), added.getPlace(), at.getYear(), at.getMonth(), at.getDay(), at.getHour(), at.getMinute()));
        assertEquals(2, upcoming.getChildCount());
        // The new exam is later than "Soon", so it is inserted at position 1 rather than appended
        // or reloaded.
        assertEquals(1, inserted[0]);

        // Tapping a row reopens the form filled with that exam, and saving updates the same row in
        // place.
        press(upcoming.getChildAt(0));
        assertEquals("Soon", text(dialog().getWindow().getDecorView(), R.id.dialog_course_name));
        type(dialog(), R.id.dialog_course_name, "Later");
        click(dialog(), R.id.dialog_course_ok);
        assertEquals(Arrays.asList("Gone", "Later", "Physics"), examNames());
        assertEquals("Later", text(upcoming.getChildAt(0), R.id.title_text_view));

        View row = upcoming.getChildAt(0);
        // The drag starts 20 px inside the row's right edge at its vertical middle and moves left
        // 40 px per step, 400 px in all.
        float x = row.getRight() - 20, y = row.getTop() + row.getHeight() / 2f;
        touch(upcoming, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) touch(upcoming, MotionEvent.ACTION_MOVE, x - i * 40, y);
        touch(upcoming, MotionEvent.ACTION_UP, x - 400, y);
        idle();
        // A negative translation means the card has slid left to show the delete button behind it.
        assertTrue(row.findViewById(R.id.card_view).getTranslationX() < 0);
        View delete = row.findViewById(R.id.delete);
        // Taps the delete button through the list's own touch handling, at a point 10 px into the
        // button, in list coordinates.
        touch(upcoming, MotionEvent.ACTION_DOWN, row.getLeft() + delete.getLeft() + 10, y);
        touch(upcoming, MotionEvent.ACTION_UP, row.getLeft() + delete.getLeft() + 10, y);
        idle();
        click(dialog(), R.id.tv_srue);
        // Confirming removes the exam from the database and the list adapter.
        assertEquals(Arrays.asList("Gone", "Physics"), examNames());
        assertEquals(1, upcoming.getAdapter().getItemCount());
        assertEquals("Physics", text(upcoming.getChildAt(0), R.id.title_text_view));
    }

    @Test
    public void examTabStillOpensTheFormAfterItsViewIsRebuilt() {
        HomeActivity home = start(HomeActivity.class, null);
        press(((ViewGroup) home.findViewById(R.id.pnv_bottom_tab)).getChildAt(1));
        Fragment tab = null;
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof ExamReminderFragment) tab = (TabFragment) page.getChildFragmentManager().getFragments().get(0);
        }
        // Detaching and attaching rebuilds the tab's view; the add icon must still open the exam
        // form after that.
        tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
        idle();
        click(home, R.id.iv_icon);
        assertTrue(dialog() instanceof HomeExamDialog);
        assertTrue(dialog().isShowing());
    }

    @Test
    public void examAddedEarlierTodayGoesOnlyToPast() throws Exception {
        // 00:00 is earlier today from 00:01 on.
        while (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + Calendar.getInstance().get(Calendar.MINUTE) == 0) Thread.sleep(1000);
        HomeActivity home = start(HomeActivity.class, null);
        press(((ViewGroup) home.findViewById(R.id.pnv_bottom_tab)).getChildAt(1));
        click(home, R.id.iv_icon);
        Dialog form = dialog();
        type(form, R.id.dialog_course_name, "Quiz");
        click(form, R.id.dialog_exam_time);
        // The date is set with the form's neutral button and the time with 00:00, so the new exam
        // goes to the past list and not the upcoming one.
        press(material(), DialogAction.NEUTRAL);
        pickTime(0, 0);
        click(form, R.id.dialog_course_ok);
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv_tab_exam_ing)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rv_tab_exam_ed)).getAdapter().getItemCount());
    }

    @Test
    public void examsSplitIntoUpcomingAndPastToTheMinute() {
        for (int field : new int[]{Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH}) {
            // Two units ahead of now counts as upcoming and two units back does not, for minutes,
            // hours and days alike.
            assertTrue(TimeUtil.isLessCommon(shifted(field, 2)));
            assertFalse(TimeUtil.isLessCommon(shifted(field, -2)));
        }
        assertFalse(TimeUtil.isLessCommon(shifted(Calendar.MONTH, -1)));
        assertEquals(1, TimeUtil.getCountDown(shifted(Calendar.DAY_OF_MONTH, 1)));
        // One day ahead gives a countdown of 1; a past exam gives 0.
        assertEquals(0, TimeUtil.getCountDown(shifted(Calendar.DAY_OF_MONTH, -3)));
    }

    private MainActivity mainOnTab(int index) throws Exception {
        makeCurrent(table("Table", 1));
        Bundle state = new Bundle();
        // MainActivity reads this saved-state key to choose the tab it opens on.
        state.putInt("current_index", index);
        return start(MainActivity.class, state);
    }

    @Test
    public void timetableExamTabAddsAndDeletesSelected() throws Exception {
        // Two exams one day out, so the list starts with two rows.
        exam("A", 1);
        exam("B", 1);
        MainActivity main = mainOnTab(1);
        View fab = main.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        press(fab);
        type(dialog(), R.id.dialog_course_name, "C");
        click(dialog(), R.id.dialog_course_ok);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(3, list.getChildCount());
        // The new exam is added at the end of the list, as row 2.
        assertEquals("C", text(list.getChildAt(2), R.id.title_text_view));

        click(main, R.id.exam_delete_image_button);
        // Delete mode hides the add button with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, fab.getVisibility());
        // Row 0 is selected; row 1 is tapped twice, so it ends unselected and only "A" is deleted.
        press(list.getChildAt(0));
        press(list.getChildAt(1));
        press(list.getChildAt(1));
        click(main, R.id.exam_delete);
        press(material(), DialogAction.POSITIVE);
        assertEquals(Arrays.asList("B", "C"), examNames());
        assertEquals(2, list.getAdapter().getItemCount());
        // The add button shows again once delete mode ends.
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    private static void roll(View wheel, int rows) {
        // Drags up from the wheel's vertical middle by rows × 2 × 18sp, the same row height spin
        // uses in the settings tab test.
        float y = wheel.getHeight() / 2f, to = y - rows * 2 * TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics());
        touch(wheel, MotionEvent.ACTION_DOWN, 10, y);
        touch(wheel, MotionEvent.ACTION_MOVE, 10, to);
        touch(wheel, MotionEvent.ACTION_UP, 10, to);
    }

    @Test
    public void timetableSettingsSetRemindersAndOpenPages() throws Exception {
        MainActivity main = mainOnTab(2);
        ExpandableListView list = main.findViewById(R.id.my_expandableListView);
        // Item 1 is the class reminder; the list must be laid out so getChildAt matches the
        // position.
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle();
        // As in the settings tab test, one hour row plus six minute rows must store 90 minutes.
        roll(material().getCustomView().findViewById(R.id.hour_loop_view), 1);
        roll(material().getCustomView().findViewById(R.id.minute_loop_view), 6);
        press(material(), DialogAction.POSITIVE);
        assertTrue(SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY));
        assertEquals(90, SharePreferenceUtil.getInt(SharePreferenceUtil.CLASS_NOTICE_TIME_KEY));
        assertEquals(StringUtil.createNoticeTimeString(1, 30), text(list.getChildAt(1), R.id.sub_title));
        assertEquals(NotificationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        // The exam reminder is switched on first, so the neutral button has something to turn off.
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY, true);
        list.performItemClick(list.getChildAt(2), 2, 0);
        idle();
        press(material(), DialogAction.NEUTRAL);
        assertFalse(SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY));
        assertEquals(main.getString(R.string.donot_notice), text(list.getChildAt(2), R.id.sub_title));

        // Item 4 opens AdWebActivity; item 5 rates the app and starts nothing until a market link
        // resolves.
        list.performItemClick(list.getChildAt(4), 4, 0);
        assertEquals(AdWebActivity.class.getName(), started(main));
        list.performItemClick(list.getChildAt(5), 5, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Registers a resolver for a market link; the rating item must then open this app's own
        // market page.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent().setData(Uri.parse("market://details?id=android.browser")), new ResolveInfo());
        list.performItemClick(list.getChildAt(5), 5, 0);
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void timetableSettingsReopenAReminderTurnedOffAsOff() throws Exception {
        ExpandableListView list = mainOnTab(2).findViewById(R.id.my_expandableListView);
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle();
        roll(material().getCustomView().findViewById(R.id.hour_loop_view), 2);
        roll(material().getCustomView().findViewById(R.id.minute_loop_view), 3);
        press(material(), DialogAction.POSITIVE);
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle();
        press(material(), DialogAction.NEUTRAL);
        // A second MainActivity must show the reminder as off, so turning it off is stored and not
        // only shown on screen.
        list = mainOnTab(2).findViewById(R.id.my_expandableListView);
        assertEquals(list.getContext().getString(R.string.donot_notice), text(list.getChildAt(1), R.id.sub_title));
    }

    private static void homeDialogEntry(Activity host, int entry) {
        // Opens the HomeDialog from the add button and taps one of its entries.
        click(host, R.id.add_course);
        assertTrue(dialog() instanceof HomeDialog);
        click(dialog(), entry);
    }

    @Test
    public void timetableFragmentSwitchesTabsThroughHomeDialog() throws Exception {
        makeCurrent(table("Table", 2));
        // ClassScheduleFragment is hosted in a plain AppCompatActivity, so it is tested without
        // MainActivity.
        AppCompatActivity host = start(AppCompatActivity.class, null);
        FragmentManager fm = host.getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, new ClassScheduleFragment()).commitNow();
        idle();
        // The schedule view in R.id.center starts on GridFragment.
        assertTrue(fm.findFragmentById(R.id.center) instanceof GridFragment);

        homeDialogEntry(host, R.id.dialog_exam);
        assertTrue(fm.findFragmentById(R.id.center) instanceof ExamFragment);
        assertEquals(View.VISIBLE, host.findViewById(R.id.fab).getVisibility());
        // Each back button puts GridFragment back in the center.
        click(host, R.id.exam_back_button);
        assertTrue(fm.findFragmentById(R.id.center) instanceof GridFragment);

        homeDialogEntry(host, R.id.dialog_set);
        assertTrue(fm.findFragmentById(R.id.center) instanceof SettingFragment);
        click(host, R.id.set_back_button);
        assertTrue(fm.findFragmentById(R.id.center) instanceof GridFragment);

        homeDialogEntry(host, R.id.dialog_course);
        // The course entry starts CourseEditActivity instead of swapping a fragment.
        assertEquals(CourseEditActivity.class.getName(), started(host));
        homeDialogEntry(host, R.id.dialog_share);
        // The share entry asks for a runtime permission first.
        assertNotNull(shadowOf(host).getLastRequestedPermission());
    }
}
