/*
 * Lists the saved course tables in a grid and lets the user open one or delete several at once.
 * HomeActivity drives the delete mode through deleteClass and cancelDeleteClass, and the adapter's
 * checkbox callbacks record the checked grid positions in delete_list. The delete button opens a
 * confirmation dialog, and its confirm callback onClickSrueButton removes those positions, ends
 * edit mode and rebuilds the grid from the database. The grid is also rebuilt whenever the
 * fragment resumes after a pause.
 */
package com.mellario.classschedule.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.AddNewActivity;
import com.mellario.classschedule.activity.HomeActivity;
import com.mellario.classschedule.activity.MainActivity;
import com.mellario.classschedule.adapter.CourseEditAdapter;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.dialog.DeleteHintDialog;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.event.DeleteClassEvent;
import com.mellario.classschedule.event.GoneHIntEvent;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class CourseManageFragment extends Fragment implements HomeActivity.OnDeleteClassListener, HomeActivity.OnCancelDeleteClassListener, DeleteHintDialog.onSelectSrueButton {
    @BindView(R.id.rv_edit_course)
    RecyclerView rvEditCourse;
    @BindView(R.id.fb_delete)
    FancyButton fbDelete;
    Unbinder unbinder;

    private View view;
    private CourseEditAdapter adapter;
    /**
     * Adapter positions the user has checked for deletion, in the order they were checked; it is
     * cleared whenever edit mode ends or a deletion finishes.
     */
    private List<Integer> delete_list = new ArrayList<>();
    /**
     * Scratch copy of delete_list in descending order, filled and emptied within a single
     * onClickSrueButton call.
     */
    private List<Integer> delete_list_array = new ArrayList<>();
    private DeleteHintDialog deleteHintDialog;
    /**
     * Set in onPause and consumed in onResume, so the first resume after onActivityCreated does
     * not build the grid a second time.
     */
    private boolean isUpData;//是否刷新

    /**
     * When this page becomes visible, it asks the host through EventBus to show the course-table
     * title and a delete icon in the toolbar.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ChangeTitleEvent changeTitleEvent = new ChangeTitleEvent();
            changeTitleEvent.setTitle(ResourceUtil.getString(R.string.course_table));
            changeTitleEvent.setShowIcon(true);
            changeTitleEvent.setIcon(R.drawable.nav_icon_delete);
            EventBus.getDefault().post(changeTitleEvent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course_manage, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Builds the grid first, then registers this fragment with HomeActivity so that its delete and
     * cancel actions reach deleteClass and cancelDeleteClass.
     */
    private void initView() {
        initRecyclerView();
        HomeActivity.getHomeActivity().setDeleteClassListener(this);
        HomeActivity.getHomeActivity().setCancelDeleteClassListener(this);
        initFast();
    }

    /**
     * 当退出程序重新进入时，快速进入课程表页
     */
    private void initFast() {
        // Reads the isOne flag and resets it to false, so GoneHIntEvent is posted only once for
        // each time the flag is set to true.
        GlobalConfigure.getInstance();
        List<CourseTable> courseTables = DataSupport.findAll(CourseTable.class, false);
        Boolean isOne = (Boolean) SharedPreferencesUtils.get(getActivity(), "isOne", false);
        if (isOne) {//重启应用时,快速跳转
            EventBus.getDefault().post(new GoneHIntEvent());
            SharedPreferencesUtils.put(getActivity(), "isOne", false);
        }

        // Opens AddNewActivity only when the first_use preference is false and no course table
        // exists yet; in every other case it opens MainActivity.
        if (!SharePreferenceUtil.getBoolean("first_use") && courseTables.size() == 0) {
            startActivity(new Intent(getActivity(), AddNewActivity.class));
        } else {
            startActivity(new Intent(getActivity(), MainActivity.class));
        }
    }


    /**
     * With nothing checked it shows a toast; otherwise it opens a confirmation dialog whose
     * confirm button calls back into onClickSrueButton.
     */
    @OnClick(R.id.fb_delete)
    public void onViewClicked() {
        if(delete_list.size()==0){
            Toast.makeText(getActivity(), ResourceUtil.getString(R.string.choice_to_delete), Toast.LENGTH_SHORT).show();
        }else{
            deleteHintDialog = new DeleteHintDialog(getActivity(), ResourceUtil.getString(R.string.after_the_deletion));
            deleteHintDialog.setOnSelectSrueButtonListener(this);
            deleteHintDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isUpData) {
            initRecyclerView();
            isUpData = false;
        }


    }

    /**
     * Reloads all course tables and replaces the adapter, so every earlier selection state is
     * dropped. The grid uses 2 columns when ViewSizeUtil.isShuPing() returns true and 3 otherwise.
     */
    private void initRecyclerView() {
        List<CourseTable> courseTableList = DataSupport.findAll(CourseTable.class, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), ViewSizeUtil.isShuPing() ? 2 : 3);
        rvEditCourse.setLayoutManager(gridLayoutManager);
        adapter = new CourseEditAdapter(courseTableList, getActivity());
        rvEditCourse.setAdapter(adapter);
        adapter.setSelectedListener(new CourseEditAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelect(int position, CourseTable courseTable, CheckBox checkBox) {
                // In edit mode a tap only checks the item's box. Otherwise the table's id and type
                // are stored in preferences before MainActivity is started.
                if (adapter.isEditing()) {
                    checkBox.setChecked(true);
                } else {
                    SharePreferenceUtil.putInt(Constants.COURSE_TABLE_ID, courseTable.getCourseTableId());
                    SharePreferenceUtil.putInt(Constants.COURSE_TABLE_CURRENT, courseTable.getTableType());
                    startActivityForResult(new Intent(getActivity(), MainActivity.class), Activity.RESULT_OK);
                }
            }

            @Override
            public void onClickaddNew() {
                AddNewActivity.launchActivity(getActivity());
            }
        });
        adapter.setDeleteListener(new CourseEditAdapter.OnItemSelectedDeleteListener() {
            @Override
            public void onItemSelected(int position, CheckBox buttonView, boolean isChecked, List<CourseTable> tableList) {
                fbDelete.setVisibility(View.VISIBLE);
                // A checked position that is already recorded is removed, and a new one is
                // appended. An unchecked position is removed by value through the Integer cast,
                // because remove(int) would remove by index instead.
                if (isChecked) {
                    if (delete_list.contains(position)) {
                        for (int i = 0; i < delete_list.size(); i++) {
                            if (delete_list.get(i) == position) {
                                delete_list.remove(i);
                            }
                        }
                    } else {
                        delete_list.add(position);
                    }
                } else {
                    delete_list.remove((Integer) position);
                }
            }
        });
    }


    /**
     * Toggles the adapter's edit mode. The second isEditing() check reads the mode after the
     * toggle, so the delete button is hidden and the selections are dropped only when leaving edit
     * mode.
     */
    @Override
    public void deleteClass() {
        adapter.upAlldate(!adapter.isEditing());
        if (!adapter.isEditing()) {
            fbDelete.setVisibility(View.GONE);
            delete_list.clear();
        }
    }

    @Override
    public void onClickSrueButton() {
        if(delete_list.size()==0){
            Toast.makeText(getActivity(), ResourceUtil.getString(R.string.choice_to_delete), Toast.LENGTH_SHORT).show();
        }else{
            // The positions are handed to upDeleat from highest to lowest, so removing one
            // position cannot shift a lower position that is still waiting. For example, checks
            // [3, 1] sort to [1, 3] and are deleted as 3 and then 1.
            Collections.sort(delete_list);
            for (int i = delete_list.size() - 1; i >= 0; i--) {
                delete_list_array.add(delete_list.get(i));
            }
            for (int i = 0; i < delete_list_array.size(); i++) {
                adapter.upDeleat(delete_list_array.get(i));
            }
            //删除完隐藏删除按钮
            fbDelete.setVisibility(View.GONE);
            adapter.upAlldate(!adapter.isEditing());
            delete_list.clear();
            delete_list_array.clear();
            // Rebuilds the grid from the database after the deletion, then notifies other
            // listeners through DeleteClassEvent.
            initRecyclerView();
            EventBus.getDefault().post(new DeleteClassEvent());
            deleteHintDialog.dismiss();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        isUpData = true;

    }

    /**
     * Does nothing unless edit mode is active; otherwise it forces edit mode off and clears the
     * selections.
     */
    @Override
    public void cancelDeleteClass() {
        if (adapter.isEditing()) {
            adapter.upAlldate(false);
            fbDelete.setVisibility(View.GONE);
            delete_list.clear();
            EventBus.getDefault().post(new DeleteClassEvent());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
