/*
 * Generated ButterKnife binding that assigns ExamEdFragment's RecyclerView field from the inflated
 * view and clears it again on unbind.
 */
package com.mellario.classschedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;

public class ExamEdFragment_ViewBinding implements Unbinder {
  private ExamEdFragment target;

  /**
   * findRequiredViewAsType looks up rv_tab_exam_ed and casts it, failing with an exception that
   * names the field if the view is absent.
   */
  @UiThread
  public ExamEdFragment_ViewBinding(ExamEdFragment target, View source) {
    this.target = target;

    target.rvTabExamEd = Utils.findRequiredViewAsType(source, R.id.rv_tab_exam_ed, "field 'rvTabExamEd'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamEdFragment target = this.target;
    // target is cleared before the field is nulled, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTabExamEd = null;
  }
}
