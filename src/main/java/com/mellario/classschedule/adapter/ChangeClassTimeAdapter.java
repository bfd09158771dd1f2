/*
 * Lists class periods, one row per title in strings, each showing the matching class_times entry
 * as a zero-padded start-end time range. Each row view carries its position as a tag, and clicks
 * pass through the adapter itself to the registered OnItemClickListener. updateList redraws a
 * single row after its time changes.
 */
package com.mellario.classschedule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellario.classschedule.R;

import java.util.List;

/**
 * 上课时间列表适配器
 */
public class ChangeClassTimeAdapter extends RecyclerView.Adapter<ChangeClassTimeAdapter.ChangeClassTimeViewHolder> implements View.OnClickListener {


    public Context context;
    public String[]strings;
    /**
     * Each array holds four values shown in order as a:b-c:d; the list needs at least
     * strings.length entries.
     */
    public List<int[]> class_times;

    public ChangeClassTimeAdapter(Context context,String[]strings,List<int[]> class_times){

        this.context = context;
        this.strings = strings;
        this.class_times = class_times;
    }

    @Override
    public ChangeClassTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_class_time, parent, false);
        // One listener, the adapter itself, serves all rows; the row is identified by its tag.
        v.setOnClickListener(this);
        return new ChangeClassTimeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ChangeClassTimeViewHolder holder, int position) {
        holder.tv_title.setText(strings[position]);
        int[] ints = class_times.get(position);

        String s0 = "";
        String s1 = "";
        String s2 = "";
        String s3 = "";

        // Values under 10 get a leading zero, e.g. {8, 5, 9, 40} becomes "08:05-09:40".
        if(ints[0]<10){
            s0 = "0"+ints[0];
        }else{
            s0 = ""+ints[0];
        }

        if(ints[1]<10){
            s1 = "0"+ints[1];
        }else{
            s1 = ""+ints[1];
        }

        if(ints[2]<10){
            s2 = "0"+ints[2];
        }else{
            s2 = ""+ints[2];
        }

        if(ints[3]<10){
            s3 = "0"+ints[3];
        }else{
            s3 = ""+ints[3];
        }

        holder.tv_time.setText(s0+":"+s1+"-"+s2+":"+s3);

        // Set on every bind so a recycled view reports its current position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the titles, not class_times.
        return strings.length;
    }


    class ChangeClassTimeViewHolder extends RecyclerView.ViewHolder{

        private final TextView tv_title;
        private final TextView tv_time;

        public ChangeClassTimeViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface  OnItemClickListener{
        void onItemClick(int position);
    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        mItemClickListener = listener;
    }

    public void updateList(int position){

        notifyItemChanged(position);
    }

    @Override
    public void onClick(View v) {
        // Requires setOnItemClickListener to have been called; the tag is the position
        // stored in onBindViewHolder.
        mItemClickListener.onItemClick((int) v.getTag());
    }
}
