/*
 * Sends consumed orders to the server for verification on a dedicated background looper thread.
 * The singleton loads the persisted JSON list of tokens on construction; PurchaseConsumeListener
 * searches and prunes that list, then posts a NOTIFY message with an OrderInfo. The handler thread
 * passes each NOTIFY message to notifyServer, which POSTs the order, and ServerNotifyCallback
 * re-queues it on failure.
 */
package app.billing.google;

import app.login.callback.ResultCallback;
import app.login.callback.HttpCallback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pritedor.xzc.MJSdkImpl;
import com.pritedor.xzc.constants.UrlConstants;
import com.pritedor.xzc.util.HttpUtil;
import com.pritedor.xzc.util.LogUtil;
import com.pritedor.xzc.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderNotifier implements Runnable {
    static final int CONSUME = 1;
    static final int NOTIFY = 2;

    public static final OrderNotifier INSTANCE = new OrderNotifier();
    public Handler handler;
    /**
     * Each registered callback gets onOrderReady from PurchaseConsumeListener right after the
     * order is queued.
     */
    public final List<OrderCallback> callbacks = new ArrayList<>();
    /**
     * Persisted under "token_list_key"; an empty or malformed stored value leaves this as an empty
     * array, so it is never null after construction.
     */
    public JSONArray tokens;

    public OrderNotifier() {
        String str = PreferenceUtil.getString(MJSdkImpl.getInstance().getApplication(), "token_list_key");
        if (!TextUtils.isEmpty(str)) {
            try {
                tokens = new JSONArray(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tokens == null) {
            tokens = new JSONArray();
        }
        // handler stays null until the new thread reaches run, so messages can be sent only after
        // that.
        new Thread(this).start();
    }

    @Override
    public void run() {
        LogUtil.logD("google order run");
        // prepare must come before the Handler is built, so that the handler is bound to this
        // thread's looper; loop then blocks this thread and processes messages for as long as it
        // runs.
        Looper.prepare();
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LogUtil.logD("handleMessage.....");
                // CONSUME messages are only logged.
                if (msg.what == CONSUME) {
                    LogUtil.logD("msg.what == CONSUME.....");
                } else if (msg.what == NOTIFY) {
                    notifyServer((OrderInfo)msg.obj);
                }
                return true;
            }
        });
        Looper.loop();
    }

    private void notifyServer(OrderInfo orderInfo) {
        LogUtil.logD("notifyServer.....");
        HashMap<String, String> params = new HashMap<>();
        // The server receives two fields: the platform order id and the purchase's original JSON.
        params.put("pt_order_num", orderInfo.ptOrderId);
        params.put("original_json", orderInfo.originalJson);
        ResultCallback callback = new ServerNotifyCallback(this, orderInfo);
        HttpUtil.getInstance().post(UrlConstants.GOOGLE_VERIFY_URL, params, new HttpCallback(callback));
    }

    public static class OrderInfo {
        public String orderId;
        public String ptOrderId;
        public String originalJson;
        public String money;
        public String productId;
        public String googleOrderId;

        /**
         * This form leaves money, productId and googleOrderId null.
         */
        public OrderInfo(String orderId, String ptOrderId, String originalJson, String purchaseToken) {
            this.orderId = orderId;
            this.ptOrderId = ptOrderId;
            this.originalJson = originalJson;
        }

        public OrderInfo(String orderId, String ptOrderId, String originalJson, String purchaseToken, String money, String productId, String googleOrderId) {
            this.orderId = orderId;
            this.ptOrderId = ptOrderId;
            this.originalJson = originalJson;
            this.money = money;
            this.productId = productId;
            this.googleOrderId = googleOrderId;
        }
    }

    public interface OrderCallback {
        void onOrderReady(OrderInfo orderInfo);
    }
}
