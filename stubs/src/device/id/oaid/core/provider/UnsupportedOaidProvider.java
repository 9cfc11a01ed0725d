// Stand-in base for the OAID library's vendor providers: no vendor service here, so each reports "not supported".
package device.id.oaid.core.provider;

import device.id.oaid.core.OaidCallback;
import device.id.oaid.core.OaidProvider;

public abstract class UnsupportedOaidProvider implements OaidProvider {
    private final String vendor;

    protected UnsupportedOaidProvider(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void getOaid(OaidCallback callback) {
        callback.onOAIDGetError(new UnsupportedOperationException(vendor + " OAID not supported"));
    }
}
