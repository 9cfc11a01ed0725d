// Stand-in for the OAID library's SamsungOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

import android.content.Context;

public class SamsungOaidProvider extends UnsupportedOaidProvider {
    public SamsungOaidProvider(Context context) {
        super("Samsung");
    }
}
