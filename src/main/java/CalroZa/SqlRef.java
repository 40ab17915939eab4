/*
 * A read-only JDBC Ref that holds a fixed base type name and value given at construction.
 * getObject returns the value. The type-map variant throws an SQLException, and setObject throws
 * UnsupportedOperationException.
 */
package CalroZa;

import java.sql.Ref;
import java.sql.SQLException;
import java.util.Map;

class SqlRef
    implements Ref
{

    private Object value;
    private String baseTypeName;

    public SqlRef(
            String baseTypeName,
            Object value)
    {
        this.value = value;
        this.baseTypeName = baseTypeName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBaseTypeName()
        throws SQLException
    {
        return baseTypeName;
    }

    /**
     * {@inheritDoc}
     *
     * @param map
     */
    @Override
    public Object getObject(Map<String, Class<?>> map)
        throws SQLException
    {
        // Type mapping is not applied; any map given is rejected with an SQLException.
        throw ExceptionHelper.createException(Messages.get("getObject(String colName, Map<String>, Class<?> map) is not supported."));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getObject()
        throws SQLException
    {
        return value;
    }

    @Override
    public void setObject(Object obj)
        throws SQLException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
