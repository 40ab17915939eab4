/*
 * Drives QueryPageProvider with a scripted query, Batches, whose execute pushes one queued batch
 * of rows per request and reports a next page while batches remain. provider builds a catalog with
 * a Campaign table made of a BIGINT Id and a pseudo column CustomerId. It then wraps the shared
 * query with the given fetch flags and connection settings. The tests check how rows marked
 * @isschema split off from data rows, the fetch modes, how KeyNotFoundException is handled and how
 * a dynamic schema is built.
 */
package CalroZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class PageProviderRulesTest {
    /** A query whose requests answer the queued batches in turn; a null batch fails with KeyNotFound. */
    static class Batches extends AbstractQuery2 {
        /**
         * Batches still to answer. Each execute takes the head, so tests queue them in page order.
         */
        final LinkedList<List<ResultRecord>> left = new LinkedList<List<ResultRecord>>();
        int requests;

        @Override public void prepare() {}
        @Override public void buildRequest() {}
        @Override public void mapColumn(SelectField column) {}

        @Override
        public void execute() throws ApiException {
            requests++;
            List<ResultRecord> batch = left.poll();
            // The token is set before the null check, so a failing request still reports whether
            // more batches follow.
            nextPageToken = left.isEmpty() ? null : "next";
            if (batch == null)
                throw new KeyNotFoundException("404", "no such key");
            for (ResultRecord row : batch) {
                // Each row goes out through the script context one at a time, where the provider
                // collects it.
                scriptContext.setOutputRow(row);
                scriptContext.pushOutput();
            }
        }
    }

    /**
     * One query per test instance, shared by every provider the test builds. Batches queued for
     * one provider are consumed by the next read.
     */
    Batches query = new Batches();

    QueryPageProvider provider(int flags, String table, String... settings) throws Exception {
        Properties props = new Properties();
        for (int i = 0; i < settings.length; i += 2)
            props.setProperty(settings[i], settings[i + 1]);
        DatabaseMeta meta = new DatabaseMeta(props, "Cat", "Sch");
        SelectField id = new SelectField("Id", java.sql.Types.BIGINT, "long");
        SelectField pseudo = new SelectField("CustomerId", java.sql.Types.VARCHAR, "string");
        // Marking CustomerId as a pseudo column keeps it out of the dynamic schema's result
        // columns.
        pseudo.setProperty("isPseudoColumn", "true");
        meta.addTable("Campaign", new ResultSchema(new SelectField[] {id, pseudo}));
        SelectStatement select = new SelectStatement();
        select.setTableName(table);
        return new QueryPageProvider(new ofc(props), meta, new SessionContext(new QueryProperties(props)), null,
                                     QueryOptions2.DEFAULT, new QueryInfo(select), query, flags);
    }

    static ResultRecord row(String... values) {
        ResultRecord r = new ResultRecord();
        // Arguments pair up as name, value, and a repeated name such as tag is added again, not
        // replaced.
        for (int i = 0; i < values.length; i += 2)
            r.add(values[i], values[i + 1]);
        return r;
    }

    void batches(List<?>... batches) {
        for (List<?> b : batches)
            query.left.add(b == null ? null : new ArrayList<ResultRecord>((List<ResultRecord>) b));
    }

    @Test
    void leadingSchemaRowsSplitOffAfterEmptyBatch() throws Exception {
        ResultRecord s1 = row("@isschema", "1"), s2 = row("@isschema", "1"), d = row("a", "1"), s3 = row("@isschema", "1");
        batches(List.of(), List.of(s1, s2, d, s3));
        QueryPageProvider p = provider(0, "Campaign");
        // The empty first batch is skipped. The next batch's leading schema rows s1 and s2 become
        // schema rows, while s3, which follows a data row, stays with the data; two requests were
        // made.
        assertEquals(List.of(d, s3), p.getRows());
        assertEquals(List.of(s1, s2), p.getSchemaRows());
        // getRows reads once and then keeps returning the same list.
        assertSame(p.getRows(), p.getRows());
        assertEquals(2, query.requests);

        // data rows before the first schema row do not end the run
        ResultRecord d2 = row("b", "2");
        batches(List.of(d, s1, d2));
        p = provider(0, "Campaign");
        assertEquals(List.of(d, d2), p.getRows());
        assertEquals(List.of(s1), p.getSchemaRows());

        // once reading is finished, a new read skips empty batches and splits nothing
        p.close();
        batches(List.of(), List.of(s1, d));
        assertEquals(List.of(s1, d), p.getRows());
    }

    @Test
    void fetchModes() throws Exception {
        ResultRecord s = row("@isschema", "1"), d1 = row("a", "1"), d2 = row("a", "2");
        batches(List.of(s, d1, d2));
        // NO_ROWS keeps only the schema rows. SINGLE_ROW keeps the first data row and passes over
        // a leading schema row.
        QueryPageProvider p = provider(FetchMode.NO_ROWS, "Campaign");
        assertEquals(List.of(), p.getRows());
        assertEquals(List.of(s), p.getSchemaRows());

        batches(List.of(s, d1, d2));
        assertEquals(List.of(d1), provider(FetchMode.SINGLE_ROW, "Campaign").getRows());
        batches(List.of(d2, d1));
        // Without a schema row, the first row is kept whatever its value.
        assertEquals(List.of(d2), provider(FetchMode.SINGLE_ROW, "Campaign").getRows());
    }

    @Test
    void keyNotFoundAbsorbedUnlessThrowsKeyNotFound() throws Exception {
        batches((List<?>) null);
        QueryPageProvider p = provider(0, "Campaign");
        // By default the KeyNotFoundException gives an empty result and is kept as the last error.
        // ThrowsKeyNotFound makes getRows rethrow it instead.
        assertEquals(List.of(), p.getRows());
        assertInstanceOf(KeyNotFoundException.class, p.getLastError());

        batches((List<?>) null);
        QueryPageProvider strict = provider(0, "Campaign", "ThrowsKeyNotFound", "true");
        assertThrows(KeyNotFoundException.class, strict::getRows);
    }

    @Test
    void dynamicSchemaFromCatalogAndRecords() throws Exception {
        // rows@next does not become a column. The repeated tag entries become numbered tag# names,
        // followed by a from the first row and b from the second.
        batches(List.of(row("tag", "x", "tag", "y", "tag", "z", "rows@next", "t", "a", "1"), row("a", "2", "b", "3")));
        QueryPageProvider p = provider(0, "Campaign", "DynamicSchema", "true");
        assertEquals(2, p.getRows().size());
        // catalog result columns first (the pseudo column is an input), then names from the rows
        assertEquals(List.of("Id", "tag#", "tag#1", "tag#2", "tag#3", "a", "b"), names(p));

        // collapsed repeats keep the bare name (no table: the DUMMY node has no catalog columns)
        batches(List.of(row("tag", "x", "tag", "y")));
        p = provider(0, null, "DynamicSchema", "true", "CollapseRepeatedValues", "true");
        p.getRows();
        // With CollapseRepeatedValues the two tag values give a single column named tag.
        assertEquals(List.of("tag"), names(p));

        // a column order reported by the first row decides the names, by position
        ResultRecord ordered = row("x", "1");
        // The order map places Id at 0, y at 1 and x at 2, so y is named even though the row holds
        // only x.
        ordered.setColumnOrder(new HashMap<String, Integer>(Map.of("y", 1, "x", 2, "Id", 0)));
        batches(List.of(ordered));
        p = provider(0, "Campaign", "DynamicSchema", "true");
        p.getRows();
        assertEquals(List.of("Id", "y", "x"), names(p));

        // a batch with schema rows gives no schema
        batches(List.of(row("@isschema", "1"), row("a", "1")));
        p = provider(0, "Campaign", "DynamicSchema", "true");
        assertEquals(2, p.getRows().size());
        // With schema rows in the batch, getSchema stays null even though DynamicSchema is on.
        assertNull(p.getSchema());
    }

    static List<String> names(QueryPageProvider p) throws Exception {
        // Column names in schema order.
        return p.getSchema().getColumns().stream().map(SelectField::getName).toList();
    }
}
