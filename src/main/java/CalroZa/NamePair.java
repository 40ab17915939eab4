/*
 * An immutable pair of strings, read through its public final fields.
 */
package CalroZa;

final class NamePair {
    public final String key;
    public final String value;

    public NamePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
