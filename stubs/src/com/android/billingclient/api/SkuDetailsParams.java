// Stand-in for Google Play Billing's SkuDetailsParams: the skus to look up (legacy API).
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    /**
     * The stub answers every sku listed here, known or not; the real query skips unknown skus.
     */
    final List<String> skusList;
    final String type;

    SkuDetailsParams(List<String> skusList, String type) {
        this.skusList = skusList;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        List<String> skusList;
        String type;

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skusList, type);
        }
    }
}
