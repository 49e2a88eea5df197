/*
 * Handles the result of a document picker launched from the client activity. When the pick
 * succeeds, it looks up the document's display name through the content resolver, reads the whole
 * file into memory as UTF-8 text, and hands name and content to OpenVPNService as an import
 * intent. Any other result code does nothing.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import net.openvpn.openvpn.OpenVPNClient;
import net.openvpn.openvpn.OpenVPNService;

public final class ImportProfileCallback implements ActivityResultCallback<ActivityResult> {
    public final OpenVPNClient client;

    public ImportProfileCallback(OpenVPNClient openVPNClient) {
        this.client = openVPNClient;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        OpenVPNClient activity = this.client;
        Objects.requireNonNull(activity);
        // A cancelled or failed pick returns here without touching the content resolver.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            Objects.requireNonNull(intent);
            Uri uri = intent.getData();
            // The cursor is used only for the display name column; it is closed on both the normal
            // and the exceptional path below.
            Cursor query = activity.getContentResolver().query(uri, null, null, null, null, null);
            try {
                // An empty cursor skips the import, with no message to the user.
                if (query.moveToFirst()) {
                    String string = query.getString(query.getColumnIndex("_display_name"));
                    try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                        // The whole stream is buffered, so the full file is held in memory before
                        // it is sent.
                        ByteStreams.copy(activity.getContentResolver().openInputStream(uri), byteArrayOutputStream);
                        // Decoding as UTF-8 replaces invalid byte sequences with replacement
                        // characters instead of throwing.
                        String str = new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8);
                        activity.startService(new Intent(activity, OpenVPNService.class)
                                .setAction("net.openvpn.openvpn.ACTION_IMPORT_PROFILE_VIA_PATH")
                                .putExtra(".FILENAME", string)
                                .putExtra(".CONTENT", str));
                    } catch (IOException e) {
                        // A read failure is only logged at debug level; no intent is sent and the
                        // user sees nothing.
                        Log.d("OpenVPNClient", e.getMessage(), e);
                    }
                }
            } catch (Throwable th) {
                // Closing here and attaching any close failure as suppressed keeps the original
                // exception as the one that propagates.
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            // Reached only on normal completion, since the catch block always rethrows.
            query.close();
        }
    }
}
