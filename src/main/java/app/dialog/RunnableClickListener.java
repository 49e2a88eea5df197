/*
 * Adapts any Runnable to a dialog click handler that runs it for every button.
 */
package app.dialog;

import android.content.DialogInterface;

public final class RunnableClickListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null action makes the click a no-op.
        if (action != null) action.run();
    }
}
