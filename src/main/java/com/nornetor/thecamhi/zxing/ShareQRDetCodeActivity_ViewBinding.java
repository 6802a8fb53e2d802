/*
 * Fills the five view fields of ShareQRDetCodeActivity by resource id and nulls them again on
 * unbind; ButterKnife.bind(this) in onCreate uses this class.
 */
package com.nornetor.thecamhi.zxing;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornetor.R;
import com.nornetor.thecamhi.base.TitleView;

public class ShareQRDetCodeActivity_ViewBinding implements Unbinder {
	private ShareQRDetCodeActivity target;

	public ShareQRDetCodeActivity_ViewBinding(ShareQRDetCodeActivity target) {
		// Searches the activity window's decor view for the views.
		this(target, target.getWindow().getDecorView());
	}

	public ShareQRDetCodeActivity_ViewBinding(ShareQRDetCodeActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when an id is missing or has another view type; the
		// description string names the field in that error.
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleView.class);
		target.et_tel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'et_tel'", EditText.class);
		target.tv_go_share = Utils.findRequiredViewAsType(source, R.id.tv_go_share, "field 'tv_go_share'", ImageView.class);
		target.lv_share = Utils.findRequiredViewAsType(source, R.id.lv_share, "field 'lv_share'", ListView.class);
		target.tv_share_no_list = Utils.findRequiredViewAsType(source, R.id.tv_share_no_list, "field 'tv_share_no_list'", TextView.class);
	}

	@Override
	public void unbind() {
		ShareQRDetCodeActivity target = this.target;
		// A second unbind throws, because the first one sets target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.title = null;
		target.et_tel = null;
		target.tv_go_share = null;
		target.lv_share = null;
		target.tv_share_no_list = null;
	}
}
