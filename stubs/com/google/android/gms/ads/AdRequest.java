// Stand-in for the Google Mobile Ads SDK (not served here; ad services are not rebuilt).
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private final Class<?> adapterClass;
    private final Bundle networkExtras;

    private AdRequest(Builder builder) {
        adapterClass = builder.adapterClass;
        networkExtras = builder.networkExtras;
    }

    /** The extras given for this adapter, or null. */
    public Bundle getNetworkExtrasBundle(Class<?> adapter) {
        return adapter.equals(adapterClass) ? networkExtras : null;
    }

    public static class Builder {
        private Class<?> adapterClass;
        private Bundle networkExtras;

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            adapterClass = adapter;
            networkExtras = extras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
