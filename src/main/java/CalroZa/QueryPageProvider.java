package CalroZa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The page provider of a request-driven query (its source): each fetch runs the query's next
 * request. The continuation (rows@next) is the answer's page token, else the next queued URL
 * (fetch); with neither, more pages remain while customers are pending in the state.
 */
class QueryPageProvider extends AbstractPageProvider {
    private String page;

    public QueryPageProvider(ofc connection, DatabaseMeta catalog, SessionContext context, Hashtable properties,
                             QueryOptions2 options, QueryInfo queryInfo, AbstractQuery2 source, int flags)
        throws ApiException {
        super(connection, catalog, context, properties, options, queryInfo, source, flags);
    }

    /** The continuation the next fetch reads, or null for a first page. */
    public String getNextPage() {
        return page;
    }

    @Override
    protected List<ResultRecord> fetchRows() throws Exception {
        AbstractQuery2 query = (AbstractQuery2) source;
        query.initialize(context);
        query.prepare();
        query.buildRequest();
        query.execute();
        // names holds the queued URLs
        page = !Strings.isNullOrEmpty(query.nextPageToken) ? query.nextPageToken : names.poll();
        return context.takeRows();
    }

    @Override
    public boolean hasMoreData() throws Exception {
        // A first-page call drops the head of the pending list once a request has used it.
        ArrayList<?> pending = (ArrayList<?>) PropertyUtil.getValue(PropertyUtil.getState(context), "ClientCustomerId");
        return page != null || pending != null && pending.size() > (((AbstractQuery2) source).firstPage ? 1 : 0);
    }

    @Override
    public String serializePage() throws Exception {
        return page;
    }

    /** Goes to the given continuation: the next getRows() fetches from there. */
    @Override
    public void restorePage(String pageSerialized) {
        page = pageSerialized;
        results = null;
    }

    /** Queues a URL, fetched as a later page. */
    @Override
    public void fetch(String url) {
        names.add(url);
    }
}
