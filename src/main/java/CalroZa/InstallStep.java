package CalroZa;

/**
 * One step of an install: a description and the work it writes into a ResourceWriter.
 */
interface InstallStep {
    String getDescription();

    void execute(ResourceWriter resourceWriter) throws InstallException;
}
