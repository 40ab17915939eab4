package CalroZa;

/**
 * Message texts. They are kept in English in the code, so a message's key is its text.
 */
class Messages {
    static String get(String key) {
        return key;
    }
}
