// Stand-in for AppsFlyer's AppsFlyerRequestListener: the outcome of an event request.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
