// Stand-in for the OAID library's DefaultOaidProvider: reports "not supported".
package device.id.oaid.core.provider;

public class DefaultOaidProvider extends UnsupportedOaidProvider {
    public DefaultOaidProvider() {
        super("Default");
    }
}
