/*
 * Dialog click handler that, on confirmation, asks OpenVPNService to delete the named profile by
 * sending it an intent that carries the profile name.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.Objects;

import net.openvpn.openvpn.OpenVPNService;

public final class DeleteProfileListener implements DialogInterface.OnClickListener {
    public final VpnMainActivity activity;
    public final String profileName;

    public DeleteProfileListener(VpnMainActivity vpnMainActivity, String str) {
        this.activity = vpnMainActivity;
        this.profileName = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Fails with NullPointerException on a null activity, even before the button is checked.
        Objects.requireNonNull(activity);
        // Negative or neutral buttons leave the profile in place.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startService(new Intent(activity, OpenVPNService.class)
                    .setAction("net.openvpn.openvpn.DELETE_PROFILE")
                    .putExtra("net.openvpn.openvpn.PROFILE", profileName));
        }
    }
}
