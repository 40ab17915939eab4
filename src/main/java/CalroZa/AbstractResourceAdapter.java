package CalroZa;

/**
 * Base of resource adapters with request type Q, response type R and config type C; it keeps the
 * service handle it is built on.
 */
abstract class AbstractResourceAdapter<Q, R, C> {
    private final ServiceHandle handle;

    protected AbstractResourceAdapter(ServiceHandle handle) {
        this.handle = handle;
    }

    public ServiceHandle getServiceHandle() {
        return handle;
    }
}
