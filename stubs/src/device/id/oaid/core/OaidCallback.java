// Stand-in for the OAID library's OaidCallback: the OAID or the reason it is missing.
package device.id.oaid.core;

public interface OaidCallback {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
