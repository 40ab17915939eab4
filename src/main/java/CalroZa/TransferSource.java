package CalroZa;

/**
 * Source of a transfer with a known number of rows; it can be cancelled.
 */
class TransferSource {
    private final long totalRows;
    private volatile boolean cancelled;

    public TransferSource(long totalRows) {
        this.totalRows = totalRows;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    /** The percent of the source's rows that a count of rows makes; 0 when the total is unknown. */
    public int resolve(long rows) {
        return totalRows > 0 ? (int) (rows * 100 / totalRows) : 0;
    }
}
