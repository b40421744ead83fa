/*
 * Binds FeedBackActvity's three view fields from its layout and clears them again. The
 * one-argument constructor uses the window's decor view as the root, and findRequiredViewAsType
 * throws if an id is missing or has the wrong type. unbind nulls the fields and may run only once;
 * a second call throws IllegalStateException.
 */
package com.lantaria.es.features.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lantaria.es.R;

public class FeedBackActvity_ViewBinding implements Unbinder {
  private FeedBackActvity target;

  @UiThread
  public FeedBackActvity_ViewBinding(FeedBackActvity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActvity_ViewBinding(FeedBackActvity target, View source) {
    this.target = target;

    target.mToolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'mToolbarTitleTv'", TextView.class);
    target.mCommonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mCommonToolbar'", Toolbar.class);
    target.mJsWebview = Utils.findRequiredViewAsType(source, R.id.js_webview, "field 'mJsWebview'", BridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActvity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call hit the check above.
    this.target = null;

    target.mToolbarTitleTv = null;
    target.mCommonToolbar = null;
    target.mJsWebview = null;
  }
}
