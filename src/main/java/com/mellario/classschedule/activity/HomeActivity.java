/*
 * Hosts the app's main screen: a header with title, action icon and cancel text, a bottom tab bar
 * and a non-swipeable pager of three fragments, plus one-time setup of the database, notification
 * service and default class times. Fragments talk back to the header through EventBus events and
 * through two listener interfaces they register here, while header clicks drive delete mode in the
 * course page. The current page index is kept in position_page and the header's visibility is
 * restored from it. Exit needs two back presses within two seconds, tracked by a static flag that
 * a Handler clears.
 */
package com.mellario.classschedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lafonapps.common.BaseActivity;
import com.mellario.classschedule.GlobalConfigure;
import com.mellario.classschedule.NotificationService;
import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.MyViewPagerAdapter;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.event.DeleteClassEvent;
import com.mellario.classschedule.event.GoneHIntEvent;
import com.mellario.classschedule.event.StartUpDialogEvent;
import com.mellario.classschedule.fragment.ClassScheduleFragment;
import com.mellario.classschedule.fragment.CourseManageFragment;
import com.mellario.classschedule.fragment.ExamReminderFragment;
import com.mellario.classschedule.fragment.SettingTabFragment;
import com.mellario.classschedule.util.Constants;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.util.SharePreferenceUtil;
import com.mellario.classschedule.util.ShareUtil;
import com.mellario.classschedule.util.SharedPreferencesUtils;
import com.mellario.classschedule.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.tablemanager.Connector;

public class HomeActivity extends BaseActivity {

	/**
	 * True only during the two seconds after a first back press; a delayed message to mHandler
	 * sets it back to false.
	 */
	private static boolean isExit = false;

	/**
	 * Assigned in onCreate and returned by getHomeActivity.
	 */
	public static HomeActivity sInstance;

	@BindView(R.id.home_hint_ui)
	RelativeLayout homeHintUi;

	@BindView(R.id.tv_hint)
	TextView tvHint;

	@BindView(R.id.iv_icon)
	ImageView ivIcon;

	@BindView(R.id.tv_cancel)
	TextView tvCancel;

	@BindView(R.id.tv_title)
	TextView tvTitle;

	@BindView(R.id.pnv_bottom_tab)
	PageNavigationView pnvBottomTab;

	@BindView(R.id.ll_banner_ad)
	LinearLayout llBannerAd;

	@BindView(R.id.rl_ad)
	RelativeLayout rlAd;

	@BindView(R.id.iv_ad)
	ImageView ivAd;

	@BindView(R.id.iv_ad_close)
	ImageView ivAdClose;

	private ClassScheduleFragment classScheduleFragment;

	private CourseManageFragment courseManageFragment;

	private ExamReminderFragment examReminderFragment;

	private SettingTabFragment settingTabFragment;

	@BindView(R.id.vp_viewpager)
	CustomViewPager vpViewpager;

	private List<Fragment> fragments;

	private NavigationController navigationController;

	private int icon;

	/**
	 * Filled only when no class times are stored yet, and used only to build the default JSON.
	 */
	private List<int[]> class_time_list = new ArrayList<int[]>();

	/**
	 * Index of the last page reported by onPageSelected: 0 course table, 1 exam reminder, 2
	 * settings, following the order of the fragments list.
	 */
	public  int position_page;

	public OnDeleteClassListener onDeleteClassListener;

	public OnCancelDeleteClassListener onCancelDeleteClassListener;

	public static HomeActivity getHomeActivity() {
		return sInstance;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		sInstance = this;
		setContentView(R.layout.activity_home);
		// Binding must follow setContentView so every @BindView field finds its view; initFragment
		// must run before initBottomTab because the adapter and the offscreen limit read the
		// fragments list.
		ButterKnife.bind(this);
		initView();
		initFragment();
		initBottomTab();
	}

	private void initView() {
		ShareUtil.initPhotoError();
		// Opens the LitePal database and creates the global configuration before the notification
		// service and default class times are set up.
		Connector.getDatabase();
		GlobalConfigure.getInstance();
		startNotificationService();
		initClassTime();
	}

