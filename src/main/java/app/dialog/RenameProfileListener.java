/*
 * Dialog click handler that, on confirmation, reads the new name from a text field and asks
 * OpenVPNService to rename the profile through an intent holding both the old and the new name.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.util.Objects;

import net.openvpn.openvpn.OpenVPNClient;
import net.openvpn.openvpn.OpenVPNService;

public final class RenameProfileListener implements DialogInterface.OnClickListener {
    public final OpenVPNClient client;
    public final EditText input;
    public final String profileName;

    /**
     * Argument order is client, old profile name, then the input field.
     */
    public RenameProfileListener(OpenVPNClient openVPNClient, String str, EditText editText) {
        this.client = openVPNClient;
        this.profileName = str;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        OpenVPNClient activity = this.client;
        Objects.requireNonNull(activity);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The text is read at click time, so it holds what the user last typed; it is sent as
            // is, with no trimming or empty check here.
            String newName = input.getText().toString();
            activity.startService(new Intent(activity, OpenVPNService.class)
                    .setAction("net.openvpn.openvpn.RENAME_PROFILE")
                    .putExtra("net.openvpn.openvpn.PROFILE", profileName)
                    .putExtra("net.openvpn.openvpn.NEW_PROFILE", newName));
        }
    }
}
