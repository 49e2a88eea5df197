/*
 * Shows one checkbox bound to the USE_FILE flag in the default preferences, read on create, with
 * changes handed to PayloadCheckListener.
 */
package net.openvpn.openvpn;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import app.dialog.PayloadCheckListener;

import com.misaki.netdvpn.R;

/**
 * The payload screen: one checkbox for the use-file setting.
 */
public class OpenVPNPayload extends Activity {
    public CheckBox checkBox;
    public SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payload);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        checkBox = findViewById(R.id.use_file);
        // An unset flag shows as unchecked.
        checkBox.setChecked(prefs.getBoolean("USE_FILE", false));
        checkBox.setOnCheckedChangeListener(new PayloadCheckListener(this));
    }

    public void setUseFile(boolean useFile) {
        // apply() writes to disk in the background, but later reads through prefs see the new
        // value at once.
        prefs.edit().putBoolean("USE_FILE", useFile).apply();
        // Keeps the box in step with the stored value.
        checkBox.setChecked(useFile);
    }
}
