package CalroZa;

import java.sql.SQLException;

/**
 * Builds the SQLExceptions the JDBC objects throw.
 */
class ExceptionHelper {
    static SQLException createException(String message) {
        return new SQLException(message);
    }
}
