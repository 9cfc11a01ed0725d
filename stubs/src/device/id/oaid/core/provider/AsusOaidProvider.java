// Stand-in for the OAID library's AsusOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

import android.content.Context;

public class AsusOaidProvider extends UnsupportedOaidProvider {
    public AsusOaidProvider(Context context) {
        super("Asus");
    }
}
