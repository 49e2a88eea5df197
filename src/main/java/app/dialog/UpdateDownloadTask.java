/*
 * Streams the file at the client's updateAddress into the app's files directory, named after the
 * address's last path segment. The progress dialog advances by bytes written, and the dialog is
 * dismissed whether or not the download succeeds.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import net.openvpn.openvpn.OpenVPNClient;

/**
 * Downloads the update file into the app's files, showing its progress, then closes the dialog.
 */
public final class UpdateDownloadTask implements Runnable {
    public final OpenVPNClient client;
    public final ProgressDialog dialog;

    public UpdateDownloadTask(OpenVPNClient openVPNClient, ProgressDialog progressDialog) {
        this.client = openVPNClient;
        this.dialog = progressDialog;
    }

    @Override
    public final void run() {
        String address = client.updateAddress;
        try {
            URLConnection connection = new URL(address).openConnection();
            // The bar's maximum is the body size the server reports.
            dialog.setMax(connection.getContentLength());
            File file = new File(client.getFilesDir(), Uri.parse(address).getLastPathSegment());
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // total counts the bytes written so far, so a 20000-byte body ends with progress
                // at 20000.
                for (int n, total = 0; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    dialog.setProgress(total += n);
                }
            }
        } catch (IOException e) {
            // Failures are only logged, and a partly written file stays in place.
            Log.d("OpenVPNClient", e.getMessage(), e);
        }
        dialog.dismiss();
    }
}
