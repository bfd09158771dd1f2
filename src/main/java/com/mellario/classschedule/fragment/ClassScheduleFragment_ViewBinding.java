/*
 * Fills the fragment's view fields from its inflated layout and sends the add button's clicks to
 * onViewClicked; unbind undoes both. Every lookup is required, so a missing id or a wrong view
 * type fails when binding rather than later. A binding can be unbound only once.
 */
package com.mellario.classschedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;

/**
 * Butterknife binding of ClassScheduleFragment: the fragment container, the add button (click to
 * onViewClicked), the separator and the banner container.
 */
public class ClassScheduleFragment_ViewBinding implements Unbinder {
  private ClassScheduleFragment target;

  /**
   * Kept so that unbind can still remove the click listener after the fragment's fab field has
   * been set to null.
   */
  private View viewFab;

  @UiThread
  public ClassScheduleFragment_ViewBinding(final ClassScheduleFragment target, View source) {
    this.target = target;

    View view;
    target.center = Utils.findRequiredViewAsType(source, R.id.center, "field 'center'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onViewClicked'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    viewFab = view;
    // The debouncing listener ignores clicks that arrive before the previous one has been handled,
    // so a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.separate = Utils.findRequiredView(source, R.id.separate, "field 'separate'");
    target.bannerViewContainer = Utils.findRequiredViewAsType(source, R.id.banner_view_container, "field 'bannerViewContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassScheduleFragment target = this.target;
    // target is cleared on the first call, so any second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.center = null;
    target.fab = null;
    target.separate = null;
    target.bannerViewContainer = null;

    // Removing the listener stops the button from holding on to the fragment through the anonymous
    // listener, which captures target.
    viewFab.setOnClickListener(null);
    viewFab = null;
  }
}
