// Part of the replacement server (see CamServer): the cloud-storage paths ShowAllGoodsGroup, GetService,
// CreateOrder, GetOrder, OrderPay and OrderQuery. Goods come from goods.json (the data folder's, else the
// one shipped beside this file); orders and packages are kept in <data folder>/orders.json.
// Package dates are China time (GMT+8); a reply's "Date" is UTC, which the app shifts by 8 h.
package com.nornetor.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.nornetor.server.CamServer.BAD_REQUEST;
import static com.nornetor.server.CamServer.CONFLICT;
import static com.nornetor.server.CamServer.NOT_FOUND;
import static com.nornetor.server.CamServer.OK;
import static com.nornetor.server.CamServer.date;
import static com.nornetor.server.CamServer.error;
import static com.nornetor.server.CamServer.json;
import static com.nornetor.server.CamServer.number;
import static com.nornetor.server.CamServer.text;

class CloudService {

    static final int UNPAID = 1;
    static final int PAID = 99;
    private static final String FILE = "orders.json";
    private static final String CHINA = "GMT+8";
    private static final long DAY = 24L * 3600 * 1000;

    static class Goods {
        int GoodsId;
        String GoodsName;
        String GoodsSN;
        String Price;
        int VideoSaveDays;
        String UseDays;
        String ShortDesc;
        int Status;
    }

    static class GoodsGroup {
        String SaveDays;
        int TotalCount;
        List<Goods> Goodses;
    }

    /** Field names as the app's GetOrderRes / OrderQueryResp.OrdersBean, plus what the server needs. */
    static class Order {
        int OrderId;
        String OrderSN;
        String UserToken;
        String OrderTotalAmount;
        String PayName;
        String TradeNo;
        String Remark;
        int Status;
        String AddTime;
        String PayTime;
        String FinishTime;
        String UUID;
        int GoodsId;
        String YunServerNo;
    }

    /** Field names as the app's ServiceResp. */
    static class Service {
        String UserToken;
        String UUID;
        String StartDate;
        String EndDate;
        String YunServerNo;
        int VideoSaveDays;
        String ServiceDesc;
        String Date;
    }

    /** The content of orders.json. */
    static class Orders {
        int nextOrderId = 1;
        List<Order> orders = new ArrayList<>();
        Map<String, Service> services = new LinkedHashMap<>();
    }

    private final CamServer server;
    private final List<GoodsGroup> groups;
    private final Orders data;
    private final SecureRandom random = new SecureRandom();

    CloudService(CamServer server) throws IOException {
        this.server = server;
        GoodsGroup[] loaded = server.load("goods.json", GoodsGroup[].class);
        if (loaded == null) {
            try (InputStream in = CloudService.class.getResourceAsStream("goods.json")) {
                if (in == null) throw new IOException("goods.json is not on the class path");
                loaded = CamServer.GSON.fromJson(CamServer.read(in), GoodsGroup[].class);
            }
        }
        groups = Arrays.asList(loaded);
        for (GoodsGroup group : groups) group.TotalCount = group.Goodses.size();
        Orders orders = server.load(FILE, Orders.class);
        data = orders != null ? orders : new Orders();
    }

    /** All groups, or those of the SaveDays asked for when it is above 0. */
    CamServer.Reply goodsGroups(JsonObject request) {
        int saveDays = number(request, "SaveDays");
        List<GoodsGroup> chosen = new ArrayList<>();
        for (GoodsGroup group : groups) {
            if (saveDays <= 0 || String.valueOf(saveDays).equals(group.SaveDays)) chosen.add(group);
        }
        return new CamServer.Reply(OK, CamServer.GSON.toJson(chosen));
    }

    CamServer.Reply service(JsonObject request) {
        Service service = data.services.get(text(request, "UUID"));
        if (service == null) return error(NOT_FOUND, "no package for this camera");
        service.Date = date(System.currentTimeMillis(), "UTC");
        return new CamServer.Reply(OK, CamServer.GSON.toJson(service));
    }

    CamServer.Reply createOrder(JsonObject request) throws IOException {
        String uid = text(request, "UUID");
        Goods goods = goods(number(request, "GoodsId"));
        if (uid.isEmpty()) return error(BAD_REQUEST, "missing UUID");
        if (goods == null) return error(NOT_FOUND, "no such goods");
        long now = System.currentTimeMillis();
        Order order = new Order();
        order.OrderId = data.nextOrderId++;
        order.OrderSN = date(now, CHINA).replaceAll("\\D", "") + String.format("%06d", order.OrderId);
        order.UserToken = text(request, "Token");
        order.UUID = uid;
        order.GoodsId = goods.GoodsId;
        order.YunServerNo = text(request, "YunServerNo");
        order.OrderTotalAmount = goods.Price;
        order.Remark = goods.GoodsName;
        order.Status = UNPAID;
        order.AddTime = date(now, CHINA);
        data.orders.add(order);
        server.save(FILE, data);
        return new CamServer.Reply(OK, json("OrderId", order.OrderId, "OrderSN", order.OrderSN));
    }

