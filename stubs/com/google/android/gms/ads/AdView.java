package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the AdMob SDK's AdView: no ad is fetched. Each load succeeds, and the view shows
 * as one solid box of its AdSize, blue for a banner and orange for a medium rectangle.
 */
public class AdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The id is ignored here; the SDK's AdView keeps it and requires it before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setBackgroundColor(adSize == AdSize.MEDIUM_RECTANGLE ? Color.rgb(255, 152, 0) : Color.rgb(33, 150, 243));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** onAdLoaded reaches the listener on the main looper, after this call has returned. */
    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    /** A destroyed view delivers no more callbacks. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }
}
