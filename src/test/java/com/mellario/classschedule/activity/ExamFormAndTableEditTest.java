/*
 * Drives two screens through their views. AddExamActivity is opened with an exam in its intent,
 * then edited field by field and through its date and time MaterialDialogs until it returns the
 * changed exam as its result. CourseEditActivity lists the saved course tables in a RecyclerView;
 * in delete mode, ticking a tile asks for confirmation in a dialog before that table and its
 * course are removed. Each helper click idles the main looper, so posted work and newly opened
 * dialogs are in place before the next assertion.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Exam form screen, and the table deletion rules of CourseEditActivity. */
@RunWith(RobolectricTestRunner.class)
public class ExamFormAndTableEditTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(View view) {
        view.performClick();
        idle();
    }

    /**
     * Assumes the latest dialog is a MaterialDialog; any other dialog class makes this cast throw
     * ClassCastException.
     */
    private static MaterialDialog material() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void examFormReturnsEditedExamAndWarnsOnEmptyName() {
        // The exam starts now; the date set below moves it one year ahead.
        Time time = Time.getCurrentTime();
        time.save();
        Exam exam = new Exam();
        exam.setName("Maths");
        exam.setPlace("Room 1");
        exam.setColorId(3);
        exam.setTime(time);
        exam.save();
        // The exam travels as a parcelable extra, and the form fills its fields from it.
        AddExamActivity form = Robolectric.buildActivity(AddExamActivity.class,
                new Intent().putExtra(MainActivity.EXAM_DATA, exam)).setup().get();
        EditText name = form.findViewById(R.id.add_exam_name_eidt_view);
        EditText place = form.findViewById(R.id.add_exam_comment_edit_view);
        assertEquals("Maths", name.getText().toString());
        assertEquals("Room 1", place.getText().toString());

        // With an empty name, pressing done shows a warning dialog and keeps the form open.
        name.setText("");
        press(form.findViewById(R.id.toolbar_done_text_view));
        assertEquals(form.getString(R.string.exam_name_cannot_be_null), material().getContentView().getText().toString());
        assertFalse(form.isFinishing());

        name.setText("Physics");
        place.setText("Lab");
        ((ViewGroup) form.findViewById(R.id.color_pick_container)).getChildAt(5).performClick();
        press(form.findViewById(R.id.add_exam_chosse_time_button));
        int year = time.getYear() + 1;
        ((DatePicker) material().getCustomView().findViewById(R.id.datePicker)).updateDate(year, 0, 20);
        // Confirming the date opens the time dialog, which the next lines read as the latest
        // dialog.
        press(material().getActionButton(DialogAction.POSITIVE));
        TimePicker clock = material().getCustomView().findViewById(R.id.timePicker);
        clock.setHour(14);
        clock.setMinute(5);
        press(material().getActionButton(DialogAction.POSITIVE));
        String shown = ((TextView) form.findViewById(R.id.add_exam_chosse_time_button)).getText().toString();
        // The text starts with year-month-day and ends with HH:mm; the part between them is not
        // checked.
        assertTrue(shown, shown.startsWith(year + "-1-20 ") && shown.endsWith(" 14:05"));
        press(form.findViewById(R.id.toolbar_done_text_view));

        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Exam result = shadowOf(form).getResultIntent().getParcelableExtra(AddExamActivity.NEW_EXAM_DATA);
        Time at = result.getTime();
        assertEquals(Arrays.asList("Physics", "Lab", 5, year, 1, 20, 14, 5), Arrays.asList(result.getName(), result.getPlace(),
                result.getColorId(), at.getYear(), at.getMonth(), at.getDay(), at.getHour(), at.getMinute()));
    }

    /**
     * Each table gets exactly one course, so deleting a table can be seen in the course count.
     */
    private static CourseTable table(String name) {
        CourseTable table = new CourseTable(name, 1, false);
        table.save();
        Course course = new Course(name, "", 0, null);
        course.setCourseTableId(table.getCourseTableId());
        course.save();
        return table;
    }

    private static CheckBox box(RecyclerView grid, int position) {
        // Reads the checkbox from the bound view holder; a position that has no bound holder
        // returns null and makes this throw.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.course_deleat);
    }

    /**
     * Ticking a box opens the confirmation dialog; the chosen answer button is then clicked in it.
     */
    private static void checkAndAnswer(RecyclerView grid, int position, int answer) {
        box(grid, position).setChecked(true);
        press(ShadowDialog.getLatestDialog().findViewById(answer));
    }

    @Test
    public void deleteModeKeepsNoStaleTickAndTilesAnswerAsThemselvesAfterADeletion() {
        table("First");
        table("Second");
        table("Third");
        CourseEditActivity edit = Robolectric.buildActivity(CourseEditActivity.class).setup().get();
        idle();
        RecyclerView grid = edit.findViewById(R.id.edit_course_recyclerView);
        // Delete mode is turned on, a tick is cancelled, and the mode is turned off and on again;
        // the box must then show no tick.
        press(edit.findViewById(R.id.edit_course_top_deleat));
        checkAndAnswer(grid, 0, R.id.edit_tipe_dialog_cancel);
        press(edit.findViewById(R.id.edit_course_top_deleat));
        press(edit.findViewById(R.id.edit_course_top_deleat));
        assertFalse(box(grid, 0).isChecked());
        // Confirming deletes the tile at position 0 (First); the tile that moves into position 0
        // must not inherit the tick.
        checkAndAnswer(grid, 0, R.id.edit_tipe_dialog_ok);
        assertFalse(box(grid, 0).isChecked());
        int shown = ShadowDialog.getShownDialogs().size();
        // Tile 1 is now Third; clicking it in delete mode must open exactly one new dialog, and
        // confirming it leaves only Second.
        press(grid.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        press(ShadowDialog.getLatestDialog().findViewById(R.id.edit_tipe_dialog_ok));
        List<CourseTable> left = DataSupport.findAll(CourseTable.class, false);
        assertEquals(1, left.size());
        assertEquals("Second", left.get(0).getCourseTableName());
    }

    @Test
    public void deletingTablesMovesCurrentToFirstRemainingThenToNone() {
        CourseTable first = table("First"), second = table("Second");
        CourseEditActivity edit = Robolectric.buildActivity(CourseEditActivity.class).setup().get();
        idle();
        RecyclerView grid = edit.findViewById(R.id.edit_course_recyclerView);
        // Outside delete mode, clicking a tile makes that table current and opens MainActivity.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(second.getCourseTableId(), SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        press(edit.findViewById(R.id.edit_course_top_deleat));
        checkAndAnswer(grid, 0, R.id.edit_tipe_dialog_cancel);
        assertEquals(2, DataSupport.findAll(CourseTable.class, false).size());
        // Deleting the current table (Second, at position 1) moves the current id to the first
        // remaining table, and that table's course is deleted with it.
        checkAndAnswer(grid, 1, R.id.edit_tipe_dialog_ok);
        assertEquals(first.getCourseTableId(), SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        assertEquals(1, DataSupport.findAll(Course.class, false).size());
        // Deleting the last table sets the current id to -1 and leaves no tables or courses.
        checkAndAnswer(grid, 0, R.id.edit_tipe_dialog_ok);
        assertEquals(-1, SharePreferenceUtil.getInt("COURSE_TABLE_ID"));
        assertTrue(DataSupport.findAll(CourseTable.class, false).isEmpty());
        assertTrue(DataSupport.findAll(Course.class, false).isEmpty());
        // With no tables left, the grid still holds one item.
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
