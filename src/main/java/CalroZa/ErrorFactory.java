package CalroZa;

import java.text.MessageFormat;

/**
 * Builds ApiExceptions whose message may hold {0}-style placeholders.
 */
class ErrorFactory {
    public static ApiException create(String code, String message, Object... args) {
        String text = args == null || args.length == 0 ? message : MessageFormat.format(message, args);
        return new ApiException(code, text);
    }
}
