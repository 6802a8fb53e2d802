/*
 * The constructor fails at once if source lacks any of these ids, since Butterknife's
 * findRequiredView throws rather than returning null. unbind reverses the assignments and the
 * click listener, and can run only once per binding.
 */
package com.nornetor.thecamhi.cloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornetor.R;

/**
 * Binds the views of the CommodityListFragment layout onto its fields and routes clicks on the pay
 * button to target.onClick; unbind() undoes both.
 */
public class CommodityListFragment_ViewBinding implements Unbinder {
  private CommodityListFragment target;

  /**
   * Kept apart from target.tvGoPay so that unbind can still reach the button after it has nulled
   * the fragment's fields.
   */
  private View tvGoPayView;

  @UiThread
  public CommodityListFragment_ViewBinding(final CommodityListFragment target, View source) {
    this.target = target;

    View view;
    target.llCloudInfo = Utils.findRequiredViewAsType(source, R.id.ll_cloud_info, "field 'llCloudInfo'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvInfoNo = Utils.findRequiredViewAsType(source, R.id.tv_info_no, "field 'tvInfoNo'", TextView.class);
    target.tv_package_timeout = Utils.findRequiredViewAsType(source, R.id.tv_package_timeout, "field 'tv_package_timeout'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    // The button is first fetched as a plain View so that one reference serves the field cast, the
    // listener and the later cleanup.
    view = Utils.findRequiredView(source, R.id.tv_go_pay, "field 'tvGoPay' and method 'onClick'");
    target.tvGoPay = Utils.castView(view, R.id.tv_go_pay, "field 'tvGoPay'", TextView.class);
    tvGoPayView = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a quick
    // double tap on pay reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recCategory = Utils.findRequiredViewAsType(source, R.id.rec_category, "field 'recCategory'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommodityListFragment target = this.target;
    // target is nulled by the first unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCloudInfo = null;
    target.llBottom = null;
    target.tvInfoNo = null;
    target.tv_package_timeout = null;
    target.tvPrice = null;
    target.tvGoPay = null;
    target.tvDesc = null;
    target.recCategory = null;
    target.scrollView = null;
    target.tvTime = null;

    // Clearing the listener drops the anonymous listener's hold on target, so the view no longer
    // keeps the fragment reachable.
    tvGoPayView.setOnClickListener(null);
    tvGoPayView = null;
  }
}