	private void initFloatAd() {
		Random random = new Random();
		// nextInt(5) yields 0 to 4 with equal chance, so each case picks one of five drawables;
		// for example 3 selects floatad_d, which Glide then loads into ivAd.
		int count = random.nextInt(5);
		switch (count) {
			case 0:
				icon = R.drawable.floatad_a;
				break;

			case 1:
				icon = R.drawable.floatad_b;
				break;

			case 2:
				icon = R.drawable.floatad_c;
				break;

			case 3:
				icon = R.drawable.floatad_d;
				break;

			case 4:
				icon = R.drawable.floatad_e;
				break;
		}
		Glide.with(this).load(icon).into(ivAd);
	}

	private void initClassTime() {
		// Reads the stored class-times JSON, with an empty string as the default.
		String class_times = (String) SharedPreferencesUtils.get(HomeActivity.this, "ten_class_times_list", "");
		if (class_times == "") {
			// 默认10节课的上课时间
			class_time_list.add(Constants.CLASS_ONE);
			class_time_list.add(Constants.CLASS_TWO);
			class_time_list.add(Constants.CLASS_THREE);
			class_time_list.add(Constants.CLASS_FOUR);
			class_time_list.add(Constants.CLASS_FIVE);
			class_time_list.add(Constants.CLASS_SIX);
			class_time_list.add(Constants.CLASS_SEVEN);
			class_time_list.add(Constants.CLASS_EIGHT);
			class_time_list.add(Constants.CLASS_NINE);
			class_time_list.add(Constants.CLASS_TEN);
			// The ten default time arrays are serialized by Gson into one JSON string and saved
			// under the same key that was read above.
			class_times = new Gson().toJson(class_time_list);
			SharedPreferencesUtils.put(HomeActivity.this, "ten_class_times_list", class_times);
		}
	}

	private void initFragment() {
		courseManageFragment = new CourseManageFragment();
		examReminderFragment = new ExamReminderFragment();
		settingTabFragment = new SettingTabFragment();
		fragments = new ArrayList<>();
		// The position in this list is the page index, and it matches the order of the three tabs
		// added in initBottomTab.
		fragments.add(courseManageFragment);
		fragments.add(examReminderFragment);
		fragments.add(settingTabFragment);
	}

