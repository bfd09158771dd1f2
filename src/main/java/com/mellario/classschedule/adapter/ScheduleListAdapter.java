/*
 * Shows a ListView of course time entries, each row giving the weekday and a second line whose
 * content depends on the table type held in the global configuration. New entries are inserted at
 * the top of the list, and removals ignore out-of-range indexes. The list is kept by reference, so
 * getArrayList returns the same list the adapter shows.
 */
package com.mellario.classschedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.AddCourseTimeItem;
import com.mellario.classschedule.bean.SimpleListItem;

import java.util.ArrayList;

public class ScheduleListAdapter extends BaseAdapter {
    private ArrayList<AddCourseTimeItem> arrayList;


    public ScheduleListAdapter(ArrayList<AddCourseTimeItem> arrayList) {

        this.arrayList = arrayList;
    }

    public void addItem(AddCourseTimeItem item) {
        // Inserting at index 0 puts the newest entry first, so every existing entry's position
        // moves up by one.
        arrayList.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * A negative index, a null list or an index past the end is ignored without refreshing.
     */
    public void removeItem(int index) {
        if (index < 0) return;
        if (arrayList == null) return;
        if (index >= arrayList.size()) return;

        arrayList.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public SimpleListItem getItem(int position) {

        // Returns null for an out-of-range position instead of throwing.
        if (position < 0 || position >= arrayList.size()) {
            return null;
        }

        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_course_time_list_item, parent, false);
            viewHolder.title = view.findViewById(R.id.week_text_view);
            viewHolder.subTitle = view.findViewById(R.id.duration_text_view);
            viewHolder.imageView = view.findViewById(R.id.time_image_view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        AddCourseTimeItem timeItem = arrayList.get(position);
        viewHolder.title.setText(timeItem.getWeekDay());
        // When the current table type is 2 the row shows the item's subtitle; for any other type
        // it shows the learn time.
        viewHolder.subTitle.setText(GlobalConfigure.getInstance().getCurrentTableType() == 2 ? timeItem.getSubTitle() : timeItem.getLearnTime());

        return view;
    }

    public ArrayList<AddCourseTimeItem> getArrayList() {
        return arrayList;
    }

    /**
     * Caches the row's views in the row tag so getView skips the lookups when a view is reused.
     */
    private class ViewHolder {
        TextView title, subTitle;

        ImageView imageView;


    }
}
