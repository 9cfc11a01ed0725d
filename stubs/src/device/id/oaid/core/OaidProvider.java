// Stand-in for the OAID library's OaidProvider: a device vendor's advertising-id service.
package device.id.oaid.core;

public interface OaidProvider {
    boolean isSupported();

    void getOaid(OaidCallback callback);
}
