/*
 * Forwards log messages by reflection to the wrapped object's writeLog(int, String) method,
 * registered in slot 0 and invoked there.
 */
package CalroZa;

public class LogWriterProxy extends ReflectiveInvoker {
    public LogWriterProxy(Object instance) throws Exception {
        super(instance, 1);
        registerMethod(0, "writeLog", new Class[] {intType, stringType });
    }

    public void logMessage(int severity, String message) throws Exception {
        invoke(0, severity, message);
    }
}
