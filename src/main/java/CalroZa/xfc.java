/*
 * Runs a query string through QueryExecutor.run and copies the records it returns into an
 * in-memory CachedRowSet, whose column metadata and value types follow the SelectField list that
 * run is handed. Each execute replaces the held result set, and once close is called, execute
 * refuses to run. The maxRows setting caps how many records are copied, and zero means no cap. The
 * other settings are kept in fields and read back through their getters. Every Statement method
 * from executeUpdate on throws SQLFeatureNotSupportedException.
 */
package CalroZa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * The statement base: runs a query through the Google Ads pipeline (QueryExecutor) and answers
 * with a CachedRowSet of its rows. It keeps its own settings; calls it has no job for are not
 * supported.
 */
public class xfc implements Statement {
    /**
     * Source of the properties handed to QueryExecutor.run on each execute; the object itself is
     * passed to run as well.
     */
    protected final ofc connection;
    private final int resultSetType;
    private final int resultSetConcurrency;
    private final int holdability;
    private int maxRows;
    private int fetchSize;
    private int queryTimeout;
    private boolean closed;
    private SQLWarning warnings;
    /**
     * The set built by the latest successful execute; it is null before the first one and after
     * getMoreResults.
     */
    private ResultSet resultSet;

    protected xfc(ofc connection, int kind, int resultSetType, int resultSetConcurrency, int holdability) throws SQLException {
        this.connection = connection;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.holdability = holdability;
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        // The query runs through execute, so the closed check, the error wrapping and the maxRows
        // cap all apply here too.
        execute(sql);
        return resultSet;
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        if (closed)
            throw new SQLException("The statement is closed.");
        try {
            // Starts empty; toRowSet reads it only after run returns, so the result's columns are
            // whatever run puts into this list.
            List<SelectField> columns = new ArrayList<SelectField>();
            List<ResultRecord> rows = QueryExecutor.run(sql, connection.getProperties(), connection, columns);
            resultSet = toRowSet(columns, rows);
            // Always true, because every successful run yields a ResultSet; this matches
            // getUpdateCount always answering -1.
            return true;
        } catch (Exception e) {
            // Every failure, checked or not, reaches the caller as an SQLException that keeps the
            // cause. Since resultSet is assigned only after toRowSet succeeds, a failed execute
            // leaves the previous result in place.
            throw new SQLException(e.getMessage(), e);
        }
    }

    /** The rows as a CachedRowSet with the given columns (at most maxRows rows when set). */
    private ResultSet toRowSet(List<SelectField> columns, List<ResultRecord> rows) throws Exception {
        CachedRowSet set = RowSetProvider.newFactory().createCachedRowSet();
        RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
        // RowSetMetaDataImpl numbers its columns from 1, hence i + 1 below. Name and label are
        // both the SelectField name.
        meta.setColumnCount(columns.size());
        for (int i = 0; i < columns.size(); i++) {
            meta.setColumnName(i + 1, columns.get(i).getName());
            meta.setColumnLabel(i + 1, columns.get(i).getName());
            meta.setColumnType(i + 1, columns.get(i).getSqlType());
            meta.setColumnTypeName(i + 1, columns.get(i).getDataType());
        }
        set.setMetaData(meta);
        for (ResultRecord row : rows) {
            // With maxRows 2 and five records, two rows are inserted, then set.size() is 2 and the
            // loop stops. A maxRows of 0 or below never stops it.
            if (maxRows > 0 && set.size() >= maxRows)
                break;
            // inserted after the last row, or the rows come out reversed
            set.last();
            set.moveToInsertRow();
            for (int i = 0; i < columns.size(); i++)
                set.updateObject(i + 1, typed(row.getValue(columns.get(i).getName()), columns.get(i).getSqlType()));
            set.insertRow();
            set.moveToCurrentRow();
        }
        // Leaves the cursor before the first row, so the caller's first next() lands on row one.
        set.beforeFirst();
        return set;
    }

