/*
 * Binds each order to a row showing its remark, total amount and time, plus a status label whose
 * text and colour depend on the status code.
 */
package com.nornetor.thecamhi.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornetor.R;
import com.nornetor.thecamhi.cloud.bean.OrderQueryResp;

import java.util.List;

/**
 * 订单列表
 *
 */
public class OrderListAdapter extends BaseQuickAdapter<OrderQueryResp.OrdersBean, BaseViewHolder> {

    private Context context;

    public OrderListAdapter(int layoutResId, List<OrderQueryResp.OrdersBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderQueryResp.OrdersBean item) {
        helper.setText(R.id.tv_item_order_remark, item.getRemark());
        helper.setText(R.id.tv_item_order_price, "¥" + item.getOrderTotalAmount());
        helper.setText(R.id.tv_item_order_time, item.getAddTime());
        TextView tvPay = helper.getView(R.id.tv_item_order_status);
        // Registers the status view for BaseQuickAdapter's child-click callback, so taps on it go
        // to the child-click listener rather than the row click.
        helper.addOnClickListener(R.id.tv_item_order_status);
        // Code 99 shows as complete and 1 as unpaid in red; any other code, unknown ones included,
        // shows as closed.
        if (item.getStatus() == 99) {//已完成
            tvPay.setText(R.string.pay_complete);
            tvPay.setTextColor(Color.GRAY);
        } else if (item.getStatus() == 1) {//待支付
            tvPay.setText(R.string.pay_unpaid);
            tvPay.setTextColor(Color.parseColor("#FF0000"));
        } else {//已关闭
            tvPay.setText(R.string.pay_closed);
            tvPay.setTextColor(Color.GRAY);
        }
    }

}
