/*
 * Checkbox listener on the payload activity that decides whether a file is used. It reads the
 * checkbox itself, not the checked argument, and turns file use on only when the box is checked
 * and the NO_FILE preference is true.
 */
package app.dialog;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.misaki.netdvpn.R;

import net.openvpn.openvpn.OpenVPNPayload;

public final class PayloadCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final OpenVPNPayload payload;

    public PayloadCheckListener(OpenVPNPayload payloadActivity) {
        this.payload = payloadActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        OpenVPNPayload activity = this.payload;
        if (activity.checkBox.isChecked()) {
            if (activity.prefs.getBoolean("NO_FILE", false)) {
                activity.setUseFile(true);
                return;
            }
            // Checked without the preference shows a long toast, then falls through to turn file
            // use off.
            Toast.makeText(activity, activity.getString(R.string.use_profile), Toast.LENGTH_LONG).show();
        }
        // Also reached when the box is unchecked.
        activity.setUseFile(false);
    }
}
