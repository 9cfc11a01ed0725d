/*
 * Drives Google Play in-app purchases through one app-wide instance. startPay stores the request
 * and, after connecting if needed, launchPurchaseFlow looks up the product and opens the purchase
 * screen. Play reports outcomes through purchasesUpdatedListener into handlePurchases, which
 * consumes each completed purchase through PurchaseConsumeListener and, for live purchases,
 * reports cancels and errors through notifyPayResult. queryPurchases runs the same handling for
 * purchases the user already owns, flagged as restores so that no error reaches the listener. The
 * state shared by these steps is connected, billingClient and pendingRequest, and billingClient
 * must be set before queryPurchases or startPay is called.
 */
package app.billing.google;

import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.bean.MJPayParam;
import com.pritedor.xzc.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * google支付service
 */
public class BillingManager {

    // google sdk默认初始化一次,后用此flag判断已经init,不在init一次
    public boolean initialized = false;

    /**
     * Eagerly created singleton; getInstance returns this same object, so all callbacks share one
     * connected flag and one pendingRequest.
     */
    public final static BillingManager INSTANCE = new BillingManager();

    /**
     * Set true once a connection setup callback runs; queryPurchases and startPay read it to
     * decide between calling the client directly and calling startConnection first.
     */
    public boolean connected;
    /**
     * Routes every purchase update into handlePurchases as a live purchase (isRestore false), so
     * cancels and errors on this path reach payListener.
     */
    public PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            handlePurchases(billingResult, purchases, false);
        }
    };
    /**
     * Receives cancels and errors; when it is null, notifyPayResult still clears pendingRequest,
     * so the result is dropped.
     */
    public PayListener payListener;
    /**
     * Dereferenced without a null check in queryPurchases, startPay and the first line of
     * launchPurchaseFlow.
     */
    public BillingClient billingClient;
    /**
     * The request currently in flight; startPay replaces it, and notifyPayResult or a failed live
     * consume sets it back to null.
     */
    public PayRequest pendingRequest;

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing until initialized is true. Only INAPP purchases are queried, and a null or
     * empty result is ignored, so owned purchases reach handlePurchases with isRestore true and
     * are consumed again.
     */
    public void queryPurchases() {
        if (!initialized) {
            return;
        }
        if (connected) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                    if (list != null && list.size() > 0) {
                        handlePurchases(billingResult, list, true);
                    }
                }
            });
        } else {
            // Start setup. This is asynchronous and the specified listener will be called
            // once setup completes.
            // It also starts to report all the new purchases through onPurchasesUpdated() callback.
            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    // On a failed setup connected stays false, so the next queryPurchases call
                    // tries startConnection again instead of querying.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        // The billing client is ready. You can query purchases here.
                        connected = true;
                        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                                if (list != null && list.size() > 0) {
                                    handlePurchases(billingResult, list, true);
                                }
                            }
                        });
                    } else {
                        LogUtil.logE("google service connect fail==>" + responseCode);
                        Toast.makeText(MJSdkImpl.getInstance().getActivity(), "google service connect fail,code: " + responseCode + ", Message: " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogUtil.logE("google service disconnected");
                    // Re-enters queryPurchases: it reconnects if connected is still false, or
                    // queries directly if an earlier setup set it true.
                    queryPurchases();
                }
            });
        }
    }

    /**
     * Reports one result for the pending request and always clears it, so each request is reported
     * at most once. When a listener is set, pendingRequest must be non-null.
     */
    public final void notifyPayResult(int responseCode, String orderId, String message) {
        if (payListener != null) {
            payListener.onPayError(responseCode, pendingRequest.platformOrderId, orderId, message, pendingRequest.payParam);
        }
        pendingRequest = null;
    }


    /**
     * Only an OK code with a non-null list leads to consumption, and only purchases in the
     * PURCHASED state are consumed, so pending ones are skipped. Each consume is asynchronous, and
     * its PurchaseConsumeListener carries the purchase and the restore flag forward. For example,
     * a user cancelling the live flow arrives as USER_CANCELED and becomes
     * notifyPayResult(USER_CANCELED, "receiptId", "Cancel").
     */
    public void handlePurchases(BillingResult billingResult, List<Purchase> purchases, boolean isRestore) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    PurchaseConsumeListener listener = new PurchaseConsumeListener(this,
                            purchase, isRestore);

                    // With no client the purchase is not consumed, and the loop moves on after
                    // logging.
                    if (billingClient != null) {
                        billingClient.consumeAsync(consumeParams, listener);
                    }

                    LogUtil.logE("getPurchaseToken: " + purchase.getPurchaseToken());
                    LogUtil.logE("getSignature: " + purchase.getSignature());
                    LogUtil.logE("getSignature: " + purchase.getSignature());
                }
            }

        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Restore queries never report, because notifyPayResult would clear a pendingRequest
            // that belongs to a live purchase still in progress.
            if (!isRestore) {
                notifyPayResult(billingResult.getResponseCode(), "receiptId", "Cancel");
            }
            // Handle an error caused by a user cancelling the purchase flow.
        } else {
            if (!isRestore) {
                notifyPayResult(billingResult.getResponseCode(), "receiptId", "Error");
            }
            // Handle any other error codes.
        }
    }

    /**
     * The request is stored before any asynchronous work, because the launch, purchase-update and
     * consume callbacks all read pendingRequest later. If connected is true the flow launches at
     * once; otherwise it launches only after setup returns OK.
     */
    public void startPay(final MJPayParam payParam, final String platformOrderId) {
        pendingRequest = new PayRequest(payParam, platformOrderId);
        if (connected) {//query sku details
            LogUtil.logD("pay====>startQuerySku");
            launchPurchaseFlow();
        } else {
            LogUtil.logD("pay====>connect");
            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    connected = true;
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        launchPurchaseFlow();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Clears connected and restarts the whole payment with the same arguments,
                    // which stores a fresh PayRequest and opens a new connection.
                    connected = false;
                    startPay(payParam, platformOrderId);
                }
            });
        }

    }

    /**
     * Single callback for failures and cancels. notifyPayResult passes the platform order id as
     * orderId and its own orderId argument as receiptId.
     */
    public interface PayListener {
        void onPayError(int resultCode, String orderId, String receiptId, String errorMsg, MJPayParam payParam);
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * 支付
     */
    public final void launchPurchaseFlow() {
        // An OK answer to this feature check selects the ProductDetails lookup; any other code
        // falls back to the SkuDetails lookup below.
        if(billingClient.isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.OK){
            final String productId = pendingRequest.payParam.getProductId();
            LogUtil.logD("productId:" + productId);

            // The query holds exactly one INAPP product, the one from the pending request.
            List<QueryProductDetailsParams.Product>productList = new ArrayList<>();
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.SkuType.INAPP)
                    .build());

            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            LogUtil.logD("productList.size() ： " + productList.size());
            if (billingClient != null) {
                LogUtil.logD("mBillingClientInstance not null");
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                        LogUtil.logD("onProductDetailsResponse...");
                        // Only the first entry is used; the query asks for a single id.
                        if (list != null && list.size() > 0) {
                            ProductDetails productDetails = list.get(0);
                            List<BillingFlowParams.ProductDetailsParams>productDetailsParamsList = new ArrayList<>();
                            BillingFlowParams.ProductDetailsParams pdParams =
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                            // for a list of offers that are available to the user
                                            .build();
                            productDetailsParamsList.add(pdParams);

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();
                            // Launch the billing flow
                            LogUtil.logD("launchBillingFlow");
                            // The result only tells whether the purchase screen opened; a non-OK
                            // code is reported at once with an empty order id.
                            BillingResult billingResult = billingClient.launchBillingFlow(MJSdkImpl.getInstance().getActivity(), billingFlowParams);
                            int responseCode = billingResult.getResponseCode();
                            String errorMessage = billingResult.getDebugMessage();
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                LogUtil.logD("pull pay success");
                            } else {
                                LogUtil.logE("startPay error:" + responseCode + " errorMessage:" + errorMessage);
                                notifyPayResult(responseCode, "", errorMessage);
                            }
                        } else {
                            LogUtil.logD("productDetailsList is null");
                            // The toast and the report run on the UI thread. The report carries
                            // the query's own code, so an OK query that returns an empty list is
                            // reported with code OK (0).
                            MJSdkImpl.getInstance().getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MJSdkImpl.getInstance().getActivity(), "Product id not available", Toast.LENGTH_SHORT).show();
                                    int responseCode = result.getResponseCode();
                                    String errorMessage = result.getDebugMessage();
                                    notifyPayResult(responseCode, "", errorMessage);
                                }
                            });
                        }
                    }
                });
            }

        }else{

            final String productId = pendingRequest.payParam.getProductId();
            LogUtil.logD("productId:" + productId);
            List<String> productList = new ArrayList<String>();
            productList.add(productId);
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(productList).setType(BillingClient.SkuType.INAPP);
            LogUtil.logD("productList.size() ： " + productList.size());
            if (billingClient != null) {
                LogUtil.logD("mBillingClientInstance not null");
                billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        LogUtil.logD("onSkuDetailsResponse...");
                        // Both an OK code and a non-empty list are needed; otherwise the else
                        // branch reports the failure.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            //Pull skuDetails Succ
                            for (SkuDetails skuDetails : skuDetailsList) {
                                // The flow is launched for each entry whose id equals the
                                // requested one, so only the matching SKU opens a purchase screen.
                                if (productId.equals(skuDetails.getSku())) {
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                                    // Launch the billing flow
                                    LogUtil.logD("launchBillingFlow");
                                    BillingResult launchResult = billingClient.launchBillingFlow(MJSdkImpl.getInstance().getActivity(), billingFlowParams);
                                    int responseCode = launchResult.getResponseCode();
                                    String errorMessage = launchResult.getDebugMessage();
                                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                                        LogUtil.logD("pull pay success");
                                    } else {
                                        LogUtil.logE("startPay error:" + responseCode + " errorMessage:" + errorMessage);
                                        // Taken from the SKU's JSON with optString, so it stays ""
                                        // when the key is absent or the JSON fails to parse.
                                        String orderId = "";
                                        try {
                                            JSONObject obj = new JSONObject(skuDetails.getOriginalJson());
                                            orderId = obj.optString("orderId");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        notifyPayResult(responseCode, orderId, errorMessage);
                                    }
                                }
                            }
                        } else {
                            LogUtil.logD("skuDetailsList is null");
                            // Same failure report as the ProductDetails branch, carrying this
                            // query's code and debug message.
                            MJSdkImpl.getInstance().getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MJSdkImpl.getInstance().getActivity(), "Product id not available", Toast.LENGTH_SHORT).show();
                                    int responseCode = billingResult.getResponseCode();
                                    String errorMessage = billingResult.getDebugMessage();
                                    notifyPayResult(responseCode, "", errorMessage);
                                }
                            });
                        }
                    }
                });

            }
        }
    }

    /**
     * Replaces the listener; null is accepted, and reports are then dropped.
     */
    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }
}
