/*
 * The uid comes from the arguments in onCreate. onCreateView builds the list and loads page 1, and
 * each successful reply then requests the next page until totalPage is reached. The adapter works
 * on the same orders list object, so the screen changes only by clearing or appending to that list
 * and calling notifyDataSetChanged. Callbacks treat a null tvNothing as a destroyed view. The
 * static isRefresh flag lets other code force a reload the next time this tab becomes visible.
 */
package com.nornetor.thecamhi.cloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nornetor.R;
import com.nornetor.thecamhi.cloud.PayActivity;
import com.nornetor.thecamhi.cloud.adapter.OrderListAdapter;
import com.nornetor.thecamhi.cloud.api.ApiFactory;
import com.nornetor.thecamhi.cloud.bean.OrderQueryRequ;
import com.nornetor.thecamhi.cloud.bean.OrderQueryResp;
import com.nornetor.thecamhi.cloud.re.MyCallBack;
import com.nornetor.thecamhi.cloud.utils.DateUtils;
import com.nornetor.thecamhi.main.HiFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders tab: lists the orders of the camera whose uid is param1 (OrderQuery, page by page).
 * Tapping the status of an unpaid order opens PayActivity for it.
 */
public class OrderListFragment extends HiFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Number of orders asked for in each OrderQueryRequ.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Static, so it is shared by every instance. While it is set, becoming visible reloads the
     * orders; the load clears it.
     */
    public static boolean isRefresh = false;

    private String uuid;
    private RecyclerView recOrder;
    private TextView tvNothing;
    private OrderListAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place and never replaced with a
     * new list.
     */
    private List<OrderQueryResp.OrdersBean> orders = new ArrayList<>();

    public static OrderListFragment newInstance(String param1, String param2) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uuid = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_order_list, container, false);
        recOrder = layoutView.findViewById(R.id.rec_order);
        tvNothing = layoutView.findViewById(R.id.tv_nothing);
        adapter = new OrderListAdapter(R.layout.item_order_list, orders, getContext());
        recOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        recOrder.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // position indexes orders directly, which holds only because the adapter was built
                // on this very list.
                OrderQueryResp.OrdersBean order = orders.get(position);
                // Only status 1 opens PayActivity. A tap on any other status does nothing.
                if (order.getStatus() == 1) {//待支付
                    Intent intent = new Intent(getActivity(), PayActivity.class);
                    intent.putExtra("orderSN", order.getOrderSN());
                    intent.putExtra("uid", uuid);
                    startActivity(intent);
                }
            }
        });
        // Every new view starts again from page 1, so coming back to a recreated view reloads the
        // whole list.
        getOrderList(1);
        return layoutView;
    }

    /**
     * Asks for one page; page 1 starts the list again, and each reply asks for the next page until
     * the last.
     */
    private void getOrderList(final int pageIndex) {
        OrderQueryRequ requ = new OrderQueryRequ("0320", uuid, pageIndex, PAGE_SIZE, DateUtils.getDate());
        ApiFactory.getApi().OrderQuery(requ).enqueue(new MyCallBack<OrderQueryResp>() {
            @Override
            protected void onSuccess(OrderQueryResp data) {
                // The reply can arrive after onDestroyView has nulled the views, and a null
                // tvNothing stops it from touching them.
                if (tvNothing == null) return;
                // Cleared by every successful page, so a flag raised while a load was in flight is
                // consumed as well.
                isRefresh = false;
                // Only page 1 empties the list. Later pages append to what earlier replies added.
                if (pageIndex == 1) {
                    orders.clear();
                }
                if (data.getOrders() != null) {
                    orders.addAll(data.getOrders());
                }
                adapter.notifyDataSetChanged();
                tvNothing.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                // With totalPage 3, the reply to page 1 asks for page 2, the reply to page 2 asks
                // for page 3, and page 3 stops the chain. With totalPage 0 or 1, loading stops
                // after the first page.
                if (pageIndex < data.getTotalPage()) {
                    getOrderList(pageIndex + 1);
                }
            }

            @Override
            protected void onError(Throwable e, String errorMsg) {
                // A failure ends the chain at this page and keeps whatever was already loaded.
                // isRefresh stays set, so the next visible hint tries again.
                super.onError(e, errorMsg);
                if (tvNothing == null) return;
                tvNothing.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recOrder = null;
        tvNothing = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView or after onDestroyView. Without views the
        // reload is skipped, because onCreateView loads page 1 on its own anyway.
        if (isVisibleToUser && isRefresh && tvNothing != null) {
            getOrderList(1);
        }
    }
}
