package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's AdListener: the callbacks an AdView delivers, to override. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
