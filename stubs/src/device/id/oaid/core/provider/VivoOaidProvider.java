// Stand-in for the OAID library's VivoOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

import android.content.Context;

public class VivoOaidProvider extends UnsupportedOaidProvider {
    public VivoOaidProvider(Context context) {
        super("Vivo");
    }
}
