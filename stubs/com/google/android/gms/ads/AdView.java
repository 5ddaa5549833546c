// Stand-in for the Google Mobile Ads SDK (not served here; ad services are not rebuilt).
// A blank view whose banner loads at once: onAdLoaded comes later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** The request of the last loadAd, or null. */
    public AdRequest getRequest() {
        return request;
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
