package CalroZa;

/**
 * Converts a value from one type to another.
 */
interface ValueConverter {
    Object convert(Object value, ConvertContext context) throws Exception;
}
