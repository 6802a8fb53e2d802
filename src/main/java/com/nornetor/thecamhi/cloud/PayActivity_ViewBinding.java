/*
 * Wires PayActivity's views and click handlers for ButterKnife. The constructor looks up each
 * required view by id, fills the annotated fields, and routes clicks on four views to onClick
 * through debouncing listeners. unbind clears the fields and listeners and refuses to run twice.
 */
package com.nornetor.thecamhi.cloud;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornetor.R;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  /**
   * Clickable views are kept so unbind can detach their listeners.
   */
  private View viewReturn;

  private View viewWx;

  private View viewZfb;

  private View viewRechargePay;

  @UiThread
  public PayActivity_ViewBinding(PayActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the wrong type, and the message names the
    // field.
    target.ivChooseWx = Utils.findRequiredViewAsType(source, R.id.iv_choose_wx, "field 'ivChooseWx'", ImageView.class);
    target.ivChooseZfb = Utils.findRequiredViewAsType(source, R.id.iv_choose_zfb, "field 'ivChooseZfb'", ImageView.class);
    // This view is both a field and a click target, so it is found once, cast, and then given a
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_recharge_pay, "field 'tvRechargePay' and method 'onClick'");
    target.tvRechargePay = Utils.castView(view, R.id.tv_recharge_pay, "field 'tvRechargePay'", TextView.class);
    viewRechargePay = view;
    // The debouncing listener ignores clicks until the main thread re-enables it, so a fast double
    // tap on pay calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_return, "field 'ivback' and method 'onClick'");
    target.ivback = Utils.castView(view, R.id.btn_return, "field 'ivback'", ImageView.class);
    viewReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_middle, "field 'tvTitle'", TextView.class);
    // rl_wx and rela_zfb have no fields, only the click route.
    view = Utils.findRequiredView(source, R.id.rl_wx, "method 'onClick'");
    viewWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_zfb, "method 'onClick'");
    viewZfb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayActivity target = this.target;
    // A second call throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivChooseWx = null;
    target.ivChooseZfb = null;
    target.tvRechargePay = null;
    target.ivback = null;
    target.tvTitle = null;

    // Removing the listeners drops their references to the activity.
    viewRechargePay.setOnClickListener(null);
    viewRechargePay = null;
    viewReturn.setOnClickListener(null);
    viewReturn = null;
    viewWx.setOnClickListener(null);
    viewWx = null;
    viewZfb.setOnClickListener(null);
    viewZfb = null;
  }
}
