// Stand-in for the ad SDK's splash ad (com.pelvavik.fusionsdk, not served by Maven Central): a placeholder ad,
// a plain coloured view, that shows for SHOW_MILLIS and then closes.
package com.pelvavik.fusionsdk.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvavik.fusionsdk.model.AdCode;

public class SplashAd2 {
    /** How long the placeholder stays before onAdClosed. */
    public static final long SHOW_MILLIS = 3000;

    private final Context context;
    private final AdCode adCode;
    private final SplashAd2Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View adView;

    public SplashAd2(Context context, AdCode adCode, SplashAd2Listener listener) {
        this.context = context;
        this.adCode = adCode;
        this.listener = listener;
    }

    /**
     * Adds the placeholder to the container at the accepted express size (the whole container when none was given),
     * reports onAdShow, and closes it after SHOW_MILLIS with onAdClosed. A tap reports onAdClicked.
     */
    public void showAd(ViewGroup container) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xff5c6bc0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        int width = adCode.getExpressViewAcceptedWidth() > 0
                ? (int) (adCode.getExpressViewAcceptedWidth() * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = adCode.getExpressViewAcceptedHeight() > 0
                ? (int) (adCode.getExpressViewAcceptedHeight() * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(width, height));
        adView = view;
        listener.onAdShow();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeAdView();
                listener.onAdClosed();
            }
        }, SHOW_MILLIS);
    }

    /** Removes the placeholder; no callback follows. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAdView();
    }

    private void removeAdView() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
