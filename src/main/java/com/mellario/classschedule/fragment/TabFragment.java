/*
 * Shows the stored exams that pass TimeUtil.isLessCommon in a RecyclerView and lets the user edit,
 * create or swipe-delete them. All exams are loaded into examList. getToEditList filters them into
 * ongoingExams, the list the ExamAdapter shows, and keeps each row's examList index in
 * ongoingExamIndexes. A click reloads and refilters the data, stores the chosen exam's examList
 * index in mPosition and opens HomeExamDialog. A later TransferDataEvent either adds a new exam or
 * overwrites the exam at mPosition. Lifecycle order matters: onCreate loads data, onCreateView
 * binds views and registers with EventBus, onActivityCreated builds the adapter and touch
 * listener, and onResume/onPause attach and detach that listener.
 */
package com.mellario.classschedule.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ExamAdapter;
import com.mellario.classschedule.api.RecyclerTouchListener;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.dialog.DeleteHintDialog;
import com.mellario.classschedule.dialog.HomeExamDialog;
import com.mellario.classschedule.event.ItemClickEvent;
import com.mellario.classschedule.event.StartUpDialogEvent;
import com.mellario.classschedule.event.TransferDataEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//tab页详情界面
public class TabFragment extends Fragment {
    /**
     * Assigned by TabFragment_ViewBinding when ButterKnife.bind runs in onCreateView, and set back
     * to null by unbind in onDestroyView, so it is only usable between those two calls.
     */
    @BindView(R.id.rv_tab_exam_ing)
    RecyclerView rvTabExamIng;
    /**
     * Returned by ButterKnife.bind; onDestroyView calls unbind on it to release the bound view.
     */
    Unbinder unbinder;

