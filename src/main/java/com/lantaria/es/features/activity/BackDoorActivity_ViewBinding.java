/*
 * Binds BackDoorActivity's radio buttons, radio group, input field and two buttons, and wires the
 * cancel and confirm buttons to onBtnCancelClicked and onBtnConfirmClicked. The two button views
 * are also kept so unbind can remove their listeners. unbind nulls every bound field and may run
 * only once.
 */
package com.lantaria.es.features.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantaria.es.R;

public class BackDoorActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the guard against unbinding twice.
   */
  private BackDoorActivity target;

  private View view2131296379;

  private View view2131296381;

  @UiThread
  public BackDoorActivity_ViewBinding(BackDoorActivity target) {
    // This searches the whole window decor view, so the layout must already be set as content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackDoorActivity_ViewBinding(final BackDoorActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view has the wrong type,
    // so a layout mismatch fails at bind time.
    target.rbTest = Utils.findRequiredViewAsType(source, R.id.rb_test, "field 'rbTest'", RadioButton.class);
    target.rbProduction = Utils.findRequiredViewAsType(source, R.id.rb_production, "field 'rbProduction'", RadioButton.class);
    target.rbLocal = Utils.findRequiredViewAsType(source, R.id.rb_local, "field 'rbLocal'", RadioButton.class);
    target.rbBeta = Utils.findRequiredViewAsType(source, R.id.rb_beta, "field 'rbBeta'", RadioButton.class);
    target.rbDemo = Utils.findRequiredViewAsType(source, R.id.rb_demo, "field 'rbDemo'", RadioButton.class);
    target.urlGroup = Utils.findRequiredViewAsType(source, R.id.url_group, "field 'urlGroup'", RadioGroup.class);
    target.etLocal = Utils.findRequiredViewAsType(source, R.id.et_local, "field 'etLocal'", EditText.class);
    // The description names both the field and the method, so a missing-view error says which
    // binding failed; castView then checks that the view is a Button.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onBtnCancelClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    view2131296379 = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap on confirm runs the
    // save-and-finish path once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onBtnConfirmClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnConfirmClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BackDoorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbTest = null;
    target.rbProduction = null;
    target.rbLocal = null;
    target.rbBeta = null;
    target.rbDemo = null;
    target.urlGroup = null;
    target.etLocal = null;
    target.btnCancel = null;
    target.btnConfirm = null;

    // Clearing the listeners drops the views' references to the activity after unbinding.
    view2131296379.setOnClickListener(null);
    view2131296379 = null;
    view2131296381.setOnClickListener(null);
    view2131296381 = null;
  }
}
