package CalroZa;

/**
 * Marker for sources of result pages.
 */
interface PageProviderBase {
}