    private ExamAdapter mExamAdapter;
    /**
     * Holds every stored exam; positions in ongoingExams map back into this list through
     * ongoingExamIndexes.
     */
    private List<Exam> examList = new ArrayList<>();
    private RecyclerTouchListener onTouchListener;
    /**
     * An index into examList, not an adapter row. With ongoingExamIndexes [0, 2, 5], clicking row
     * 1 sets it to 2. The update branch of transferDataEvent reads it, so an edit event only
     * targets the right exam after a click has set it.
     */
    private int mPosition;
    private View view;
    private DeleteHintDialog deleteHintDialog;
    /**
     * The list passed to mExamAdapter.removeItems by deleteSelectedItems.
     */
    private List<Exam> selectedExamItems = new ArrayList<>();
    /**
     * The filtered rows the adapter shows; ongoingExamIndexes.get(i) is the index in examList of
     * ongoingExams.get(i).
     */
    private List<Exam> ongoingExams = new ArrayList<>();
    private List<Integer> ongoingExamIndexes = new ArrayList<>();

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads examList before any view exists, so initView in onActivityCreated can filter it
        // straight away.
        initData();
    }

    //获取数据库所有数据
    private void initData() {
        // Replaces examList with a new list, so indexes built from the old list no longer line up
        // until getToEditList runs again.
        examList = Exam.findAll(Exam.class, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab_exam_ing, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registers with each new view, as onDestroyView unregisters.
        //注册eventbus
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rvTabExamIng is already bound when initView uses it.
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // onTouchListener is created by initView during onActivityCreated, which comes before
        // onResume, so it is set here. Removing it in onPause stops it being added twice when the
        // fragment resumes again.
        rvTabExamIng.addOnItemTouchListener(onTouchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        rvTabExamIng.removeOnItemTouchListener(onTouchListener);
    }

    private void initView() {
        ongoingExams.clear();
        // Clearing ongoingExams first is redundant with getToEditList, which clears both lists
        // itself; the adapter receives the same ongoingExams instance that later calls refill.
        mExamAdapter = new ExamAdapter(getToEditList());

        //recyclerview的点击事件
        mExamAdapter.setOnItemClickListener(new ExamAdapter.OnItemClickListener() {
            // Reloads and refilters before mapping the row, so position is read against current
            // database contents. getToEditList refills the same list the adapter holds, in place.
            @Override
            public void onItemClick(View view, int position) {
                //接受所有数据
                initData();
                //获取符合条件的数据
                getToEditList();
                //记录选中项的position;
                mPosition = ongoingExamIndexes.get(position);
                //  点击item时显示编辑界面
                showExamDialog(examList.get(mPosition));
            }

            @Override
            public void onItemSelected(View view, final Exam exam, int position) {
            }
        });
        rvTabExamIng.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTabExamIng.setAdapter(mExamAdapter);

        //recyclerview的触摸事件
        initRecyclerTouchListener();
    }

    //接受数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void transferDataEvent(TransferDataEvent transferDataEvent) {
        // New exams go through addExam. Otherwise the event's values are copied onto the exam last
        // opened through mPosition.
        if (transferDataEvent.isNewExam) {
            addExam(transferDataEvent.getExam());
        } else {
            //更新数据库
            Exam updateExam = examList.get(mPosition);
            updateExam.update(transferDataEvent.getExam());
            updateExam.setAlreadyNotice(false);
            // Saved last so both the copied values and the cleared notice flag reach the database.
            updateExam.save();
            // mPosition is boxed to an Integer, so indexOf searches for that value instead of
            // using it as an index. With indexes [0, 2, 5] and mPosition 5, it passes row 2 to the
            // adapter.
            updateList(ongoingExamIndexes.indexOf(mPosition));
        }
    }

    //接收弹出新建dialog的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startUpDialogEvent(StartUpDialogEvent startUpDialogEvent) {
        // Passes null as the exam, unlike the click paths, which pass examList.get(mPosition).
        showExamDialog(null);
    }

    //接受点击事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void itemClickEvent(ItemClickEvent itemClickEvent) {
        //接受所有数据
        initData();
        //将符合条件的数据加入列表
        getToEditList();
        //获取真实数据在examList中位置
        mPosition = ongoingExamIndexes.get(itemClickEvent.getPosition());
        //显示dialog
        showExamDialog(examList.get(mPosition));
    }


    /**
     * Called from initView after rvTabExamIng is bound. Of the callbacks set here, only the
     * swipe-option one acts; the row click, independent-view click and long-click callbacks do
     * nothing.
     */
    public void initRecyclerTouchListener() {
        onTouchListener = new RecyclerTouchListener(getActivity(), rvTabExamIng);

        onTouchListener
                .setIndependentViews(R.id.place_text_view)
                .setViewsToFade(R.id.place_text_view)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {

                    }
                })
                .setLongClickable(true, new RecyclerTouchListener.OnRowLongClickListener() {
                    @Override

                    public void onRowLongClicked(int position) {

                    }
                })
                .setSwipeOptionViews(R.id.delete)
                .setSwipeable(R.id.card_view, R.id.rowBG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, final int position) {
                        switch (viewID) {
                            case R.id.delete:
                                // A new confirmation dialog is built on each swipe click and kept
                                // in the field so its confirm listener can dismiss it.
                                deleteHintDialog = new DeleteHintDialog(getActivity(), ResourceUtil.getString(R.string.after_deleting));
                                deleteHintDialog.setOnSelectSrueButtonListener(new DeleteHintDialog.onSelectSrueButton() {
                                    @Override
                                    public void onClickSrueButton() {
                                        // position indexes ongoingExams, the filtered rows; the
                                        // contains check stops the same exam from being queued
                                        // twice, and the queue is emptied after each deletion.
                                        if (!selectedExamItems.contains(ongoingExams.get(position))) {
                                            // position is the final value captured from the swipe
                                            // callback and is read only when the user confirms.
                                            selectedExamItems.add(ongoingExams.get(position));
                                            deleteSelectedItems();
                                            selectedExamItems.clear();
                                            deleteHintDialog.dismiss();
                                        }
                                    }
                                });
                                deleteHintDialog.show();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    //弹出dialog界面
    private void showExamDialog(Exam exam) {
        // 共用dialog
        HomeExamDialog homeExamDialog = new HomeExamDialog(getActivity(), R.style.dialogTransparent, exam);
        // Only the cancel view id is handled; the OK callback does nothing in this fragment.
        homeExamDialog.setmOnclickListener(new HomeExamDialog.OnclickListener() {
            @Override
            public void onItmeOkClick(HomeExamDialog dialog, Exam exam, boolean isNewExam) {

            }

            @Override
            public void onItmeClick(HomeExamDialog dialog, int viewId) {
                switch (viewId) {
                    case R.id.dialog_course_cancel:
                        dialog.dismiss();
                        break;
                }

            }
        });
        homeExamDialog.show();
    }

    //添加考试
    public void addExam(Exam exam) {
        // Only an exam not yet past belongs here, as getToEditList filters them.
        if (TimeUtil.isLessCommon(exam.getTime())) {
            mExamAdapter.addExam(exam);
        }
        //滑动adapter到最后一个
        rvTabExamIng.scrollToPosition(ongoingExams.size() - 1);

    }

    //更新列表
    public void updateList(int updateItemPosition) {
        // updateItemPosition is a row in ongoingExams, not an index into examList.
        mExamAdapter.updateList(updateItemPosition);
    }

    //删除数据
    private void deleteSelectedItems() {
        // When nothing is queued, both the adapter call and the success toast are skipped.
        if (selectedExamItems.size() != 0) {
            mExamAdapter.removeItems(selectedExamItems);
            Toast.makeText(getActivity(), ResourceUtil.getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
        }
    }

    //接受要显示的数据
    private List<Exam> getToEditList() {
        // Rebuilds both lists in step so each index in ongoingExams lines up with its examList
        // index in ongoingExamIndexes; an exam is kept only when TimeUtil.isLessCommon accepts its
        // time.
        ongoingExamIndexes.clear();
        ongoingExams.clear();
        for (int i = 0; i < examList.size(); i++) {
            if (TimeUtil.isLessCommon(examList.get(i).getTime())) {
                ongoingExamIndexes.add(i);
                ongoingExams.add(examList.get(i));
            }
        }
        // Returns the field itself, so the adapter built in initView and every later call share
        // one list instance.
        return ongoingExams;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Pairs with the register call in onCreateView, so a recreated view registers once again
        // rather than twice.
        EventBus.getDefault().unregister(this);
    }

}
