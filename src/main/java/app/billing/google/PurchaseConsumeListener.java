/*
 * Finishes a purchase once Play reports the consume result. On success it rebuilds the order from
 * the stored token list, from BillingManager's pending request, or from ids saved earlier, in that
 * order, then queues it on OrderNotifier and notifies its callbacks. On a failed live consume it
 * reports through payListener, saves the order ids and clears the pending request, while restore
 * failures are ignored.
 */
package app.billing.google;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.util.LogUtil;
import com.pritedor.xzc.util.ParamsUtil;
import com.pritedor.xzc.util.PreferenceUtil;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消耗道具后回调
 *
 */
public class PurchaseConsumeListener implements ConsumeResponseListener {
    public final BillingManager billingManager;
    public final Purchase purchase;
    /**
     * True for restore queries; a failed consume then reports nothing and leaves pendingRequest as
     * it is.
     */
    public final boolean isRestore;

    public PurchaseConsumeListener(BillingManager billingManager, Purchase purchase, boolean isRestore) {
        this.billingManager = billingManager;
        this.purchase = purchase;
        this.isRestore = isRestore;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                // The purchase token is the lookup key into the stored list.
                String playOrderId = purchase.getPurchaseToken();

                OrderNotifier.OrderInfo orderInfo = null;
                JSONArray localTokens = OrderNotifier.INSTANCE.tokens;
                if (localTokens.length() > 0) {
                    for (int i = 0; i < localTokens.length(); i++) {
                        JSONObject object = localTokens.optJSONObject(i);
                        // Only the first entry whose purchase_token_key equals the token is used,
                        // because of the break that follows.
                        if (object != null && playOrderId.equals(object.optString("purchase_token_key"))) {
                            // The entry is removed before the list is saved, so it will not match
                            // again; for example, a match at index 1 of three entries saves a list
                            // of two. The write is made under the OrderNotifier.INSTANCE lock.
                            localTokens.remove(i);

                            synchronized (OrderNotifier.INSTANCE) {
                                PreferenceUtil.putString(MJSdkImpl.getInstance().getApplication(), "token_list_key", localTokens.toString());

                            }

                            String localOrderId = object.optString("order_id_key");
                            String ptOrderId = object.optString("pt_order_id_key");
                            String originJson = object.optString("origin_json_key");


                            // Built with the four-argument form, so money, productId and
                            // googleOrderId are null for these orders.
                            orderInfo = new OrderNotifier.OrderInfo(localOrderId, ptOrderId, originJson, playOrderId);
                            break;
                        }
                    }
                }

                // no stored token matched: build the order from the pending request or saved ids
                if (orderInfo == null) {
                    String money = "";
                    String ptOrderId = "";
                    String productId = "";
                    String orderId = "";
                    String googleOrderId = "";

                    // A pending request means the purchase came from startPay, so its ids, price
                    // and product are used.
                    if (billingManager.pendingRequest != null) {
                        ptOrderId = billingManager.pendingRequest.platformOrderId;
                        orderId = billingManager.pendingRequest.payParam.getOrderID();
                        String price = billingManager.pendingRequest.payParam.getPrice();
                        productId = billingManager.pendingRequest.payParam.getProductId();
                        try {
                            JSONObject object = new JSONObject(purchase.getOriginalJson());
                            googleOrderId = object.optString("orderId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.logD("money::::" + price);
                        // price is the game's decimal price, for example "1.99". A null or
                        // non-numeric price throws.
                        BigDecimal priceDecimal = new BigDecimal(price);
                        // BigDecimal keeps the scale and may switch to exponent form, so "1.990"
                        // stays "1.990" and "1e2" becomes "1E+2".
                        money = priceDecimal.toString();
                        LogUtil.logD("value::::" + money);
                    } else {
                        // With no pending request, the ids come from those saved by an earlier
                        // failed consume through ParamsUtil.
                        Activity activity = MJSdkImpl.getInstance().getActivity();
                        ptOrderId = ParamsUtil.getPlatformOrderId(activity);
                        orderId = ParamsUtil.getOrderId(activity);
                    }

                    orderInfo = new OrderNotifier.OrderInfo(orderId, ptOrderId, purchase.getOriginalJson(), playOrderId, money, productId, googleOrderId);
                }
                LogUtil.logD("Purchase.PurchaseState.PURCHASED");
                // A delay of 0 places the order at the back of the handler thread's queue; handler
                // must already exist.
                OrderNotifier.INSTANCE.handler.sendMessageDelayed(OrderNotifier.INSTANCE.handler.obtainMessage(OrderNotifier.NOTIFY, orderInfo), 0);
                // Callbacks run on this thread right after the order is queued, before the server
                // has answered.
                for (OrderNotifier.OrderCallback callback : OrderNotifier.INSTANCE.callbacks) {
                    callback.onOrderReady(orderInfo);
                }
            }

        } else {
            // Restore failures are dropped, so a restore cannot clear a live request.
            if (!isRestore) {
                if (billingManager.payListener != null) {
                    PayRequest request = billingManager.pendingRequest;
                    billingManager.payListener.onPayError(billingResult.getResponseCode(), request.platformOrderId, "", billingResult.getDebugMessage(), request.payParam);
                    // remember the order so a later consume can still be reported
                    Activity activity = MJSdkImpl.getInstance().getActivity();
                    ParamsUtil.savePlatformOrderId(activity, billingManager.pendingRequest.platformOrderId);
                    ParamsUtil.saveOrderId(activity, billingManager.pendingRequest.payParam.getOrderID());
                }
                // Cleared even when no listener is set, so the same request is never reported
                // twice.
                billingManager.pendingRequest = null;
            }

        }
    }


}
