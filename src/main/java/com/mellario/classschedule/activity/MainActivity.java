/*
 * Hosts the main screen, which swaps three fragments (course grid, exam list, settings) into the
 * R.id.center container and turns their clicks into add and edit dialogs that save courses and
 * exams through LitePal. currentFragmentIndex picks the tab. onTabItemSelected maps it into
 * mFragments, and replaceFragment records mCurrentFragment so that choosing the shown fragment
 * again does nothing. The back key and the fragments' back buttons return to index 0. The grid is
 * rebuilt from GlobalConfigure's current CourseTable whenever courses change or a share flow ends,
 * and onPause renders it to a cached image whose path is stored on that table. Sharing needs
 * storage permission, then a preview dialog whose choice decides whether the image is deleted at
 * once, on the next onResume, or kept.
 */
package com.mellario.classschedule.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lafonapps.common.BaseActivity;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.dialog.HomeCourseDialog;
import com.mellario.classschedule.dialog.HomeDialog;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.dialog.ShareDialog;
import com.mellario.classschedule.fragment.ExamFragment;
import com.mellario.classschedule.fragment.GridFragment;
import com.mellario.classschedule.fragment.SettingFragment;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ShareUtil;
import com.mellario.classschedule.util.ViewSizeUtil;
import com.mellario.classschedule.view.GridFrameLayout;
import com.mellario.classschedule.view.ShareView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

