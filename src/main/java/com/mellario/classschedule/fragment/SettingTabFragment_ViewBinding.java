/*
 * Binds the settings tab's four clickable rows and two time texts from the inflated layout. Each
 * row's click is sent, together with the clicked view, to one shared onViewClicked, which has to
 * tell the rows apart by that view. Every lookup is required, so a missing id or a wrong view type
 * fails at bind time. unbind clears the six fields, detaches the four listeners and can run only
 * once.
 */
package com.mellario.classschedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellario.classschedule.R;

/**
 * Butterknife binding of SettingTabFragment: the four setting rows, whose clicks go to
 * onViewClicked, and the two reminder time texts.
 */
public class SettingTabFragment_ViewBinding implements Unbinder {
  private SettingTabFragment target;

  /**
   * The four row views are kept apart from the target's fields so their listeners can still be
   * removed after those fields are nulled.
   */
  private View viewRlClassTime;

  private View viewRlExaminationTime;

  private View viewRlEvaluation;

  private View viewRlOpinion;

  @UiThread
  public SettingTabFragment_ViewBinding(final SettingTabFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_class_time, "field 'rlClassTime' and method 'onViewClicked'");
    target.rlClassTime = Utils.castView(view, R.id.rl_class_time, "field 'rlClassTime'", RelativeLayout.class);
    viewRlClassTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because all four rows share onViewClicked, and only the
        // view's id tells them apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_examination_time, "field 'rlExaminationTime' and method 'onViewClicked'");
    target.rlExaminationTime = Utils.castView(view, R.id.rl_examination_time, "field 'rlExaminationTime'", RelativeLayout.class);
    viewRlExaminationTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_evaluation, "field 'rlEvaluation' and method 'onViewClicked'");
    target.rlEvaluation = Utils.castView(view, R.id.rl_evaluation, "field 'rlEvaluation'", RelativeLayout.class);
    viewRlEvaluation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_opinion, "field 'rlOpinion' and method 'onViewClicked'");
    target.rlOpinion = Utils.castView(view, R.id.rl_opinion, "field 'rlOpinion'", RelativeLayout.class);
    viewRlOpinion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two time texts get no listener, so unbind only needs to null them and keeps no separate
    // view for them.
    target.tvClassTimeSet = Utils.findRequiredViewAsType(source, R.id.tv_class_time_set, "field 'tvClassTimeSet'", TextView.class);
    target.tvExaminationTimeSet = Utils.findRequiredViewAsType(source, R.id.tv_examination_time_set, "field 'tvExaminationTimeSet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingTabFragment target = this.target;
    // target is nulled before any cleanup, so a second call throws even though the first one
    // already did all the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlClassTime = null;
    target.rlExaminationTime = null;
    target.rlEvaluation = null;
    target.rlOpinion = null;
    target.tvClassTimeSet = null;
    target.tvExaminationTimeSet = null;

    // Each listener is removed so the row views stop holding the fragment through the anonymous
    // listeners, which capture target.
    viewRlClassTime.setOnClickListener(null);
    viewRlClassTime = null;
    viewRlExaminationTime.setOnClickListener(null);
    viewRlExaminationTime = null;
    viewRlEvaluation.setOnClickListener(null);
    viewRlEvaluation = null;
    viewRlOpinion.setOnClickListener(null);
    viewRlOpinion = null;
  }
}
