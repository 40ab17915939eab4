package CalroZa;

import java.io.PrintStream;

/**
 * Writes traffic to a stream, each chunk on its own line after its channel name; disabled without
 * a stream.
 */
class TrafficLogger {
    private final PrintStream out;

    public TrafficLogger(PrintStream out) {
        this.out = out;
    }

    public boolean isEnabled() {
        return out != null;
    }

    public void log(String channel, byte[] data, int offset, int length) {
        out.print(channel + ": ");
        out.write(data, offset, length);
        out.println();
    }
}
