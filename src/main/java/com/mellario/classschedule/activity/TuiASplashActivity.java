/*
 * Shows a six-second splash with a countdown skip button, then opens HomeActivity. onCreate runs
 * initView first, which also loads the course tables, then picks the image and starts the timer.
 * Both the timer's onFinish and the skip button apply the same first-use check, start HomeActivity
 * and finish the splash. The timer is the only shared mutable state: cencelCountDownTIme cancels
 * and clears it, so a stopped countdown cannot fire onFinish later.
 */
package com.mellario.classschedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.R;
import com.mellario.classschedule.bean.CourseTable;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import mehdi.sakout.fancybuttons.FancyButton;

import org.litepal.crud.DataSupport;

public class TuiASplashActivity extends Activity implements View.OnClickListener {

    private ImageView ivSplash;
    private FancyButton fbtCountDownTime;
    private CountDownTimer mTimer;
    private int count;
    /**
     * Loaded once in initView and read at navigation time to decide whether the user has any
     * timetable yet.
     */
    private List<CourseTable> courseTables;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuia_splash);
        initView();
        initSplashImage();
        initCountDownTimer();

    }

    public void initView(){
        GlobalConfigure.getInstance();
        // Must run before the timer starts, because onFinish and jumpMianActivity call
        // courseTables.size() and would throw on null.
        courseTables = DataSupport.findAll(CourseTable.class,false);
        ivSplash = findViewById(R.id.iv_splash);
        fbtCountDownTime = findViewById(R.id.fbt_count_down_time);
        if(Locale.getDefault().getLanguage().equals("zh") || !"huawei".equalsIgnoreCase("googlePlay")){
            ivSplash.setOnClickListener(this);
        }
        fbtCountDownTime.setOnClickListener(this);
    }
    /**
     * 初始化闪屏广告
     */
    private void initSplashImage() {
        if(Locale.getDefault().getLanguage().equals("zh") || !"huawei".equalsIgnoreCase("googlePlay")){
            //随机选择一张闪屏图
            count = new Random().nextInt(5);
            switch (count){
                case 0:
                    Glide.with(this).load(R.drawable.splash_a).into(ivSplash);
                    break;
                case 1:
                    Glide.with(this).load(R.drawable.splash_b).into(ivSplash);
                    break;
                case 2:
                    Glide.with(this).load(R.drawable.splash_c).into(ivSplash);
                    break;
                case 3:
                    Glide.with(this).load(R.drawable.splash_d).into(ivSplash);
                    break;
                case 4:
                    Glide.with(this).load(R.drawable.splash_e).into(ivSplash);
                    break;
            }
        }else{
            // Otherwise the plain launch image is shown.
            Glide.with(this).load(R.drawable.launch_image).into(ivSplash);
        }

    }

    /**
     * 初始化广告倒计时器
     * FutureSeconds 6s
     * CountDownInterval 1s
     */
    private void initCountDownTimer() {
        // 6000 ms with 1000 ms ticks gives roughly one label update per second before onFinish
        // runs.
        mTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Ticks can still arrive after finish() was called; skipping them avoids touching
                // a closing activity's views.
                if (isFinishing()){
                    return;
                }
                // Integer division drops the fraction, e.g. 4300 ms left shows "4" followed by the
                // skip text.
                int remainTime = (int) (millisUntilFinished / 1000);
                fbtCountDownTime.setText(remainTime + " " + getResources().getString(R.string.skip));
            }

            @Override
            public void onFinish() {
                //没有课程表数据时，标记为首次使用
                if(!SharePreferenceUtil.getBoolean("first_use") && courseTables.size()==0){
                    SharedPreferencesUtils.put(TuiASplashActivity.this,"isOne",true);
                }
                startActivity(new Intent(TuiASplashActivity.this, HomeActivity.class));
                finish();
            }
        };
        mTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_splash:
                // Tapping the image only stops the countdown; it does not navigate.
                cencelCountDownTIme();
                break;
            case R.id.fbt_count_down_time:
                // The skip button leaves the splash immediately.
                jumpMianActivity();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 also moves on to the home screen.
        if (requestCode == 1) {
            jumpMianActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks and keeps onFinish from starting HomeActivity after
        // the splash is destroyed.
        cencelCountDownTIme();
    }


    /**
     * 停止倒计时并跳转到主界面
     */
    public void jumpMianActivity() {
        // Cancels first so the timer cannot also reach onFinish and launch HomeActivity a second
        // time.
        cencelCountDownTIme();
        //没有课程表数据时，标记为首次使用
        if(!SharePreferenceUtil.getBoolean("first_use") && courseTables.size()==0){
            SharedPreferencesUtils.put(TuiASplashActivity.this,"isOne",true);
        }
        startActivity(new Intent(TuiASplashActivity.this, HomeActivity.class));
        finish();
    }

    public void cencelCountDownTIme() {
        if (null != mTimer) {
            mTimer.cancel();
            // Clearing the field makes repeat calls no-ops, since every path that leaves the
            // screen calls this method.
            mTimer = null;
        }
    }

}
