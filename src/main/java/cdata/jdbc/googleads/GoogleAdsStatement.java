/*
 * Gives a public JDBC Statement type that adds no members of its own and takes its behavior from
 * xfc.
 */
package cdata.jdbc.googleads;

import CalroZa.ofc;
import CalroZa.xfc;

import java.sql.SQLException;
import java.sql.Statement;

public class GoogleAdsStatement extends xfc implements Statement {
  public GoogleAdsStatement(ofc connection, int resultSetType, int resultSetConcurrency, int defaultResultHoldability) throws SQLException {
    // Passes the connection and the three result set settings through unchanged, with the fixed
    // value 2 inserted as the second argument.
    super(connection, 2, resultSetType, resultSetConcurrency, defaultResultHoldability);
  }
}
