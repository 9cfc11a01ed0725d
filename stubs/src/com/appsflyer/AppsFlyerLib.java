// Stand-in for AppsFlyer's AppsFlyerLib: prints each event, keeps it in events and answers success.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    /** Logged events, "name" or "name key=value key=value" (keys sorted). */
    public static final List<String> events = new ArrayList<>();

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        StringBuilder entry = new StringBuilder(eventName);
        if (eventValues != null) {
            for (Map.Entry<String, Object> value : new TreeMap<>(eventValues).entrySet()) {
                entry.append(' ').append(value.getKey()).append('=').append(value.getValue());
            }
        }
        System.out.println("AppsFlyer " + entry);
        events.add(entry.toString());
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
