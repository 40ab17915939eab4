package CalroZa;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a ValidationContext against a catalog and keeps the rows and errors it reports.
 */
class RowCollector {
    private final DatabaseMeta catalog;
    private final ValidationContext context;
    private final List<ResultRecord> rows = new ArrayList<ResultRecord>();
    private final List<QueryException> errors = new ArrayList<QueryException>();

    public RowCollector(DatabaseMeta catalog, ValidationContext context) {
        this.catalog = catalog;
        this.context = context;
    }

    /** Runs the work; a QueryException it throws is collected like a reported one. */
    public void run() throws Exception {
        try {
            context.run(catalog, this);
        } catch (QueryException err) {
            errors.add(err);
        }
    }

    public void addRow(ResultRecord row) {
        rows.add(row);
    }

    public void addError(QueryException error) {
        errors.add(error);
    }

    public List getRows() {
        return rows;
    }

    public List getErrors() {
        return errors;
    }
}
