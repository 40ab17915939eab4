package CalroZa;

/**
 * Cloneable settings bean with the schema and catalog a connection points at.
 */
class BaseBean implements Cloneable {
    private String schema = "";
    private String catalog = "";

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }
}
