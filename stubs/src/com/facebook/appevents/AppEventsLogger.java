// Stand-in for Facebook's AppEventsLogger: prints each app event and keeps it in events.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AppEventsLogger {
    /** Logged events, "name" or "name key=value key=value" (keys sorted). */
    public static final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder entry = new StringBuilder(eventName);
        if (parameters != null && !parameters.isEmpty()) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                entry.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        System.out.println("AppEventsLogger " + entry);
        events.add(entry.toString());
    }
}
