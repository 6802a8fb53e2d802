/*
 * Binds each GoodsBean to a plan card showing the name, the price and a short description split
 * into two fields at a bracket. It dims plans that do not fit through an opacity setting and gives
 * the selected item a bold orange look. The timeout and bought flags set through the setters take
 * effect only on the next bind.
 */
package com.nornetor.thecamhi.cloud.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nornetor.R;
import com.nornetor.thecamhi.cloud.bean.GoodsBean;

import java.util.List;

/**
 * 云存卷Item条目
 *
 */
public class GoodsGroupItemAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    /**
     * Retention days that each plan's getVideoSaveDays is compared against; plans with fewer days
     * are dimmed unless timeout is set.
     */
    private int videoSaveDays;
    private boolean timeout;
    private boolean bought;

    public GoodsGroupItemAdapter(int layoutResId, List<GoodsBean> data, int videoSaveDays) {
        super(layoutResId, data);
        this.videoSaveDays = videoSaveDays;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {

        LinearLayout llBg = helper.getView(R.id.ll_two_bg);
        TextView tvPrice = helper.getView(R.id.tv_item_price_day);
        helper.setText(R.id.tv_item_goods_name, item.getGoodsName());
        helper.setText(R.id.tv_item_price_day, "¥ " + item.getPrice());
        String shortDesc = item.getShortDesc();
        // Every "(" becomes "-" and the text is split on "-"; for example, "A(B)" shows "A" in the
        // first field and "(B)" in the second.
        if (shortDesc.contains("(")) {
            String[] descs = shortDesc.replace("(", "-").split("-");
            helper.setText(R.id.tv_item_average_price, descs[0]);
            helper.setText(R.id.tv_item_average_price1, "(" + descs[1]);
        } else {
            helper.setText(R.id.tv_item_average_price, item.getShortDesc());
        }
        if (timeout) {
            llBg.setAlpha(1.0f);
        } else {
            if (item.getVideoSaveDays() >= videoSaveDays) {
                llBg.setAlpha(1.0f);
            } else {
                llBg.setAlpha(0.4f);
            }
        }
        // Runs after the retention check, so when bought is set a 1-day plan is dimmed even if
        // timeout had made it fully opaque.
        if (bought) {
            if (item.getVideoSaveDays() == 1) {
                llBg.setAlpha(0.4f);
            }
        }
        //判断是否点击
        if (!item.isSelect()) {
            tvPrice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            helper.setTextColor(R.id.tv_item_price_day, Color.parseColor("#ff000000"));
            helper.setBackgroundRes(R.id.ll_two_bg, R.drawable.shape_item);
        } else {
            tvPrice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            helper.setTextColor(R.id.tv_item_price_day, Color.parseColor("#F67E2E"));
            helper.setBackgroundRes(R.id.ll_two_bg, R.drawable.shape_item_press);
        }

    }


}
