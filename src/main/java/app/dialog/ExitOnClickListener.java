/*
 * Dialog click handler that closes the client activity by calling finish.
 */
package app.dialog;

import android.content.DialogInterface;

import net.openvpn.openvpn.OpenVPNClient;

public final class ExitOnClickListener implements DialogInterface.OnClickListener {
    public final OpenVPNClient client;

    public ExitOnClickListener(OpenVPNClient openVPNClient) {
        this.client = openVPNClient;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so every button of the dialog ends the activity.
        this.client.finish();
    }
}
