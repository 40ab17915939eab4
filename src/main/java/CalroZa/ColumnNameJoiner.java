/*
 * Collects the names of some columns of a SelectStatement into one comma-separated string: plain
 * columns always count, and a formula column counts when it has no formula or its formula has no
 * definition.
 */
package CalroZa;

/**
 * Joins the names of selected columns into a comma-separated list.
 */
public class ColumnNameJoiner {

    public String joinUnsetColumnNames(SourceNode sourceTable) throws ApiException {
        StringBuffer joinedNames = new StringBuffer(200);
        
        // Any other kind of source node yields an empty string.
        if (sourceTable instanceof SelectStatement) {
            for (ColumnOperand column : ((SelectStatement)sourceTable).getColumns()) {
                boolean hasColumn = false;
                if (column.isPlain()) {
                    hasColumn = true;
                } else if (column.isFormula()) {
                    // a formula column counts when its formula or definition is missing
                    Formula formula = column.getFormula();
                    if (formula == null) {
                        hasColumn = true;
                    } else if (formula.getDefinition() == null) {
                        hasColumn = true;
                    }
                }
                    
                if (hasColumn) {
                    // The comma goes in only before the second and later names, so columns A and B
                    // give A,B.
                    if (joinedNames.length() > 0) {
                        joinedNames.append(",");
                    }
                    joinedNames.append(column.getName());
                }
            }
        } 
        
        return joinedNames.toString();
    }
}
