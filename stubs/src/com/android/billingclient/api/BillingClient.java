// Stand-in for Google Play Billing's BillingClient: answers unpaid unless a test calls payNextFlow().
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** Purchases bought and not yet consumed, one list per process. */
    static final List<Purchase> OWNED = new ArrayList<>();
    static boolean payNext;
    static boolean refuseFeature;
    static final Random RANDOM = new Random();

    final PurchasesUpdatedListener listener;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the next launched flow is paid and its purchase stays owned until consumed. */
    public static void payNextFlow() {
        payNext = true;
    }

    /** Test hook: the next feature check answers that the feature is not supported. */
    public static void refuseNextFeatureCheck() {
        refuseFeature = true;
    }

    /** Test hook: adds an owned, unconsumed purchase, as if bought earlier and never consumed. */
    public static Purchase ownPurchase(String productId) {
        Purchase purchase = newPurchase(productId);
        OWNED.add(purchase);
        return purchase;
    }

    static Purchase newPurchase(String productId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String orderId = String.format("GPA.%04d-%04d-%04d-%05d", RANDOM.nextInt(10000),
                RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(100000));
        String json = "{\"orderId\":" + JSONObject.quote(orderId) + ",\"productId\":" + JSONObject.quote(productId)
                + ",\"purchaseToken\":" + JSONObject.quote(token) + "}";
        // Two random UUIDs in hex, not a signature over the JSON; a real purchase's signature
        // verifies against the app's public key, and this one would not.
        String signature = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        return new Purchase(token, signature, json, Purchase.PurchaseState.PURCHASED);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build() accepts a null listener; the real build() throws
         * IllegalArgumentException without a listener or without pending purchases enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Always reports OK and never calls onBillingServiceDisconnected; the real client can fail
        // setup, for example with BILLING_UNAVAILABLE, and can lose its connection.
        mainHandler.post(() -> stateListener.onBillingSetupFinished(ok()));
    }

    public BillingResult isFeatureSupported(String feature) {
        boolean refused = refuseFeature;
        refuseFeature = false;
        return refused ? new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported") : ok();
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            // Makes details for every requested id, without prices; the real query returns only
            // products set up in Play.
            details.add(new ProductDetails(product.productId));
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(ok(), details));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skusList) {
            details.add(new SkuDetails(sku, params.type));
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(ok(), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String productId;
        if (params.skuDetails != null) {
            productId = params.skuDetails.getSku();
        } else if (params.productDetailsParamsList != null && !params.productDetailsParamsList.isEmpty()) {
            productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        } else {
            return new BillingResult(BillingResponseCode.ERROR, "No product to buy");
        }
        final boolean paid = payNext;
        payNext = false;
        mainHandler.post(() -> {
            if (paid) {
                Purchase purchase = newPurchase(productId);
                OWNED.add(purchase);
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                listener.onPurchasesUpdated(ok(), purchases);
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            }
        });
        return ok();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(ok(), new ArrayList<>(OWNED)));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        mainHandler.post(() -> {
            String token = params.getPurchaseToken();
            for (Purchase purchase : OWNED) {
                if (purchase.getPurchaseToken().equals(token)) {
                    OWNED.remove(purchase);
                    responseListener.onConsumeResponse(ok(), token);
                    return;
                }
            }
            responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), token);
        });
    }
}
