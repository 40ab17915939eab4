package CalroZa;

/**
 * Reads a query page by page: whether a page remains, its continuation, and URLs queued for
 * later pages.
 */
interface PageProvider {
    boolean hasMoreData() throws Exception;

    String serializePage() throws Exception;

    void restorePage(String pageSerialized);

    /** Queues a URL to be read as a later page. */
    void fetch(String url) throws ApiException;
}
