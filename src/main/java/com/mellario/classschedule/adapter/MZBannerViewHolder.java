/*
 * Builds one page of an MZBanner carousel whose data is a drawable resource id. createView
 * inflates the page and caches its views in fields, and onBind then uses those fields, so
 * createView must run first. The title is chosen by matching the id against the big-image table.
 */
package com.mellario.classschedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.classschedule.MyApplication;
import com.mellario.classschedule.R;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class MZBannerViewHolder implements MZViewHolder<Integer> {
    ImageView mImageView;
    TextView textView;
    private ImageView iv_line;
    /**
     * Titles are read from the application context when the holder is created; title i belongs to
     * data_big[i].
     */
    String[] dataTitle = {MyApplication.getContext().getResources().getString(R.string.course_modle1), MyApplication.getContext().getResources().getString(R.string.course_modle2), MyApplication.getContext().getResources().getString(R.string.course_modle3)};
    int[] data_big = {R.drawable.model_colleage_big, R.drawable.model_high_big, R.drawable.model_xiaoxue_big};
    int[] data_small = {R.drawable.model_colleage_small, R.drawable.model_high_small, R.drawable.model_xiaoxue_small};

    @Override
    public View createView(Context context) {
        // 返回页面布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.add_new_itme, null);
        mImageView = view.findViewById(R.id.modle_iv);
        textView = view.findViewById(R.id.modle_tv);
        iv_line = view.findViewById(R.id.iv_line);
        // The divider line is always hidden on banner pages.
        iv_line.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onBind(Context context, int position, Integer data) {
        // 数据绑定
        mImageView.setImageResource(data);
        // Integer.equals compares the id values; an id that matches none of the three big images
        // leaves the title text unchanged.
        if (data.equals(data_big[0])) {
            textView.setText(dataTitle[0]);
        } else if (data.equals(data_big[1])) {
            textView.setText(dataTitle[1]);
        } else if (data.equals(data_big[2])) {
            textView.setText(dataTitle[2]);
        }
    }
}
