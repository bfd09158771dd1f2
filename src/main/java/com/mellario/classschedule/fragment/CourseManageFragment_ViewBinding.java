/*
 * Fills the fragment's table list and delete button from its inflated layout and sends delete
 * clicks to onViewClicked. Each lookup is required, so a missing id or a wrong view type fails at
 * bind time. unbind clears both fields, detaches the listener and can run only once.
 */
package com.mellario.classschedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Butterknife binding of CourseManageFragment: the table list and the delete button, whose click
 * goes to onViewClicked.
 */
public class CourseManageFragment_ViewBinding implements Unbinder {
  private CourseManageFragment target;

  /**
   * Holds the delete button as a plain View so its listener can be removed in unbind after
   * fbDelete is nulled.
   */
  private View viewFbDelete;

  @UiThread
  public CourseManageFragment_ViewBinding(final CourseManageFragment target, View source) {
    this.target = target;

    View view;
    target.rvEditCourse = Utils.findRequiredViewAsType(source, R.id.rv_edit_course, "field 'rvEditCourse'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fb_delete, "field 'fbDelete' and method 'onViewClicked'");
    target.fbDelete = Utils.castView(view, R.id.fb_delete, "field 'fbDelete'", FancyButton.class);
    viewFbDelete = view;
    // Repeated taps that arrive before the previous click has been handled are dropped, so
    // onViewClicked runs once per quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseManageFragment target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEditCourse = null;
    target.fbDelete = null;

    // Detaching the listener stops the button from keeping the fragment reachable after unbind.
    viewFbDelete.setOnClickListener(null);
    viewFbDelete = null;
  }
}
