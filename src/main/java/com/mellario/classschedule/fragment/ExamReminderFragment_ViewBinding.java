/*
 * Generated ButterKnife binding that assigns ExamReminderFragment's tab bar and pager from the
 * inflated view and nulls both on unbind.
 */
package com.mellario.classschedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;
import com.mellario.classschedule.view.CustomViewPager;

public class ExamReminderFragment_ViewBinding implements Unbinder {
  private ExamReminderFragment target;

  /**
   * Each lookup is required: if a view id is missing from the layout, binding fails with an
   * exception naming the field.
   */
  @UiThread
  public ExamReminderFragment_ViewBinding(ExamReminderFragment target, View source) {
    this.target = target;

    target.tabTop = Utils.findRequiredViewAsType(source, R.id.tab_top, "field 'tabTop'", TabLayout.class);
    target.vpMid = Utils.findRequiredViewAsType(source, R.id.vp_mid, "field 'vpMid'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking and clearing target first makes a repeated unbind throw "Bindings already cleared."
    // instead of nulling the fields again.
    ExamReminderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabTop = null;
    target.vpMid = null;
  }
}
