/*
 * Shows a plain list of exams, each row with its name, place and formatted date and time, with no
 * click handling and no edit mode. The constructor keeps the caller's list reference, and addExam,
 * updateList and removeItems change that list or redraw rows and then notify the RecyclerView, so
 * the caller's list and the screen stay in step.
 */
package com.mellario.classschedule.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.util.TimeUtil;

import java.util.List;

public class ExamEdAdapter extends RecyclerView.Adapter<ExamEdAdapter.ViewHolder> {
    /**
     * The same list object the caller passed in, not a copy.
     */
    private List<Exam> mExamList;

    public ExamEdAdapter(List<Exam> examList) {
        mExamList = examList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_exam_ed_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows whose exam is null are left showing whatever a recycled view held before.
        Exam exam = mExamList.get(position);
        if (exam != null) {
            holder.tv_title.setText(exam.getName());
            holder.tv_place.setText(exam.getPlace());
            // A null time clears the text left in a recycled row.
            if (exam.getTime() != null) {
                holder.tv_time.setText(TimeUtil.getDateAndTimeString(exam.getTime()));
            } else {
                holder.tv_time.setText("");
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mExamList != null ? mExamList.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title;
        private final TextView tv_time;
        private final TextView tv_place;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_place = itemView.findViewById(R.id.tv_place);
        }
    }

    public void addExam(Exam exam) {
        // The list must not be null here, since the item is appended to it directly.
        mExamList.add(exam);
        // The new exam is appended, so it is inserted at index size - 1.
        notifyItemInserted(mExamList.size() - 1);
    }

    public void updateList(int updateItemPosition) {
        notifyItemChanged(updateItemPosition);
    }

    /**
     * Removes each selected exam that is still in the list and deletes it only after a successful
     * removal, then refreshes every row because the removed positions can be scattered.
     */
    public void removeItems(List<Exam> selectedExamItems) {
        for (Exam exam : selectedExamItems) {
            if (mExamList.contains(exam)) {
                if (mExamList.remove(exam)) {
                    exam.delete();
                }
            }
        }
        notifyDataSetChanged();
    }

}
