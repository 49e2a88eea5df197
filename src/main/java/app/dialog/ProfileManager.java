/*
 * Keeps named profile texts and the active profile name in the private "profiles" preferences
 * file, read once when built. Callers edit profileMap, set changed and then call save(), which
 * rewrites the whole file.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * The profile store shared by the client and the service: profile names with their text, and the
 * active profile, kept in the app's SharedPreferences.
 */
public final class ProfileManager {
    public final Map<String, String> profileMap = new TreeMap<>();
    public boolean changed;
    public final SharedPreferences prefs;
    private String active;

    public ProfileManager(Context context) {
        this.prefs = context.getSharedPreferences("profiles", Context.MODE_PRIVATE);
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("profile.")) {
                // Strips the eight-character prefix, so key "profile.work.ovpn" gives the name
                // "work.ovpn".
                profileMap.put(key.substring(8), prefs.getString(key, null));
            }
        }
        this.active = prefs.getString("active", null);
    }

    public boolean isActive(String name) {
        return name != null && name.equals(active);
    }

    public void setActive(String name) {
        this.active = name;
    }

    public void save() {
        if (changed) {
            // Clearing first drops the keys of profiles no longer in the map; a null active name
            // removes the "active" key.
            SharedPreferences.Editor editor = prefs.edit().clear();
            for (Map.Entry<String, String> entry : profileMap.entrySet()) {
                editor.putString("profile." + entry.getKey(), entry.getValue());
            }
            editor.putString("active", active).commit();
            changed = false;
        }
    }
}
