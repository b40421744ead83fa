/*
 * Binds AddMatterActivity's four date and name TextViews and routes clicks from five views to its
 * onViewClicked. Each clicked view is kept so unbind can detach its listener. The one-argument
 * constructor binds against the activity's window decor view. unbind may run only once; afterwards
 * the activity fields and the stored views are null.
 */
package com.lantaria.es.features.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantaria.es.R;

public class AddMatterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the guard against a second unbind.
   */
  private AddMatterActivity target;

  /**
   * These views hold click listeners and are kept only so unbind can clear them.
   */
  private View view2131296691;
  private View view2131297035;
  private View view2131297036;
  private View view2131297073;
  private View view2131297037;

  @UiThread
  public AddMatterActivity_ViewBinding(AddMatterActivity target) {
    // This searches the whole window, so the activity's layout must already be set as content
    // before construction.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddMatterActivity_ViewBinding(final AddMatterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has the wrong
    // type, so a layout change fails here instead of leaving a null field.
    target.mTvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'mTvDay'", TextView.class);
    target.mTvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'mTvWeek'", TextView.class);
    target.mTvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'mTvMonth'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_shut_down, "method 'onViewClicked'");
    view2131296691 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on a
    // shortcut launches only once. Each listener passes the view through so onViewClicked can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invoice, "method 'onViewClicked'");
    view2131297035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invoicebusinesscard, "method 'onViewClicked'");
    view2131297036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_smartreporting, "method 'onViewClicked'");
    view2131297073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invoiceverification, "method 'onViewClicked'");
    view2131297037 = view;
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
    AddMatterActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDay = null;
    target.mTvWeek = null;
    target.mTvMonth = null;
    target.mTvName = null;

    // Removing the listeners stops the views from referencing the activity after unbinding.
    view2131296691.setOnClickListener(null);
    view2131296691 = null;
    view2131297035.setOnClickListener(null);
    view2131297035 = null;
    view2131297036.setOnClickListener(null);
    view2131297036 = null;
    view2131297073.setOnClickListener(null);
    view2131297073 = null;
    view2131297037.setOnClickListener(null);
    view2131297037 = null;
  }
}
