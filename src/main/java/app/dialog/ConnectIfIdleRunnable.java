/*
 * Runnable that starts a client connection only when the client reports it is not already
 * connected.
 */
package app.dialog;

import net.openvpn.openvpn.OpenVPNClient;

public final class ConnectIfIdleRunnable implements Runnable {
    public final OpenVPNClient client;

    public ConnectIfIdleRunnable(OpenVPNClient openVPNClient) {
        this.client = openVPNClient;
    }

    @Override
    public final void run() {
        OpenVPNClient openVPNClient = this.client;
        // The check makes a run on an already connected client do nothing.
        if (!openVPNClient.isConnected()) {
            openVPNClient.connect(false, 65536, null);
        }
    }
}
