/*
 * A main-thread Handler drives the service: onStartCommand and each timed run call checkReminders,
 * which reads both switches from preferences, runs the exam and class passes against one
 * minute-floored timestamp, and then posts itself again a minute later. Exams and course time
 * items are loaded through LitePal. Their alreadyNotice flag is saved back after every change, and
 * that saved flag is what keeps a reminder from firing twice across runs and across service
 * restarts. A class's start time comes either from the item itself or from the period table stored
 * as JSON in preferences, depending on the current table type.
 */
package com.mellario.classschedule;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.bean.Time;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;
import com.mellario.classschedule.util.StringUtil;
import com.mellario.classschedule.util.TimeUtil;

import org.litepal.crud.DataSupport;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 课前和考前提醒服务。只要上课提醒或考试提醒开着，启动时和之后每分钟检查一次：
 * 开始时间减去提前量已经到了、开始时间还没过、还没提醒过的考试和今天的课程各发一条通知，并标记为已提醒。
 * 两种提醒都关掉时服务自行停止。
 */
public class NotificationService extends Service {

    /**
     * Log tag used when the service stops itself.
     */
    private static final String TAG = "NotificationService";
    private static final long CHECK_INTERVAL = 60 * 1000;
    private static final long MINUTE = 60 * 1000;
    private static final String CHANNEL_ID = "reminder";
    /**
     * Preference key holding the period times as JSON; it has to match the key the activities
     * write with.
     */
    private static final String CLASS_TIMES_KEY = "ten_class_times_list";

    /**
     * Each notification gets its own id, so one reminder never replaces another.
     */
    private static int sNextNotificationId = 1;

