/*
 * Shows the user's course tables as tiles followed by an "add new" tile. Tapping a table's title
 * renames it, and edit mode shows checkboxes for picking tables to delete. The item count is
 * always the list size plus one, so the position equal to the list size is the add tile. Tile
 * clicks go through one shared listener that reads the position from the container's tag and
 * reports either a table selection or an add request. upDeleat removes a table with its courses,
 * time items and cached image from the database and the list, and moves the current-table setting
 * when needed.
 */
package com.mellario.classschedule.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.MyApplication;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.Course;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.dialog.NameDialog;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.ImageUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ViewSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class CourseEditAdapter extends RecyclerView.Adapter<CourseEditAdapter.ViewHolder> {

    private static final String TAG = CourseEditAdapter.class.getSimpleName();

    private Activity mActivity;
    /**
     * Toggled by upAlldate; controls checkbox visibility and whether titles can be tapped to
     * rename.
     */
    private boolean isEditing = false;//判断是否编辑状态
    /**
     * Passed in by the caller; upDeleat removes entries from this same list.
     */
    private List<CourseTable> courseTableList = new ArrayList<>();
    private OnItemSelectedListener selectedListener;
    private OnItemSelectedDeleteListener deleteListener;

    /**
     * Remembers checked boxes by adapter position, so a recycled checkbox gets the right state
     * back on rebind.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();

    public CourseEditAdapter(List<CourseTable> courseTableList, Activity activity) {
        this.courseTableList = courseTableList;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_new_itme, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // This tag is the key used in mCheckStates.
        holder.deleatCheckBox.setTag(position);
        // Example: with three tables, positions 0 to 2 are tables and position 3 is the add tile.
        if (position == courseTableList.size()) {//确定是添加课程
            holder.contentIv.setImageResource(R.drawable.add_new_kechengbiao);
            holder.titleTv.setText(R.string.course_add_new);
            // The add tile gets no tappable title, edit icon or checkbox.
            holder.titleTv.setEnabled(false);
            holder.iv_edit_icon.setVisibility(View.GONE);
            holder.deleatCheckBox.setVisibility(View.GONE);
        } else {
            final CourseTable table = courseTableList.get(position);
            holder.titleTv.setText(table.getCourseTableName());
            holder.iv_edit_icon.setVisibility(View.VISIBLE);
            int defaultImage = R.drawable.guanli_two;
            // Any tableType other than 0, 1 or 2 keeps guanli_two.
            if (table.getTableType() == 0) {
                defaultImage = R.drawable.guanli_two;
            } else if (table.getTableType() == 1) {
                defaultImage = R.drawable.guanli_three;
            } else if (table.getTableType() == 2) {
                defaultImage = R.drawable.guanli_one;
            }
            // Tables without a cached preview path show the bundled picture for their type.
            if (TextUtils.isEmpty(table.getCacheFilePath())) {
                holder.contentIv.setImageResource(defaultImage);
            } else {
                // Both Glide caches are skipped, so the file is read again on each bind and a
                // preview rewritten at the same path shows up; a load error falls back to the
                // default picture.
                Glide.with(MyApplication.getContext()).
                        load(table.getCacheFilePath()).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        error(defaultImage).
                        into(holder.contentIv);
            }
            // The current table's title is drawn larger (13 vs 12) and in blue; the others are
            // dark grey.
            holder.titleTv.setTextSize(table.getCourseTableId() == GlobalConfigure.getInstance().getCurrentCourseTableId() ? 13 : 12);
            holder.titleTv.setTextColor(Color.parseColor(table.getCourseTableId() == GlobalConfigure.getInstance().getCurrentCourseTableId() ? "#72c5ec" : "#333333"));
            // The title is an EditText made non-focusable, so a tap acts as a click that opens the
            // rename dialog instead of starting inline editing.
            holder.titleTv.setCursorVisible(false);
            holder.titleTv.setFocusable(false);
            holder.titleTv.setFocusableInTouchMode(false);
            holder.titleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final NameDialog nameDialog;
                    // The dialog gets the current name as its starting text and the table, so its
                    // callback can hand that table back.
                    nameDialog = new NameDialog(mActivity, 0, 2, table.getCourseTableName());
                    nameDialog.setCourseTable(table);
                    nameDialog.show();
                    nameDialog.setWangChengBottonListener(new NameDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(CourseTable courseTable, String title) {
                            // The rename is saved to the database first, then the row at its
                            // bind-time position is redrawn.
                            updateCoursetableTitle(courseTable, title);
                            notifyItemChanged(position);
                            nameDialog.dismiss();
                        }
                    });
                }
            });
            // Titles are disabled while editing, so taps during delete selection don't open the
            // rename dialog.
            holder.titleTv.setEnabled(!isEditing);
            if (isEditing) {
                holder.deleatCheckBox.setVisibility(View.VISIBLE);

                // Restores this position's saved state before the listener is attached, so a
                // rebind reports nothing; positions never checked default to unchecked.
                holder.deleatCheckBox.setOnCheckedChangeListener(null);
                holder.deleatCheckBox.setChecked(mCheckStates.get(position, false));
                // A check or uncheck is reported to deleteListener with the backing list and
                // recorded in mCheckStates, but only when a deleteListener is set.
                holder.deleatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (deleteListener != null) {
                            deleteListener.onItemSelected(holder.getAdapterPosition(), (CheckBox) buttonView, isChecked, courseTableList);
                            int pos = (int) buttonView.getTag();
                            if (isChecked) {
                                mCheckStates.put(pos, true);
                            }else{
                                mCheckStates.delete(pos);
                            }
                        }
                    }
                });
            } else {
                // Outside edit mode the checkbox is hidden.
                holder.deleatCheckBox.setVisibility(View.GONE);
            }
        }

        // The shared click listener reads this tag to tell which tile was tapped.
        holder.container.setTag(holder.getAdapterPosition());
        holder.container.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // The extra item is the add tile.
        return courseTableList.size() + 1;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.course_itme:
                    int position = (int) v.getTag();
                    // Tapping a table tile reports that table with its checkbox and returns; only
                    // the add tile, or any tap while the list is empty, falls through.
                    if (position != courseTableList.size() && courseTableList.size() != 0) {
                        if (selectedListener != null && courseTableList.size() > 0 && position < courseTableList.size()) {
                            CheckBox checkBox = v.findViewById(R.id.course_deleat);
                            selectedListener.onItemSelect(position, courseTableList.get(position), checkBox);
                        }
                        return;
                    }
                    // Add requests are ignored while in edit mode.
                    if (!isEditing && selectedListener != null) {
                        selectedListener.onClickaddNew();
                    }
                    break;
            }
        }
    };

    public void setSelectedListener(OnItemSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setDeleteListener(OnItemSelectedDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * Switches mode, drops every check and rebinds every row, so checkboxes, titles and the add
     * tile refresh together.
     */
    public void upAlldate(boolean isediting) {
        isEditing = isediting;
        mCheckStates.clear();
        notifyDataSetChanged();
    }

    public void upDeleat(int position) {
        // Position must index courseTableList, since get runs before any check.
        CourseTable table = courseTableList.get(position);
        if (courseTableList.size() > 0) {
            for (int i = 0; i < table.getCourseItems().size(); i++) {
                Course course = table.getCourseItems().get(i);
                for (int j = 0; j < course.getTimeItems().size(); j++) {
                    // Each pass deletes every AddCourseTimeItem whose courseId matches this
                    // course.
                    DataSupport.deleteAll(AddCourseTimeItem.class, "courseId = ?", String.valueOf(course.getId()));
                }
            }
            // Courses are removed by table id after their time items, then the preview file and
            // the table row itself.
            DataSupport.deleteAll(Course.class, "courseTableId = ?", String.valueOf(table.getCourseTableId()));
            deleat(table.getCacheFilePath());
            table.delete();
            // Removing from the adapter's own list and notifying shifts every later position down
            // by one, so those rows are rebound with their new positions and the checks, kept by
            // position, are dropped.
            courseTableList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount() - position);
            mCheckStates.clear();
            // If the removed table matched the current table id and others remain, the first
            // remaining table becomes current, and its tableType is stored in
            // COURSE_TABLE_CURRENT.
            if (table.getCourseTableId() == GlobalConfigure.getInstance().getCurrentCourseTableId() && courseTableList.size() > 0) {
                SharePreferenceUtil.putInt(Constants.COURSE_TABLE_ID, courseTableList.get(0).getCourseTableId());
                SharePreferenceUtil.putInt(Constants.COURSE_TABLE_CURRENT, courseTableList.get(0).getTableType());
            }
            // When the last table is gone, edit mode ends, COURSE_TABLE_ID becomes -1 and all
            // three tables are cleared outright.
            if (courseTableList.size() <= 0) {
                isEditing = false;
                SharePreferenceUtil.putInt(Constants.COURSE_TABLE_ID, -1);
                DataSupport.deleteAll(CourseTable.class);
                DataSupport.deleteAll(Course.class);
                DataSupport.deleteAll(AddCourseTimeItem.class);
            }
        }
    }

    private void deleat(String filePath) {
        // Null paths are skipped; the deleteDir result is not used.
        if (null != filePath) {
            File file = new File(filePath);
            if (ImageUtil.deleteDir(file)) {
            }
        }
    }

    private void updateCoursetableTitle(CourseTable courseTable, String name) {
        courseTable.setCourseTableName(name);
        // Persists the new name through LitePal's save on the existing row.
        courseTable.save();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private EditText titleTv;
        private ImageView contentIv, iv_line;
        private ImageView iv_edit_icon;
        private CheckBox deleatCheckBox;

        ViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.course_itme);
            titleTv = v.findViewById(R.id.course_name);
            contentIv = v.findViewById(R.id.modle_iv);
            deleatCheckBox = v.findViewById(R.id.course_deleat);
            iv_edit_icon = v.findViewById(R.id.iv_edit_icon);
            iv_line = v.findViewById(R.id.iv_line);
            View modle_tv_contaner = v.findViewById(R.id.modle_tv_contaner);
            // Each holder always hides the model-text area and shows the title, edit icon and
            // divider; binding then hides the edit icon only for the add tile.
            modle_tv_contaner.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            iv_edit_icon.setVisibility(View.VISIBLE);
            iv_line.setVisibility(View.VISIBLE);
            // Tiles are a third of the screen wide at a 0.6 aspect, e.g. a 1080 px screen gives
            // 360 by 216 px.
            int w = ViewSizeUtil.screenWidth(mActivity) / 3;
            int h = (int) (w * 0.6);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            contentIv.setLayoutParams(layoutParams);
            contentIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Implemented by the host: onItemSelect for table tiles, onClickaddNew for the add tile
     * outside edit mode.
     */
    public interface OnItemSelectedListener {
        void onItemSelect(int position, CourseTable table, CheckBox checkBox);

        void onClickaddNew();
    }

    public interface OnItemSelectedDeleteListener {
        /**
         * Receives the checkbox's adapter position, the checkbox, its checked state and the
         * backing list.
         */
        void onItemSelected(int position, CheckBox checkBox, boolean isSelect, List<CourseTable> courseTableList);
    }


}
