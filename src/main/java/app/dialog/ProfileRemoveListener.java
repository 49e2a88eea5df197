/*
 * Dialog click handler that removes a named profile from the ProfileManager on confirmation, then
 * saves and refreshes the client's profile list. It edits the manager's map and changed flag
 * directly, setting the flag before save is called.
 */
package app.dialog;

import android.content.DialogInterface;

import java.util.Objects;

import net.openvpn.openvpn.OpenVPNClient;

public final class ProfileRemoveListener implements DialogInterface.OnClickListener {
    public final OpenVPNClient client;
    public final ProfileManager profiles;
    public final String profileName;

    public ProfileRemoveListener(OpenVPNClient openVPNClient, ProfileManager profileManager, String str) {
        this.client = openVPNClient;
        this.profiles = profileManager;
        this.profileName = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        OpenVPNClient openVPNClient = this.client;
        ProfileManager profileManager = this.profiles;
        String string = this.profileName;
        Objects.requireNonNull(openVPNClient);
        // A null manager or any button other than positive makes the click a no-op; the client is
        // still null-checked first.
        if (which == DialogInterface.BUTTON_POSITIVE && profileManager != null) {
            // The active mark goes only with the active profile.
            if (profileManager.isActive(string)) {
                profileManager.setActive(null);
            }
            // A name missing from the map leaves the map as it was, but the manager is still
            // marked changed and saved.
            profileManager.profileMap.remove(string);
            profileManager.changed = true;
            // Save and refresh run on every confirm.
            profileManager.save();
            openVPNClient.refreshProfileList(false);
        }
    }
}