    CamServer.Reply order(JsonObject request) {
        Order order = find(text(request, "OrderSN"));
        if (order == null) return error(NOT_FOUND, "no such order");
        return new CamServer.Reply(OK, CamServer.GSON.toJson(order));
    }

    /** The payment info the chosen pay type's app needs; the payment service itself is not here. */
    CamServer.Reply pay(JsonObject request) throws IOException {
        Order order = find(text(request, "OrderSN"));
        String payType = text(request, "PayType");
        if (order == null) return error(NOT_FOUND, "no such order");
        if (order.Status != UNPAID) return error(CONFLICT, "order is not open for payment");
        String payInfo;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if ("Wxpay".equals(payType)) {
            String prepayId = "wx" + order.OrderSN;
            String nonce = new BigInteger(64, random).toString(16);
            String sign = md5("noncestr=" + nonce + "&package=Sign=WXPay&prepayid=" + prepayId + "&timestamp=" + timestamp);
            payInfo = encode(json("prepayid", prepayId, "package", "Sign=WXPay", "noncestr", nonce,
                    "timestamp", timestamp, "sign", sign));
        } else if ("Alipay".equals(payType)) {
            payInfo = "out_trade_no=" + order.OrderSN + "&total_amount=" + order.OrderTotalAmount
                    + "&subject=" + encode(order.Remark) + "&timestamp=" + timestamp;
        } else {
            return error(BAD_REQUEST, "unknown PayType");
        }
        order.PayName = payType;
        server.save(FILE, data);
        return new CamServer.Reply(OK, json("PayInfo", payInfo));
    }

    /** A camera's orders, newest first, page PageIndex (from 1) of PageSize. */
    CamServer.Reply orderQuery(JsonObject request) {
        String uid = text(request, "UUID");
        int pageIndex = Math.max(1, number(request, "PageIndex"));
        int pageSize = number(request, "PageSize") > 0 ? number(request, "PageSize") : 10;
        if (uid.isEmpty()) return error(BAD_REQUEST, "missing UUID");
        List<Order> orders = new ArrayList<>();
        for (int i = data.orders.size() - 1; i >= 0; i--) {
            if (uid.equals(data.orders.get(i).UUID)) orders.add(data.orders.get(i));
        }
        int from = Math.min(orders.size(), (pageIndex - 1) * pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("PageIndex", pageIndex);
        page.put("PageSize", pageSize);
        page.put("TotalCount", orders.size());
        page.put("TotalPage", (orders.size() + pageSize - 1) / pageSize);
        page.put("Orders", orders.subList(from, Math.min(orders.size(), from + pageSize)));
        return new CamServer.Reply(OK, CamServer.GSON.toJson(page));
    }

    /** The payment service's confirmation: the order is paid and the camera gets (or extends) its package. */
    boolean markPaid(String orderSN) throws IOException {
        Order order = find(orderSN);
        if (order == null || order.Status != UNPAID) return false;
        Goods goods = goods(order.GoodsId);
        long now = System.currentTimeMillis();
        order.Status = PAID;
        order.TradeNo = "T" + order.OrderSN;
        order.PayTime = date(now, CHINA);
        order.FinishTime = order.PayTime;
        Service service = data.services.get(order.UUID);
        if (service == null) {
            service = new Service();
            service.UUID = order.UUID;
            data.services.put(order.UUID, service);
        }
        // A package still running is extended from its end; otherwise it starts now.
        long start = Math.max(now, service.EndDate == null ? 0 : CamServer.parseDate(service.EndDate, CHINA));
        if (start == now) service.StartDate = date(now, CHINA);
        service.UserToken = order.UserToken;
        service.EndDate = date(start + Long.parseLong(goods.UseDays) * DAY, CHINA);
        service.YunServerNo = order.YunServerNo;
        service.VideoSaveDays = goods.VideoSaveDays;
        service.ServiceDesc = goods.GoodsName;
        server.save(FILE, data);
        return true;
    }

    private Goods goods(int goodsId) {
        for (GoodsGroup group : groups) {
            for (Goods goods : group.Goodses) {
                if (goods.GoodsId == goodsId) return goods;
            }
        }
        return null;
    }

    private Order find(String orderSN) {
        for (Order order : data.orders) {
            if (order.OrderSN.equals(orderSN)) return order;
        }
        return null;
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
