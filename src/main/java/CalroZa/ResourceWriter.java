package CalroZa;

/**
 * Where an install step writes: the context it reads settings from and saves rows into, and its
 * text output, which is complete once finished.
 */
class ResourceWriter {
    final InstallContext context = new InstallContext();
    private final StringBuilder text = new StringBuilder();
    private boolean finished;

    public void append(String s) {
        text.append(s);
    }

    public void finish() {
        finished = true;
    }

    public String getText() {
        return text.toString();
    }

    public boolean isFinished() {
        return finished;
    }
}
