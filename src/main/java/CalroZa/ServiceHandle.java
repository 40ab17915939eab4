package CalroZa;

/**
 * Handle on the service a component works for; it carries the service's progress listener,
 * which may be null.
 */
class ServiceHandle {
    private final ProgressListener progressListener;

    public ServiceHandle(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }
}
