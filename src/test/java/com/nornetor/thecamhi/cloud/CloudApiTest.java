package com.nornetor.thecamhi.cloud;

import android.os.Looper;

import com.google.gson.Gson;
import com.nornetor.thecamhi.ReplacementServer;
import com.nornetor.thecamhi.cloud.api.Api;
import com.nornetor.thecamhi.cloud.bean.CreateOrder;
import com.nornetor.thecamhi.cloud.bean.GetOrderRe;
import com.nornetor.thecamhi.cloud.bean.GetOrderRes;
import com.nornetor.thecamhi.cloud.bean.GoodsGroupRequ;
import com.nornetor.thecamhi.cloud.bean.GoodsGroupResp;
import com.nornetor.thecamhi.cloud.bean.OrderQueryRequ;
import com.nornetor.thecamhi.cloud.bean.OrderQueryResp;
import com.nornetor.thecamhi.cloud.bean.PayOrder;
import com.nornetor.thecamhi.cloud.bean.PayResp;
import com.nornetor.thecamhi.cloud.bean.RsOrder;
import com.nornetor.thecamhi.cloud.bean.ServiceRequ;
import com.nornetor.thecamhi.cloud.bean.ServiceResp;
import com.nornetor.thecamhi.cloud.re.BaseRetrofit;
import com.nornetor.thecamhi.cloud.re.HttpThrowable;
import com.nornetor.thecamhi.cloud.re.MyCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Retrofit Api (cloud/api/Api) through BaseRetrofit and MyCallBack against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {

    private static final String DATE = "2026-01-05 10:00:00";
    private static final String UID = "HXAA-123456-ABCDE";

    @Rule
    public ReplacementServer server = new ReplacementServer();

    private Retrofit retrofit;
    private Api api;

    @Before
    public void setUp() {
        retrofit = new BaseRetrofit().getRetrofit(server.get().url());
        api = retrofit.create(Api.class);
    }

    @After
    public void tearDown() {
        OkHttpClient client = (OkHttpClient) retrofit.callFactory();
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
    }

    @Test
    public void goodsGroupsArriveAsThePayload() {
        List<GoodsGroupResp> groups = call(api.ShowAllGoodsGroup(new GoodsGroupRequ()));

        assertTrue(groups.size() >= 2);
        assertEquals(groups.get(0).getGoodses().size(), groups.get(0).getTotalCount());
        assertFalse(groups.get(1).getGoodses().get(0).getPrice().isEmpty());
    }

    @Test
    public void anErrorReplyIsHttpThrowableAndANetworkFailureIsNot() {
        Object noPackage = call(api.GetService(new ServiceRequ(UID, DATE)));
        server.get().stop();
        Object noServer = call(api.GetService(new ServiceRequ(UID, DATE)));

        assertTrue(noPackage instanceof HttpThrowable);
        assertEquals(404, ((HttpThrowable) noPackage).code);
        assertTrue(noServer instanceof Throwable);
        assertFalse(noServer instanceof HttpThrowable);
    }

    @Test
    public void anOrderStaysUnpaidUntilTheTestMarksItPaid() throws Exception {
        int goodsId = this.<List<GoodsGroupResp>>call(api.ShowAllGoodsGroup(new GoodsGroupRequ()))
                .get(0).getGoodses().get(0).getGoodsId();
        RsOrder first = call(api.createOrder(new CreateOrder("0320", UID, goodsId, "hx", DATE)));
        RsOrder order = call(api.createOrder(new CreateOrder("0320", UID, goodsId, "hx", DATE)));
        PayResp pay = call(api.payOrder(new PayOrder("Wxpay", order.getOrderSN(), DATE)));
        Map<?, ?> wx = new Gson().fromJson(URLDecoder.decode(pay.getPayInfo(), "UTF-8"), Map.class);

        assertFalse(first.getOrderSN().equals(order.getOrderSN()));
        assertEquals("wx" + order.getOrderSN(), wx.get("prepayid"));
        assertEquals(1, this.<GetOrderRes>call(api.GetOrder(orderRe(order))).getStatus());
        assertTrue(call(api.GetService(new ServiceRequ(UID, DATE))) instanceof HttpThrowable);

        assertTrue(server.get().markPaid(order.getOrderSN()));

        assertEquals(99, this.<GetOrderRes>call(api.GetOrder(orderRe(order))).getStatus());
        ServiceResp service = call(api.GetService(new ServiceRequ(UID, DATE)));
        assertEquals(7, service.getVideoSaveDays());
        assertFalse(service.getEndDate().compareTo(service.getDate()) <= 0);
        OrderQueryResp page = call(api.OrderQuery(new OrderQueryRequ("0320", UID, 1, 1, DATE)));
        assertEquals(2, page.getTotalCount());
        assertEquals(2, page.getTotalPage());
        assertEquals(order.getOrderSN(), page.getOrders().get(0).getOrderSN());
    }

    private GetOrderRe orderRe(RsOrder order) {
        GetOrderRe re = new GetOrderRe();
        re.setOrderSN(order.getOrderSN());
        re.setDate(DATE);
        return re;
    }

    /** Enqueues as the screens do; gives the payload, or the Throwable passed to onError. */
    @SuppressWarnings("unchecked")
    private <T> T call(Call<?> call) {
        final Object[] result = new Object[1];
        final boolean[] onMainThread = new boolean[1];
        ((Call<Object>) call).enqueue(new MyCallBack<Object>() {
            @Override
            protected void onSuccess(Object data) {
                result[0] = data;
                onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            protected void onError(Throwable e, String msg) {
                result[0] = e;
                onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(onMainThread[0]);
        return (T) result[0];
    }
}
