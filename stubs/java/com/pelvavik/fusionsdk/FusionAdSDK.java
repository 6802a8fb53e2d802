// Stand-in for the ad SDK's entry point (com.pelvavik.fusionsdk, not served by Maven Central): no ad network is
// reached; every request is answered with a placeholder ad.
package com.pelvavik.fusionsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pelvavik.fusionsdk.ads.splash.SplashAd2;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2Listener;
import com.pelvavik.fusionsdk.model.AdCode;

public class FusionAdSDK {

    /**
     * Loads a splash ad for adCode; onSplashAdLoad follows on the main thread once the caller has returned
     * (a missing code id gives onError instead).
     */
    public static void loadSplashAd2(final Activity activity, final AdCode adCode, final SplashAd2Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adCode == null || adCode.getCodeId() == null || adCode.getCodeId().isEmpty()) {
                    listener.onError(1, 0, "no ad code id");
                } else {
                    listener.onSplashAdLoad(new SplashAd2(activity, adCode, listener));
                }
            }
        });
    }
}
