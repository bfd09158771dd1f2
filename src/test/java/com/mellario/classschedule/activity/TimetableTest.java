/*
 * Robolectric tests drive the timetable screens end to end. They cover creating a table from a
 * template page, the main grid of weekdays, periods and course blocks, and adding, editing and
 * deleting courses by tapping cells or blocks. They also cover sharing the grid as an image,
 * editing class times, and the result intent of the standalone course form. Every activity is
 * started through start, which records its controller so idle can destroy activities that
 * finished, as the system would, and tearDown can destroy the rest. State passes between steps
 * through the GlobalConfigure singleton, preferences and the stored Course and CourseTable rows.
 * Picker wheels are turned by synthetic touch drags sized to whole rows.
 */
package com.mellario.classschedule.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New table, grid, add, edit/delete course, share, class times and the course form. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    /**
     * Every controller built by start, in start order; idle and tearDown walk it to destroy
     * finished or leftover activities.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** A bound click in an earlier test class may end before butterknife re-enables clicks; open it again. */
    @Before
    public void enableBoundClicks() throws Exception {
        // The flag is static, so it is written with a null target; setAccessible lets the write
        // through whatever the field's access modifier is.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        // Only activities not yet destroyed go through pause, stop and destroy, because idle may
        // already have destroyed the finished ones.
        for (ActivityController<?> c : started) if (!c.get().isDestroyed()) c.pause().stop().destroy();
    }

    @Test
    public void templatePageCreatesCurrentTableAndOpensHome() {
        AddNewActivity add = start(AddNewActivity.class, null);
        Dialog dialog = tapTemplate(add, 0);
        EditText name = dialog.findViewById(R.id.et_name);
        assertEquals(str(R.string.course_defl_name), name.getText().toString());
        name.setText("Year one");
        click(dialog.findViewById(R.id.fb_carry_out));
        CourseTable table = GlobalConfigure.getInstance().getCourseTable();
        assertEquals("Year one", table.getCourseTableName());
        // Template page 0 gives table type 2, and that type also becomes the current one.
        assertEquals(2, table.getTableType());
        assertEquals(2, GlobalConfigure.getInstance().getCurrentTableType());
        assertEquals(HomeActivity.class.getName(), next(add).getComponent().getClassName());
    }

    @Test
    public void laterTemplateMapsPageToTypeEmptyNameToDefaultAndOpensMain() {
        // Page p gives table type 2 - p: page 1 makes type 1 and opens home, page 2 makes type 0
        // and opens main; an empty name falls back to the default name.
        for (int page : new int[]{1, 2}) {
            AddNewActivity add = start(AddNewActivity.class, null);
            Dialog dialog = tapTemplate(add, page);
            ((EditText) dialog.findViewById(R.id.et_name)).setText("");
            click(dialog.findViewById(R.id.fb_carry_out));
            CourseTable table = GlobalConfigure.getInstance().getCourseTable();
            assertEquals(str(R.string.course_defl_name), table.getCourseTableName());
            assertEquals(2 - page, table.getTableType());
            assertEquals((page == 1 ? HomeActivity.class : MainActivity.class).getName(), next(add).getComponent().getClassName());
        }
        // Each pass through the loop saves a new table, so two tables exist afterwards.
        assertEquals(2, CourseTable.findAll(CourseTable.class, false).size());
    }

    @Test
    public void gridShowsWeekTimesCoursesAndTipUntilDismissed() {
        mainWithTable(1);
        // The course is saved directly to the store, so a fresh MainActivity is started to load it
        // into the grid.
        saveCourse("Math", R.string.Wednesday, R.string.hour_3);
        MainActivity main = start(MainActivity.class, null);
        ViewGroup header = main.findViewById(R.id.horizontal_scorllView_container);
        // The header holds seven day cells, Monday first, each labelled with its date as MM-dd;
        // only today's cell has the grid_time background.
        assertEquals(7, header.getChildCount());
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        for (int i = 0; i < 7; i++) {
            ViewGroup cell = (ViewGroup) header.getChildAt(i);
            LocalDate day = monday.plusDays(i);
            assertTrue(texts(cell).contains(day.format(DateTimeFormatter.ofPattern("MM-dd"))));
            assertEquals(day.equals(LocalDate.now()), ((ColorDrawable) cell.getBackground()).getColor()
                    == ContextCompat.getColor(main, R.color.grid_time));
        }
        ViewGroup times = main.findViewById(R.id.vertical_scorllView_container);
        assertEquals(10, times.getChildCount());
        assertTrue(texts(times.getChildAt(0)).contains("08:00-08:45"));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) courseViews(main, "Math").get(0).getLayoutParams();
        // Wednesday is column index 2 and hour_3 is row index 2, so the block sits two cells in
        // plus one pixel; with 100-pixel cells leftMargin is 201, and topMargin is worked out the
        // same way from row height.
        assertEquals(2 * header.getChildAt(0).getLayoutParams().width + 1, lp.leftMargin);
        assertEquals(2 * times.getChildAt(0).getLayoutParams().height + 1, lp.topMargin);

        View tip = main.findViewById(R.id.home_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The tip closes only after both taps, and the closed state is kept, so a newly started
        // MainActivity shows it gone.
        click(main.findViewById(R.id.home_tip_one));
        click(main.findViewById(R.id.home_tip_ok));
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(View.GONE, start(MainActivity.class, null).findViewById(R.id.home_tip).getVisibility());
    }

    @Test
    public void tappingEmptyCellAddsCourseWithItsTimeSlots() {
        MainActivity main = mainWithTable(1);
        // Row 2, column 3 is the hour_3 cell on Thursday, which the dialog lists as its first
        // slot.
        tapCell(main, 2, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView slots = dialog.findViewById(R.id.course_list_view);
        assertEquals(Arrays.asList(str(R.string.Thursday), str(R.string.hour_3)), texts(slots));
        click(dialog.findViewById(R.id.dialog_course_addtime));
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        dragLoop(picker.findViewById(R.id.weekday_loop_view), 1);
        click(picker.getActionButton(DialogAction.POSITIVE));
        slots.performItemClick(null, 1, 0);
        // performItemClick bypasses the click helper, so the looper is run here for the picker to
        // appear.
        idle();
        picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        dragLoop(picker.findViewById(R.id.learntime_loop_view), 1);
        click(picker.getActionButton(DialogAction.POSITIVE));

        ((EditText) dialog.findViewById(R.id.dialog_course_name)).setText("Physics");
        click(dialog.findViewById(R.id.dialog_course_ok));
        Course saved = courses().get(0);
        assertEquals("Physics", saved.getCourseName());
        Set<String> slotsSaved = new HashSet<>();
        // Comparing as a set ignores slot order; from Thursday hour_3, one slot had its weekday
        // moved forward by one and one had its period moved forward by one.
        for (AddCourseTimeItem item : saved.getTimeItems()) slotsSaved.add(item.getWeekDay() + " " + item.getLearnTime());
        assertEquals(new HashSet<>(Arrays.asList(str(R.string.Friday) + " " + str(R.string.hour_3),
                str(R.string.Thursday) + " " + str(R.string.hour_4))), slotsSaved);
        // Each time slot draws its own block, so the course with two slots shows two blocks tagged
        // Physics.
        assertEquals(2, courseViews(main, "Physics").size());
    }

    @Test
    public void emptyCourseNameWarnsAndDrawsNothing() {
        MainActivity main = mainWithTable(1);
        tapCell(main, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With an empty name the dialog stays open, the latest dialog shows the warning, and
        // nothing reaches the table, the store or the grid.
        click(dialog.findViewById(R.id.dialog_course_ok));
        assertTrue(dialogTexts().contains(str(R.string.course_name_cannot_be_null)));
        assertTrue(dialog.isShowing());
        assertTrue(courses().isEmpty());
        assertTrue(Course.findAll(Course.class, false).isEmpty());
        assertTrue(courseViews(main, null).isEmpty());
    }

    @Test
    public void tappingCourseEditsThenDeletesIt() {
        mainWithTable(1);
        saveCourse("Math", R.string.Monday, R.string.hour_1);
        MainActivity main = start(MainActivity.class, null);
        click(courseViews(main, "Math").get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.dialog_course_name);
        assertEquals("Math", name.getText().toString());
        name.setText("Maths");
        // Renaming replaces the old block, and the table still holds a single course with its one
        // slot.
        click(dialog.findViewById(R.id.dialog_course_ok));
        assertTrue(courseViews(main, "Math").isEmpty());
        List<Course> courses = courses();
        assertEquals(1, courses.size());
        assertEquals("Maths", courses.get(0).getCourseName());
        assertEquals(1, courses.get(0).getTimeItems().size());

        click(courseViews(main, "Maths").get(0));
        // Deleting from the edit dialog removes both the drawn block and the stored row.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_course_deleat));
        assertTrue(courseViews(main, null).isEmpty());
        assertTrue(Course.findAll(Course.class, false).isEmpty());
    }

    @Test
    public void shareAsksPermissionThenOffersImageInChooser() throws Exception {
        MainActivity main = mainWithTable(1);
        // Without the storage permission, clicking add_course only requests
        // WRITE_EXTERNAL_STORAGE.
        click(main.findViewById(R.id.add_course));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        grantStorage();
        // Robolectric does not answer the permission request, so the result is delivered by
        // calling onRequestPermissionsResult directly.
        MaterialDialog preview = awaitPreview(() -> main.onRequestPermissionsResult(request.requestCode,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED}));
        click(preview.getActionButton(DialogAction.POSITIVE));
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The positive button wraps an ACTION_SEND intent in a chooser, and its stream Uri points
        // to a non-empty image file.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void savingKeepsShareImageAndCancelDeletesIt() throws Exception {
        MainActivity main = mainWithTable(1);
        // With the permission granted beforehand, the click goes straight to drawing the preview.
        grantStorage();
        MaterialDialog preview = awaitPreview(() -> click(main.findViewById(R.id.add_course)));
        click(preview.getActionButton(DialogAction.NEUTRAL));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.startsWith(str(R.string.save_success)));
        // The toast is the save_success text followed directly by the file path, so cutting off
        // that prefix leaves the path.
        File kept = new File(toast.substring(str(R.string.save_success).length()));
        assertTrue(kept.isFile());

        awaitPreview(() -> click(main.findViewById(R.id.add_course))).cancel();
        idle();
        // Cancelling a second preview deletes its image, leaving the saved file alone in its
        // folder.
        assertEquals(Arrays.asList(kept), Arrays.asList(kept.getParentFile().listFiles()));
    }

    @Test
    public void periodTimeChangeIsSavedAndShownInGrid() {
        MainActivity main = mainWithTable(1);
        ChangeClassTimeActivity times = openClassTimes(main);
        Dialog dialog = openFirstPeriod(times);
        // One item forward on this wheel moves the first period's end from 08:45 to 08:50.
        dragPicker(dialog, R.id.pickerscrlllview_4, 1);
        click(dialog.findViewById(R.id.fb_carry_out));
        assertFalse(dialog.isShowing());
        assertTrue(texts(times.findViewById(R.id.rl_times)).contains("08:00-08:50"));
        // Confirming on this screen hands the new times back, and main's time column shows
        // 08:00-08:50.
        click(times.findViewById(R.id.fb_album_selection));
        ViewGroup column = main.findViewById(R.id.vertical_scorllView_container);
        assertEquals(10, column.getChildCount());
        assertTrue(texts(column.getChildAt(0)).contains("08:00-08:50"));
    }

    @Test
    public void periodEndNotAfterStartIsRefused() {
        ChangeClassTimeActivity times = openClassTimes(mainWithTable(1));
        Dialog dialog = openFirstPeriod(times);
        // Nine items back takes the end minute to 00, as the final 09:00 shows, so the end equals
        // the 08:00 start and is refused with the end_time toast.
        dragPicker(dialog, R.id.pickerscrlllview_4, -9);
        click(dialog.findViewById(R.id.fb_carry_out));
        assertEquals(str(R.string.end_time), ShadowToast.getTextOfLatestToast());
        dragPicker(dialog, R.id.pickerscrlllview_3, -1);
        // The toast is reset, so the next assertion proves a second refusal and not the earlier
        // toast.
        ShadowToast.reset();
        click(dialog.findViewById(R.id.fb_carry_out));
        assertEquals(str(R.string.end_time), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // While changes are being refused, the listed row keeps its old end time.
        assertTrue(texts(times.findViewById(R.id.rl_times)).contains("08:00-08:45"));
        // The hour wheel went from 08 to 07 and now moves two items to 09, so the end 09:00 falls
        // after the start and is accepted.
        dragPicker(dialog, R.id.pickerscrlllview_3, 2);
        click(dialog.findViewById(R.id.fb_carry_out));
        assertFalse(dialog.isShowing());
        assertTrue(texts(times.findViewById(R.id.rl_times)).contains("08:00-09:00"));
    }

    @Test
    public void courseFormReturnsNewCourseWithNameCommentColourAndSlots() {
        // Current table type 2 gives the form its start-time wheel; a new course, passed as null,
        // has its delete button hidden.
        SharePreferenceUtil.putInt(Constants.COURSE_TABLE_CURRENT, 2);
        AddCourseActivity form = start(AddCourseActivity.class, formIntent(null));
        assertEquals(View.GONE, form.findViewById(R.id.add_course_delete_button).getVisibility());
        click(form.findViewById(R.id.add_course_image_button));
        ((ListView) form.findViewById(R.id.course_list_view)).performItemClick(null, 0, 0);
        idle();
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        dragLoop(picker.findViewById(R.id.weekday_loop_view), 1);
        dragLoop(picker.findViewById(R.id.time_loop_view), 6);
        click(picker.getActionButton(DialogAction.POSITIVE));
        ((EditText) form.findViewById(R.id.add_course_name_eidt_view)).setText("Art");
        ((EditText) form.findViewById(R.id.add_course_comment_edit_view)).setText("Room 5");
        // The fifth colour swatch, at index 4, becomes the course's mark colour index.
        click(((ViewGroup) form.findViewById(R.id.color_pick_container)).getChildAt(4));
        click(form.findViewById(R.id.toolbar_done_text_view));

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Intent data = shadowOf(form).getResultIntent();
        assertFalse(data.hasExtra(AddCourseActivity.OLD_COURSE));
        Course course = (Course) data.getSerializableExtra(AddCourseActivity.NEW_COURSE);
        assertEquals("Art", course.getCourseName());
        assertEquals("Room 5", course.getComment());
        assertEquals(4, course.getMarkColorIndex());
        List<String> slots = new ArrayList<>();
        for (AddCourseTimeItem item : course.getOldTimeItems()) slots.add(item.getWeekDay() + " " + item.getStartTime());
        // The expected slots are Friday with start 510 and Thursday with start 480, in that order.
        assertEquals(Arrays.asList(str(R.string.Friday) + " 510", str(R.string.Thursday) + " 480"), slots);
    }

    @Test
    public void courseFormOnPeriodTableKeepsChosenPeriod() {
        // Current table type 1 makes the form's picker a period wheel instead of a start-time
        // wheel.
        SharePreferenceUtil.putInt(Constants.COURSE_TABLE_CURRENT, 1);
        AddCourseActivity form = start(AddCourseActivity.class, formIntent(null));
        ((ListView) form.findViewById(R.id.course_list_view)).performItemClick(null, 0, 0);
        idle();
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        dragLoop(picker.findViewById(R.id.learntime_loop_view), 2);
        click(picker.getActionButton(DialogAction.POSITIVE));
        assertTrue(texts(form.findViewById(R.id.course_list_view)).contains(str(R.string.hour_3)));
        ((EditText) form.findViewById(R.id.add_course_name_eidt_view)).setText("Art");
        click(form.findViewById(R.id.toolbar_done_text_view));
        Course course = (Course) shadowOf(form).getResultIntent().getSerializableExtra(AddCourseActivity.NEW_COURSE);
        // Two items forward on the period wheel gives hour_3, which is stored as the slot's learn
        // time.
        assertEquals(str(R.string.hour_3), course.getOldTimeItems().get(0).getLearnTime());
    }

    @Test
    public void courseFormEditReturnsBothDeleteOnlyOldAndEmptyNameWarns() {
        Course math = saveCourse("Math", R.string.Monday, R.string.hour_1);
        AddCourseActivity form = start(AddCourseActivity.class, formIntent(math));
        assertEquals("Math", ((EditText) form.findViewById(R.id.add_course_name_eidt_view)).getText().toString());
        click(form.findViewById(R.id.toolbar_done_text_view));
        Intent data = shadowOf(form).getResultIntent();
        // Saving unchanged returns the new course with saveCourse's colour index 3, and the old
        // course with the same id.
        assertEquals(3, ((Course) data.getSerializableExtra(AddCourseActivity.NEW_COURSE)).getMarkColorIndex());
        assertEquals(math.getId(), ((Course) data.getSerializableExtra(AddCourseActivity.OLD_COURSE)).getId());

        Course chem = saveCourse("Chem", R.string.Thursday, R.string.hour_1);
        // A colour index of 13 set before opening the form comes back unchanged.
        chem.setMarkColorIndex(13);
        chem.save();
        form = start(AddCourseActivity.class, formIntent(chem));
        click(form.findViewById(R.id.toolbar_done_text_view));
        data = shadowOf(form).getResultIntent();
        assertEquals(13, ((Course) data.getSerializableExtra(AddCourseActivity.NEW_COURSE)).getMarkColorIndex());
        assertEquals(chem.getId(), ((Course) data.getSerializableExtra(AddCourseActivity.OLD_COURSE)).getId());

        form = start(AddCourseActivity.class, formIntent(math));
        click(form.findViewById(R.id.add_course_delete_button));
        data = shadowOf(form).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Delete returns RESULT_OK with only OLD_COURSE, so the caller can tell a removal from an
        // edit.
        assertFalse(data.hasExtra(AddCourseActivity.NEW_COURSE));
        assertEquals(math.getId(), ((Course) data.getSerializableExtra(AddCourseActivity.OLD_COURSE)).getId());

        form = start(AddCourseActivity.class, formIntent(math));
        ((EditText) form.findViewById(R.id.add_course_name_eidt_view)).setText("");
        click(form.findViewById(R.id.toolbar_done_text_view));
        // An empty name keeps the form open and shows the warning in the latest dialog.
        assertFalse(form.isFinishing());
        assertTrue(dialogTexts().contains(str(R.string.course_name_cannot_be_null)));
    }

    /**
     * Creates, starts and resumes the activity, records its controller for idle and tearDown, and
     * runs posted work before returning it.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    /** Runs the main looper and destroys finished activities, as Android would. */
    private void idle() {
        // The first pass runs posted work that may finish activities, and the last pass runs
        // whatever destroying them posted.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> c : started) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the intent it returns from the started queue, so each call yields
        // the next intent, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static List<Course> courses() {
        // Reads the table held by GlobalConfigure, not the store; tests check the store separately
        // with findAll.
        return GlobalConfigure.getInstance().getCourseTable().getCourseItems();
    }

    /**
     * A null course opens the form for a new course; start index 2 and weekday index 3 are the
     * preselected cell.
     */
    private static Intent formIntent(Course course) {
        return new Intent(RuntimeEnvironment.getApplication(), AddCourseActivity.class)
                .putExtra(MainActivity.EXTRA_COURSE_DATA, course)
                .putExtra(MainActivity.EXTRA_START_TIME_INDEX_DATA, 2).putExtra(MainActivity.EXTRA_WEEK_DAY_INDEX_DATA, 3);
    }

    private static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private Dialog tapTemplate(AddNewActivity add, int page) {
        // The banner's first child is its ViewPager; the switch is made without smooth scrolling
        // so it lands at once.
        ViewPager pager = (ViewPager) ((ViewGroup) add.findViewById(R.id.mzbanner_view)).getChildAt(0);
        pager.setCurrentItem(page, false);
        idle();
        String title = str(new int[]{R.string.course_modle1, R.string.course_modle2, R.string.course_modle3}[page]);
        // The pager may hold neighbouring pages as children, so the page to click is picked by its
        // template title.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (texts(pager.getChildAt(i)).contains(title)) click(pager.getChildAt(i));
        }
        return ShadowDialog.getLatestDialog();
    }

    /** A table of the given type made from its template page, then home (stores the class times), then main. */
    private MainActivity mainWithTable(int type) {
        // Type t is made from template page 2 - t, so type 1 uses page 1 and type 2 uses page 0.
        click(tapTemplate(start(AddNewActivity.class, null), 2 - type).findViewById(R.id.fb_carry_out));
        start(HomeActivity.class, null);
        return start(MainActivity.class, null);
    }

    private Course saveCourse(String name, int weekDay, int period) {
        // Saves a course with colour index 3 and an empty comment, and saves it before its slot so
        // the course id exists for the slot's courseId.
        Course course = new Course(name, "", 3, new ArrayList<AddCourseTimeItem>());
        course.setCourseTableId(GlobalConfigure.getInstance().getCurrentCourseTableId());
        course.save();
        AddCourseTimeItem item = new AddCourseTimeItem(str(weekDay), str(period));
        item.setCourseId(course.getId());
        item.save();
        return course;
    }

    /**
     * Blocks are recognised by their Course tag; a null name matches every block.
     */
    private static List<View> courseViews(Activity main, String name) {
        ViewGroup grid = main.findViewById(R.id.content_view);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            if (tag instanceof Course && (name == null || name.equals(((Course) tag).getCourseName()))) {
                views.add(grid.getChildAt(i));
            }
        }
        return views;
    }

    private void tapCell(MainActivity main, int row, int column) {
        int w = ((ViewGroup) main.findViewById(R.id.horizontal_scorllView_container)).getChildAt(0).getLayoutParams().width;
        int h = ((ViewGroup) main.findViewById(R.id.vertical_scorllView_container)).getChildAt(0).getLayoutParams().height;
        // Touches the centre of the cell; with 100-pixel columns and 80-pixel rows, row 2, column
        // 3 becomes x 350, y 200.
        touch(main.findViewById(R.id.content_view), (column + 0.5f) * w, (row + 0.5f) * h, 0);
    }

    /**
     * Sends a synthetic DOWN, an optional MOVE, then UP at the moved point; a dy of 0 makes a
     * plain tap.
     */
    private void touch(View view, float x, float y, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dy != 0) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** Turns a LoopView wheel (rows of twice its 18sp text) by the given number of items. */
    private void dragLoop(View wheel, int items) {
        // With a scaledDensity of 2 a row is 72 pixels, so three items become an upward drag of
        // 216 pixels; a negative item count drags downward.
        float row = 2 * 18 * wheel.getResources().getDisplayMetrics().scaledDensity;
        touch(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, -items * row);
    }

    /** Turns a PickerScrollView wheel (rows of a fifth of its height) by the given number of items. */
    private void dragPicker(Dialog dialog, int id, int items) {
        View wheel = dialog.findViewById(id);
        for (int i = 0; i < Math.abs(items); i++) {
            // Each item is its own drag of a fifth of the wheel's height, with the sign giving
            // direction; for a 500-pixel wheel and -2 items, that is two 100-pixel downward drags.
            touch(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, -Math.signum(items) * wheel.getHeight() / 5f);
        }
    }

    /** Runs the step that starts sharing, joins the thread drawing the image, and returns the preview. */
    private MaterialDialog awaitPreview(Runnable step) throws InterruptedException {
        // Threads already running are noted first, so only threads started by the step are joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        step.run();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // New unnamed threads carry the default Thread- prefix; each gets up to twenty seconds
            // before the looper is run to show the preview.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(20000);
        }
        idle();
        MaterialDialog preview = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing() && preview.findViewById(R.id.share_image_view) != null);
        return preview;
    }

    private ChangeClassTimeActivity openClassTimes(MainActivity main) {
        // Clicking the time column requests ChangeClassTimeActivity, which is then started with
        // that same intent.
        click(main.findViewById(R.id.vertical_scorllView_container));
        Intent intent = next(main);
        assertEquals(ChangeClassTimeActivity.class.getName(), intent.getComponent().getClassName());
        ChangeClassTimeActivity times = start(ChangeClassTimeActivity.class, intent);
        RecyclerView rows = times.findViewById(R.id.rl_times);
        // A new type-1 table has ten periods, the first running 08:00-08:45.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertTrue(texts(rows.getChildAt(0)).contains("08:00-08:45"));
        return times;
    }

    private Dialog openFirstPeriod(ChangeClassTimeActivity times) {
        click(((ViewGroup) times.findViewById(R.id.rl_times)).getChildAt(0));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Collects texts depth first: a TextView's own text, then the texts of all children when the
     * view is a ViewGroup.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
