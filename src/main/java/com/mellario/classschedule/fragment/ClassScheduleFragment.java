/*
 * Hosts three child screens (a course grid, an exam list and settings) in the center container and
 * swaps them with fragment transactions as tabs are chosen. Dialogs opened from grid taps, exam
 * rows, the fab and a top menu write their changes both to LitePal records and to the child
 * fragments. Sharing runs from shareClassSchedule through GridFragment.share to
 * ShareResultCallback, which posts ShowShareMenuTask back to the UI thread so showShareMenu can
 * offer share, save or cancel for the rendered image. State shared across callbacks includes
 * currentFragmentIndex, mCurrentFragment, mUpdateItemPosition and the share file path. Views must
 * be bound in onCreateView before onActivityCreated builds the child fragments.
 */
package com.mellario.classschedule.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.AddNewActivity;
import com.mellario.classschedule.activity.CourseEditActivity;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.dialog.HomeCourseDialog;
import com.mellario.classschedule.dialog.HomeDialog;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.dialog.ShareDialog;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.LogUtil;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ShareUtil;
import com.mellario.classschedule.util.ViewSizeUtil;
import com.mellario.classschedule.view.GridFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class ClassScheduleFragment extends Fragment implements View.OnClickListener {


    private static final int REQUEST_ADD_NEW_EXAM_ACTIVITY_CODE = 1002;
    private static final int REQUEST_UPDATE_EXAM_ACTIVITY_CODE = 1003;
    /**
     * Holds the ButterKnife binding made in onCreateView; it is released in onDestroyView.
     */
    Unbinder unbinder;
    private View view;
    @BindView(R.id.center)
    FrameLayout center;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.separate)
    View separate;
    //动态加入的广告位
    @BindView(R.id.banner_view_container)
    LinearLayout bannerViewContainer;
    /**
     * Fragment manager of the host activity, used by replaceFragment to swap children into the
     * center container.
     */
    private FragmentManager mFragmentManager;
    /**
     * Tab fragments indexed by currentFragmentIndex: 0 is the grid, 1 the exam list and 2
     * settings, in the order setupFragment builds them.
     */
    private Fragment[] mFragments;
    /**
     * Index of the tab shown; 1 is the only value for which the fab is made visible.
     */
    private int currentFragmentIndex = 0;
    //记录更新的item position
    private int mUpdateItemPosition;
    private ExamFragment mExamFragment;
    /**
     * Fragment last put into the center container; onTabItemSelected compares against it to skip
     * replacing a fragment with itself.
     */
    private Fragment mCurrentFragment;
    private GridFragment mGridFragment;
    /**
     * Progress dialog shown while the share image is built; ShareResultCallback dismisses it on
     * success or failure, so it has to be assigned before share starts.
     */
    MaterialDialog mDialog;
    /**
     * Path of the last rendered share image, kept so onResume can delete it after the share intent
     * returns.
     */
    private String mFilePath;

    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 1004;
    //分享图片到qq,微信等社交软件时,将图片保存在本地缓存,分享完后需要将图片删除,这是一个标志位
    private boolean isNeededToDeletePhoto = false;

    private static final int REQUEST_ADD_NEW_COURSE_ACTIVITY_CODE = 1005;

    /**
     * Each time the fragment becomes visible, posts a ChangeTitleEvent with the course table title
     * and no icon; nothing is posted when it is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser) {
                ChangeTitleEvent changeTitleEvent = new ChangeTitleEvent();
                changeTitleEvent.setTitle(ResourceUtil.getString(R.string.course_table));
                changeTitleEvent.setShowIcon(false);
                changeTitleEvent.setIcon(0);
                EventBus.getDefault().post(changeTitleEvent);
            }
    }

    /**
     * Inflates the layout and binds the annotated views; fab must be bound before
     * onActivityCreated, because onTabItemSelected changes its visibility.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Builds the child fragments only once the host activity exists, because setupFragment needs
     * getActivity() for the fragment manager and for launching AddNewActivity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        setupFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from a share, removes the cached image once and clears the flag first,
        // so a later resume does not try again.
        if (isNeededToDeletePhoto) {
            isNeededToDeletePhoto = false;
            if (!TextUtils.isEmpty(mFilePath)) {
                deletePhotoFile(mFilePath);
            }
        }
    }

    /**
     * Passes null, so the exam dialog opens with no existing exam to edit.
     */
    @OnClick(R.id.fab)
    public void onViewClicked() {
        showExamDialog(null);

    }

    /**
     * Creates all three child fragments up front and shows the one at currentFragmentIndex, which
     * is 0 (the grid) at first. The settings fragment gets this fragment as its listener, so its
     * back button lands in onClick.
     */
    private void setupFragment() {
        mFragmentManager = getActivity().getSupportFragmentManager();
        mGridFragment = createGridFragment();
        mExamFragment = createExamFragment();
        SettingFragment settingFragment = new SettingFragment();
        settingFragment.setTopItemSelectedListener(this);
        mFragments = new Fragment[]{mGridFragment, mExamFragment, settingFragment};
        //设置默认显示哪个fragment
        onTabItemSelected(currentFragmentIndex);
    }

    /**
     * Builds the exam list fragment. A row click records its position before opening the dialog,
     * and the save callback later uses that index to find the exam to update.
     */
    private ExamFragment createExamFragment() {
        ExamFragment examFragment = new ExamFragment();
        //设置examFragment的条目的点击监听
        examFragment.setOnItemClickListener(new ExamFragment.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Must be stored before the dialog opens, because onItmeOkClick reads it when an
                // edit is saved.
                mUpdateItemPosition = position;
                if (mExamFragment != null) {
                    List<Exam> list = mExamFragment.getExamList();
                    Exam exam = list.get(position);
                    //以修改数据的模式显示考试对话框
                    showExamDialog(exam);
                }
            }
        });

        examFragment.setOnEditModeChange(new ExamFragment.OnEditModeChange() {
            @Override
            public void onEditModeChange(boolean isEditMode) {
                // Hides the fab while the list is in edit mode; INVISIBLE keeps its layout space.
                fab.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);
            }
        });
        examFragment.setOnTopItemSelected(this);
        return examFragment;
    }

    /***
     * 创建GridFragment,并添加各种监听事件
     * @return GridFragment
     */
    private GridFragment createGridFragment() {
        // With no current course table, this starts AddNewActivity but still builds the grid,
        // falling back to an empty course list.
        if (GlobalConfigure.getInstance().getCourseTable() == null) {
            AddNewActivity.launchActivity(getActivity());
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
                showDialog();
            }
        });
        //设置课程点击事件
        gridFragment.setOnItemClickListener(new GridFrameLayout.OnItemClickListener() {
            @Override
            public void onItemClick(Course course) {
                LogUtil.d("OverScrollDecor", "onItemClick: "+course.getCourseName())  ;
                // An existing course opens with indices 0, 0; only taps on blank cells pass real
                // start-time and weekday indices.
                showCourseDialog(course, 0, 0);
            }

            @Override
            public void onBlankClick(int startTimeIndex, int weekDayIndex) {
                // A blank cell opens the dialog with no course and hands it the tapped start-time
                // and weekday indices for a new course.
                showCourseDialog(null, startTimeIndex, weekDayIndex);
                LogUtil.d("OverScrollDecor", "onBlankClick: X" + startTimeIndex +"\nweekDayIndex: "+weekDayIndex)  ;
            }
        });
        gridFragment.setOnTopItemSelected(this);
        return gridFragment;
    }

    /**
     * Handles the back buttons of the settings and exam fragments, both of which return to the
     * grid tab. The index is set to 0 before the fab check, so that check always yields GONE.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_back_button:
                //设置模块的顶部按钮点击事件
                if (currentFragmentIndex != 0) {
                    currentFragmentIndex = 0;
                    fab.setVisibility(currentFragmentIndex == 1 ? View.VISIBLE : View.GONE);
                    // Shows a newly built grid directly instead of going through
                    // onTabItemSelected, so the grid reloads the current table's courses.
                    refreshFragment();
                }
                break;
            case R.id.exam_back_button:
                if (currentFragmentIndex != 0) {
                    currentFragmentIndex = 0;
                    fab.setVisibility(currentFragmentIndex == 1 ? View.VISIBLE : View.GONE);
                    //竖屏时返回gridFragment,将fab的translationY设为-200
                    if (ViewSizeUtil.isShuPing()) {
                        fab.setTranslationY(-200f);
                    }
                    refreshFragment();
                }
                break;
            default:
                break;

        }

    }

    /***
     * 重新加载gridFragment
     */
    private void refreshFragment() {
        // Reassigns mGridFragment, so later course edits and share calls go to the new instance,
        // which is then placed in the center container.
        mGridFragment = createGridFragment();
        replaceFragment(mGridFragment);
    }

    /**
     * commitAllowingStateLoss lets the swap run from dialog callbacks even after state is saved.
     * mCurrentFragment is updated at once, although the commit itself runs asynchronously.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.center, fragment);
        transaction.commitAllowingStateLoss();
        mCurrentFragment = fragment;
    }

    /**
     * Top menu dialog. Each entry switches tab only when that tab is not already current, except
     * the course entry, which opens CourseEditActivity when the grid is already shown.
     */
    private void showDialog() {
        HomeDialog dialog = new HomeDialog(getActivity(), R.style.dialogTransparent);
        dialog.setmOnclickListener(new HomeDialog.OnclickListener() {
            @Override
            public void onItmeClick(HomeDialog dialog, int viewId) {
                switch (viewId) {
                    case R.id.dialog_exam:
                        //跳转到考试
                        if (currentFragmentIndex != 1) {
                            currentFragmentIndex = 1;
                            onTabItemSelected(currentFragmentIndex);
                        }
                        break;
                    case R.id.dialog_share:
                        // Sharing starts only once write-storage permission is held.
                        requestWriteExternalStoragePermission();
                        break;
                    case R.id.dialog_course:
                        //跳转到课程表
                        if (mGridFragment != null) {
                            //将gridFragment保存到本地缓存
                            CourseTable table = GlobalConfigure.getInstance().getCourseTable();
                            // The table id is used as the cache key; with no current table there
                            // is nothing to cache.
                            if (table != null) {
                                // The returned cache path is written to the table record and
                                // saved.
                                String filePath = mGridFragment.saveToCache("" + table.getCourseTableId());
                                table.setCacheFilePath(filePath);
                                table.save();
                            }
                        }
                        if (currentFragmentIndex != 0) {
                            currentFragmentIndex = 0;
                            onTabItemSelected(currentFragmentIndex);
                        } else {
                            // The grid is already shown, so this opens CourseEditActivity with
                            // REQUEST_ADD_NEW_COURSE_ACTIVITY_CODE instead of switching tab.
                            CourseEditActivity.launchActivity(getActivity(), REQUEST_ADD_NEW_COURSE_ACTIVITY_CODE);
                        }
                        break;
                    case R.id.dialog_set:
                        if (currentFragmentIndex != 2) {
                            currentFragmentIndex = 2;
                            onTabItemSelected(currentFragmentIndex);
                        }
                         break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }


    /**
     * Shares straight away when write-storage permission is already granted; otherwise it only
     * requests the permission under REQUEST_WRITE_EXTERNAL_STORAGE_CODE.
     */
    private void requestWriteExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
        } else {
            shareClassSchedule();
        }
    }

    /**
     * Shows an indeterminate progress dialog, then asks the grid to render its share image;
     * ShareResultCallback receives the path or the error.
     */
    private void shareClassSchedule() {
        mDialog = new MaterialDialog.Builder(getActivity()).content(R.string.share).progress(true, 0).show();
        mGridFragment.share(new ShareResultCallback(this));
    }

    /**
     * Package-private so ShowShareMenuTask can call it on the UI thread. Share marks the image for
     * deletion on the next resume, save keeps it, and cancel deletes it at once; each of the three
     * outcomes rebuilds the grid.
     */
    final void showShareMenu(final String filePath) {
        mFilePath = filePath;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        new ShareDialog(getActivity())
                .setImage(bitmap)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        refreshFragment();
                        Log.d("OverScrollDecor", "onPositive: 分享");
                        ShareUtil.shareFile(getActivity(), filePath);
                        // The receiving app may still read the file, so deletion waits until
                        // onResume.
                        isNeededToDeletePhoto = true;
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        refreshFragment();
                        LogUtil.d("OverScrollDecor", "onSelection: 保存图片到本地相册中");
                        Toast.makeText(getActivity(), ResourceUtil.getString(R.string.save_success) + filePath, Toast.LENGTH_SHORT).show();
                        isNeededToDeletePhoto = false;
                    }
                }).onCancel(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("OverScrollDecor", "onCancel: 取消了");
                deletePhotoFile(filePath);

                refreshFragment();

            }
        }).show();
    }

    /**
     * Returns true only when a non-empty path names an existing file that File.delete removed; an
     * empty path or a missing file gives false.
     */
    private boolean deletePhotoFile(String filePath) {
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
     * The course is null when a blank cell was tapped; the indices are set on the dialog before it
     * is shown.
     */
    private void showCourseDialog(Course course, int startTimeIndex, int weekDayIndex) {

        HomeCourseDialog homeCourseDialog = new HomeCourseDialog(getActivity(), R.style.dialogTransparent, course);
        homeCourseDialog.setmStartTimeIndex(startTimeIndex);
        homeCourseDialog.setmWeekdayIndex(weekDayIndex);
        homeCourseDialog.setmOnclickListener(new HomeCourseDialog.OnclickListener() {
            //1 取消事件
            @Override
            public void onItmeClick(HomeCourseDialog dialog, int viewId) {
                switch (viewId) {
                    case R.id.dialog_course_cancel:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItmeOkClick(HomeCourseDialog dialog, Course olderCourse, Course newCourse) {
                //fragment课程添加,如果newCourse为null,表示只是移除了原有课程
                dialog.dismiss();
                //移除原有课程,如果为null 表示新建
                if (olderCourse != null) {
                    // An edit removes the old course before the new one is added, so the grid
                    // never holds both.
                    mGridFragment.removeCourse(olderCourse);
                }
                if (newCourse != null) {
                    // If the LitePal query finds no saved course table, a default table is created
                    // to hold the new course.
                    List<CourseTable> courseTables = DataSupport.findAll(CourseTable.class, false);
                    if (courseTables.size() == 0) {
                        CourseTable courseTable = new CourseTable(ResourceUtil.getString(R.string.default_curriculum), GlobalConfigure.getInstance().getCurrentTableType(), false);
                        // Saved once first so the record gets its id, which is stored in
                        // preferences as the current table id; then the course is added and the
                        // table saved again.
                        courseTable.save();
                        int courseTableId = courseTable.getCourseTableId();
                        SharePreferenceUtil.putInt(Constants.COURSE_TABLE_ID, courseTableId);
                        courseTable.getCourseItems().add(newCourse);
                        courseTable.save();
                        mGridFragment.addCourse(newCourse);
                    } else {
                        // Relies on GlobalConfigure having a current table whenever at least one
                        // table is stored.
                        GlobalConfigure.getInstance().getCourseTable().getCourseItems().add(newCourse);
                        GlobalConfigure.getInstance().getCourseTable().save();
                        mGridFragment.addCourse(newCourse);
                    }
                }
            }

            @Override
            public void onItmeDeleatClick(HomeCourseDialog dialog, Course olderCourse) {
                //fragment课程删除
                dialog.dismiss();
                if (olderCourse != null) {
                    // Deletion is passed to GridFragment.removeCourse alone.
                    mGridFragment.removeCourse(olderCourse);
                }
            }
        });
        homeCourseDialog.show();

    }

    /**
     * The exam is null for a new exam, or the tapped row's exam for an edit.
     */
    private void showExamDialog(Exam exam) {
        HomeExamDialog homeExamDialog = new HomeExamDialog(getActivity(), R.style.dialogTransparent, exam);
        homeExamDialog.setmOnclickListener(new HomeExamDialog.OnclickListener() {

            //1 取消事件
            @Override
            public void onItmeClick(HomeExamDialog dialog, int viewId) {

                switch (viewId) {
                    case R.id.dialog_course_cancel:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }

            }

            //2 保存
            @Override
            public void onItmeOkClick(HomeExamDialog dialog, Exam exam, boolean isNewExam) {
                if (isNewExam) {
                    mExamFragment.addExam(exam);

                } else {
                    // An edit is copied onto the list's own instance at mUpdateItemPosition, its
                    // notice flag is cleared, and it is saved before that row is refreshed.
                    Exam updateExam = mExamFragment.getExamList().get(mUpdateItemPosition);
                    updateExam.update(exam);
                    updateExam.setAlreadyNotice(false);
                    updateExam.save();
                    mExamFragment.updateList(mUpdateItemPosition);
                }
            }

        });

        homeExamDialog.show();
    }

    /***
     * 条目选择时,Fragment的切换
     *
     * @param position 要切换的Fragment下标
     */
    private void onTabItemSelected(int position) {
        //判断是不是同一个fragment,如果是,不用切换
        if (mFragments == null) {
            // Ignores calls made before setupFragment has built the array.
            return;
        }
        // The position must be 0 to 2; for example position 2 hides the fab, and only 1 shows it.
        Fragment fragment = mFragments[position];
        fab.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        // Choosing the fragment already in the container only updates the fab.
        if (mCurrentFragment == fragment) {
            Log.d("OverScrollDecor", "onTabItemSelected: 选择的是同一个fragment,不需要进行额外的切换操作");
        } else {
            if (fragment != null) {
                replaceFragment(fragment);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; bound fields such as fab must not be touched after
        // this.
        unbinder.unbind();
    }


}
