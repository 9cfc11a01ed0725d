// Stand-in for the OAID library's HuaweiOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

import android.content.Context;

public class HuaweiOaidProvider extends UnsupportedOaidProvider {
    public HuaweiOaidProvider(Context context) {
        super("Huawei");
    }
}
