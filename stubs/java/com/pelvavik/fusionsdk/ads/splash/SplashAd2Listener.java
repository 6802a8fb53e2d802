// Stand-in for the ad SDK's splash ad callbacks (com.pelvavik.fusionsdk, not served by Maven Central).
package com.pelvavik.fusionsdk.ads.splash;

/**
 * All callbacks come on the main thread.
 */
public interface SplashAd2Listener {
    void onSplashAdLoad(SplashAd2 splashAd2);

    void onAdClicked();

    void onAdShow();

    void onAdClosed();

    void onError(int code, int subCode, String msg);
}
