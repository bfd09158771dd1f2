/*
 * The constructor assigns HomeActivity's fields from views found in the given root, type-checking
 * each one. For the six clickable views it also keeps a reference so that unbind can detach their
 * listeners later. Every lookup is required, so a layout missing any of these ids fails in the
 * constructor. unbind clears all eleven fields and the six listeners, and it may run only once.
 */
package com.mellario.classschedule.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;
import com.mellario.classschedule.view.CustomViewPager;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

/**
 * Butterknife binding of HomeActivity: its header, ad, hint and pager views, and the header, ad
 * and hint clicks routed to onViewClicked.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private HomeActivity target;

  /**
   * These six views are kept only so that unbind can remove their click listeners.
   */
  private View viewHomeHintUi;

  private View viewIvIcon;

  private View viewTvCancel;

  private View viewIvAdClose;

  private View viewRlAd;

  private View viewTvHint;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the decor view as the root, so setContentView must have happened already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // home_hint_ui is looked up twice: first as the typed field, then as a plain view that
    // receives the click listener.
    target.homeHintUi = Utils.findRequiredViewAsType(source, R.id.home_hint_ui, "field 'homeHintUi'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.home_hint_ui, "method 'onViewClicked'");
    viewHomeHintUi = view;
    // Every click goes to the same onViewClicked, with the clicked view as the argument; a second
    // click arriving before the first is handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hint, "field 'tvHint' and method 'onViewClicked'");
    target.tvHint = Utils.castView(view, R.id.tv_hint, "field 'tvHint'", TextView.class);
    viewTvHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_icon, "field 'ivIcon' and method 'onViewClicked'");
    target.ivIcon = Utils.castView(view, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    viewIvIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title, tab bar and banner container are bound without listeners.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.pnvBottomTab = Utils.findRequiredViewAsType(source, R.id.pnv_bottom_tab, "field 'pnvBottomTab'", PageNavigationView.class);
    target.llBannerAd = Utils.findRequiredViewAsType(source, R.id.ll_banner_ad, "field 'llBannerAd'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_ad, "field 'rlAd' and method 'onViewClicked'");
    target.rlAd = Utils.castView(view, R.id.rl_ad, "field 'rlAd'", RelativeLayout.class);
    viewRlAd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The ad image itself gets no listener; clicks on the ad go through rl_ad.
    target.ivAd = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'ivAd'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_ad_close, "field 'ivAdClose' and method 'onViewClicked'");
    target.ivAdClose = Utils.castView(view, R.id.iv_ad_close, "field 'ivAdClose'", ImageView.class);
    viewIvAdClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as the custom pager type, so the view in the layout must be a CustomViewPager.
    target.vpViewpager = Utils.findRequiredViewAsType(source, R.id.vp_viewpager, "field 'vpViewpager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared, so the activity no longer holds the views.
    target.homeHintUi = null;
    target.tvHint = null;
    target.ivIcon = null;
    target.tvCancel = null;
    target.tvTitle = null;
    target.pnvBottomTab = null;
    target.llBannerAd = null;
    target.rlAd = null;
    target.ivAd = null;
    target.ivAdClose = null;
    target.vpViewpager = null;

    // Each listener is removed before its reference is dropped, so no click reaches the activity
    // after unbind.
    viewHomeHintUi.setOnClickListener(null);
    viewHomeHintUi = null;
    viewTvHint.setOnClickListener(null);
    viewTvHint = null;
    viewIvIcon.setOnClickListener(null);
    viewIvIcon = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewRlAd.setOnClickListener(null);
    viewRlAd = null;
    viewIvAdClose.setOnClickListener(null);
    viewIvAdClose = null;
  }
}
