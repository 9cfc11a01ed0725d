// Stand-in for the OAID library's FreemeOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

import android.content.Context;

public class FreemeOaidProvider extends UnsupportedOaidProvider {
    public FreemeOaidProvider(Context context) {
        super("Freeme");
    }
}
