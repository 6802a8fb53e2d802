package com.nornetor.thecamhi.cloud.re;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit for the cloud API: beans go out as JSON; a reply is the {@link BaseResp}
 * envelope, whose data (JSON text) becomes the payload the Api method returns. A code other than
 * 200 or an empty data becomes an {@link HttpThrowable}. Callbacks run on the main thread.
 */
public class BaseRetrofit {

    public Retrofit getRetrofit(String baseUrl) {
        final Gson gson = new Gson();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                                                                            Retrofit retrofit) {
                        return new Converter<ResponseBody, Object>() {
                            @Override
                            public Object convert(ResponseBody body) throws java.io.IOException {
                                BaseResp resp = gson.fromJson(body.string(), BaseResp.class);
                                if (resp == null) throw new HttpThrowable(0, "empty reply");
                                if (resp.code != 200 || TextUtils.isEmpty(resp.data)) {
                                    throw new HttpThrowable(resp.code, resp.data);
                                }
                                return gson.fromJson(resp.data, type);
                            }
                        };
                    }
                })
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
