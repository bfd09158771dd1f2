/*
 * Shows all stored exams in a vertical list and manages a delete mode on top of it. The exams are
 * loaded in onCreate, before onCreateView hands them to the adapter. The adapter reports checked
 * exams into selectedExamItems, and the delete icon, done text and back button all switch modes
 * through changeToEditMode. Confirming the dialog deletes the selected exams through the adapter.
 * addExam and updateList need mExamAdapter, so they can only be called after onCreateView.
 */
package com.mellario.classschedule.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.ExamAdapter;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ExamFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = ExamFragment.class.getName();
    private ExamAdapter mExamAdapter;
    private RecyclerView mRecyclerView;
    private List<Exam> examList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Exam objects whose selected flag is true, without duplicates; it is emptied every time edit
     * mode is turned off.
     */
    private List<Exam> selectedExamItems = new ArrayList<>();
    private OnEditModeChange onEditModeChange;
    private ImageView mBackButton;
    private ImageView mDeleteButton;
    private TextView mTitleTextView;
    private TextView mDoneTextView;
    /**
     * Extra callback that the back button forwards to after leaving edit mode.
     */
    private View.OnClickListener topItemSelectedListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnEditModeChange(OnEditModeChange onEditModeChange) {

        this.onEditModeChange = onEditModeChange;
    }

    public void setOnTopItemSelected(View.OnClickListener topItemSelectedListener) {
        this.topItemSelectedListener = topItemSelectedListener;
    }

    /**
     * Scrolls to size - 1 after adding, which shows the newly added exam at the end of the list.
     */
    public void addExam(Exam exam) {
        mExamAdapter.addExam(exam);
        mRecyclerView.scrollToPosition(mExamAdapter.getExamList().size() - 1);
    }

    public void updateList(int updateItemPosition) {
        mExamAdapter.updateList(updateItemPosition);
    }

    public ExamFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // The second argument requests eager loading, so associated records are fetched together
        // with each exam.
        examList = Exam.findAll(Exam.class, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_exam, container, false);
        setupRecyclerView(v);
        setupOtherView(v);
        return v;
    }

    private void setupRecyclerView(View v) {
        mRecyclerView = v.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mExamAdapter = new ExamAdapter(examList);
        mExamAdapter.setOnItemClickListener(new ExamAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "onItemClick: " + position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }

            @Override
            public void onItemSelected(View view, Exam exam, int position) {
                // The adapter has already updated the exam's flag, so the list simply mirrors it;
                // the contains checks keep each exam in the list at most once.
                if (exam.isSelected()) {
                    if (!selectedExamItems.contains(exam)) {
                        selectedExamItems.add(exam);
                    }
                } else {
                    if (selectedExamItems.contains(exam)) {
                        selectedExamItems.remove(exam);
                    }
                }
                Log.d(TAG, "onItemSelected: 选中的个数为: " + selectedExamItems.size());
            }
        });
        mRecyclerView.setAdapter(mExamAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setupOtherView(View view) {
        mBackButton = view.findViewById(R.id.exam_back_button);
        mBackButton.setOnClickListener(this);
        mTitleTextView = view.findViewById(R.id.exam_title);
        mDeleteButton = view.findViewById(R.id.exam_delete_image_button);
        mDeleteButton.setOnClickListener(this);
        mDoneTextView = view.findViewById(R.id.exam_delete);
        mDoneTextView.setOnClickListener(this);
    }

    /**
     * The back button leaves edit mode and then notifies the host. The delete icon enters edit
     * mode. The done text leaves edit mode at once when the list or the selection is empty, and
     * otherwise asks for confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_back_button:
                Log.d(TAG, "onClick: 返回");
                changeToEditMode(false);
                if (topItemSelectedListener != null) {
                    topItemSelectedListener.onClick(v);
                }
                break;

            case R.id.exam_delete_image_button:
                Log.d(TAG, "onClick: 删除");
                changeToEditMode(true);
                break;
            case R.id.exam_delete:
                Log.d(TAG, "onClick: 删除按钮");
                if (mExamAdapter.getExamList().size() <= 0 || selectedExamItems.size() <= 0) {
                    changeToEditMode(false);
                    break;
                }
                showDeleteDialog();
                break;
        }
    }

    /**
     * Both buttons end edit mode; only the positive button removes the selected exams first.
     */
    private void showDeleteDialog() {
        new MaterialDialog.Builder(getContext())
                .content(ResourceUtil.getString(R.string.sure_to_delete))
                .positiveText(ResourceUtil.getString(R.string.delete))
                .positiveColor(ResourceUtil.getColor(R.color.delete_color))
                .negativeText(ResourceUtil.getString(android.R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteSelectedItems();
                        changeToEditMode(false);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        changeToEditMode(false);
                    }
                }).show();
    }


    /**
     * Flags are reset before the list is cleared, so exams that stay in the adapter are no longer
     * shown as selected.
     */
    private void deSelectedItem() {
        for (Exam exam : selectedExamItems) {
            exam.setSelected(false);
        }
        selectedExamItems.clear();
    }

    private void deleteSelectedItems() {
        if (selectedExamItems.size() != 0) {
            mExamAdapter.removeItems(selectedExamItems);
        }
    }

    /**
     * The listener is told first. When leaving edit mode the selection is dropped before the
     * adapter changes mode, and the delete icon and done text are swapped so that only one of them
     * is visible.
     */
    private void changeToEditMode(boolean isEditMode) {
        if (onEditModeChange != null) {
            onEditModeChange.onEditModeChange(isEditMode);
        }
        if (!isEditMode) {
            deSelectedItem();
        }
        mExamAdapter.setEditMode(isEditMode);
        mDeleteButton.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        mDoneTextView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the list loaded in onCreate, the same reference that was passed to the adapter.
     */
    public List<Exam> getExamList() {
        return examList;
    }

    public interface OnEditModeChange {
        void onEditModeChange(boolean isEditMode);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
