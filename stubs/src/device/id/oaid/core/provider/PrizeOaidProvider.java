// Stand-in for the OAID library's PrizeOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

import android.content.Context;

public class PrizeOaidProvider extends UnsupportedOaidProvider {
    public PrizeOaidProvider(Context context) {
        super("Prize");
    }
}
