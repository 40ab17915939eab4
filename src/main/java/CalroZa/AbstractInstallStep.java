package CalroZa;

/**
 * Base of install steps: prepare binds the step to the writer's shared context and to the writer
 * as the step's output.
 */
abstract class AbstractInstallStep {
    protected InstallContext context;
    /** Context key of the customer id. */
    protected String clientCustomerId = "ClientCustomerId";
    protected ResourceWriter output;

    protected void prepare(ResourceWriter writer) throws InstallException {
        context = writer.context;
        output = writer;
    }
}
