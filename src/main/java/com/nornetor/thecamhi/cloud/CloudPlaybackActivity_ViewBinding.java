/*
 * Looks up the playback screen's video list, calendar, pager, navigation arrows and labels by id
 * and stores them in CloudPlaybackActivity's fields, and unbind later nulls those fields. It
 * installs no click listeners, so unbind has nothing to detach beyond the fields. The
 * single-argument constructor searches the activity's decor view, so the layout must already be
 * set before it runs.
 */
package com.nornetor.thecamhi.cloud;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornetor.R;
import com.nornetor.thecamhi.cloud.view.CloudNoSlidingViewPager;

public class CloudPlaybackActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private CloudPlaybackActivity target;

  @UiThread
  public CloudPlaybackActivity_ViewBinding(CloudPlaybackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudPlaybackActivity_ViewBinding(CloudPlaybackActivity target, View source) {
    this.target = target;

    target.list_video_online = Utils.findRequiredViewAsType(source, R.id.list_video_online, "field 'list_video_online'", ListView.class);
    target.btn_return = Utils.findRequiredViewAsType(source, R.id.btn_return, "field 'btn_return'", ImageView.class);
    target.tv_uid = Utils.findRequiredViewAsType(source, R.id.tv_uid, "field 'tv_uid'", TextView.class);
    target.tv_nothing = Utils.findRequiredViewAsType(source, R.id.tv_nothing, "field 'tv_nothing'", TextView.class);
    target.iv_choose_data = Utils.findRequiredViewAsType(source, R.id.iv_choose_data, "field 'iv_choose_data'", ImageView.class);
    target.iv_package_info = Utils.findRequiredViewAsType(source, R.id.iv_package_info, "field 'iv_package_info'", ImageView.class);
    target.tv_years_month = Utils.findRequiredViewAsType(source, R.id.tv_years_month, "field 'tv_years_month'", TextView.class);
    target.rl_calendar = Utils.findRequiredViewAsType(source, R.id.rl_calendar, "field 'rl_calendar'", RelativeLayout.class);
    // The field name viewpager differs from its id calender_viewpager, and the message names the
    // field, so a failed lookup points at viewpager.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.calender_viewpager, "field 'viewpager'", CloudNoSlidingViewPager.class);
    target.stc_calendar_layout = Utils.findRequiredViewAsType(source, R.id.stc_calendar_layout, "field 'stc_calendar_layout'", LinearLayout.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudPlaybackActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_video_online = null;
    target.btn_return = null;
    target.tv_uid = null;
    target.tv_nothing = null;
    target.iv_choose_data = null;
    target.iv_package_info = null;
    target.tv_years_month = null;
    target.rl_calendar = null;
    target.viewpager = null;
    target.stc_calendar_layout = null;
    target.iv_left = null;
    target.iv_right = null;
  }
}
