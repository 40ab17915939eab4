package CalroZa;

/**
 * Request of a resource adapter.
 */
class RequestType {
}
