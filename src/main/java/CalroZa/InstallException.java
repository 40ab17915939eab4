package CalroZa;

/**
 * Error raised by an install step.
 */
class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
