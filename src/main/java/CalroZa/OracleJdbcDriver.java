/*
 * Supplies the Oracle JDBC driver class name and creates fresh instances of this driver
 * definition.
 */
package CalroZa;

class OracleJdbcDriver extends JdbcDriverBase {

    @Override
    public String getDriverClassName() {
        return "oracle.jdbc.driver.OracleDriver";
    }

    @Override
    protected DriverDefinition newInstance() {
        return new OracleJdbcDriver();
    }
}
