package app.dialog;

import android.app.Activity;

/**
 * The Activity that the client screen extends.
 */
public class VpnMainActivity extends Activity {
}
