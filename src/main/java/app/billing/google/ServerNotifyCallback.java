/*
 * Handles the verification response for one order. A failure re-queues the same OrderInfo as a
 * NOTIFY message 2000 ms later; a success reports the purchase to AFUtil and logs an
 * "fb_mobile_purchase" analytics event.
 */
package app.billing.google;

import app.sdk.core.analytics.AnalyticsTracker;
import app.login.callback.ResultCallback;
import app.billing.google.OrderNotifier.OrderInfo;

import android.os.Bundle;

import com.pritedor.xzc.util.AFUtil;
import com.pritedor.xzc.util.LogUtil;

public class ServerNotifyCallback implements ResultCallback {
    public final OrderNotifier orderNotifier;
    public final OrderInfo orderInfo;

    public ServerNotifyCallback(OrderNotifier notifier, final OrderInfo orderInfo) {
        this.orderNotifier = notifier;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onError(String error) {
        LogUtil.logE("notify server error=" + error);
        // Each error schedules one more attempt, so an order keeps being retried every 2 seconds
        // until a post succeeds.
        orderNotifier.handler.sendMessageDelayed(orderNotifier.handler.obtainMessage(OrderNotifier.NOTIFY, orderInfo), 2000);
    }

    @Override
    public void onSuccess(Object response) {
        LogUtil.logD("notify server success");
        String money = orderInfo.money;
        String productId = orderInfo.productId;
        // Orders rebuilt from the stored token list reach this point with null money, productId
        // and googleOrderId.
        AFUtil.submitPayFinish(money, productId, orderInfo.ptOrderId, orderInfo.googleOrderId);
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("money", money);
        bundle.putString("productId", productId);
        bundle.putString("ptOrderId", orderInfo.ptOrderId);
        bundle.putString("receiptId", orderInfo.googleOrderId);
        tracker.logger.logEvent("fb_mobile_purchase", bundle);
    }
}
