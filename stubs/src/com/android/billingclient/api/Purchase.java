// Stand-in for Google Play Billing's Purchase: one bought product with its token and JSON.
package com.android.billingclient.api;

public class Purchase {

    /**
     * Only PURCHASED exists here; the real class also defines UNSPECIFIED_STATE and PENDING.
     */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String purchaseToken;
    private final String signature;
    private final String originalJson;
    private final int purchaseState;

    Purchase(String purchaseToken, String signature, String originalJson, int purchaseState) {
        this.purchaseToken = purchaseToken;
        this.signature = signature;
        this.originalJson = originalJson;
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
