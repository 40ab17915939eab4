package CalroZa;

/**
 * A column of a result: the same schema column, under the name the result code uses.
 */
class SelectField extends ColumnMeta {
    public SelectField(String name, int sqlType, String dataType) {
        super(name, sqlType, dataType);
    }
}
