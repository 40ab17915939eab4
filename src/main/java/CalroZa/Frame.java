package CalroZa;

/**
 * A QUIC frame: its type value and how its fields are read from and written to a FrameBuffer.
 */
abstract class Frame
{
    protected long type;

    /** Reads the fields that follow the type value, which the caller has already read. */
    public abstract void read(FrameBuffer buf);

    /** Writes the type value and then the fields. */
    public abstract void write(FrameBuffer buf);
}
