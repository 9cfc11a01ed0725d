// Stand-in for the OAID library's LenovoOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

import android.content.Context;

public class LenovoOaidProvider extends UnsupportedOaidProvider {
    public LenovoOaidProvider(Context context) {
        super("Lenovo");
    }
}
