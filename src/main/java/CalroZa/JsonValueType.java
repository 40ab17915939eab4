package CalroZa;

/**
 * The JSON type a value is written as by JsonBuilder.
 */
enum JsonValueType {
    STRING
}
