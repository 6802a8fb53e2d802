/*
 * Binds the views of a CloudInfoFragment layout to the fragment's fields, sends clicks on two text
 * views to the fragment's onClick, and undoes all of this in unbind. The constructor looks up each
 * view in the source by id. Each required lookup fails if the view is missing or has the wrong
 * type, and the quoted description names the field in that error. The two clickable views are also
 * kept in this binder's own fields, so unbind can detach their listeners after the fragment's
 * fields are cleared. unbind works once; a second call throws.
 */
package com.nornetor.thecamhi.cloud.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornetor.R;
import com.nornetor.thecamhi.cloud.view.MyChart;

public class CloudInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private CloudInfoFragment target;

  /**
   * Kept only so unbind can remove this view's click listener after the fragment field is nulled.
   */
  private View tvGoFeeView;

  private View tvOrderListView;

  public CloudInfoFragment_ViewBinding(final CloudInfoFragment target, View source) {
    this.target = target;

    View view;
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvInfoNo = Utils.findRequiredViewAsType(source, R.id.tv_info_no, "field 'tvInfoNo'", TextView.class);
    target.llCloudInfo = Utils.findRequiredViewAsType(source, R.id.ll_cloud_info, "field 'llCloudInfo'", LinearLayout.class);
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", MyChart.class);
    target.tvUseSpace = Utils.findRequiredViewAsType(source, R.id.tv_use_space, "field 'tvUseSpace'", TextView.class);
    target.tvTotalSpace = Utils.findRequiredViewAsType(source, R.id.tv_total_space, "field 'tvTotalSpace'", TextView.class);
    target.tvLaveDays = Utils.findRequiredViewAsType(source, R.id.tv_lave_days, "field 'tvLaveDays'", TextView.class);
    target.process = Utils.findRequiredViewAsType(source, R.id.process, "field 'process'", ProgressBar.class);
    target.tvLastSpace = Utils.findRequiredViewAsType(source, R.id.tv_last_space, "field 'tvLastSpace'", TextView.class);
    target.llUseSpace = Utils.findRequiredViewAsType(source, R.id.ll_use_space, "field 'llUseSpace'", LinearLayout.class);
    // The view is found and cast in two steps because the same view is both stored in a field and
    // given a listener. The description names both the field and the onClick method for the
    // failure message.
    view = Utils.findRequiredView(source, R.id.tv_go_fee, "field 'tvGoFee' and method 'onClick'");
    target.tvGoFee = Utils.castView(view, R.id.tv_go_fee, "field 'tvGoFee'", TextView.class);
    tvGoFeeView = view;
    // ButterKnife's debouncing listener drops further clicks until the main thread re-enables it,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_list, "field 'tvOrderList' and method 'onClick'");
    target.tvOrderList = Utils.castView(view, R.id.tv_order_list, "field 'tvOrderList'", TextView.class);
    tvOrderListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvUseSpacePer = Utils.findRequiredViewAsType(source, R.id.tv_use_space_per, "field 'tvUseSpacePer'", TextView.class);
    target.tvLastSpacePre = Utils.findRequiredViewAsType(source, R.id.tv_last_space_pre, "field 'tvLastSpacePre'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvLaveTime = Utils.findRequiredViewAsType(source, R.id.tv_lave_time, "field 'tvLaveTime'", TextView.class);
    target.tvSearchTime = Utils.findRequiredViewAsType(source, R.id.tv_search_time, "field 'tvSearchTime'", TextView.class);
    target.rlTimesInfo = Utils.findRequiredViewAsType(source, R.id.rl_times_info, "field 'rlTimesInfo'", RelativeLayout.class);
    target.llDaysInfo = Utils.findRequiredViewAsType(source, R.id.ll_days_info, "field 'llDaysInfo'", LinearLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.tv_nothing = Utils.findRequiredViewAsType(source, R.id.tv_nothing, "field 'tv_nothing'", TextView.class);
  }

  @Override
  public void unbind() {
    CloudInfoFragment target = this.target;
    // Precondition: unbind after unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails at the check above.
    this.target = null;

    target.tvDesc = null;
    target.tvInfoNo = null;
    target.llCloudInfo = null;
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
    target.tvLaveTime = null;
    target.tvSearchTime = null;
    target.rlTimesInfo = null;
    target.llDaysInfo = null;
    target.ll_content = null;
    target.tv_nothing = null;

    // Clearing the listener releases the anonymous listener, which holds the fragment through its
    // captured target.
    tvGoFeeView.setOnClickListener(null);
    tvGoFeeView = null;
    tvOrderListView.setOnClickListener(null);
    tvOrderListView = null;
  }
}
