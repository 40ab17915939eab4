package CalroZa;

/**
 * A value kept across pages that can be cleared for a new start.
 */
interface Resettable {
    void reset() throws Exception;
}
