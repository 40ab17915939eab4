package CalroZa;

import java.util.List;

/**
 * Gives the rows of a query, the schema rows that came with them, and their schema.
 */
interface ResultProvider {
    List<ResultRecord> getSchemaRows() throws Exception;

    ResultSchema getSchema() throws Exception;

    List<ResultRecord> getRows() throws Exception;

    Exception getLastError();

    void close() throws Exception;
}