/**
 * 课程表主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getName();
    public static final String EXTRA_COURSE_DATA = "EXTRA_COURSE_DATA";
    public static final String EXAM_DATA = "EXAM_DATA";
    public static final String EXTRA_WEEK_DAY_INDEX_DATA = "EXTRA_WEEK_DAY_INDEX_DATA";
    public static final String EXTRA_START_TIME_INDEX_DATA = "EXTRA_START_TIME_INDEX_DATA";

    /**
     * Request codes let onActivityResult and onRequestPermissionsResult tell which flow returned,
     * so they must stay distinct from one another.
     */
    private static final int REQUEST_ADD_NEW_EXAM_ACTIVITY_CODE = 1002;
    private static final int REQUEST_UPDATE_EXAM_ACTIVITY_CODE = 1003;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 1004;
    private static final int REQUEST_ADD_NEW_COURSE_ACTIVITY_CODE = 1005;
    
    private FragmentManager mFragmentManager;
    /**
     * Indexed by currentFragmentIndex: 0 is the grid, 1 the exam list and 2 settings. The array is
     * built once in setupFragment, so this order defines the tab numbers.
     */
    private Fragment[] mFragments;
    /**
     * Set by replaceFragment to whatever it last committed. onTabItemSelected compares by
     * reference against it to skip a redundant replace.
     */
    private Fragment mCurrentFragment;
    
    /**
     * refreshFragment assigns a new instance here and swaps it in without changing mFragments[0].
     */
    private GridFragment mGridFragment;
    private ExamFragment mExamFragment;
    private FloatingActionButton mFab;
    /**
     * Dismissed by ShareResultCallback before it posts its follow-up task, and dismissed and
     * cleared in onDestroy if it is still showing.
     */
    MaterialDialog mDialog;

    /**
     * Survives recreation through onSaveInstanceState and onRestoreInstanceState. Every path that
     * changes it should also call onTabItemSelected or refreshFragment so the shown fragment
     * matches.
     */
    private int currentFragmentIndex = 0;

    /**
     * Set by the exam list's item click. Both exam update paths overwrite the list entry at this
     * position, so it must still point at the edited exam when the result comes back.
     */
    private int mUpdateItemPosition;
    /**
     * Path of the last share image shown in the preview, kept so onResume can delete it after the
     * share intent returns.
     */
    private String mFilePath;
    private LinearLayout bannerViewContainer;

    /**
     * Set only by the share button and consumed and cleared by the next onResume.
     */
    private boolean isNeededToDeletePhoto = false;    //是否要删除刚刚分享的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is forced only while the FIRST_TIPE preference is false.
        if (!SharePreferenceUtil.getBoolean(Constants.FIRST_TIPE)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        // Window flags are set before setContentView so the layout is inflated into a fullscreen
        // window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        LogUtil.setLevel(Log.ERROR);
        ShareUtil.initPhotoError();

        // 强制触发数据库的创建（在应用刚安装的时候，数据库还没有被创建）
        Connector.getDatabase();
        // The shared configuration is touched before setupView, because createGridFragment reads
        // its course table while building the first grid.
        GlobalConfigure.getInstance();

        setupView();
        startNotificationService();
    }

    public static void launchActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    private void startNotificationService() {
        // The service starts if either kind of notice is enabled. Nothing in this class stops it.
        boolean isClassNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY);
        boolean isExamNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY);
        if (isClassNotice || isExamNotice) {
            Intent intent = new Intent(MainActivity.this, NotificationService.class);
            startService(intent);
            Log.d(TAG, "startOrStopNotificationService: 开启通知");
        }
    }

    /**
     * 请求文件读写权限
     */
    private void requestWriteExternalStoragePermission() {
        // If permission is already granted, sharing starts at once. Otherwise the answer arrives
        // later in onRequestPermissionsResult under REQUEST_WRITE_EXTERNAL_STORAGE_CODE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
        } else {
            shareClassSchedule();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE_CODE:
                // An empty grantResults array means the request was interrupted, and in that case
                // neither sharing nor the failure toast happens.
                if (grantResults.length != 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        shareClassSchedule();
                    } else {
                        Toast.makeText(this, ResourceUtil.getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
                    }
                }
        }
    }

    private void shareClassSchedule() {
        mDialog = new MaterialDialog.Builder(this).content(R.string.share).progress(true, 0).show();
        mGridFragment.share(new ShareResultCallback(this));
    }

    /**
     * A static nested class holding an explicit activity reference. Both outcomes dismiss mDialog
     * and then post their UI work with runOnUiThread, so the result may arrive on any thread.
     */
    private static class ShareResultCallback implements ShareView.OnResult {

        final MainActivity activity;

        ShareResultCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String filePath) {
            activity.mDialog.dismiss();
            activity.runOnUiThread(new ShowShareMenuTask(this, filePath));  //展示分享菜单
        }

        @Override
        public void onFail(String error) {
            activity.mDialog.dismiss();
            activity.runOnUiThread(new ShowCreateFailedTask(this));

        }
    }

    /**
     * Posted to the main thread and reaches the activity through the callback's reference to open
     * the preview for the generated file.
     */
    private static class ShowShareMenuTask implements Runnable {
        final ShareResultCallback callback;
        final String filePath;

        ShowShareMenuTask(ShareResultCallback callback, String filePath) {
            this.callback = callback;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            callback.activity.showShareMenu(filePath);
        }
    }

    /**
     * Shows the image-creation failure toast on the main thread, using the activity held by the
     * callback as the context.
     */
    private static class ShowCreateFailedTask implements Runnable {
        final ShareResultCallback callback;

        ShowCreateFailedTask(ShareResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            Toast.makeText(callback.activity, ResourceUtil.getString(R.string.create_image_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the file for a preview and offers three outcomes: share (the file is deleted later
     * by onResume), save (the file is kept and its path shown), or cancel (the file is deleted
     * now). Every outcome rebuilds the grid through refreshFragment.
     */
    final void showShareMenu(final String filePath) {
        mFilePath = filePath;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        new ShareDialog(this).setImage(bitmap).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                refreshFragment();
                Log.d(TAG, "onPositive: 分享");
                ShareUtil.shareFile(MainActivity.this, filePath);

                // Deletion is put off until onResume, after the share intent has handed the file
                // to another app.
                isNeededToDeletePhoto = true;
            }
        }).onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                refreshFragment();
                LogUtil.d(TAG, "onSelection: 保存图片到本地相册中");
                Toast.makeText(MainActivity.this, ResourceUtil.getString(R.string.save_success) + filePath, Toast.LENGTH_SHORT)
                        .show();
                // Cleared so that a later onResume cannot delete the image the user chose to keep.
                isNeededToDeletePhoto = false;
            }
        }).onCancel(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG, "onCancel: 取消了");
                // Cancelling deletes the image at once, because it was neither shared nor kept.
                deletePhotoFile(filePath);
                refreshFragment();
            }
        }).show();
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return 是否删除成功
     */
    private boolean deletePhotoFile(String filePath) {
        // Returns false for an empty path, for a file that does not exist, or when the delete
        // fails. The callers here ignore the result.
        boolean result = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * 重新创建并显示课程表 fragment
     */
    private void refreshFragment() {
        // Builds a new grid from the current course table and swaps it in. This is how course
        // changes and the end of a share flow become visible.
        mGridFragment = createGridFragment();
        replaceFragment(mGridFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isNeededToDeletePhoto) {
            // The flag is cleared before deleting, so a later resume does not try again.
            isNeededToDeletePhoto = false;
            if (!TextUtils.isEmpty(mFilePath)) {
                deletePhotoFile(mFilePath);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ADD_NEW_EXAM_ACTIVITY_CODE: {
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "onActivityResult: 从添加考试界面返回");
                    Exam exam = data.getParcelableExtra(AddExamActivity.NEW_EXAM_DATA);
                    if (exam != null) {
                        // The time is saved before the exam, since LitePal stores the link only
                        // when the associated record already exists.
                        exam.getTime().save();
                        exam.save();
                        // The exam is persisted here and then only appended to the fragment's
                        // list.
                        mExamFragment.addExam(exam);
                    }
                }
            }
            break;
            case REQUEST_UPDATE_EXAM_ACTIVITY_CODE: {
                Log.d(TAG, "onActivityResult: 更新本地存储的数据");
                if (resultCode == RESULT_OK && data != null) {
                    Exam exam = data.getParcelableExtra(AddExamActivity.NEW_EXAM_DATA);
                    // Edits the existing list entry in place instead of replacing it. Resetting
                    // the notice flag lets the exam be notified again for its new time.
                    Exam updateExam = mExamFragment.getExamList().get(mUpdateItemPosition);
                    updateExam.update(exam);
                    updateExam.getTime().save();
                    updateExam.setAlreadyNotice(false);
                    updateExam.save();
                    mExamFragment.updateList(mUpdateItemPosition);
                }
                break;
            }
            case REQUEST_ADD_NEW_COURSE_ACTIVITY_CODE:
                if (resultCode == RESULT_OK) {
                    // A course was added in CourseEditActivity, so the grid is rebuilt from the
                    // table to show it.
                    refreshFragment();
                }
                break;
        }
    }

    private void setupView() {
        mFab = findViewById(R.id.fab);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null opens the exam dialog in insert mode.
                showExamDialog(null);
            }
        });
        setupFragment();
    }

    private void setupFragment() {
        mFragmentManager = getSupportFragmentManager();
        mGridFragment = createGridFragment();
        mExamFragment = createExamFragment();
        SettingFragment settingFragment = new SettingFragment();
        // The settings, exam and grid fragments all report their top-bar buttons to this
        // activity's onClick.
        settingFragment.setTopItemSelectedListener(this);
        mFragments = new Fragment[]{
                mGridFragment,
                mExamFragment,
                settingFragment
        };
        // Shows the tab held in currentFragmentIndex, which is still 0 at this point in onCreate.
        onTabItemSelected(currentFragmentIndex);
    }

    private ExamFragment createExamFragment() {
        ExamFragment examFragment = new ExamFragment();
        examFragment.setOnItemClickListener(new ExamFragment.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stored for the update branch of showExamDialog, which writes back to this same
                // position.
                mUpdateItemPosition = position;

                if (mExamFragment != null) {
                    List<Exam> list = mExamFragment.getExamList();
                    showExamDialog(list.get(position));
                }
            }
        });

        examFragment.setOnEditModeChange(new ExamFragment.OnEditModeChange() {
            @Override
            public void onEditModeChange(boolean isEditMode) {
                // The FAB is hidden while the exam list is in edit mode and shown again when edit
                // mode ends.
                mFab.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);
            }
        });

        examFragment.setOnTopItemSelected(this);

        return examFragment;
    }

    private GridFragment createGridFragment() {
        // With no course table, AddNewActivity is launched, but the grid is still built here with
        // an empty list.
        if (GlobalConfigure.getInstance().getCourseTable() == null) {
            AddNewActivity.launchActivity(MainActivity.this);
        }
        List<Course> courses = new ArrayList<>();
        GridFragment gridFragment = new GridFragment();
        if (GlobalConfigure.getInstance().getCourseTable() != null) {
            courses = GlobalConfigure.getInstance().getCourseTable().getCourseItems();
        }
        gridFragment.updateData(courses);
        gridFragment.setOnAddButtonClickListener(new GridFragment.onAddButtonClickListener() {
            @Override
            public void onTopButtonClick() {
                // The grid's top button starts the share flow through the permission check.
                requestWriteExternalStoragePermission();
            }
        });
        gridFragment.setOnItemClickListener(new GridFrameLayout.OnItemClickListener() {
            @Override
            public void onItemClick(Course course) {
                LogUtil.d(TAG, "onItemClick: " + course.getCourseName());
                showCourseDialog(course, 0, 0);
            }

            @Override
            public void onBlankClick(int startTimeIndex, int weekDayIndex) {
                // A tap on an empty cell opens a blank course dialog preset to that period and
                // weekday.
                showCourseDialog(null, startTimeIndex, weekDayIndex);
                LogUtil.d(TAG, "onBlankClick: X" + startTimeIndex + "\nweekDayIndex: " + weekDayIndex);
            }
        });

        gridFragment.setOnTopItemSelected(this);

        return gridFragment;
    }

    @Override
    public void onClick(View v) {
        // The exam and settings back buttons return to tab 0 by rebuilding the grid rather than
        // calling onTabItemSelected. The FAB is hidden because the index is now 0, not 1.
        switch (v.getId()) {
            case R.id.exam_back_button:

                if (currentFragmentIndex != 0) {
                    currentFragmentIndex = 0;
                    mFab.setVisibility(currentFragmentIndex == 1 ? View.VISIBLE : View.GONE);
                    if(ViewSizeUtil.isShuPing()){
                        // When ViewSizeUtil.isShuPing() is true, the FAB is also moved up by 200
                        // pixels.
                        mFab.setTranslationY(-200);
                    }
                    refreshFragment();
                }
                break;
            case R.id.set_back_button:

                if (currentFragmentIndex != 0) {
                    currentFragmentIndex = 0;
                    mFab.setVisibility(currentFragmentIndex == 1 ? View.VISIBLE : View.GONE);
                    refreshFragment();
                }
                break;
        }
    }

    private void test() {
        CountDownTimer countDownTimer = new CountDownTimer(2000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                List<Course> courses = GlobalConfigure.getInstance().getCourseTable().getCourseItems();
                String st = "";
                if (courses.size() > 0 && courses.get(0) != null) {
                    st = "课程 = " + courses.get(0).getCourseName() + "课程时间没有关联上 = " +
                            courses.get(0).getTimeItems().size();
                    if (courses.get(0).getTimeItems().size() > 0) {
                        st = "课程 = " + courses.get(0).getCourseName() + " " + courses.get(0).getTimeItems().size() +
                                " " + courses.get(0).getTimeItems().get(0).getSubTitle() +
                                " " + courses.get(0).getTimeItems().get(0).getWeekDay();
                    }
                }
                Toast.makeText(MainActivity.this, st, Toast.LENGTH_SHORT).show();
            }
        };
        countDownTimer.start();
    }

    private void showDialog() {
        HomeDialog homeDialog = new HomeDialog(this, R.style.dialogTransparent);
        homeDialog.setmOnclickListener(new HomeDialog.OnclickListener() {
            @Override
            public void onItmeClick(HomeDialog dialog, int viewId) {
                switch (viewId) {
                    case R.id.dialog_course:
                        if (mGridFragment != null) {
                            CourseTable courseTable = GlobalConfigure.getInstance().getCourseTable();
                            if (courseTable != null) {
                                String path = mGridFragment.saveToCache(courseTable.getCourseTableId() + "");
                                courseTable.setCacheFilePath(path);
                                courseTable.save();
                            }
                        }
                        if (currentFragmentIndex != 0) {
                            currentFragmentIndex = 0;
                            onTabItemSelected(currentFragmentIndex);
                        } else {
                            CourseEditActivity.launchActivity(MainActivity.this, REQUEST_ADD_NEW_COURSE_ACTIVITY_CODE);
                        }
                        break;

                    case R.id.dialog_exam:
                        if (currentFragmentIndex != 1) {
                            currentFragmentIndex = 1;
                            onTabItemSelected(currentFragmentIndex);
                        }
                        break;
                    case R.id.dialog_set:
                        if (currentFragmentIndex != 2) {
                            currentFragmentIndex = 2;
                            onTabItemSelected(currentFragmentIndex);
                        }
                        break;
                    case R.id.dialog_share:
                        requestWriteExternalStoragePermission();
                        break;
                }
            }
        });
        homeDialog.show();
    }

    /**
     * Handles both editing (bean is set) and adding (bean is null, with the period and weekday of
     * the tapped cell). OK removes the old course from the grid, then adds the new one. Delete
     * removes only.
     */
    private void showCourseDialog(Course bean, int startTimeIndex, int weekdayIndex) {
        HomeCourseDialog homeCourseDialog = new HomeCourseDialog(this, R.style.dialogTransparent, bean);
        homeCourseDialog.setmStartTimeIndex(startTimeIndex);
        homeCourseDialog.setmWeekdayIndex(weekdayIndex);
        homeCourseDialog.setmOnclickListener(new HomeCourseDialog.OnclickListener() {
            @Override
            public void onItmeClick(HomeCourseDialog dialog, int viewId) {
                switch (viewId) {
                    case R.id.dialog_course_cancel:
                        dialog.dismiss();
                        break;
                }
            }

            @Override
            public void onItmeOkClick(HomeCourseDialog dialog, Course olderCourse, Course newCourse) {
                dialog.dismiss();
                if (olderCourse != null) {
                    mGridFragment.removeCourse(olderCourse);
                }
                if (newCourse != null) {
                    // With no table in the database, a default table is created, its id is stored
                    // under COURSE_TABLE_ID, and the course is attached to it. Otherwise the
                    // course is appended to GlobalConfigure's current table.
                    List<CourseTable> courseTables =DataSupport.findAll(CourseTable.class,false);
                    if (courseTables.size() == 0) {
                        CourseTable table = new CourseTable(ResourceUtil.getString(R.string.default_curriculum),
                                GlobalConfigure.getInstance().getCurrentTableType(),false);
                        // Saved first so getCourseTableId has a value to store, then saved again
                        // after the course is added so the link is written.
                        table.save();
                        SharePreferenceUtil.putInt(Constants.COURSE_TABLE_ID, table.getCourseTableId());
                        table.getCourseItems().add(newCourse);
                        table.save();
                        mGridFragment.addCourse(newCourse);
                    }else {
                        GlobalConfigure.getInstance().getCourseTable().getCourseItems().add(newCourse);
                        GlobalConfigure.getInstance().getCourseTable().save();
                        // The grid is updated in place instead of being rebuilt.
                        mGridFragment.addCourse(newCourse);
                    }

                }
            }

            @Override
            public void onItmeDeleatClick(HomeCourseDialog dialog, Course olderCourse) {
                dialog.dismiss();
                if (olderCourse != null) {
                        mGridFragment.removeCourse(olderCourse);
                }
            }
        });
        homeCourseDialog.show();
    }

    /**
     * isInsert true appends the new exam. Otherwise the entry at mUpdateItemPosition is
     * overwritten, which depends on the exam click listener having set that position before the
     * dialog opened.
     */
    private void showExamDialog(Exam bean){
        HomeExamDialog homeExamDialog = new HomeExamDialog(this, R.style.dialogTransparent, bean);
        homeExamDialog.setmOnclickListener(new HomeExamDialog.OnclickListener() {
            @Override
            public void onItmeClick(HomeExamDialog dialog, int viewId) {
                switch (viewId) {
                    case R.id.dialog_course_cancel:
                        dialog.dismiss();
                        break;
                }
            }

            @Override
            public void onItmeOkClick(HomeExamDialog dialog, Exam newExam, boolean isInsert) {
                if (isInsert) {
                   mExamFragment.addExam(newExam);
                } else {
                    Exam updateExam = mExamFragment.getExamList().get(mUpdateItemPosition);
                    updateExam.update(newExam);
                    // The notice flag is reset so an edited exam can be notified again.
                    updateExam.setAlreadyNotice(false);
                    updateExam.save();
                    mExamFragment.updateList(mUpdateItemPosition);
                }
            }
        });
        homeExamDialog.show();
    }

    /**
     * 切換要顯示的Fragment
     *
     * @param position 要显示的 fragment 下标
     */
    private void onTabItemSelected(int position) {
        // Ignored until setupFragment fills mFragments. The FAB is visible only on the exam tab,
        // index 1.
        if (mFragments != null) {
            Fragment fragment = mFragments[position];
            mFab.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            // A reference comparison, so a grid created by refreshFragment counts as different
            // from mFragments[0].
            if (mCurrentFragment == fragment) {
                Log.d(TAG, "onTabItemSelected: 选择的是同一个fragment,不需要进行额外的切换操作");
            } else if (fragment != null) {

                replaceFragment(fragment);
            }
        }
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.center, fragment);
        // commitAllowingStateLoss allows this to run after onSaveInstanceState, for example from
        // onActivityResult or onRestoreInstanceState, at the cost of the change possibly being
        // lost if state is restored.
        transaction.commitAllowingStateLoss();

        // Recorded at once, even though the commit itself runs later.
        mCurrentFragment = fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //把当前课程表界面保存为缓存图片，路径记录到表里
        if (mGridFragment != null) {
            CourseTable courseTable = GlobalConfigure.getInstance().getCourseTable();
            if (courseTable != null) {
                String path = mGridFragment.saveToCache(courseTable.getCourseTableId() + "");
                courseTable.setCacheFilePath(path);
                courseTable.save();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that tab selection survives recreation.
        outState.putInt("current_index", currentFragmentIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is missing. The check then passes and tab 0 is shown.
        int index = savedInstanceState.getInt("current_index");
        if (index >= 0) {
            currentFragmentIndex = index;
            onTabItemSelected(currentFragmentIndex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on any tab other than 0 returns to the grid and consumes the key. Only on tab 0
            // does the default handling close the activity.
            if (currentFragmentIndex != 0) {
                currentFragmentIndex = 0;
                onTabItemSelected(currentFragmentIndex);
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog that is still showing is dismissed and cleared as the activity goes away.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
