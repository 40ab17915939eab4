package CalroZa;

/**
 * Base of the JDBC driver definitions; each makes new, independent instances of itself.
 */
abstract class JdbcDriverBase implements DriverDefinition {
    protected abstract DriverDefinition newInstance();
}
