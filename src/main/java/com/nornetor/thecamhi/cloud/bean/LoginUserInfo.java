/*
 * Keeps a user id, token, account and password in memory, falling back to the "cache" preferences
 * store through SharePreUtils when a field is empty. getInstance hands out one shared object,
 * created on its first call. Each getter that takes a Context reads its key only while the field
 * is empty and keeps the result. The setters change memory only.
 */
package com.nornetor.thecamhi.cloud.bean;

import android.content.Context;
import android.text.TextUtils;

import com.nornetor.thecamhi.utils.SharePreUtils;

import java.io.Serializable;

public class LoginUserInfo implements Serializable {
    /**
     * Static, so it is not written out when an instance is serialized.
     */
    private static LoginUserInfo loginUserInfo;

    public String UserId="";
    public String Token="";
    public String UserAccount="";
    public String AccountPsw="";

    public static LoginUserInfo getInstance(){
        if(loginUserInfo == null){
            loginUserInfo = new LoginUserInfo();
        }
        return loginUserInfo;
    }

    public LoginUserInfo() {
    }

    public String getUserId(Context context){
        // TextUtils.isEmpty treats null and "" alike, so if the stored value is also empty the
        // read repeats on the next call; the other three getters follow the same pattern.
        if(TextUtils.isEmpty(UserId)){
            UserId = SharePreUtils.getString("cache",context,"userId");
        }
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;

    }


    public String getToken(Context context) {
        if(TextUtils.isEmpty(Token)){
            Token= SharePreUtils.getString("cache",context,"userToken");
        }
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }



    public String getUserAccount(Context context) {
        if(TextUtils.isEmpty(UserAccount)){
            UserAccount = SharePreUtils.getString("cache",context,"userAccount");
        }
        return UserAccount;
    }

    public void setUserAccount(String userAccount) {
        UserAccount = userAccount;
    }

    public String getAccountPsw(Context context) {
        if(TextUtils.isEmpty(AccountPsw)){
            AccountPsw = SharePreUtils.getString("cache",context,"accountPsw");
        }
        return AccountPsw;
    }

    public void setAccountPsw(String accountPsw) {
        AccountPsw = accountPsw;
    }
}
