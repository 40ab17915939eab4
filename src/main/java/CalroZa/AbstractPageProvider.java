/*
 * Base class for page providers that read result records in batches through the subclass's
 * fetchRows and hasMoreData, keep the first non-empty batch, and shape it for the query. getRows
 * does most of the work. It either splits leading rows flagged @isschema off into schemaRows, or,
 * when the query needs a dynamic schema, builds a ResultSchema from catalog columns and record
 * column names. It then applies the fetch mode: no rows, a single row, or all rows. The
 * constructor registers the provider in the session context under "pageprovider", and close drops
 * the cached rows and releases any StateStore found in that same context.
 */
package CalroZa;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract {@link PageProvider} implementation.
 */
public abstract class AbstractPageProvider
    implements ResultProvider, PageProvider
{

    /**
     * Holds rows being read.
     */
    protected List<ResultRecord> results;

    protected LinkedList<String> names;

    /**
     * Holds schema rows.
     */
    protected List<ResultRecord> schemaRows;

    /**
     * Creation time of this provider.
     */
    protected long createdTime;

    /**
     * Collection of database properties.
     */
    protected Hashtable properties;

    /**
     * Reference to underlying provider.
     */
    protected ofc connection;

    /**
     * Reference to catalog metadata.
     */
    protected DatabaseMeta databaseMeta;

    /**
     * Indicates if reading is done.
     */
    protected boolean exhausted;

    /**
     * Holds schema information.
     */
    protected ResultSchema schema;

    /**
     * Reference to session object.
     */
    protected SessionContext context;

    /**
     * Reference to source query object.
     */
    protected Object source;

    /**
     * Reference to current options being set.
     */
    protected QueryOptions2 options;

    /**
     * The query info.
     */
    protected QueryInfo queryInfo;

    /**
     * Specifies the fetch mode in use.
     */
    protected int flags;

    protected int limit;

    protected long timeout;

    /**
     * Set only by getRows, when it swallows a key-not-found error and carries on with an empty
     * batch; nothing here clears it.
     */
    protected Exception lastError;

    /**
     * Constructor.
     *
     */
    protected AbstractPageProvider(
            ofc connection,
            DatabaseMeta catalog,
            SessionContext context,
            Hashtable properties,
            QueryOptions2 options,
            QueryInfo queryInfo,
            Object source,
            int flags)
        throws ApiException
    {
        // The given references are stored as they are, with no copying. context must be non-null
        // because the constructor writes to it below.
        this.connection = connection;
        this.databaseMeta = catalog;
        this.properties = properties;
        this.options = options;
        this.queryInfo = queryInfo;
        this.flags = flags;
        this.context = context;
        this.source = source;
        this.exhausted = false;

        // Set fetch creation time.
        this.createdTime = System.currentTimeMillis();
        names = new LinkedList<String>();

        // Makes this provider reachable through the shared session context. close later looks up
        // "statestore" in the same context.
        this.context.put("pageprovider", this);
    }

    /**
     * Gets all column metadata.
     *
     */
    @Override
    public List<ResultRecord> getSchemaRows()
        throws Exception
    {
        // Stays null until getRows finds flagged schema rows in the branch without a dynamic
        // schema; the dynamic-schema branch never sets it.
        return schemaRows;
    }

    /**
     * Gets read-only schema collection.
     *
     */
    @Override
    public ResultSchema getSchema()
        throws Exception
    {
        // Set only in getRows' dynamic-schema branch: built from catalog and records, or reset to
        // null when the batch already carries schema rows.
        return schema;
    }

    /**
     * Reads data set.
     *
     */
    @Override
    public List<ResultRecord> getRows()
        throws Exception
    {
        // Fetches one batch, then processes it inside a loop. If the batch was empty and
        // hasMoreData reports more, it fetches again and the loop repeats; the first non-empty
        // batch, or running out of data, ends the loop.
        List<ResultRecord> records;

        // Once results is non-null, later calls return the same list without fetching. In
        // single-row mode an empty batch leaves results null, so a later call fetches again.
        if(results != null)
            // Return cached set.
            return results;

        try
        {
            records = fetchRows();
        }
        catch(ApiException err)
        {
            // Errors that Strings.isInstance matches to KeyNotFoundException are turned into an
            // empty batch and kept in lastError, unless the catalog's ThrowsKeyNotFound setting
            // (default false) is true. Every other ApiException is rethrown. Other exceptions from
            // fetchRows are not caught here at all.
            if(!Strings.isInstance(err, KeyNotFoundException.class) ||
                    databaseMeta.getBoolean("ThrowsKeyNotFound", false))
                throw err;

            // An empty list, rather than null, lets the loops below go on to ask hasMoreData for
            // another batch.
            records = new ArrayList<ResultRecord>();

            lastError = err;
        }

        // exhausted is already true here only if fetchRows set it, or if an earlier call ended
        // with results still null. On this path, empty batches are skipped and the first non-empty
        // one is cached as is, with no schema split and no fetch-mode filtering.
        if(exhausted)
        {
            // Stops at the first batch holding at least one record, or when hasMoreData returns
            // false; results may then be empty or null.
            while((records == null || records.size() == 0) && hasMoreData())
                records = fetchRows();

            results = records;
        }
        else
            while(!exhausted)
            {
                // Two strategies follow. With a dynamic schema, the schema is derived from the
                // root table's catalog columns plus the record columns. Without one, leading
                // @isschema records are moved out of the data into schemaRows.
                if(PropertyUtil.requiresDynamicSchema(queryInfo, databaseMeta))
                {
                    JoinNode rootTable = null;

                    // Without a statement source, the root table comes from the query's "SpName"
                    // property, and the value there must be a JoinNode for the cast to succeed.
                    if(queryInfo.getStatement().getSource() == null)
                        rootTable = (JoinNode) queryInfo.getProperties().get("SpName");
                    else
                        rootTable = queryInfo.getStatement().getSource().getRootNode();

                    // The placeholder node gives buildSchema a table to look up when no root table
                    // was found.
                    if(rootTable == null)
                        rootTable = new JoinNode("DUMMY");

                    // Records that already contain flagged schema rows leave schema null. In this
                    // branch they are not split off and stay in the data.
                    if(hasSchemaRows(records))
                        schema = null;
                    else
                        schema = buildSchema(rootTable.getCatalog(), rootTable.getSchema(), rootTable.getTable(), records);

                    // Fetch mode is checked no-rows first, then single-row, so if flags report
                    // both, the empty list wins.
                    if(FetchMode.isNoRows(flags))
                    {
                        // Set an empty record set.
                        results = new ArrayList<ResultRecord>();
                    }
                    else if(FetchMode.isSingleRow(flags))
                    {
                        // Set a single record.
                        if(records != null && records.size() > 0)
                        {
                            // For example, with three fetched records only the first is kept, in a
                            // new one-element list.
                            List<ResultRecord> singleList = new ArrayList<ResultRecord>();
                            singleList.add(records.get(0));

                            results = singleList;
                        }
                    }
                    else
                        results = records;
                }
                else
                    if(hasSchemaRows(records))
                    {
                        // True while the scan is still inside the leading run of schema rows. It
                        // turns false at the first data record that follows at least one schema
                        // row.
                        boolean blnStillSchemaRows = true;

                        schemaRows = new ArrayList<ResultRecord>();
                        List<ResultRecord> tableRows = new ArrayList<ResultRecord>();
                        ResultRecord record;

                        // Worked example: a batch [S, T, S], where S is flagged and T is not,
                        // gives schemaRows [S] and tableRows [T, S]. The batch [T, S, T] gives
                        // schemaRows [S] and tableRows [T, T], because a data row that comes
                        // before any schema row does not end the run.
                        for(int idx = 0; idx < records.size(); idx ++)
                        {
                            record = records.get(idx);

                            if(blnStillSchemaRows &&
                               record.getValue("@isschema") != null)
                                schemaRows.add(record);
                            else
                            {
                                // Once the run of schema rows has ended, any later flagged record
                                // is treated as data.
                                if(schemaRows.size() > 0)
                                    blnStillSchemaRows = false;

                                tableRows.add(record);
                            }
                        }

                        // The fetch mode is applied to tableRows only, so schema rows never reach
                        // results.
                        if(FetchMode.isNoRows(flags))
                        {
                            // Set an empty record set.
                            results = new ArrayList<ResultRecord>();
                        }
                        else if(FetchMode.isSingleRow(flags))
                        {
                            // Set a single record.
                            if(tableRows != null && tableRows.size() > 0)
                            {
                                List<ResultRecord> singleList = new ArrayList<ResultRecord>();
                                singleList.add(tableRows.get(0));

                                results = singleList;
                            }
                        }
                        else
                            results = tableRows;
                    }
                    else
                        if(FetchMode.isNoRows(flags))
                        {
                            // Set an empty record set.
                            results = new ArrayList<ResultRecord>();
                        }
                        else if(FetchMode.isSingleRow(flags))
                        {
                            // Set a single record.
                            if(records != null && records.size() > 0)
                            {
                                List<ResultRecord> singleList = new ArrayList<ResultRecord>();
                                singleList.add(records.get(0));

                                results = singleList;
                            }
                        }
                        else
                            results = records;

                // Check for more data.
                if(records != null &&
                   records.size() > 0)
                    exhausted = true;
                else
                    if(hasMoreData())
                        records = fetchRows();
                    else
                        exhausted = true;
            }

        // May be null when the single-row mode meets an empty batch.
        return results;
    }

    /**
     * Checks if there is more data.
     *
     */
    @Override
    public abstract boolean hasMoreData()
        throws Exception;

    @Override
    public abstract String serializePage()
        throws Exception;

    /**
     * Reads the next rows.
     *
     */
    protected abstract List<ResultRecord> fetchRows()
        throws Exception;

    /**
     * Runs validation only.
     *
     * @param catalog    The catalog of the background database in use.
     * @param context    The validation context to be used.
     */
    protected static void validate(
            DatabaseMeta catalog,
            ValidationContext context)
        throws Exception
    {
        // Create a standalone row collector in order to collect errors.
        RowCollector rowCollector = new RowCollector(catalog, context);
        // The collector is used only to gather errors; its rows are not read here.
        rowCollector.run();

        // Only the first collected error is thrown and the rest are dropped; each entry is cast to
        // QueryException.
        List errorList = rowCollector.getErrors();
        if(errorList.size() > 0)
            throw (QueryException) errorList.get(0);
    }

    /**
     * Reads the rows of a row collector and throws its first error.
     *
     * @param rowCollector    The row collector to be read.
     */
    protected List<ResultRecord> collectRows(RowCollector rowCollector)
        throws Exception
    {
        // Read row set.
        List recordList = rowCollector.getRows();

        // Errors are checked after the rows are read, and any error takes precedence over the
        // rows.
        List errorList = rowCollector.getErrors();
        if(errorList.size() > 0)
            throw (QueryException) errorList.get(0);

        return recordList;
    }

    /**
     * Copies properties.
     *
     * @param original    The original parameters.
     */
    protected static Hashtable copyProperties(Hashtable original)
    {
        // A null input still yields a new, modifiable table, so callers never get null.
        if(original == null)
            return new Hashtable();

        // Shallow copy: keys and values are shared with the original; only the table itself is
        // new.
        Hashtable newTable = new Hashtable();

        Enumeration originalKeys = original.keys();
        while(originalKeys.hasMoreElements())
        {
            // Assume no null values.
            Object key = originalKeys.nextElement();
            newTable.put(key, original.get(key));
        }

        return newTable;
    }

    /**
     * Notification of closure.
     *
     */
    @Override
    public void close()
        throws Exception
    {
        // Dropping the cached list means a later getRows call fetches again instead of returning
        // the old page.
        if(results != null)
            results = null;

        // The state store is optional; when nothing is stored under "statestore", closing only
        // clears the cache.
        StateStore stateStore = (StateStore) context.get("statestore");

        if(stateStore != null)
            stateStore.release();
    }

    /**
     * Dependencies serialized.
     *
     * @param pageSerialized    Serialized page information.
     */
    @Override
    public abstract void restorePage(String pageSerialized);

    /**
     * Error triggered by the latest method invocation.
     *
     */
    @Override
    public Exception getLastError()
    {
        // Holds the last swallowed key-not-found error, even after later calls succeed.
        return lastError;
    }

    /**
     * Check if schema rows were set.
     *
     * @param records    List of result records.
     */
    protected boolean hasSchemaRows(List<ResultRecord> records)
    {
        // Returns true as soon as any record, in any position, has a non-null "@isschema" value.
        // Null or empty input gives false.
        if((records != null) &&
           (records.size() > 0))
        {
            ResultRecord record;
            for(int idx = 0; idx < records.size(); idx ++)
            {
                // Get next record.
                record = records.get(idx);

                // A record whose getValue throws ApiException is treated as a non-schema record,
                // and the scan goes on.
                try
                {
                    // Schema columns are flagged
                    if(record.getValue("@isschema") != null)
                        return true;
                }
                catch(ApiException err) {}
            }
        }

        return false;
    }

    /**
     * Gets or creates the virtual schema.
     *
     * @param catalogName    The catalog.
     * @param schemaName     The schema.
     * @param table        The table.
     * @param records        The row collection.
     */
    private ResultSchema buildSchema(
            String catalogName,
            String schemaName,
            String table,
            List<ResultRecord> records)
        throws Exception
    {
        // Catalog columns of kind RESULT come first, in catalog order, followed by names found in the
        // records. Each name is added only once, and record-derived columns are string typed with
        // width 2000.
        ColumnCatalog columnCatalog = databaseMeta.getColumns(
                                        catalogName,
                                        schemaName,
                                        table
                                        );

        // Initialize schema information.
        List<SelectField> fields = new ArrayList<SelectField>();
        // Parallel to fields, and used only for duplicate checks, so each column name appears once
        // in the final schema.
        List<String> fieldNames = new ArrayList<String>();

        String name;

        // A catalog with no columns for the table adds nothing here, and the schema then comes
        // only from the records.
        if(columnCatalog.getColumnCount() > 0)
            for(int idx = 0; idx < columnCatalog.getColumnCount(); idx ++)
            {
                // Columns of any other kind are left out of the result schema.
                if(columnCatalog.getColumnKind(idx) != ColumnCatalog.RESULT)
                    continue;

                String columnCatalogName = columnCatalog.getCatalogName(idx);
                String columnSchemaName = columnCatalog.getSchemaName(idx);
                String tableName = columnCatalog.getTableName(idx);
                name = columnCatalog.getColumnName(idx);
                // The column size is passed as text; for example, a size of 50 becomes "50".
                String width = columnCatalog.getColumnSize(idx) + "";
                int scale = columnCatalog.getScale(idx);
                // The catalog's numeric data type is mapped to a type name before the field is
                // created.
                String dataType = ColumnFactory.getTypeName(columnCatalog.getDataType(idx));

                SelectField column = ColumnFactory.create(
                                                   columnCatalogName,
                                                   columnSchemaName,
                                                   tableName,
                                                   name,
                                                   width,
                                                   scale,
                                                   dataType,
                                                   false,
                                                   true,
                                                   null,
                                                   "",
                                                   "",
                                                   "",
                                                   false,
                                                   null,
                                                   false
                                                   );
                fields.add(column);
                fieldNames.add(name);
            }

        // The fallback to the database's own catalog and schema names applies only to
        // record-derived columns; catalog columns keep the names the catalog reports.
        String catalog = catalogName;

        if(catalog == null)
            catalog = databaseMeta.getCatalogName();

        String schema = schemaName;

        if(schema == null)
            schema = databaseMeta.getSchemaName();

        // Passed in the argument position where the catalog loop passes scale, and incremented
        // only for each record-derived column actually added. For example, the first three new
        // names get 0, 1 and 2.
        int recno = 0;

        HashMap keys = null;

        // Column order is taken from the first record only. When it is present, the other records'
        // columns are not looked at.
        if(records != null &&
           records.size() > 0 &&
           records.get(0).hasColumnOrder())
            keys = records.get(0).getColumnOrder();

        if(keys != null)
        {
            // Names are added in the order IndexedMap.sort leaves the keys, not in the map's own
            // order.
            IndexedMap indexMap = new IndexedMap(keys);
            indexMap.sort();

            for(int idx = 0; idx < indexMap.size(); idx ++)
            {
                name = (String) indexMap.keyAt(idx);

                // Names already supplied by the catalog are skipped, so catalog metadata wins over
                // the generic string column.
                if(containsName(fieldNames, name) == false)
                {
                    SelectField column = ColumnFactory.create(
                                                       catalog,
                                                       schema,
                                                       table,
                                                       name,
                                                       "2000",
                                                       recno ++,
                                                       "string",
                                                       false,
                                                       true,
                                                       null,
                                                       "",
                                                       "",
                                                       "",
                                                       false,
                                                       null,
                                                       false
                                                       );
                    fields.add(column);
                    fieldNames.add(name);
                }
            }
        }
        else if(records != null)
            for(ResultRecord record : records)
            {
                // Every record is scanned, so a name that appears only in a later record is still
                // added, after the names already seen.
                String[] columnNames = record.getColumnNames();

                for(int idx2 = 0; idx2 < columnNames.length; idx2 ++)
                {
                    name = columnNames[idx2];

                    // keys is always null in this branch, so valueCount is the number of values
                    // stored under the name.
                    int valueCount = keys == null ? record.getValueCount(name) : 1;

                    // When repeated values are collapsed, a name with any values counts as one
                    // value, and no "#" columns are made.
                    if(databaseMeta.collapsesRepeatedValues())
                        valueCount = valueCount > 0 ? 1 : 0;

                    // A name with several values also gets an extra "name#" column, added once.
                    if(valueCount > 1)
                        if(containsName(fieldNames, name + "#") == false)
                        {
                            SelectField column = ColumnFactory.create(
                                                               catalog,
                                                               schema,
                                                               table,
                                                               name + "#",
                                                               "2000",
                                                               recno ++,
                                                               "string",
                                                               false,
                                                               true,
                                                               null,
                                                               "",
                                                               "",
                                                               "",
                                                               false,
                                                               null,
                                                               false
                                                               );
                            fields.add(column);
                            fieldNames.add(name + "#");
                        }

                    // For example, "tag" with 3 values yields "tag#1", "tag#2" and "tag#3" (after
                    // "tag#"); with 1 value it yields just "tag". A name with 0 values adds
                    // nothing.
                    for(int idx3 = 0; idx3 < valueCount; idx3 ++)
                    {
                        String value = name;
                        if(valueCount > 1)
                            value += "#" + Strings.valueOf(idx3 + 1);

                        // Only the unsuffixed name "rows@next" is skipped, which happens only when
                        // it holds at most one value.
                        if(Strings.isEqual(value, "rows@next"))
                            continue;

                        if(containsName(fieldNames, value) == false)
                        {
                            SelectField column = ColumnFactory.create(
                                                               catalog,
                                                               schema,
                                                               table,
                                                               value,
                                                               "2000",
                                                               recno ++,
                                                               "string",
                                                               false,
                                                               true,
                                                               null,
                                                               "",
                                                               "",
                                                               "",
                                                               false,
                                                               null,
                                                               false
                                                               );
                            fields.add(column);
                            fieldNames.add(value);
                        }
                    }
                }
            }

        // Fields keep the order in which they were added: catalog columns first, then record
        // columns.
        return new ResultSchema(fields.toArray(new SelectField[fields.size()]));
    }

    /**
     * Indicates the given list contains the value specified.
     *
     * @param values    List to be examined.
     * @param value        Value sought.
     */
    private boolean containsName(
            List<String> values,
            String value)
    {
        // A linear scan using Strings.isEqual, so building a schema costs time proportional to the
        // square of the column count.
        Iterator<String> iter = values.iterator();
        while(iter.hasNext())
            if(Strings.isEqual(iter.next(), value))
                return true;

        return false;
    }

}
