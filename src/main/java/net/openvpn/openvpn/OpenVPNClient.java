/*
 * Builds the launcher screen: a spinner of profile names read through ProfileManager, and buttons
 * that open confirm dialogs whose OK listeners carry out connect, rename, delete, remove and exit.
 * The preferences listener and onResume both load the store again before refilling the list, so
 * changes the service saves reach the spinner. A background thread fetches the update file on
 * start. For a newer version it records the version and file address in public fields and posts
 * the update dialog to the UI thread.
 */
package net.openvpn.openvpn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;

import app.dialog.ConnectIfIdleRunnable;
import app.dialog.DeleteProfileListener;
import app.dialog.ExitOnClickListener;
import app.dialog.ImportProfileCallback;
import app.dialog.ProfileManager;
import app.dialog.ProfileRemoveListener;
import app.dialog.RenameProfileListener;
import app.dialog.RunnableClickListener;
import app.dialog.ShowInfoDialog;
import app.dialog.VpnMainActivity;

import com.google.common.io.ByteStreams;
import com.misaki.netdvpn.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The launcher screen: the stored profiles and a button for each action.
 */
public class OpenVPNClient extends VpnMainActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * A single thread runs tasks in submission order, so a later task runs only after every
     * earlier one has finished.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public double version;
    public String updateAddress;
    private ProfileManager profiles;
    private Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        spinner = findViewById(R.id.profiles);
        profiles = new ProfileManager(this);
        // Called on each commit to the "profiles" file made through this process's shared
        // instance, including the service's save().
        profiles.prefs.registerOnSharedPreferenceChangeListener(this);
        findViewById(R.id.connect).setOnClickListener(
                v -> confirm(R.string.connect, null, new RunnableClickListener(new ConnectIfIdleRunnable(this))));
        findViewById(R.id.import_profile).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 1));
        findViewById(R.id.rename).setOnClickListener(v -> {
            EditText input = new EditText(this);
            // The text field goes into the dialog and is handed to the listener together with the
            // name selected now.
            confirm(R.string.rename, input, new RenameProfileListener(this, selected(), input));
        });
        findViewById(R.id.delete).setOnClickListener(
                v -> confirm(R.string.delete, null, new DeleteProfileListener(this, selected())));
        findViewById(R.id.remove).setOnClickListener(
                v -> confirm(R.string.remove, null, new ProfileRemoveListener(this, profiles, selected())));
        findViewById(R.id.payload).setOnClickListener(v -> startActivity(new Intent(this, OpenVPNPayload.class)));
        findViewById(R.id.exit).setOnClickListener(v -> confirm(R.string.exit, null, new ExitOnClickListener(this)));
        executor.execute(this::checkForUpdate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshProfileList(true);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refreshProfileList(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            new ImportProfileCallback(this).onActivityResult(new ActivityResult(resultCode, data));
        }
    }

    /** Fills the list from the profile store, read again first on reload, keeping the selection. */
    public void refreshProfileList(boolean reload) {
        if (reload) {
            // A fresh ProfileManager sees what other instances saved, while the old one keeps its
            // load-time copy.
            profiles = new ProfileManager(this);
        }
        // Taken before setAdapter, since the new adapter starts again from its first item.
        String selected = selected();
        List<String> names = new ArrayList<>(profiles.profileMap.keySet());
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        // A name no longer present gives indexOf -1 and so the first entry. Deleting the selected
        // "a" from a, b, c selects "b".
        spinner.setSelection(Math.max(0, names.indexOf(selected)));
    }

    public boolean isConnected() {
        // True only when the selected name is the store's active profile; a null selection is
        // never active.
        return profiles.isActive(selected());
    }

    /** Asks the service to connect the selected profile; the arguments are unused. */
    public void connect(boolean flag, int value, String extra) {
        startService(new Intent(this, OpenVPNService.class)
                .setAction("net.openvpn.openvpn.CONNECT")
                .putExtra("net.openvpn.openvpn.PROFILE", selected()));
    }

    private String selected() {
        return (String) spinner.getSelectedItem();
    }

    private void confirm(int title, View view, DialogInterface.OnClickListener ok) {
        // A null view gives a plain question, and cancel has no listener, so it only closes the
        // dialog.
        new AlertDialog.Builder(this).setTitle(title).setView(view)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Reads the update file (version, file address, notes) and offers a newer version. */
    private void checkForUpdate() {
        // Falls back to the built-in address when no update_address preference is set.
        String address = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("update_address", getString(R.string.update_address));
        try (InputStream in = new URL(address).openStream()) {
            String[] lines = new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8).split("\n", 3);
            double newest = Double.parseDouble(lines[0].trim());
            // Only a number strictly above the installed version name counts, so an equal version
            // shows nothing.
            if (newest > Double.parseDouble(getPackageManager().getPackageInfo(getPackageName(), 0).versionName)) {
                version = newest;
                updateAddress = lines[1].trim();
                runOnUiThread(new ShowInfoDialog(this, new StringBuilder(lines[2])));
            }
        } catch (Exception e) {
            // Network errors, a non-numeric version or fewer than three lines all end here, with
            // no dialog.
            Log.d("OpenVPNClient", "update check failed", e);
        }
    }
}
