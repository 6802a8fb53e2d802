/*
 * Binds the return button, tab layout, title bar, pager and a plain view to
 * CloudStorageInformationActivity, and routes return-button clicks to its no-argument onClick.
 * Construction must follow setContentView, which is the order onCreate uses before
 * ButterKnife.bind. unbind nulls each field, removes the click listener, and throws if called
 * twice.
 */
package com.nornetor.thecamhi.cloud;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornetor.R;

public class CloudStorageInformationActivity_ViewBinding implements Unbinder {
  private CloudStorageInformationActivity target;

  private View view2131296363;

  @UiThread
  public CloudStorageInformationActivity_ViewBinding(CloudStorageInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudStorageInformationActivity_ViewBinding(final CloudStorageInformationActivity target, View source) {
    this.target = target;

    View view;
    // The message names both the field and the method, so a missing id reports both uses of the
    // button.
    view = Utils.findRequiredView(source, R.id.btn_return, "field 'btnReturn' and method 'onClick'");
    target.btnReturn = Utils.castView(view, R.id.btn_return, "field 'btnReturn'", ImageView.class);
    view2131296363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the activity's onClick takes no arguments.
        target.onClick();
      }
    });
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // The view field is a plain View, so no cast or type check is needed.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudStorageInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnReturn = null;
    target.tablayout = null;
    target.rlTitle = null;
    target.viewPager = null;
    target.view = null;

    // Removing the listener releases the activity captured by the anonymous click class.
    view2131296363.setOnClickListener(null);
    view2131296363 = null;
  }
}
