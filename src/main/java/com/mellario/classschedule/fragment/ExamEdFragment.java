/*
 * Shows the exams whose time has passed. The list is rebuilt from the database on resume, when the
 * tab becomes visible and after each TransferDataEvent. The fragment stays on the event bus for
 * its whole lifetime but keeps an adapter only between onCreateView and onDestroyView, and
 * refreshes are skipped while the adapter is null. The list object is shared with the adapter and
 * refilled in place, never replaced.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ExamEdAdapter;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.event.TransferDataEvent;
import com.mellario.classschedule.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//已过期考试的tab页
public class ExamEdFragment extends Fragment {
    @BindView(R.id.rv_tab_exam_ed)
    RecyclerView rvTabExamEd;
    Unbinder unbinder;

    private ExamEdAdapter mExamEdAdapter;
    /**
     * The exams whose time has passed; the adapter shows this same list instance.
     */
    private List<Exam> examEdList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and released in onDestroy, so events can arrive while no view exists;
        // the adapter null checks cover that case.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_exam_ed, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The adapter is given this very list, so refreshList can refill it and only needs to call
        // notifyDataSetChanged.
        mExamEdAdapter = new ExamEdAdapter(examEdList);
        rvTabExamEd.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTabExamEd.setAdapter(mExamEdAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Exams pass while the app runs, so the list is rebuilt whenever this tab is shown.
        if (isVisibleToUser && mExamEdAdapter != null) {
            refreshList();
        }
    }

    /**
     * An added or edited exam may now belong to this list. The lower priority lets TabFragment
     * save the edit first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
    public void transferDataEvent(TransferDataEvent transferDataEvent) {
        if (mExamEdAdapter != null) {
            refreshList();
        }
    }

    //重新读取数据库，只保留时间已过的考试
    private void refreshList() {
        examEdList.clear();
        // Passing true makes LitePal load each exam's linked Time as well; without it getTime
        // would return null and every exam would be skipped below.
        List<Exam> allExams = Exam.findAll(Exam.class, true);
        if (allExams != null) {
            for (Exam exam : allExams) {
                // Exams with no linked Time are left out of this list altogether.
                if (exam.getTime() != null && !TimeUtil.isLessCommon(exam.getTime())) {
                    examEdList.add(exam);
                }
            }
        }
        mExamEdAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Set to null so that event and visibility callbacks arriving after the view is gone skip
        // refreshing instead of touching an unbound RecyclerView.
        mExamEdAdapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
