/*
 * Lazily creates one shared Api proxy using double-checked locking. The private constructor itself
 * stores the proxy in the volatile static field, so getApi only has to run it once.
 */
package com.nornetor.thecamhi.cloud.api;

import com.nornetor.thecamhi.cloud.re.BaseRetrofit;

public class ApiFactory {

    private String baseUrl_user;
    private static volatile Api api;

    private ApiFactory() {
        // The URL is a placeholder: the system property "apifactory.baseurl" (e.g. http://127.0.0.1:8080/) replaces it.
        baseUrl_user = System.getProperty("apifactory.baseurl", "https://cloud.example/");
        api = new BaseRetrofit().getRetrofit(baseUrl_user).create(Api.class);
    }


    public static Api getApi() {
        if (api == null) {
            synchronized (ApiFactory.class) {
                if (api == null) {
                    // The new instance is discarded and only the assignment to api matters; if
                    // creation throws, api stays null and the next getApi call tries again.
                    new ApiFactory();
                }
            }
        }
        return api;
    }

}
