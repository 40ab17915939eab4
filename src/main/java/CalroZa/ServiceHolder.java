package CalroZa;

/**
 * A component that holds a service handle.
 */
interface ServiceHolder {
    ServiceHandle getServiceHandle();
}
