package com.nornetor.thecamhi.cloud.re;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns Retrofit's callbacks into onSuccess(payload) and onError(throwable, message); BaseRetrofit
 * calls them on the main thread. The throwable is an {@link HttpThrowable} when the server answered
 * with an error or no data.
 */
public abstract class MyCallBack<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onError(new HttpThrowable(response.code(), response.message()), response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t, t.getMessage());
    }

    protected abstract void onSuccess(T data);

    protected void onError(Throwable e, String msg) {
        Log.e("MyCallBack", "request failed: " + msg, e);
    }
}
