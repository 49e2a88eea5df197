/*
 * Drives the client screen under Robolectric, runs the service by hand on each intent the client
 * sends, and checks the profile store afterwards. A local HTTP server serves the update files, and
 * the single-thread executor is drained to finish background work.
 */
package net.openvpn.openvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import app.dialog.ProfileManager;

import com.misaki.netdvpn.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private OpenVPNClient client;

    /**
     * Arguments alternate between name and text; saving before the activity is built lets onCreate
     * load them.
     */
    private void start(String... profiles) {
        ProfileManager store = new ProfileManager(app);
        for (int i = 0; i < profiles.length; i += 2) {
            store.profileMap.put(profiles[i], profiles[i + 1]);
        }
        store.changed = true;
        store.save();
        client = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
    }

    private void confirm(int button) {
        client.findViewById(button).performClick();
        ok();
    }

    private void ok() {
        // Idling the main looper runs whatever the OK listener posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean runService() {
        // Robolectric only records started services, so the command is run here; false means the
        // client sent none.
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent != null) {
            Robolectric.buildService(OpenVPNService.class, intent).create().startCommand(0, 1);
        }
        return intent != null;
    }

    private String shown() {
        Spinner spinner = client.findViewById(R.id.profiles);
        // Every caller expects exactly one profile left in the list.
        assertEquals(1, spinner.getCount());
        return (String) spinner.getSelectedItem();
    }

    @Test
    public void exitClosesClient() {
        start();
        confirm(R.id.exit);
        assertTrue(client.isFinishing());
    }

    @Test
    public void importsPickedFileAndIgnoresCancel() {
        start();
        Uri uri = Uri.parse("content://picker/1");
        // Plays the document picker.
        shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
            // Every column lookup answers "work.ovpn", the name the import is expected to use.
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            public String getString(int column) { return "work.ovpn"; }
            public void close() { }
        });
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("remote a".getBytes()));
        client.findViewById(R.id.import_profile).performClick();
        Intent pick = shadowOf(client).getNextStartedActivityForResult().intent;
        // A cancelled pick must send nothing to the service.
        shadowOf(client).receiveResult(pick, OpenVPNClient.RESULT_CANCELED, null);
        assertFalse(runService());
        shadowOf(client).receiveResult(pick, OpenVPNClient.RESULT_OK, new Intent().setData(uri));
        assertTrue(runService());
        assertEquals("work.ovpn", shown());
        assertEquals("remote a", new ProfileManager(app).profileMap.get("work.ovpn"));
    }

    @Test
    public void renamesOnlyToNonEmptyName() {
        start("a", "remote a");
        // The empty name is tried first and must leave "a" in place; "b" then replaces it.
        for (String name : new String[] {"", "b"}) {
            client.findViewById(R.id.rename).performClick();
            ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
            ok();
            runService();
            assertEquals(name.isEmpty() ? "a" : name, shown());
        }
    }

    @Test
    public void deleteAndRemoveDropProfileAndOnlyItsActiveMark() {
        start("a", "remote", "b", "remote", "c", "remote");
        // Delete drops the first entry "a", and connect then activates "b", which has a remote
        // line.
        confirm(R.id.delete);
        runService();
        confirm(R.id.connect);
        runService();
        ((Spinner) client.findViewById(R.id.profiles)).setSelection(1);
        // Index 1 is now "c". Removing it needs no service run and must leave "b" selected and
        // still active.
        confirm(R.id.remove);
        assertEquals("b", shown());
        assertTrue(client.isConnected());
        confirm(R.id.remove);
        // Removing the last profile also clears the active mark and leaves the file empty.
        assertEquals("{}", new ProfileManager(app).prefs.getAll().toString());
    }

    @Test
    public void connectsOnceOnlyWithRemoteLine() {
        start("a", "remote h", "b", "dev tun");
        confirm(R.id.connect);
        assertTrue(runService());
        assertTrue(client.isConnected());
        // Connecting the profile that is already active sends no intent.
        confirm(R.id.connect);
        assertFalse(runService());
        ((Spinner) client.findViewById(R.id.profiles)).setSelection(1);
        confirm(R.id.connect);
        assertTrue(runService());
        // "dev tun" has no remote line, so the start fails and "a" stays active while "b" is
        // selected.
        assertFalse(client.isConnected());
    }

    private void startWithUpdate(String version) throws Exception {
        // Port 0 takes any free port. update.txt carries the version, the file address and two
        // lines of notes, and every other path returns 20000 bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/update.txt")
                    ? (version + "\n" + base + "/app.bin\nFaster\nFixes").getBytes() : new byte[20000];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set before start() so the update check in onCreate asks this server.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("update_address", base + "/update.txt").apply();
        start();
        finishBackgroundWork();
    }

    private void finishBackgroundWork() throws Exception {
        // The empty task runs only after earlier tasks on the single thread, and idling then shows
        // anything they posted.
        client.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offersDownloadOnlyOfNewerVersion() throws Exception {
        startWithUpdate("1.0");
        // "1.0" must not count as newer than the installed version.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        startWithUpdate("1.5");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title carries the version, and the message keeps the newline inside the notes.
        assertEquals("Update available 1.5", shadowOf(dialog).getTitle().toString());
        assertEquals("Faster\nFixes", shadowOf(dialog).getMessage().toString());
        ok();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        finishBackgroundWork();
        // Once background work drains, the progress dialog is closed and the file holds all 20000
        // bytes.
        assertFalse(progress.isShowing());
        assertEquals(20000, new File(client.getFilesDir(), "app.bin").length());
    }

    @Test
    public void payloadUseFileFollowsNoFile() {
        start();
        for (boolean noFile : new boolean[] {true, false}) {
            // Clearing first removes any USE_FILE left by the previous round.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putBoolean("NO_FILE", noFile).apply();
            client.findViewById(R.id.payload).performClick();
            OpenVPNPayload payload = Robolectric.buildActivity(OpenVPNPayload.class,
                    shadowOf(client).getNextStartedActivity()).setup().get();
            payload.checkBox.performClick();
            // With NO_FILE true the click sticks; with false it is undone and USE_FILE stays
            // false.
            assertEquals(noFile, payload.prefs.getBoolean("USE_FILE", false));
            assertEquals(noFile, payload.checkBox.isChecked());
        }
        // The latest toast must carry the use_profile text.
        assertEquals(app.getString(R.string.use_profile), ShadowToast.getTextOfLatestToast());
    }
}
