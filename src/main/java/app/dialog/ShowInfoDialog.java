/*
 * Runnable that shows an information dialog on the client activity, titled with the client's
 * version number and carrying the given message. Its positive button starts the progress and
 * download flow through ShowProgressListener.
 */
package app.dialog;

import android.app.AlertDialog;

import com.misaki.netdvpn.R;

import net.openvpn.openvpn.OpenVPNClient;

public final class ShowInfoDialog implements Runnable {
    public final OpenVPNClient client;
    public final StringBuilder message;

    public ShowInfoDialog(OpenVPNClient openVPNClient, StringBuilder sb) {
        this.client = openVPNClient;
        this.message = sb;
    }

    @Override
    public final void run() {
        OpenVPNClient openVPNClient = this.client;
        double version = openVPNClient.version;
        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // being torn down.
        if (!openVPNClient.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(openVPNClient, R.style.CustomDialog);
            builder.setTitle(openVPNClient.getString(R.string.dialog_title) + " " + version);
            // The builder is read when run executes, so anything appended to it before then is
            // shown.
            builder.setMessage(message.toString());
            // A null listener lets the negative button simply dismiss the dialog.
            builder.setNegativeButton(R.string.dialog_negative, null);
            builder.setPositiveButton(R.string.dialog_positive, new ShowProgressListener(openVPNClient));

            builder.create().show();
        }
    }
}
