package CalroZa;

/**
 * Context handed to a ValueConverter; the converters here read nothing from it.
 */
interface ConvertContext {
}
