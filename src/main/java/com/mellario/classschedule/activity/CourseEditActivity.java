/*
 * Lists every saved CourseTable in a grid and lets the user open one, add a new one, or switch to
 * an edit mode to delete them. Choosing a table outside edit mode writes its id and type to
 * preferences and opens MainActivity. The grid is rebuilt from the database on each return to this
 * screen: isUpData is set in onPause and cleared in onResume, so tables added or removed elsewhere
 * appear. Leaving by the back arrow or the system back key always reports RESULT_OK to the caller.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.CourseEditAdapter;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.dialog.EditTipeDialog;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class CourseEditActivity extends AppCompatActivity {
    private static final String TAG = CourseEditActivity.class.getSimpleName();
    private CourseEditAdapter adapter;
    private RecyclerView courseRecyclerView;
    /**
     * True after the screen has been paused, telling onResume to reload the grid. It starts false
     * so the first onResume after onCreate does not build the grid twice.
     */
    private boolean isUpData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_course_editer);
        initView();
    }

    /**
     * 启动CourseEditActivity
     *
     * @param activity
     * @param requestCode
     */

    public static void launchActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CourseEditActivity.class);
        // The request code is passed through unchanged, so the caller's onActivityResult receives
        // it along with RESULT_OK.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isUpData) {
            initRecyclerView();
            isUpData = false;
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        initRecyclerView();
        findViewById(R.id.edit_course_top_back).setOnClickListener(clickListener);
        findViewById(R.id.edit_course_top_deleat).setOnClickListener(clickListener);
    }


    /**
     * 初始化RecyclerView
     */
    public void initRecyclerView() {
        // Loads all tables with eager loading off, then builds a new layout manager and adapter
        // each time. The grid has two columns when ViewSizeUtil.isShuPing() is true, otherwise
        // three.
        List<CourseTable> courseTableList = DataSupport.findAll(CourseTable.class, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, ViewSizeUtil.isShuPing
                () ? 2 : 3);
        courseRecyclerView = findViewById(R.id.edit_course_recyclerView);
        courseRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CourseEditAdapter(courseTableList, this);
        courseRecyclerView.setAdapter(adapter);
        adapter.setSelectedListener(new CourseEditAdapter
                .OnItemSelectedListener() {
            @Override
            public void onItemSelect(int position, CourseTable courseTable, CheckBox checkBox) {

                // In edit mode a tap only ticks the item's checkbox; no table is opened.
                if (adapter.isEditing()) {
                    checkBox.setChecked(true);
                } else {
                    // The chosen table becomes the current one through these two preference keys,
                    // written before MainActivity starts.
                    SharePreferenceUtil.putInt(Constants.COURSE_TABLE_ID,courseTable.getCourseTableId());
                    SharePreferenceUtil.putInt(Constants.COURSE_TABLE_CURRENT,courseTable.getTableType());
                    // A negative request code means Android delivers no result for this launch, so
                    // it behaves like startActivity.
                    CourseEditActivity.this.startActivityForResult(new Intent(CourseEditActivity.this,
                            MainActivity.class), -1);
                }

            }

            @Override
            public void onClickaddNew() {
                // Any reload needed on coming back is handled by onResume through isUpData.
                AddNewActivity.launchActivity(CourseEditActivity.this);
            }
        });

        adapter.setDeleteListener(new CourseEditAdapter.OnItemSelectedDeleteListener() {
            @Override
            public void onItemSelected(int position, CheckBox buttonView, boolean isChecked, List<CourseTable> tableList) {
                // Only checking a box asks for confirmation; unchecking does nothing here. Cancel
                // unticks the box again, OK removes that position through adapter.upDeleat, and
                // both close the dialog.
                if (isChecked) {
                    EditTipeDialog tipeDialog = new EditTipeDialog(CourseEditActivity.this,
                            R.style.dialogTransparent);
                    tipeDialog.setmOnclickListener(new EditTipeDialog.OnclickListener() {
                        @Override
                        public void onItmeClick(EditTipeDialog dialog, int view) {
                            switch (view) {
                                case R.id.edit_tipe_dialog_cancel:
                                    buttonView.setChecked(false);
                                    dialog.dismiss();
                                    break;

                                case R.id.edit_tipe_dialog_ok:
                                    adapter.upDeleat(position);
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    tipeDialog.show();

                }
            }
        });
    }

    /**
     * 按钮监听事件
     */

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_course_top_back:
                    setResult(RESULT_OK);
                    finish();
                    break;

                case R.id.edit_course_top_deleat:
                    // Toggles edit mode by passing the inverse of the current state.
                    adapter.upAlldate(!adapter.isEditing());
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so it is in place when the activity
        // finishes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isUpData = true;
    }
}