    /** The value as its column's Java type; null stays null. */
    private static Object typed(String value, int sqlType) {
        // A null cell stays null for every SQL type.
        if (value == null)
            return null;
        // For example, "42" becomes Long 42 for BIGINT and Double 42.0 for DOUBLE. Text that does
        // not parse throws NumberFormatException, which execute turns into an SQLException. For
        // BOOLEAN, any text but "true" in any case gives false. A DATE value must be in JDBC
        // escape form, year-month-day, or java.sql.Date.valueOf throws.
        switch (sqlType) {
            case Types.BIGINT:
                return Long.valueOf(value);
            case Types.DOUBLE:
                return Double.valueOf(value);
            case Types.BOOLEAN:
                return Boolean.valueOf(value);
            case Types.DATE:
                return java.sql.Date.valueOf(value);
            // Every other SQL type keeps the text as a String.
            default:
                return value;
        }
    }

    @Override
    public ResultSet getResultSet() {
        return resultSet;
    }

    /** -1: the result is a ResultSet. */
    @Override
    public int getUpdateCount() {
        return -1;
    }

    /** There is only one result: it is closed. */
    @Override
    public boolean getMoreResults() throws SQLException {
        // There is only ever one result, so moving past it closes it and reports that no result
        // follows.
        if (resultSet != null)
            resultSet.close();
        resultSet = null;
        return false;
    }

    @Override
    public void close() throws SQLException {
        // Marks the statement closed, so any later execute throws. getResultSet still returns the
        // set that was just closed.
        if (resultSet != null)
            resultSet.close();
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public int getMaxRows() {
        return maxRows;
    }

    @Override
    public void setMaxRows(int max) {
        // No range check here; a negative value acts like 0, since toRowSet caps only when maxRows
        // > 0.
        maxRows = max;
    }

    @Override
    public int getFetchSize() {
        return fetchSize;
    }

    @Override
    public void setFetchSize(int rows) {
        fetchSize = rows;
    }

    @Override
    public int getQueryTimeout() {
        return queryTimeout;
    }

    @Override
    public void setQueryTimeout(int seconds) {
        queryTimeout = seconds;
    }

    @Override
    public int getResultSetType() {
        return resultSetType;
    }

    @Override
    public int getResultSetConcurrency() {
        return resultSetConcurrency;
    }

    @Override
    public int getResultSetHoldability() {
        return holdability;
    }

    @Override
    public SQLWarning getWarnings() {
        return warnings;
    }

    @Override
    public void clearWarnings() {
        warnings = null;
    }

    /**
     * Builds a new exception for each call; every method below this one throws it.
     */
    private static SQLFeatureNotSupportedException unsupported() {
        return new SQLFeatureNotSupportedException("Not supported.");
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        throw unsupported();
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        throw unsupported();
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        throw unsupported();
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw unsupported();
    }

    @Override
    public int getMaxFieldSize() throws SQLException {
        throw unsupported();
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException {
        throw unsupported();
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException {
        throw unsupported();
    }

    @Override
    public void cancel() throws SQLException {
        throw unsupported();
    }

    @Override
    public void setCursorName(String name) throws SQLException {
        throw unsupported();
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        throw unsupported();
    }

    @Override
    public int getFetchDirection() throws SQLException {
        throw unsupported();
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        throw unsupported();
    }

    @Override
    public void clearBatch() throws SQLException {
        throw unsupported();
    }

    @Override
    public int[] executeBatch() throws SQLException {
        throw unsupported();
    }

    /**
     * Throws even though a connection is held, because ofc does not implement java.sql.Connection.
     */
    @Override
    public Connection getConnection() throws SQLException {
        throw unsupported();
    }

    /**
     * Unlike the no-argument getMoreResults, this variant is not supported.
     */
    @Override
    public boolean getMoreResults(int current) throws SQLException {
        throw unsupported();
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        throw unsupported();
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isPoolable() throws SQLException {
        throw unsupported();
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        throw unsupported();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw unsupported();
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw unsupported();
    }
}
