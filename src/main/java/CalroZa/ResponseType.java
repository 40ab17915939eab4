package CalroZa;

/**
 * Response of a resource adapter.
 */
class ResponseType {
}
