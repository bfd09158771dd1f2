/*
 * Shows the launch_image splash through the base splash activity, then always routes to
 * HomeActivity, first flagging a first run when the database holds no timetable.
 */
package com.mellario.classschedule.activity;

import com.lafonapps.common.BaseSplashAdActivity;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SplashAdActivity extends BaseSplashAdActivity {


    @Override
    public int getSplashImage() {
        return R.drawable.launch_image;
    }

    @Override
    public Class getTargetActivity() {
        GlobalConfigure.getInstance();
        // Loads every CourseTable row without its associated rows; only the count is used here.
        List<CourseTable> list = DataSupport.findAll(CourseTable.class,false);
        //没有课程表数据时，标记为首次使用
        if(!SharePreferenceUtil.getBoolean("first_use") && list.size()==0){
            SharedPreferencesUtils.put(this,"isOne",true);
        }
        return HomeActivity.class;
    }

}
