package CalroZa;

/**
 * Names the JDBC driver class of a database.
 */
interface DriverDefinition {
    String getDriverClassName();
}
