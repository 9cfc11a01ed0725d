// Stand-in for the OAID library's MeizuOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

import android.content.Context;

public class MeizuOaidProvider extends UnsupportedOaidProvider {
    public MeizuOaidProvider(Context context) {
        super("Meizu");
    }
}
