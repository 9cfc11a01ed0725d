// Stand-in for the OAID library's CoolpadOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

import android.content.Context;

public class CoolpadOaidProvider extends UnsupportedOaidProvider {
    public CoolpadOaidProvider(Context context) {
        super("Coolpad");
    }
}