	private void initBottomTab() {
		navigationController = pnvBottomTab.custom()
				.addItem(newItem(R.drawable.tab_icon2_1, R.drawable.tab_icon2_2, ResourceUtil.getString(R.string
						.course_table)))
				.addItem(newItem(R.drawable.tab_icon3_1, R.drawable.tab_icon3_2, ResourceUtil.getString(R.string
						.exam_reminder)))
				.addItem(newItem(R.drawable.tab_icon4_1, R.drawable.tab_icon4_2, ResourceUtil.getString(R.string
						.menu_setting_title)))
				.build();
		vpViewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragments));
		// A limit of size minus one, which is 2 for three pages, keeps every fragment alive when
		// switching tabs.
		vpViewpager.setOffscreenPageLimit(fragments.size() - 1);
		// Swiping is off, so pages change only through the bottom tabs.
		vpViewpager.setPagingEnabled(false);
		navigationController.setupWithViewPager(vpViewpager);
		vpViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				position_page = position;
				// Leaving page 0 hides the cancel text, shows the action icon on page 1 but not on
				// page 2, and ends delete mode through the listener; selecting page 0 changes
				// nothing here.
				if (position != 0) {
					tvCancel.setVisibility(View.GONE);
					if (position ==  2) {
						ivIcon.setVisibility(View.GONE);
					} else {
						ivIcon.setVisibility(View.VISIBLE);
					}
					onCancelDeleteClassListener.cancelDeleteClass();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
		// Each tab shows gray text when unselected and the home_text color when checked.
		NormalItemView normalItemView = new NormalItemView(this);
		normalItemView.initialize(drawable, checkedDrawable, text);
		normalItemView.setTextDefaultColor(Color.GRAY);
		normalItemView.setTextCheckedColor(getResources().getColor(R.color.home_text));
		return normalItemView;
	}

	@OnClick({R.id.iv_icon, R.id.tv_cancel, R.id.iv_ad_close, R.id.rl_ad, R.id.tv_hint, R.id.home_hint_ui})
	public void onViewClicked(View view) {

		switch (view.getId()) {
			case R.id.iv_icon:
				// The icon's action depends on the selected tab: on tab 1 it asks for the start-up
				// dialog by posting an event with a null argument, on tab 0 it enters delete mode,
				// and on tab 2 it does nothing.
				if (navigationController.getSelected() == 1) {
					EventBus.getDefault().post(new StartUpDialogEvent(null));
				} else if (navigationController.getSelected() == 0) {
					tvCancel.setVisibility(View.VISIBLE);
					ivIcon.setVisibility(View.GONE);
					onDeleteClassListener.deleteClass();
				}
				break;
			case R.id.tv_cancel:
				// Restores the header to its normal state and calls the same deleteClass callback
				// that entering delete mode uses.
				tvCancel.setVisibility(View.GONE);
				ivIcon.setVisibility(View.VISIBLE);
				onDeleteClassListener.deleteClass();
				break;
			case R.id.iv_ad_close:
				rlAd.setVisibility(View.GONE);
				break;
			case R.id.tv_hint:
				homeHintUi.setVisibility(View.GONE);
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void changeTitleEvent(ChangeTitleEvent changeTitleEvent) {
		tvTitle.setText(changeTitleEvent.getTitle());
		if (changeTitleEvent.getShowIcon()) {
			ivIcon.setVisibility(View.VISIBLE);
			Glide.with(this).load(changeTitleEvent.getIcon()).into(ivIcon);
		} else {
			ivIcon.setVisibility(View.GONE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deleteClassEvent(DeleteClassEvent deleteClassEvent) {
		// Resets the header after a delete, using position_page so the icon stays hidden on the
		// settings page.
		tvCancel.setVisibility(View.GONE);
		if(position_page == 2){
			ivIcon.setVisibility(View.GONE);
		}else{
			ivIcon.setVisibility(View.VISIBLE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void goneHIntEvent(GoneHIntEvent goneHIntEvent){
		// Shows the hint overlay; clicking tv_hint hides it again.
		homeHintUi.setVisibility(View.VISIBLE);
	}

	/**
	 * 开启提醒服务（有课程提醒或考试提醒时）。
	 */
	private void startNotificationService() {
		boolean isClassNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_CLASS_NOTICE_KEY);
		boolean isExamNotice = SharePreferenceUtil.getBoolean(SharePreferenceUtil.IS_EXAM_NOTICE_KEY);
		// The service is started only if at least one of the two reminder flags is true; with both
		// false nothing is started.
		if (isClassNotice || isExamNotice) {
			Intent service = new Intent(this, NotificationService.class);
			startService(service);
		}
	}

	public void setDeleteClassListener(OnDeleteClassListener onDeleteClassListener) {
		this.onDeleteClassListener = onDeleteClassListener;
	}

	public interface OnDeleteClassListener {
		void deleteClass();
	}

	public void setCancelDeleteClassListener(OnCancelDeleteClassListener onCancelDeleteClassListener) {
		this.onCancelDeleteClassListener = onCancelDeleteClassListener;
	}
	public interface OnCancelDeleteClassListener {
		void cancelDeleteClass();
	}


	/**
	 * 再按一次返回键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// For the back key super.onKeyDown is skipped, so the default back handling never runs and
		// exit() alone decides whether the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			b = false;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private void exit() {
		// The first press sets isExit, shows a toast and posts message 0 for 2000 ms later;
		// a second press within that window finishes and ends the process; once the message
		// arrives the flag resets and the next press starts over.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, ResourceUtil.getString(R.string.again_determine), Toast
					.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * Created with the activity, so it runs on the main thread; any message it receives clears
	 * isExit.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so events are no longer delivered to this
		// activity after it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
