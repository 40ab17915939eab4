/*
 * Static helpers, most of which take a null string as empty or absent instead of failing; several
 * are aliases that only call another one.
 */
package CalroZa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Null-safe string helpers shared by the library.
 */
class Strings {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        // Two nulls are equal; null and any string are not.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** True for "true", "yes", "on" and "1"; the default when the value is empty. */
    public static boolean toBoolean(String value, boolean dflt) {
        if (isEmpty(value)) {
            return dflt;
        }
        // A value of only spaces is not empty, so it trims to an empty text and gives false rather
        // than the default.
        String v = value.trim().toLowerCase();
        // Any other text, such as false, no or 2, gives false.
        return v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1");
    }

    public static boolean isTrueValue(String value, boolean dflt) {
        return toBoolean(value, dflt);
    }

    /** Lower-cased key for name lookups that ignore case. */
    public static String normalize(String s) {
        return s == null ? null : s.toLowerCase();
    }

    public static String toUpperCase(String s) {
        return s == null ? null : s.toUpperCase();
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        if (s == null || prefix == null) {
            return false;
        }
        // A prefix longer than s fails the region match and gives false.
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean contains(String s, String part, boolean ignoreCase) {
        if (s == null || part == null) {
            return false;
        }
        return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
    }

    public static String firstNonEmpty(String a, String b) {
        return isEmpty(a) ? b : a;
    }

    /** Splits at every occurrence of the literal separator. */
    public static String[] split(String s, String separator) {
        return split(s, false, separator);
    }

    /** Splits at every occurrence of the literal separator, trimming each part when asked. */
    public static String[] split(String s, boolean trim, String separator) {
        if (s == null) {
            return new String[0];
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int at;
        // Each separator found ends one part and the search resumes after it, so a,,b with
        // separator , gives a, an empty part and b, and a trailing separator adds one empty part.
        while ((at = s.indexOf(separator, start)) >= 0) {
            parts.add(s.substring(start, at));
            start = at + separator.length();
        }
        // The text after the last separator is always added, so an empty string gives one empty
        // part.
        parts.add(s.substring(start));
        if (trim) {
            parts.replaceAll(String::trim);
        }
        return parts.toArray(new String[0]);
    }

    /** Splits like split, leaving out the empty items. */
    public static String[] tokenize(String s, boolean trim, String separator) {
        // Trimming happens before the filter, so with trim a part of only spaces is dropped too.
        return Arrays.stream(split(s, trim, separator)).filter(t -> !t.isEmpty()).toArray(String[]::new);
    }

    public static void addAll(ArrayList<String> list, String[] values) {
        Collections.addAll(list, values);
    }

    public static String replace(String s, String from, String to) {
        return s == null ? null : s.replace(from, to);
    }

    public static boolean isNumeric(String s) {
        // No sign or decimal point is accepted, so -1 and 1.5 are false; Character.isDigit also
        // accepts digits of other scripts.
        return !isEmpty(s) && s.chars().allMatch(Character::isDigit);
    }

    public static String valueOf(int i) {
        return String.valueOf(i);
    }

    public static boolean isInstance(Object o, Class<?> type) {
        return type.isInstance(o);
    }

    /** The days from the second date to the first (negative when the first is earlier). */
    public static int daysBetween(java.time.LocalDate first, java.time.LocalDate second) {
        // When first is a week after second the result is 7; the long count is narrowed to int.
        return (int) java.time.temporal.ChronoUnit.DAYS.between(second, first);
    }

    public static String getMessage(ApiException e) {
        return e == null ? null : e.getMessage();
    }
}
