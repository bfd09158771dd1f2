/*
 * Settings tab that lets the user choose class and exam reminder offsets, and that opens the
 * feedback page and the store rating page. Views are bound by ButterKnife in onCreateView and
 * released in onDestroyView; initView fills the two labels from the stored flags and minutes.
 * Tapping a reminder first checks notification permission. Without it, a GetPermissionDialog leads
 * to the system settings; with it, an HourMinutePicker writes the flag and minutes for type 1
 * (class) or 2 (exam) and updates that label. The picker's final callback starts
 * NotificationService when a flag is on and notifications are allowed, and otherwise blanks both
 * labels and opens settings.
 */
package com.mellario.classschedule.fragment;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.activity.AdWebActivity;
import com.mellario.classschedule.dialog.GetPermissionDialog;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.StringUtil;
import com.mellario.classschedule.view.HourMinutePicker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用来设置闹钟提醒时间
 * 点击用户意见跳转到AdWebActivity上
 * 点击评价跳转到到应用商店
 */
public class SettingTabFragment extends Fragment implements GetPermissionDialog.onSelectSettingButton {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are only usable between that
     * call and unbind in onDestroyView.
     */
    @BindView(R.id.rl_class_time)
    RelativeLayout rlClassTime;
    @BindView(R.id.rl_examination_time)
    RelativeLayout rlExaminationTime;
    @BindView(R.id.rl_evaluation)
    RelativeLayout rlEvaluation;
    @BindView(R.id.rl_opinion)
    RelativeLayout rlOpinion;
    Unbinder unbinder;
    @BindView(R.id.tv_class_time_set)
    TextView tvClassTimeSet;
    @BindView(R.id.tv_examination_time_set)
    TextView tvExaminationTimeSet;
    /**
     * Kept so onClickSettingButton can dismiss the dialog that isHavePermission showed; it stays
     * null until the first time permission is missing.
     */
    private GetPermissionDialog getPermissionDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //当前标签页可见
            ChangeTitleEvent changeTitleEvent = new ChangeTitleEvent();
            changeTitleEvent.setTitle(ResourceUtil.getString(R.string.menu_setting_title));
            changeTitleEvent.setShowIcon(false);
            // Icon 0 together with setShowIcon(false) asks the receiver to show the title with no
            // icon.
            changeTitleEvent.setIcon(0);
            EventBus.getDefault().post(changeTitleEvent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_tab, container, false);
        // bind must run before initView, which writes to the bound TextViews.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * 根据是否开启通知展示相应的提醒
     */
    private void initView() {
        if (SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY)) {
            // Minutes are split back into hours and minutes, e.g. a stored 90 gives 90 / 60 = 1
            // and 90 % 60 = 30.
            int noticeTime = SharePreferenceUtil.getInt(SharePreferenceUtil.CLASS_NOTICE_TIME_KEY);
            tvClassTimeSet.setTextColor(getResources().getColor(R.color.text_time));
            tvClassTimeSet.setText(StringUtil.createNoticeTimeString(noticeTime / 60, noticeTime % 60));
        } else {
            tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvClassTimeSet.setText(getResources().getString(R.string.donot_notice));
        }
        if (SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY)) {
            int noticeTime = SharePreferenceUtil.getInt(SharePreferenceUtil.EXAM_NOTICE_TIME_KEY);
            tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.text_time));
            tvExaminationTimeSet.setText(StringUtil.createNoticeTimeString(noticeTime / 60, noticeTime % 60));
        } else {
            tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvExaminationTimeSet.setText(getResources().getString(R.string.donot_notice));
        }
        // Checked last so it overrides both labels whenever notifications are off, whatever the
        // stored flags say. The flags themselves are left unchanged.
        if (!isNotificationEnabled()) {
            tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvClassTimeSet.setText(getResources().getString(R.string.donot_notice));
            tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
            tvExaminationTimeSet.setText(getResources().getString(R.string.donot_notice));
        }
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.rl_class_time, R.id.rl_examination_time, R.id.rl_evaluation, R.id.rl_opinion})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_class_time:
                // 1 and 2 are the type codes setClassTime understands: 1 for class reminders, 2
                // for exam reminders.
                isHavePermission(1);
                break;
            case R.id.rl_examination_time:
                isHavePermission(2);
                break;
            case R.id.rl_evaluation:
                gotoRate();
                break;
            case R.id.rl_opinion:
                AdWebActivity.launchActivity(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * 是否还有通知权限
     *
     * @param type 设置的是课前提醒还是考前提醒
     */
    public void isHavePermission(final int type) {
        // Without notification permission the picker is not shown at all; the user is only offered
        // the way to settings, and must tap the item again afterwards.
        if (!isNotificationEnabled()) {
            getPermissionDialog = new GetPermissionDialog(getActivity());
            getPermissionDialog.setOnSelectSettingButtonListener(this);
            getPermissionDialog.show();
        } else {
            setClassTime(type);
        }
    }

    /**
     * 前去设置页面
     */
    @Override
    public void onClickSettingButton() {
        // Relies on getPermissionDialog having been set by isHavePermission, which is the only
        // place that registers this fragment as its listener.
        gotoSet();
        getPermissionDialog.dismiss();
    }

    /**
     * 设置提醒时间
     *
     * @param type 闹钟类型，课前或考前
     */
    private void setClassTime(final int type) {
        // Every picker callback branches on type; a type other than 1 or 2 writes nothing, but the
        // final callback still runs the service check.
        new HourMinutePicker(getActivity()).onPositive(new HourMinutePicker.OnSelectedItemChangeListener() {
            @Override
            public void OnSelectedItemsChange(int currentHour, int currentMinute) {
                int totalTime = currentHour * 60 + currentMinute;        //设置的总时间/分钟数
                if (type == 1) {
                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY, true);
                    SharePreferenceUtil.putInt(SharePreferenceUtil.CLASS_NOTICE_TIME_KEY, totalTime);
                    String noticeString = StringUtil.createNoticeTimeString(currentHour, currentMinute);
                    // The colour follows the formatted text: if it matches the don't-notice
                    // string, the no_time colour is used, otherwise text_time.
                    if (noticeString.equals(getString(R.string.donot_notice))) {
                        tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                    } else {
                        tvClassTimeSet.setTextColor(getResources().getColor(R.color.text_time));
                    }
                    tvClassTimeSet.setText(noticeString);
                } else if (type == 2) {
                    // Mirrors the class branch with the exam keys and label, so the two reminders
                    // never overwrite each other.
                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY, true);
                    SharePreferenceUtil.putInt(SharePreferenceUtil.EXAM_NOTICE_TIME_KEY, totalTime);
                    String noticeString = StringUtil.createNoticeTimeString(currentHour, currentMinute);
                    if (noticeString.equals(getString(R.string.donot_notice))) {
                        tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                    } else {
                        tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.text_time));
                    }
                    tvExaminationTimeSet.setText(noticeString);
                }
            }
        }).OnDonotNoticeButtonClick(new HourMinutePicker.OnDonotNoticeButtonListener() {
            @Override
            public void onClick() {
                if (type == 1) {
                    // Only the flag is cleared; the stored minutes stay and are ignored by
                    // initView while the flag is off.
                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY, false);
                    tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                    tvClassTimeSet.setText(getResources().getString(R.string.donot_notice));
                } else if (type == 2) {
                    SharePreferenceUtil.putBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY, false);
                    tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                    tvExaminationTimeSet.setText(getResources().getString(R.string.donot_notice));
                }
            }
        }).OnFinal(new HourMinutePicker.OnFinalListener() {
            @Override
            public void onFinal() {
                // Runs the permission and service check after the user's choice, using the flags
                // as just written.
                startOrStopNotificationService();
            }
        }).show();
    }

    /**
     * 提醒开启时启动通知服务，没有通知权限时重置显示并跳转到设置界面
     */
    private void startOrStopNotificationService() {
        boolean isClassNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY);
        boolean isExamNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY);

        // When both flags are off nothing happens: the service is neither started nor stopped.
        if (isClassNotice || isExamNotice) {
            if (!isNotificationEnabled()) {
                // Permission may have been revoked while the picker was open. In that case both
                // labels show don't-notice, but the stored flags stay on, so initView will show
                // the times again once permission returns.
                tvClassTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                tvClassTimeSet.setText(getResources().getString(R.string.donot_notice));
                tvExaminationTimeSet.setTextColor(getResources().getColor(R.color.no_time));
                tvExaminationTimeSet.setText(getResources().getString(R.string.donot_notice));
                gotoSet();
            } else {
                Intent intent = new Intent(getActivity(), NotificationService.class);
                getActivity().startService(intent);
            }
        }
    }

    /**
     * 判断是否有通知栏权限
     *
     * @return 是否有通知栏权限
     */
    private boolean isNotificationEnabled() {
        // AppOpsManager's checkOpNoThrow method and its OP_POST_NOTIFICATION field are looked up
        // by reflection, by name.
        // From API 24 turning notifications off no longer changes this app op; ask the notification manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the answer comes straight from NotificationManagerCompat, and the
            // reflection below is skipped.
            return NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
        }
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";


        AppOpsManager mAppOps = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = getActivity().getApplicationInfo();
        String pkg = getActivity().getApplicationContext().getPackageName();
        // The app's own uid and package name are the arguments the looked-up checkOpNoThrow method
        // takes, along with the op code.
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the object passed to get is ignored and the op code is read
            // from the class.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode returned for the op is treated
            // as notifications off.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            // Any lookup or invoke failure is caught here, so control falls through to the final
            // return.
            e.printStackTrace();
        }
        // The op could not be looked up (AppOpsManager exists from API 19), so nothing shows
        // notifications to be off.
        return true;

    }

    /**
     * 跳转到通知栏设置界面
     */
    private void gotoSet() {
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // The package name goes in the extra key used from Android 8.0 on.
            intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0-7.1
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // On this range the package name and uid travel under the app_package and app_uid
            // extra keys instead.
            intent.putExtra("app_package", getActivity().getPackageName());
            intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
        } else {
            // 其他
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Below Lollipop the general app details screen is opened, addressed by a package: URI
            // built from this app's package name.
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        }
        // setFlags replaces any flags rather than adding to them; NEW_TASK starts the settings
        // screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 跳转到商店评分界面
     */
    private void gotoRate() {
        // Silently does nothing when no activity resolves a market: URI, so the rating tap can
        // have no effect.
        if (hasAnyMarketInstalled(getActivity())) {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Builds an intent with only a market: data URI and reports whether PackageManager finds at
     * least one activity for it under MATCH_DEFAULT_ONLY.
     */
    public static boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView; the bound view fields must not be used after this.
        unbinder.unbind();
    }
}
