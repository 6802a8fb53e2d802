/*
 * Binds the views of the cloud package info screen to CloudPackageInfoActivity's fields and routes
 * return-button clicks to the activity's onClick, then undoes all of it in unbind. The
 * two-argument constructor looks up every id inside the given root view. The one-argument form
 * uses the activity window's decor view, so it must run after the content view is set. Each
 * required lookup fails with a message naming the field when an id is absent or has the wrong
 * type. The return button is also kept in view2131296363 so unbind can detach its listener.
 */
package com.nornetor.thecamhi.cloud;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornetor.R;
import com.nornetor.thecamhi.cloud.view.MyChart;

public class CloudPackageInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private CloudPackageInfoActivity target;

  /**
   * Holds the return button after construction so unbind can remove the click listener set on it.
   */
  private View view2131296363;

  @UiThread
  public CloudPackageInfoActivity_ViewBinding(CloudPackageInfoActivity target) {
    // The decor view is the root of the whole window, so every id is searched across the full
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudPackageInfoActivity_ViewBinding(final CloudPackageInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvInfoNo = Utils.findRequiredViewAsType(source, R.id.tv_info_no, "field 'tvInfoNo'", TextView.class);
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", MyChart.class);
    target.tvUseSpace = Utils.findRequiredViewAsType(source, R.id.tv_use_space, "field 'tvUseSpace'", TextView.class);
    target.tvTotalSpace = Utils.findRequiredViewAsType(source, R.id.tv_total_space, "field 'tvTotalSpace'", TextView.class);
    target.tvLaveDays = Utils.findRequiredViewAsType(source, R.id.tv_lave_days, "field 'tvLaveDays'", TextView.class);
    target.process = Utils.findRequiredViewAsType(source, R.id.process, "field 'process'", ProgressBar.class);
    target.tvLastSpace = Utils.findRequiredViewAsType(source, R.id.tv_last_space, "field 'tvLastSpace'", TextView.class);
    target.llUseSpace = Utils.findRequiredViewAsType(source, R.id.ll_use_space, "field 'llUseSpace'", LinearLayout.class);
    target.tvGoFee = Utils.findRequiredViewAsType(source, R.id.tv_go_fee, "field 'tvGoFee'", TextView.class);
    target.tvOrderList = Utils.findRequiredViewAsType(source, R.id.tv_order_list, "field 'tvOrderList'", TextView.class);
    target.tvUseSpacePer = Utils.findRequiredViewAsType(source, R.id.tv_use_space_per, "field 'tvUseSpacePer'", TextView.class);
    target.tvLastSpacePre = Utils.findRequiredViewAsType(source, R.id.tv_last_space_pre, "field 'tvLastSpacePre'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvSearchTime = Utils.findRequiredViewAsType(source, R.id.tv_search_time, "field 'tvSearchTime'", TextView.class);
    target.llDaysInfo = Utils.findRequiredViewAsType(source, R.id.ll_days_info, "field 'llDaysInfo'", LinearLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    // The return button is found once as a plain View and then cast, so the same instance fills
    // the field and carries the listener.
    view = Utils.findRequiredView(source, R.id.btn_return, "field 'btn_return' and method 'onClick'");
    target.btn_return = Utils.castView(view, R.id.btn_return, "field 'btn_return'", ImageView.class);
    view2131296363 = view;
    // The debouncing listener filters rapid repeat clicks before forwarding the clicked view to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudPackageInfoActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDesc = null;
    target.tvInfoNo = null;
    target.pieChart = null;
    target.tvUseSpace = null;
    target.tvTotalSpace = null;
    target.tvLaveDays = null;
    target.process = null;
    target.tvLastSpace = null;
    target.llUseSpace = null;
    target.tvGoFee = null;
    target.tvOrderList = null;
    target.tvUseSpacePer = null;
    target.tvLastSpacePre = null;
    target.tvTime = null;
    target.tvSearchTime = null;
    target.llDaysInfo = null;
    target.ll_content = null;
    target.btn_return = null;

    // Clearing the listener drops the anonymous class's hold on the activity, which it captured
    // through the final target parameter.
    view2131296363.setOnClickListener(null);
    view2131296363 = null;
  }
}
