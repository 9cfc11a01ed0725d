// Stand-in for the OAID library's helper: the chosen provider and system property reads.
package device.id.oaid.core;

public class AccountApi {
    public static OaidProvider provider;

    /** Reads android.os.SystemProperties.get(key, defaultValue); the default on any failure. */
    public static String getProperty(String key, String defaultValue) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
