// Stand-in for the OAID library's NubiaOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

import android.content.Context;

public class NubiaOaidProvider extends UnsupportedOaidProvider {
    public NubiaOaidProvider(Context context) {
        super("Nubia");
    }
}
