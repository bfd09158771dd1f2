/*
 * Feeds an ExpandableListView of settings from a list of groups, each a HashMap holding a title
 * string under SettingDataUtility.GROUP_TITLE and an ArrayList of SettingItem under GROUP_DATA.
 * Group and child counts and items are all read from these maps, with the casts taken on trust.
 * Group rows cache their TextView directly in the view tag, and child rows cache a ViewHolder. A
 * child's type decides whether it shows a subtitle (type 1) or an arrow (type 0). Callers change
 * the maps in place and call updateItem to redraw.
 */
package com.mellario.classschedule.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.SettingItem;
import com.mellario.classschedule.util.SettingDataUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list is kept by reference, so changes made to it show up after updateItem.
     */
    private ArrayList<HashMap<String, Object>> mGroupData;

    public MyExpandableListAdapter(ArrayList<HashMap<String, Object>> groupData) {
        mGroupData = groupData;
    }

    @Override
    public int getGroupCount() {
        return mGroupData != null ? mGroupData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose GROUP_DATA entry is missing or null counts as having no children.
        ArrayList<SettingItem> childData = (ArrayList<SettingItem>) mGroupData.get(groupPosition).get(SettingDataUtility.GROUP_DATA);
        return childData != null ? childData.size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return (String) mGroupData.get(groupPosition).get(SettingDataUtility.GROUP_TITLE);
    }

    @Override
    public SettingItem getChild(int groupPosition, int childPosition) {
        ArrayList<SettingItem> childData = (ArrayList<SettingItem>) mGroupData.get(groupPosition).get(SettingDataUtility.GROUP_DATA);
        // This has no null check, so it relies on being called only for positions below
        // getChildrenCount, which returns 0 for a null list.
        return childData.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group reports id 0 and children report only their index; hasStableIds returning
        // false tells the list not to rely on these ids.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


        TextView textView ;
        if (convertView == null) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_group_item, null);
            textView =  v.findViewById(R.id.setting_group_textView);
            convertView= v;
            // The tag holds the TextView itself rather than a holder object, so the reuse branch
            // casts the tag straight back to TextView.
            convertView.setTag(textView);

        } else {
            textView = (TextView)convertView.getTag();
        }
        textView.setText(getGroup(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder  ;
        View view;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_child_item, parent, false);
            viewHolder.title = view.findViewById(R.id.setting_child_textView);
            viewHolder.subTitle = view.findViewById(R.id.sub_title);
            viewHolder.imageView = view.findViewById(R.id.arrow);

            view.setTag(viewHolder);


        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }


        SettingItem item = getChild(groupPosition, childPosition);
        // An empty subtitle clears the text left by a recycled view.
        if (!TextUtils.isEmpty(item.getSubTitle())) {
            viewHolder.subTitle.setText(item.getSubTitle());
        } else {
            viewHolder.subTitle.setText("");
        }

        viewHolder.title.setText(item.getTitle());
        // Types other than 0 and 1 leave the visibility set by whatever item the recycled view
        // showed before.
        if (item.getType() == 0) {
            viewHolder.subTitle.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
        } else if (item.getType() == 1) {
            viewHolder.subTitle.setVisibility(View.VISIBLE);
            viewHolder.imageView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so child clicks reach the list's click listener.
        return true;
    }

    /**
     * Rebuilds every group and child view from the current contents of the group maps.
     */
    public void updateItem() {
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView title, subTitle;

        ImageView imageView;

    }
}
