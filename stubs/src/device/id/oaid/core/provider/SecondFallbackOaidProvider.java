// Stand-in for the OAID library's SecondFallbackOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

import android.content.Context;

public class SecondFallbackOaidProvider extends UnsupportedOaidProvider {
    public SecondFallbackOaidProvider(Context context) {
        super("SecondFallback");
    }
}
