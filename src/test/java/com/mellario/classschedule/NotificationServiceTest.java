/*
 * Robolectric tests of the reminder service and of the screens that start it. Each test seeds
 * preferences and LitePal records for exams and course time items, starts NotificationService,
 * then checks the titles of the posted notifications and the already-notified marks on the
 * records. setUp picks a default time zone in which the clock now reads about noon, so lead times
 * of minutes to hours stay within today, and tearDown restores the previous zone. Helpers build
 * exams at minute offsets from now, courses in a newly saved table that is made current, and time
 * items on days taken from the app's week string array.
 */
package com.mellario.classschedule;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.fragment.TablesAndExamsTest;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders: NotificationService and the screens that start it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private TimeZone savedZone;
    private Context app;

    /** A time zone in which it is now about noon, so lead times never cross midnight. */
    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        // Minutes since UTC midnight, from 0 to 1439.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // An offset of 720 minutes minus that value puts local time at 12:00: at 09:15 UTC (555)
        // the offset is +165 minutes, so the local time is 12:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (720 - utcMinute) * 60000, "noon"));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void notifiesDueExamAndTodaysClassOnceAndMarksThem() {
        // Exam reminders are switched on with a 60-minute lead, and class reminders with a
        // 30-minute lead.
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY, true);
        SharePreferenceUtil.putInt(SharePreferenceUtil.EXAM_NOTICE_TIME_KEY, 60);
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY, true);
        SharePreferenceUtil.putInt(SharePreferenceUtil.CLASS_NOTICE_TIME_KEY, 30);
        // These exams start in 30 minutes (inside the lead), in 180 minutes (too early) and 10
        // minutes ago (already begun).
        Exam due = exam("Maths", 30);
        Exam later = exam("Physics", 180);
        Exam past = exam("Art", -10);
        int now = nowMinutes();
        // The first two numbers of each entry are a start hour and minute: one period starts in 20
        // minutes, inside the 30-minute lead, and the other starts in 90 minutes.
        SharedPreferencesUtils.put(app, "ten_class_times_list", new Gson().toJson(Arrays.asList(
                new int[]{(now + 20) / 60, (now + 20) % 60, 23, 0}, new int[]{(now + 90) / 60, (now + 90) % 60, 23, 0})));
        Course course = course(1, "Chemistry");
        // The two items are given only by their learnTime labels; the test expects the first label
        // to pick the period due in 20 minutes and the second to pick the one in 90 minutes.
        item(course, today(), app.getResources().getStringArray(R.array.time_array1)[0], 0);
        item(course, today(), app.getResources().getStringArray(R.array.time_array1)[1], 0);

        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // Exactly two reminders are expected, the due exam first and then the class.
        assertEquals(Arrays.asList("Maths", "Chemistry"), titles());
        assertTrue(reload(due).isAlreadyNotice());
        assertFalse(reload(later).isAlreadyNotice());
        assertFalse(reload(past).isAlreadyNotice());
        assertTrue(course.getTimeItems().get(0).isAlreadyNotice());
        assertFalse(course.getTimeItems().get(1).isAlreadyNotice());

        // A minute of main-looper time lets any pending check run; the marks must keep the same
        // items from being posted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(2, titles().size());
    }

    @Test
    public void classesOfOtherDaysAreNotNotifiedAndLoseTheirMark() {
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY, true);
        SharePreferenceUtil.putInt(SharePreferenceUtil.CLASS_NOTICE_TIME_KEY, 30);
        String[] days = app.getResources().getStringArray(R.array.week_string_array);
        int now = nowMinutes();
        Course course = course(2, "Biology");
        // The next day's item starts in 10 minutes and is already marked; it must get no reminder
        // and must lose its mark.
        AddCourseTimeItem otherDay = item(course, days[(todayIndex() + 1) % 7], null, now + 10);
        otherDay.setAlreadyNotice(true);
        otherDay.save();
        // Today's item starts 45 minutes from now, outside the 30-minute lead.
        item(course, today(), null, now + 45);
        // days[7] is the entry after the seven that todayIndex can reach; this item also starts in
        // 10 minutes.
        item(course, days[7], null, now + 10);

        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // Exactly one reminder is expected from these three items.
        assertEquals(Arrays.asList("Biology"), titles());
        assertFalse(course.getTimeItems().get(0).isAlreadyNotice());
    }

    @Test
    public void serviceStopsItselfWhenBothRemindersAreOff() {
        // With no reminder preference set, the service stops itself right after starting.
        NotificationService off = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(off).isStoppedBySelf());

        SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY, true);
        NotificationService on = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        assertFalse(shadowOf(on).isStoppedBySelf());
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY, false);
        // After exam reminders are switched off, a minute of looper time lets the running service
        // notice and stop itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(shadowOf(on).isStoppedBySelf());
    }

    @Test
    public void homeAndTimetableScreensStartServiceOnlyWhenAReminderIsOn() {
        // With no reminder switched on, the home screen starts no service.
        HomeActivity quiet = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(quiet).getNextStartedService());
        SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(NotificationService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        // A current table with a course is saved before MainActivity is built.
        course(1, "Chemistry");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(NotificationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    private static int nowMinutes() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private static int todayIndex() {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; adding 5 mod 7 gives Monday 0 and
        // Sunday 6, so the week array is indexed from Monday.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private String today() {
        return app.getResources().getStringArray(R.array.week_string_array)[todayIndex()];
    }

    private static Exam exam(String name, int minutesFromNow) {
        // Negative minutes give a time in the past.
        Time time = TablesAndExamsTest.shifted(Calendar.MINUTE, minutesFromNow);
        time.save();
        Exam exam = new Exam();
        exam.setName(name);
        exam.setTime(time);
        exam.save();
        return exam;
    }

    private static Exam reload(Exam exam) {
        // Reads the exam again by name so the mark written by the service is seen; exam names are
        // distinct within each test.
        return DataSupport.where("name=?", exam.getName()).find(Exam.class).get(0);
    }

    /** A course in the current table, which is of the given type. */
    private static Course course(int tableType, String name) {
        // Each call saves a new table and makes it current through the two preference keys.
        CourseTable table = new CourseTable("Term", tableType, true);
        table.save();
        SharePreferenceUtil.putInt(Constants.COURSE_TABLE_ID, table.getCourseTableId());
        SharePreferenceUtil.putInt(Constants.COURSE_TABLE_CURRENT, tableType);
        Course course = new Course(name, "Room 1", 1, new ArrayList<AddCourseTimeItem>());
        course.setCourseTableId(table.getCourseTableId());
        course.save();
        return course;
    }

    private static AddCourseTimeItem item(Course course, String weekDay, String learnTime, int startTime) {
        AddCourseTimeItem item = new AddCourseTimeItem(weekDay, learnTime);
        item.setStartTime(startTime);
        // The id is read after the course's save, so the item links to the stored course.
        item.setCourseId(course.getId());
        item.save();
        return item;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tests that compare whole lists depend on the order in which the shadow returns the
        // posted notifications.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            titles.add(n.extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }
}
