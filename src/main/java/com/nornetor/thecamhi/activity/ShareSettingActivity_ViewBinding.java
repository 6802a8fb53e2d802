/*
 * Binds ShareSettingActivity's view fields to the views in its layout and clears them again,
 * following the Butter Knife Unbinder pattern. Binding happens once, in the constructor: each
 * field is assigned directly from the view with the same id, cast to the given class, so the
 * activity's fields must be visible in this package and declared with a matching type. unbind
 * nulls the same fields and can run only once; the stored target reference is what records whether
 * it has run.
 */
package com.nornetor.thecamhi.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornetor.R;
import com.nornetor.thecamhi.base.TitleView;

public class ShareSettingActivity_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind; a null value afterwards marks the bindings as
	 * cleared.
	 */
	private ShareSettingActivity target;

	/**
	 * Binds against the whole window, which includes the activity's content view.
	 */
	public ShareSettingActivity_ViewBinding(ShareSettingActivity target) {
		// Views are looked up from the window's decor view, so setContentView must already have
		// run.
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * source is the root searched for every id; any view that holds all these ids can serve.
	 */
	public ShareSettingActivity_ViewBinding(ShareSettingActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if an id is missing from the layout or has another view
		// type.
		target.title_top = Utils.findRequiredViewAsType(source, R.id.title_top, "field 'title_top'", TitleView.class);
		// Each field's declared type must accept the class passed in: TextView here, so dns_tv
		// must be a TextView or one of its supertypes.
		target.dns_tv = Utils.findRequiredViewAsType(source, R.id.dns_tv, "field 'dns_tv'", TextView.class);
		target.iv_dns1_dns2_line = Utils.findRequiredViewAsType(source, R.id.iv_dns1_dns2_line, "field 'iv_dns1_dns2_line'", ImageView.class);
		target.rl_dns_0 = Utils.findRequiredViewAsType(source, R.id.rl_dns_0, "field 'rl_dns_0'", RelativeLayout.class);
		target.rl_dns_1 = Utils.findRequiredViewAsType(source, R.id.rl_dns_1, "field 'rl_dns_1'", RelativeLayout.class);
		target.rl_dns_2 = Utils.findRequiredViewAsType(source, R.id.rl_dns_2, "field 'rl_dns_2'", RelativeLayout.class);
		target.dns_tv1 = Utils.findRequiredViewAsType(source, R.id.dns_tv1, "field 'dns_tv1'", TextView.class);
		target.dns_tv2 = Utils.findRequiredViewAsType(source, R.id.dns_tv2, "field 'dns_tv2'", TextView.class);
		target.iv_dns_type_line = Utils.findRequiredViewAsType(source, R.id.iv_dns_type_line, "field 'iv_dns_type_line'", ImageView.class);
		target.mTvdeviceType = Utils.findRequiredViewAsType(source, R.id.mTvdeviceType, "field 'mTvdeviceType'", TextView.class);
		target.device_name_tv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field 'device_name_tv'", TextView.class);
		target.ip_address_tv = Utils.findRequiredViewAsType(source, R.id.ip_address_tv, "field 'ip_address_tv'", TextView.class);
		target.subnet_mask_tv = Utils.findRequiredViewAsType(source, R.id.subnet_mask_tv, "field 'subnet_mask_tv'", TextView.class);
		target.gateway_tv = Utils.findRequiredViewAsType(source, R.id.gateway_tv, "field 'gateway_tv'", TextView.class);
		target.software_version_tv = Utils.findRequiredViewAsType(source, R.id.software_version_tv, "field 'software_version_tv'", TextView.class);
		target.network_state_tv = Utils.findRequiredViewAsType(source, R.id.network_state_tv, "field 'network_state_tv'", TextView.class);
		target.user_connections_tv = Utils.findRequiredViewAsType(source, R.id.user_connections_tv, "field 'user_connections_tv'", TextView.class);
		target.rl_loading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rl_loading'", RelativeLayout.class);
		target.iv_single_4G = Utils.findRequiredViewAsType(source, R.id.iv_single_4G, "field 'iv_single_4G'", ImageView.class);
		target.rl_single_4G = Utils.findRequiredViewAsType(source, R.id.rl_single_4G, "field 'rl_single_4G'", RelativeLayout.class);
		target.iv_4G_version = Utils.findRequiredViewAsType(source, R.id.iv_4G_version, "field 'iv_4G_version'", ImageView.class);
		target.tv_single_quality = Utils.findRequiredViewAsType(source, R.id.tv_single_quality, "field 'tv_single_quality'", TextView.class);
		target.rl_4G_version = Utils.findRequiredViewAsType(source, R.id.rl_4G_version, "field 'rl_4G_version'", RelativeLayout.class);
		target.tv_4G_version = Utils.findRequiredViewAsType(source, R.id.tv_4G_version, "field 'tv_4G_version'", TextView.class);
		target.tv_mic_date = Utils.findRequiredViewAsType(source, R.id.tv_mic_date, "field 'tv_mic_date'", TextView.class);
		// rl_mic_version is looked up as a LinearLayout, unlike the other rl_ fields, which are
		// RelativeLayouts, so the layout must use a LinearLayout under this id.
		target.rl_mic_version = Utils.findRequiredViewAsType(source, R.id.rl_mic_version, "field 'rl_mic_version'", LinearLayout.class);
		target.rl_dns_type = Utils.findRequiredViewAsType(source, R.id.rl_dns_type, "field 'rl_dns_type'", RelativeLayout.class);
		target.dns_type = Utils.findRequiredViewAsType(source, R.id.dns_type, "field 'dns_type'", TextView.class);
	}

	/**
	 * Once unbind returns, the activity's view fields read null, so code that still dereferences
	 * them throws NullPointerException.
	 */
	@Override
	public void unbind() {
		// The local copy keeps the activity reachable for the nulling below after the field is
		// cleared.
		ShareSettingActivity target = this.target;
		// A second unbind throws. target is cleared before the fields are nulled.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Each field set in the constructor is nulled here, in the same order; a field added to
		// the binding needs a matching line here.
		target.title_top = null;
		target.dns_tv = null;
		target.iv_dns1_dns2_line = null;
		target.rl_dns_0 = null;
		target.rl_dns_1 = null;
		target.rl_dns_2 = null;
		target.dns_tv1 = null;
		target.dns_tv2 = null;
		target.iv_dns_type_line = null;
		target.mTvdeviceType = null;
		target.device_name_tv = null;
		target.ip_address_tv = null;
		target.subnet_mask_tv = null;
		target.gateway_tv = null;
		target.software_version_tv = null;
		target.network_state_tv = null;
		target.user_connections_tv = null;
		target.rl_loading = null;
		target.iv_single_4G = null;
		target.rl_single_4G = null;
		target.iv_4G_version = null;
		target.tv_single_quality = null;
		target.rl_4G_version = null;
		target.tv_4G_version = null;
		target.tv_mic_date = null;
		target.rl_mic_version = null;
		target.rl_dns_type = null;
		target.dns_type = null;
	}
}
