/*
 * Wraps an OpenVPNClient so it can be passed wherever a ClientCallback is expected; it adds no
 * behavior of its own.
 */
package app.dialog;

import net.openvpn.openvpn.OpenVPNClient;

public final class ClientCallbackAdapter implements app.dialog.callback.Callbacks.ClientCallback {
    public final OpenVPNClient client;

    public ClientCallbackAdapter(OpenVPNClient client) {
        this.client = client;
    }
}
