/*
 * Pairs the game's payment parameters with the platform order id for the purchase that
 * BillingManager is tracking.
 */
package app.billing.google;

import com.pritedor.xzc.bean.MJPayParam;

public class PayRequest {
    public MJPayParam payParam;
    public String platformOrderId;


    public PayRequest(MJPayParam payParam, String platformOrderId) {
        this.payParam = payParam;
        this.platformOrderId = platformOrderId;
    }
}
