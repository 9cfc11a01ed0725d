// Stand-in for the OAID library's OppoOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

import android.content.Context;

public class OppoOaidProvider extends UnsupportedOaidProvider {
    public OppoOaidProvider(Context context) {
        super("Oppo");
    }
}
