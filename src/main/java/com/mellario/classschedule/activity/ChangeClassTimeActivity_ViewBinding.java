/*
 * The constructor looks up each view by id in the given root and assigns it to the activity's
 * field. For the three clickable views it also keeps the view and attaches a listener that
 * forwards to onViewClicked. Every lookup is required, so a layout without one of these ids fails
 * here instead of later. unbind undoes both steps and may run only once.
 */
package com.mellario.classschedule.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Butterknife binding of ChangeClassTimeActivity: title bar, time list and save button, with the
 * back, save and clean clicks routed to onViewClicked.
 */
public class ChangeClassTimeActivity_ViewBinding implements Unbinder {
  /**
   * null after unbind; that null is how a second unbind is detected.
   */
  private ChangeClassTimeActivity target;

  private View viewIvBack;

  private View viewTvCleanAll;

  private View viewFbAlbumSelection;

  @UiThread
  public ChangeClassTimeActivity_ViewBinding(ChangeClassTimeActivity target) {
    // Binds against the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeClassTimeActivity_ViewBinding(final ChangeClassTimeActivity target, View source) {
    this.target = target;

    View view;
    // The message text names the field and the method in the exception raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener drops a further click that arrives before the main thread has
    // handled the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clean_all, "field 'tvCleanAll' and method 'onViewClicked'");
    target.tvCleanAll = Utils.castView(view, R.id.tv_clean_all, "field 'tvCleanAll'", TextView.class);
    viewTvCleanAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are never clicked are only assigned, with a type check.
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.rlTimes = Utils.findRequiredViewAsType(source, R.id.rl_times, "field 'rlTimes'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fb_album_selection, "field 'fbAlbumSelection' and method 'onViewClicked'");
    target.fbAlbumSelection = Utils.castView(view, R.id.fb_album_selection, "field 'fbAlbumSelection'", FancyButton.class);
    viewFbAlbumSelection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeClassTimeActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity sees null in every bound field.
    target.ivBack = null;
    target.tvCleanAll = null;
    target.rlTitle = null;
    target.rlTimes = null;
    target.fbAlbumSelection = null;

    // Detaches the listeners so that the views no longer call back into the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvCleanAll.setOnClickListener(null);
    viewTvCleanAll = null;
    viewFbAlbumSelection.setOnClickListener(null);
    viewFbAlbumSelection = null;
  }
}
