package app.dialog.callback;

/**
 * Callback types of the client.
 */
public final class Callbacks {
    /** Marks a holder of the client. */
    public interface ClientCallback {
    }
}
