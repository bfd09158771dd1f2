/*
 * Lets the user pick one of three template pictures in a full-screen banner and create a new
 * course table from it. Tapping a page opens a NameDialog for that position. The activity listens
 * on EventBus for CreateNewClassEvent; from it, it stores a table type, creates and saves a
 * CourseTable, records its id, and moves on to the home or main screen. It registers with EventBus
 * in onCreate and unregisters in onDestroy, so events are handled only while it exists.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.MZBannerViewHolder;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.dialog.NameDialog;
import com.mellario.classschedule.event.CreateNewClassEvent;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddNewActivity extends AppCompatActivity {
    private static final String TAG = AddNewActivity.class.getSimpleName();
    /**
     * Banner pages in display order; the page index given to NameDialog is an index into this
     * array.
     */
    private int[] data = {R.drawable.model_colleage_big, R.drawable.model_high_big,
            R.drawable.model_xiaoxue_big};
    private MZBannerView mMZBanner;
    private static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first so a subscriber is in place before any dialog opened from this
        // screen can post.
        EventBus.getDefault().register(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_new);
        mMZBanner = findViewById(R.id.mzbanner_view);
        mMZBanner.setIndicatorVisible(false);
        List<Integer> list = new ArrayList<>();
        for (int x = 0; x < data.length; x++) {
            list.add(data[x]);
        }
        // 设置页面点击监听
        mMZBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                new NameDialog(AddNewActivity.this, i, 1, "").show();
            }
        });
        mMZBanner.setPages(list, new MZHolderCreator<MZBannerViewHolder>() {
            @Override
            public MZBannerViewHolder createViewHolder() {
                return new MZBannerViewHolder();
            }
        });
    }

    /**
     * 启动AddNewActivity
     *
     * @param activity
     */

    public static void launchActivity(Activity activity) {
        // Keeps the caller in the static mActivity until this screen is destroyed and starts it
        // with a plain startActivity, so no result comes back.
        mActivity = activity;
        Intent intent = new Intent(activity, AddNewActivity.class);
        activity.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createNewClassEvent(CreateNewClassEvent event) {
        // Page order is the reverse of the stored value: position 0 stores 2, 1 stores 1, 2 stores
        // 0. Any other position stores nothing.
        switch (event.getPosition()) {
            case 0:
                SharePreferenceUtil.putInt(Constants.COURSE_TABLE_CURRENT, 2);
                break;
            case 1:
                SharePreferenceUtil.putInt(Constants.COURSE_TABLE_CURRENT, 1);
                break;
            case 2:
                SharePreferenceUtil.putInt(Constants.COURSE_TABLE_CURRENT, 0);
                break;
            default:
                break;
        }
        // An empty name falls back to the course_defl_name string. The table type comes from
        // GlobalConfigure, not from the value just stored.
        CourseTable courseTable = new CourseTable(event.getName().length() == 0 ?
                getResources().getString(R.string.course_defl_name) : event.getName(),
                GlobalConfigure.getInstance().getCurrentTableType(),
                false);
        courseTable.save();
        // The id is read after save(), so it reflects the saved row.
        SharePreferenceUtil.putInt(Constants.COURSE_TABLE_ID, courseTable.getCourseTableId());
        // A false "first_use" is set to true and HomeActivity is opened; once true, later runs go
        // to MainActivity instead. Either way this screen finishes.
        boolean first_use = SharePreferenceUtil.getBoolean("first_use");
        if (!first_use) {
            SharePreferenceUtil.putBoolean("first_use", true);
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        } else {
            MainActivity.launchActivity(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mActivity = null;
    }
}
