package CalroZa;

/**
 * The work a RowCollector runs: it checks or reads against the catalog and hands rows and
 * errors to the collector.
 */
interface ValidationContext {
    void run(DatabaseMeta catalog, RowCollector collector) throws Exception;
}
