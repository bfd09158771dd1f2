/*
 * Shows a list of exams as cards in a RecyclerView, with a normal mode and an edit mode in which
 * rows can be selected and deleted. onBindViewHolder stores each row's position as the row view's
 * tag, and the adapter itself is the click listener for every row, so onClick reads that tag to
 * find the exam. In edit mode a click flips the exam's selected flag and reports it to the
 * registered listener; in normal mode it posts an ItemClickEvent on the default EventBus. The exam
 * list and the isEditMode flag are shared by binding and clicks, and setEditMode rebinds every row
 * so both views stay consistent.
 */
package com.mellario.classschedule.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.classschedule.MyApplication;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.Exam;
import com.mellario.classschedule.event.ItemClickEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.TimeUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ViewHolder> implements View.OnClickListener {
    private final static String TAG = "ExamAdapter";
    /**
     * The constructor stores the caller's list reference, so addExam and removeItems change that
     * same list and getExamList returns it.
     */
    private List<Exam> mExamList;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Read by both onBindViewHolder and onClick; change it only through setEditMode so rows are
     * redrawn.
     */
    private boolean isEditMode = false;

    public ExamAdapter(List<Exam> examList) {
        mExamList = examList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_exam_list_item,
                parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        view.setClickable(true);
        // One listener serves all rows; it finds which row was clicked through the position tag
        // set in onBindViewHolder.
        view.setOnClickListener(this);
        return viewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        // Every visible row has to swap between the check icon and the countdown, so a full
        // refresh is needed rather than a per-item one.
        notifyDataSetChanged();
    }

    public void addExam(Exam exam) {
        mExamList.add(exam);
        // The new exam is appended, so the row inserted is at index size - 1.
        notifyItemInserted(mExamList.size() - 1);
    }

    /**
     * The exam at this position must already be changed in the list; only that row is redrawn.
     */
    public void updateList(int updateItemPosition) {
        notifyItemChanged(updateItemPosition);
    }

    /**
     * Each selected exam is removed from the list and then deleted with exam.delete() only if the
     * removal succeeded; exams not in the list are skipped, so an exam listed twice in the
     * selection is deleted once. A full refresh follows because the removed positions can be
     * anywhere.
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

    public List<Exam> getExamList() {
        return mExamList;
    }

    @Override
    public void onClick(View v) {
        /**
         * 注意，这里使用getTag方法获取数据
         */
        int position = (int) v.getTag();
        Exam exam = mExamList.get(position);

        // With no listener registered a click does nothing at all, not even the EventBus post in
        // normal mode.
        if (mOnItemClickListener != null) {
            if(isEditMode && exam != null){
                // The flag is flipped before the listener is called, so onItemSelected sees the
                // new selection state.
                exam.setSelected(!exam.isSelected());
            }
            if(isEditMode) {
                mOnItemClickListener.onItemSelected(v,exam, position);

            }else {
                EventBus.getDefault().post(new ItemClickEvent(v, position));
            }

            // Redraws the clicked row so the selected colors and check icon match the flipped
            // flag.
            notifyItemChanged(((int) v.getTag()));

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Exam exam = mExamList.get(position);
        if (exam != null) {
            holder.itemView.setTag(position);
            // Holds color resource ids; exam.getColorId() is used as an index into it, so it must
            // lie between 0 and the array length minus 1.
            int[] colors = ResourceUtil.getColorArrayId(MyApplication.getContext(), R.array.colorPickerArray);
            Log.d(TAG, "onBindViewHolder: " + exam.getColorId());

            //设置内容
            holder.titleTextView.setText(exam.getName());
            holder.placeTextView.setText(exam.getPlace());
            long countDown = TimeUtil.getCountDown(exam.getTime());
            // The countdown is shown as a bare number with no unit.
            holder.countDownTextView.setText(countDown + "");
            // Without a time the time text is cleared, so a recycled view shows no previous exam's
            // time.
            if (exam.getTime() != null) {
                holder.timeTextView.setText(TimeUtil.getDateAndTimeString(exam.getTime()));
            } else {
                holder.timeTextView.setText("");
            }
            // INVISIBLE rather than GONE keeps both views' space, so the row layout does not shift
            // when the mode changes.
            holder.checkImageView.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
            holder.countDownLinearLayout.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);

            //设置背景和文字颜色
            if (isEditMode && exam.isSelected()) {
                holder.checkImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.four_icon_del_sel));
                holder.titleTextView.setTextColor(ResourceUtil.getColor(R.color.selected_item_color));
                holder.placeTextView.setTextColor(ResourceUtil.getColor(R.color.selected_item_color));
                holder.timeTextView.setTextColor(ResourceUtil.getColor(R.color.selected_item_color));
                holder.cardView.setCardBackgroundColor(ResourceUtil.getColor(android.R.color.holo_red_dark));
            } else {
                holder.checkImageView.setImageDrawable(null);
                holder.titleTextView.setTextColor(ResourceUtil.getColor(R.color.list_view_item_text_color));
                holder.placeTextView.setTextColor(ResourceUtil.getColor(R.color.list_view_item_text_color));
                holder.timeTextView.setTextColor(ResourceUtil.getColor(R.color.list_view_item_text_color));
                // Unselected cards take their background from the palette entry chosen by the
                // exam's color id.
                int bgColor = ContextCompat.getColor(MyApplication.getContext(), colors[exam.getColorId()]);
                holder.cardView.setCardBackgroundColor(bgColor);
            }

        }

    }

    /**
     * Builds a rounded rectangle with the card corner radius, a 1dp dark red border and a fill
     * from the given color resource.
     */
    private Drawable getBorderDrawable(int colorId) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ResourceUtil.getDimension(R.dimen.cardview_corner_radius));
        drawable.setStroke(ViewSizeUtil.dp2px(MyApplication.getContext(), 1), ResourceUtil.getColor(android.R.color.holo_red_dark));
        drawable.setColor(ResourceUtil.getColor(colorId));
        return drawable;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mExamList != null ? mExamList.size() : 0;
    }

    /**
     * Looks up the row's child views once per inflated row so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView titleTextView, placeTextView, timeTextView, countDownTextView;
        ImageView checkImageView;
        LinearLayout countDownLinearLayout;
        View itemView;

        ViewHolder(View view) {
            super(view);
            itemView = view;
            countDownLinearLayout = view.findViewById(R.id.countdown_container);
            cardView = view.findViewById(R.id.card_view);
            titleTextView = view.findViewById(R.id.title_text_view);
            placeTextView = view.findViewById(R.id.place_text_view);
            timeTextView = view.findViewById(R.id.time_text_view);
            countDownTextView = view.findViewById(R.id.count_down_text_view);
            checkImageView = view.findViewById(R.id.check_image_view);
        }
    }

    /**
     * onClick here calls only onItemSelected, in edit mode; normal-mode clicks go to the EventBus
     * instead.
     */
    public interface OnItemClickListener {
        void onItemSelected(View view, Exam data, int position);

        void onItemClick(View view, int position);
    }

}
