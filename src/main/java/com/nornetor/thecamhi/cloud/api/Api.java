/*
 * Declares the cloud account, device and order calls as a Retrofit interface. Each method is a
 * POST whose relative path comes from a String constant in this same interface. Its single @Body
 * argument is serialized into the request, and the reply is decoded into the Call's type
 * parameter. ApiFactory builds the implementation, so every path resolves against the base URL
 * chosen there. Nothing is sent until the caller executes or enqueues the returned Call.
 */
package com.nornetor.thecamhi.cloud.api;

import com.nornetor.thecamhi.cloud.bean.BindDevBean;
import com.nornetor.thecamhi.cloud.bean.ChangeUserPswBean;
import com.nornetor.thecamhi.cloud.bean.CreateOrder;
import com.nornetor.thecamhi.cloud.bean.DevInfo;
import com.nornetor.thecamhi.cloud.bean.EmptyBean;
import com.nornetor.thecamhi.cloud.bean.GetCodeBean;
import com.nornetor.thecamhi.cloud.bean.GetCodeBeanResp;
import com.nornetor.thecamhi.cloud.bean.GetOrderRe;
import com.nornetor.thecamhi.cloud.bean.GetOrderRes;
import com.nornetor.thecamhi.cloud.bean.GoodsGroupRequ;
import com.nornetor.thecamhi.cloud.bean.GoodsGroupResp;
import com.nornetor.thecamhi.cloud.bean.ListAllUserDevBean;
import com.nornetor.thecamhi.cloud.bean.LoginBean;
import com.nornetor.thecamhi.cloud.bean.LoginBeanResp;
import com.nornetor.thecamhi.cloud.bean.OrderQueryRequ;
import com.nornetor.thecamhi.cloud.bean.OrderQueryResp;
import com.nornetor.thecamhi.cloud.bean.PayOrder;
import com.nornetor.thecamhi.cloud.bean.PayResp;
import com.nornetor.thecamhi.cloud.bean.RegsBean;
import com.nornetor.thecamhi.cloud.bean.ResetPswBean;
import com.nornetor.thecamhi.cloud.bean.RsOrder;
import com.nornetor.thecamhi.cloud.bean.ServiceRequ;
import com.nornetor.thecamhi.cloud.bean.ServiceResp;
import com.nornetor.thecamhi.cloud.bean.UnbindDevBean;
import com.nornetor.thecamhi.cloud.bean.UserSearchBean;
import com.nornetor.thecamhi.cloud.bean.UserSearchResp;
import com.nornetor.thecamhi.cloud.bean.UserdelBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface Api {

    /**
     * The annotation value must be a compile-time constant; interface fields are implicitly public
     * static final, so the path constants declared further down qualify even though they appear
     * after their use.
     */
    @POST(ChangePwd)
    Call<EmptyBean> ChangePwd(@Body ChangeUserPswBean bean);

    @POST(DvBind)
    Call<EmptyBean> DvBind(@Body BindDevBean bean);

    @POST(DvUnBind)
    Call<EmptyBean> DvUnBind(@Body UnbindDevBean bean);

    /**
     * Returns one page of devices: DevInfo carries the paging counters and a list of BindDevBean,
     * the same type DvBind sends as its request body.
     */
    @POST(DvList)
    Call<DevInfo> DvList(@Body ListAllUserDevBean bean);

    @POST(ResetPwd)
    Call<EmptyBean> ResetPwd(@Body ResetPswBean bean);

    @POST(GetCheckCode)
    Call<GetCodeBeanResp> GetCheckCode(@Body GetCodeBean bean);

    @POST(UserLogin)
    Call<LoginBeanResp> UserLogin(@Body LoginBean loginUserBean);

    /**
     * Registration decodes into the same LoginBeanResp type as login.
     */
    @POST(UserReg)
    Call<LoginBeanResp> UserReg(@Body RegsBean bean);

    @POST(UserSearch)
    Call<UserSearchResp> UserSearch(@Body UserSearchBean bean);

    @POST(userdel)
    Call<EmptyBean> Userdel(@Body UserdelBean bean);

    /********************* 以下用于云服务  ********************************/

    /**
     * 获取所有商品组
     */
    @POST(ShowAllGoodsGroup)
    Call<List<GoodsGroupResp>> ShowAllGoodsGroup(@Body GoodsGroupRequ bean);

    /**
     * 获取所有商品
     */
    @POST(GetService)
    Call<ServiceResp> GetService(@Body ServiceRequ bean);

    /**
     * This call and payOrder add an explicit JSON content type with UTF-8 charset; the other calls
     * send whatever header the configured converter produces.
     */
    @POST(createOrder)
    @Headers({"Content-Type:application/json; charset=utf-8"})
    Call<RsOrder> createOrder(@Body CreateOrder bean);

    /**
     * 获取订单信息
     */
    @POST(GetOrder)
    Call<GetOrderRes> GetOrder(@Body GetOrderRe bean);

    @POST(payOrder)
    @Headers({"Content-Type:application/json; charset=utf-8"})
    Call<PayResp> payOrder(@Body PayOrder bean);

    /**
     * 订单查询
     */
    @POST(OrderQuery)
    Call<OrderQueryResp> OrderQuery(@Body OrderQueryRequ bean);


    String UserLogin = "hxapi/UserLogin.aspx";
    String UserReg = "hxapi/UserReg.aspx";
    String UserSearch = "hxapi/UserSearch.aspx";
    String userdel = "hxapi/userdel.aspx";
    String DvList = "hxapi/DvList.aspx";
    String DvBind = "hxapi/DvBind.aspx";
    String DvUnBind = "hxapi/DvUnBind.aspx";
    String ChangePwd = "hxapi/ChangePwd.aspx";
    String GetCheckCode = "hxapi/GetCheckCode.aspx";
    String ResetPwd = "hxapi/ResetPwd.aspx";

    /************************* 以下用于云服务  ****************************************/
    String ShowAllGoodsGroup = "hxapi/ShowAllGoodsGroup.aspx";
    String GetService = "hxapi/GetService.aspx";
    String createOrder = "hxapi/CreateOrder.aspx";
    String GetOrder = "hxapi/GetOrder.aspx";
    /**
     * The constant and method are named payOrder while the server path ends in OrderPay.aspx.
     */
    String payOrder = "hxapi/OrderPay.aspx";
    String OrderQuery = "hxapi/OrderQuery.aspx";
}
