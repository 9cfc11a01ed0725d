/*
 * Lazily creates one Facebook AppEventsLogger, built from the application that MJSdkImpl holds at
 * the first getInstance call.
 */
package app.sdk.core.analytics;

import com.facebook.appevents.AppEventsLogger;
import com.pritedor.xzc.MJSdkImpl;

/**
 * Facebook 事件上报，logger 为 SDK 所在 Application 的 AppEventsLogger
 */
public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    public final AppEventsLogger logger;

    private AnalyticsTracker() {
        logger = AppEventsLogger.newLogger(MJSdkImpl.getInstance().getApplication());
    }

    /**
     * The method is synchronized so that two threads calling it first cannot build two loggers.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }
}
