/*
 * Runs one profile command per start intent against a freshly loaded ProfileManager, then saves
 * and stops itself. Connect marks a profile active only if VpnEngine.start accepts its text.
 */
package net.openvpn.openvpn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.dialog.ProfileManager;

/**
 * Handles the profile and connect actions that the client's listeners send.
 */
public class OpenVPNService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ProfileManager profiles = new ProfileManager(this);
        String name = intent.getStringExtra("net.openvpn.openvpn.PROFILE");
        switch (intent.getAction()) {
            case "net.openvpn.openvpn.ACTION_IMPORT_PROFILE_VIA_PATH":
                profiles.profileMap.put(intent.getStringExtra(".FILENAME"), intent.getStringExtra(".CONTENT"));
                break;
            case "net.openvpn.openvpn.RENAME_PROFILE":
                String newName = intent.getStringExtra("net.openvpn.openvpn.NEW_PROFILE");
                // Renaming to "" is ignored, and renaming onto an existing name replaces that
                // profile's text.
                if (profiles.profileMap.containsKey(name) && !TextUtils.isEmpty(newName)) {
                    profiles.profileMap.put(newName, profiles.profileMap.remove(name));
                }
                break;
            case "net.openvpn.openvpn.DELETE_PROFILE":
                profiles.profileMap.remove(name);
                break;
            case "net.openvpn.openvpn.CONNECT":
                // start needs a line beginning with "remote". An unknown name yields null text,
                // which fails, and a failed start keeps the earlier active name.
                if (VpnEngine.start(profiles.profileMap.get(name))) {
                    profiles.setActive(name);
                }
                break;
        }
        // Forced so that save() rewrites the file even for an action that changed nothing.
        profiles.changed = true;
        profiles.save();
        // Stops only if no newer start is pending.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
