package CalroZa;

/**
 * Lookups of settings held in contexts.
 */
class PropertyUtil {
    /** The context value under key as text; a required value that is missing or empty fails. */
    static String getValue(InstallContext context, String key, boolean required) throws InstallException {
        Object value = context.get(key);
        String text = value == null ? null : value.toString();
        if (required && Strings.isNullOrEmpty(text)) {
            throw new InstallException("The property " + key + " is required.");
        }
        return text;
    }

}
