/*
 * Dialog click handler that shows a progress dialog the user cannot dismiss, then queues an
 * UpdateDownloadTask on the client's executor and hands it that dialog.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.misaki.netdvpn.R;

import java.util.Objects;

import net.openvpn.openvpn.OpenVPNClient;

public final class ShowProgressListener implements DialogInterface.OnClickListener {
    public final OpenVPNClient client;

    public ShowProgressListener(OpenVPNClient openVPNClient) {
        this.client = openVPNClient;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        OpenVPNClient activity = this.client;
        Objects.requireNonNull(activity);
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(R.string.progress_title));
        progressDialog.setMessage(activity.getString(R.string.progress_message));
        progressDialog.setIndeterminate(false);
        // Not cancelable, so the back key cannot close it; only code can dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The task is queued only when the dialog is actually on screen after show.
        if (progressDialog.isShowing()) {
            activity.executor.execute(new UpdateDownloadTask(activity, progressDialog));
        }
    }
}
