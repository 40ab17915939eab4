package CalroZa;

/**
 * Fetch-mode flags of a page provider: read no rows, or only the first row.
 */
class FetchMode {
    public static final int NO_ROWS = 1;
    public static final int SINGLE_ROW = 2;

    public static boolean isNoRows(int flags) {
        return (flags & NO_ROWS) != 0;
    }

    public static boolean isSingleRow(int flags) {
        return (flags & SINGLE_ROW) != 0;
    }
}
