package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the AdMob SDK's AdRequest: the stand-in AdView fetches nothing, so a request holds nothing. */
public class AdRequest {
    public static class Builder {
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
