// Stand-in for the OAID library's XiaomiOaidProvider: reports "not supported".
package app.oaid;

import android.content.Context;

import device.id.oaid.core.provider.UnsupportedOaidProvider;

public class XiaomiOaidProvider extends UnsupportedOaidProvider {
    public XiaomiOaidProvider(Context context) {
        super("Xiaomi");
    }
}
