package app.dialog;

import com.misaki.netdvpn.R;

import net.openvpn.openvpn.OpenVPNClient;

/**
 * Posted as a Runnable so the info dialog is built on whichever thread runs it.
 */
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
        StringBuilder message = this.message;
        double version = openVPNClient.version;
        // Skips showing the dialog once the activity is finishing, since it would have no live
        // window.
        if (!openVPNClient.isFinishing()) {
            b.b.c.i.a_2 builder = new b.b.c.i.a_2(openVPNClient, R.style.CustomDialog);
            // The title ends with the client's version, such as "Title 1.5".
            builder.a.d = openVPNClient.getString(R.string.dialog_title) + " " + version;
            builder.a.f = message.toString();
            builder.c(R.string.dialog_negative, null);
            builder.d(R.string.dialog_positive, new ShowProgressListener(openVPNClient));

            builder.a().show();
        }
    }
}
