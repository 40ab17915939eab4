package CalroZa;

/**
 * Base of transfer listeners: takes the progress listener from the service handle.
 */
abstract class AbstractTransfer {
    protected ProgressListener listener;

    protected AbstractTransfer(ServiceHandle handle) {
        listener = handle.getProgressListener();
    }

    /** Whether progress may be reported now. */
    protected abstract boolean isAvailable();
}