    /**
     * Bound to the main looper, so the checks and the database work in them run on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The runnable is kept in a field so that removeCallbacks can cancel exactly the pending
     * check.
     */
    private final Runnable mCheckTask = new Runnable() {
        @Override
        public void run() {
            checkReminders();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start checks at once and restarts the one-minute cycle.
        mHandler.removeCallbacks(mCheckTask);
        // Without the removal above, each extra start would add a second self-reposting chain, and
        // checks would then run more than once a minute.
        checkReminders();
        // If the system kills the service it may recreate it with a null intent; the intent is
        // never read, so that is fine.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops the pending check so no run happens after the service is gone.
        mHandler.removeCallbacks(mCheckTask);
        super.onDestroy();
    }

    private void checkReminders() {
        boolean isClassNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY);
        boolean isExamNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY);
        // Returning before the postDelayed below ends the one-minute chain, so stopSelf is not
        // undone by a later run.
        if (!isClassNotice && !isExamNotice) {
            Log.d(TAG, "checkReminders: 提醒已全部关闭，停止服务");
            stopSelf();
            return;
        }
        // Both passes compare against the same minute.
        long now = currentMinute();
        if (isExamNotice) {
            checkExams(now);
        }
        if (isClassNotice) {
            checkClasses(now);
        }
        // Only reached when at least one switch is on; the next run is scheduled after this pass
        // has finished.
        mHandler.postDelayed(mCheckTask, CHECK_INTERVAL);
    }

    /**
     * True when the reminder time (start minus lead) has come and the start has not passed;
     * a start within the current minute still counts.
     */
    private static boolean isDue(long start, long lead, long now) {
        return now >= start - lead && now <= start;
    }

    // ---------------------------------------------------------------- exams

    private void checkExams(long now) {
        // The lead is stored in minutes; for example, 15 becomes 900,000 ms.
        long lead = SharePreferenceUtil.getInt(SharePreferenceUtil.EXAM_NOTICE_TIME_KEY) * MINUTE;
        // The eager flag makes LitePal load each exam's associated Time as well; without it
        // getTime would come back empty.
        List<Exam> exams = DataSupport.findAll(Exam.class, true);
        for (Exam exam : exams) {
            // Exam flags are never cleared, so each exam is reminded at most once.
            if (exam.isAlreadyNotice() || exam.getTime() == null) {
                continue;
            }
            if (isDue(examStart(exam.getTime()), lead, now)) {
                notifyExam(exam);
                exam.setAlreadyNotice(true);
                // Saved at once, so a restart of the service does not notify this exam again.
                exam.save();
            }
        }
    }

    private static long examStart(Time time) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds, which lines the result up with the floored
        // now and lets isDue's bounds match exactly.
        calendar.clear();
        // Calendar months run from 0, so a stored month 3 becomes index 2.
        calendar.set(time.getYear(), time.getMonth() - 1, time.getDay(), time.getHour(), time.getMinute());
        return calendar.getTimeInMillis();
    }

    private void notifyExam(Exam exam) {
        // The place is appended only when it is non-empty.
        String text = joinText(TimeUtil.getDateAndTimeString(exam.getTime()), exam.getPlace());
        showNotification(exam.getName(), text, getString(R.string.exam_reminder));
    }

    // ---------------------------------------------------------------- classes

    /**
     * Looks at every time item of the current table's courses. Items on today (or every day)
     * whose reminder time has come are notified once; items of other days, and today's items
     * whose start has passed, get their flag cleared so they are reminded again on their next
     * day.
     */
    private void checkClasses(long now) {
        // Lead example: with 10 minutes and a class at 08:00, isDue holds from 07:50 up to and
        // including 08:00.
        long lead = SharePreferenceUtil.getInt(SharePreferenceUtil.CLASS_NOTICE_TIME_KEY) * MINUTE;
        // null when no periods have been saved yet; in that case only table type 2 can produce
        // start times.
        List<int[]> classTimes = readClassTimes();
        for (Course course : currentCourses()) {
            for (AddCourseTimeItem item : course.getTimeItems()) {
                if (!isOnToday(item)) {
                    // Clearing items of other days re-arms a reminder that fired on an earlier
                    // day.
                    clearNotice(item);
                    continue;
                }
                int startMinutes = classStartMinutes(item, classTimes);
                // Items whose period cannot be resolved are left untouched, flag included.
                if (startMinutes < 0) {
                    continue;
                }
                long start = todayAt(startMinutes);
                // Example with a 10-minute lead and a class at 08:00: at 07:50 the reminder fires
                // and the flag is saved; at 07:51 the set flag suppresses it; at 08:01 now is past
                // the start, so the flag is cleared for next week.
                if (isDue(start, lead, now)) {
                    if (!item.isAlreadyNotice()) {
                        notifyClass(course, startMinutes);
                        item.setAlreadyNotice(true);
                        item.save();
                    }
                } else if (now > start) {
                    clearNotice(item);
                }
            }
        }
    }

    private List<Course> currentCourses() {
        // Courses are matched to the table id as a string.
        int tableId = GlobalConfigure.getInstance().getCurrentCourseTableId();
        return DataSupport.where("courseTableId=?", String.valueOf(tableId)).find(Course.class);
    }

    /**
     * Weekday names follow week_string_array: Monday..Sunday, then Everyday.
     */
    private boolean isOnToday(AddCourseTimeItem item) {
        String[] weekDays = getResources().getStringArray(R.array.week_string_array);
        String weekDay = item.getWeekDay();
        if (weekDay == null) {
            return false;
        }
        int today = todayIndex();
        if (today < weekDays.length && weekDay.equals(weekDays[today])) {
            return true;
        }
        return weekDays.length > 7 && weekDay.equals(weekDays[7]);
    }

    /**
     * Index of today in week_string_array: Monday 0 ... Sunday 6.
     */
    private static int todayIndex() {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Monday 2 gives (2+5)%7 = 0, and Sunday 1
        // gives 6.
        return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /**
     * Start of the item in minutes after midnight, or -1 when it cannot be worked out. Table type
     * 2 keeps it in startTime; the other types name a period of time_array1 whose times are in
     * the stored class time list ({startHour, startMinute, endHour, endMinute} per period).
     */
    private int classStartMinutes(AddCourseTimeItem item, List<int[]> classTimes) {
        // The table type is read per item, so a type change takes effect on the next check.
        if (GlobalConfigure.getInstance().getCurrentTableType() == 2) {
            return item.getStartTime();
        }
        String[] periods = getResources().getStringArray(R.array.time_array1);
        // The period is found by exact text match against time_array1; text that does not match
        // gives -1.
        int period = Arrays.asList(periods).indexOf(item.getLearnTime());
        if (period < 0 || classTimes == null || period >= classTimes.size()) {
            return -1;
        }
        int[] times = classTimes.get(period);
        // Example: a period stored as {10, 0, 10, 45} gives 600 minutes.
        return times[0] * 60 + times[1];
    }

    /**
     * The period times saved by HomeActivity and ChangeClassTimeActivity, or null when none are
     * saved yet.
     */
    private List<int[]> readClassTimes() {
        // An empty default means that a missing key ends up in the null branch.
        String json = (String) SharedPreferencesUtils.get(this, CLASS_TIMES_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic type List<int[]> for Gson to parse
        // into.
        Type listType = new TypeToken<List<int[]>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }

    private static long todayAt(int minutes) {
        Calendar calendar = Calendar.getInstance();
        // Other fields keep today's date. Example: 510 minutes gives 08:30:00.000 today.
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static void clearNotice(AddCourseTimeItem item) {
        // Writes only when the flag actually changes, which avoids a save on every minute for
        // every item.
        if (item.isAlreadyNotice()) {
            item.setAlreadyNotice(false);
            item.save();
        }
    }

    private void notifyClass(Course course, int startMinutes) {
        // Example: 480 minutes and the comment Room 2 give the time text from StringUtil, two
        // spaces, then Room 2.
        String text = joinText(StringUtil.timeString(startMinutes), course.getComment());
        showNotification(course.getCourseName(), text, getString(R.string.course_table));
    }

    // ---------------------------------------------------------------- notifications

    private void showNotification(String title, String text, String subText) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O onward a notification needs a channel, so the channel is created before
        // every notify; on older versions the builder's channel id is ignored.
        createChannel(manager);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.launch_image)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(subText)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true);
        // The counter is static, so it restarts from 1 whenever the process restarts.
        manager.notify(sNextNotificationId++, builder.build());
    }

    private void createChannel(NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
    }

    private static String joinText(String first, String second) {
        // With no second part, the text is just the first part, with no trailing spaces.
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        return first + "  " + second;
    }

    /**
     * Now, cut down to the start of the current minute.
     */
    private static long currentMinute() {
        long now = System.currentTimeMillis();
        // Example: 125,000 ms becomes 120,000 ms.
        return now - now % MINUTE;
    }
}
