// Stand-in for the OAID library's FirstFallbackOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

import android.content.Context;

public class FirstFallbackOaidProvider extends UnsupportedOaidProvider {
    public FirstFallbackOaidProvider(Context context) {
        super("FirstFallback");
    }
}
