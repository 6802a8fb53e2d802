package com.nornetor.thecamhi.cloud.api;

import com.nornetor.thecamhi.cloud.re.BaseRetrofit;

public class UserApiFactory {

    private String baseUrl_user;
    private static volatile Api api;

    /**
     * Used only for its side effect of assigning the static api; the instance itself is discarded.
     */
    private UserApiFactory() {
        baseUrl_user = "https://cloud.example/";
        api = new BaseRetrofit().getRetrofit(baseUrl_user).create(Api.class);
    }


    /**
     * Double-checked locking on the volatile field builds the Api at most once.
     */
    public static Api getApi() {
        if (api == null) {
            synchronized (UserApiFactory.class) {
                if (api == null) {
                    new UserApiFactory();
                }
            }
        }
        return api;
    }

}
